/*
 * Builds a least-seen counter for one banner group from its banners' ids, in catalogue order, all
 * starting at zero impressions. The private constructor makes build the only way to create one.
 */
package net.bridevex.ski.adsv2.model;

import java.util.ArrayList;
import java.util.List;

public class BannerGroupImpressionsModel extends LeastSeenImpressionsModel
{
    private BannerGroupImpressionsModel(List<String> bannerIds)
    {
        super(bannerIds);
    }

    public static BannerGroupImpressionsModel build(List<BannersModel> bannersModels)
    {
        List<String> bannerIds = new ArrayList<>();
        for (BannersModel bannersModel : bannersModels)
        {
            bannerIds.add(bannersModel.getId());
        }

        return new BannerGroupImpressionsModel(bannerIds);
    }
}
