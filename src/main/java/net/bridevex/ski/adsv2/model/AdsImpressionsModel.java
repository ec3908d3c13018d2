/*
 * Holds the shown-count state for every banner group, keyed by group id, and for the sponsor list.
 * It is built from the ad catalogue and updated by AdsProvider each time content is shown.
 */
package net.bridevex.ski.adsv2.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class AdsImpressionsModel
{
    private Map<String, BannerGroupImpressionsModel> bannerGroupsImpressions = new HashMap<>();

    private SponsorImpressionsModel sponsorImpressions;

    /**
     * Every group's banner ids start at zero impressions; if the catalogue repeats a group id,
     * only the last group with that id is kept.
     */
    public AdsImpressionsModel(AdsModel adsModel)
    {
        for (BannerGroupsModel bannerGroupsModel : adsModel.getBannerGroups())
        {
            bannerGroupsImpressions.put(bannerGroupsModel.getId(), BannerGroupImpressionsModel.build(bannerGroupsModel.getBanners()));
        }

        sponsorImpressions = SponsorImpressionsModel.build(adsModel.getSponsors());

    }

    public BannerGroupImpressionsModel getGroupImpressions(String bannerGroupId)
    {
        return bannerGroupsImpressions.get(bannerGroupId);
    }

    /**
     *
     * @param bannerGroupId banner group id
     * @param bannerId banner id
     * @return true if it was first impression, false otherwise
     */
    public boolean setBannerShown(String bannerGroupId, String bannerId)
    {
        // An unknown group id throws instead of creating a counter for it.
        if (getGroupImpressions(bannerGroupId) == null)
        {
            throw new RuntimeException("Invalid condition");
        }

        return Objects.requireNonNull(getGroupImpressions(bannerGroupId)).setContentShown(bannerId);
    }

    public SponsorImpressionsModel getSponsorImpressions()
    {
        return sponsorImpressions;
    }

    /**
     * Delegates to the sponsor counter, which returns true only when the id was in the least-seen
     * tier.
     */
    public boolean setSponsorShown(String sponsorId)
    {
        return getSponsorImpressions().setContentShown(sponsorId);
    }
}
