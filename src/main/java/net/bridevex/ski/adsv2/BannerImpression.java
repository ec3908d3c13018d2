/*
 * Pairs a chosen banner with the group it came from, because recording an impression needs both
 * the group id and the banner id.
 */
package net.bridevex.ski.adsv2;

import net.bridevex.ski.adsv2.model.BannerGroupsModel;
import net.bridevex.ski.adsv2.model.BannersModel;

public class BannerImpression
{
    private BannerGroupsModel mBannerGroup;
    private BannersModel mBanner;

    public BannerImpression(BannerGroupsModel bannerGroup, BannersModel banner)
    {
        this.mBannerGroup = bannerGroup;
        this.mBanner = banner;
    }

    public BannerGroupsModel getBannerGroup()
    {
        return mBannerGroup;
    }

    public BannersModel getBanner()
    {
        return mBanner;
    }
}
