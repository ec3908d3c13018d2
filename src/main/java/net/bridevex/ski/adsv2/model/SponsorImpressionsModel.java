/*
 * Builds a least-seen counter for the sponsor list from each sponsor's id, in catalogue order, all
 * at zero impressions. The private constructor makes build the only way to create one.
 */
package net.bridevex.ski.adsv2.model;

import java.util.ArrayList;
import java.util.List;

public class SponsorImpressionsModel extends LeastSeenImpressionsModel
{
    private SponsorImpressionsModel(List<String> sponsorIds)
    {
        super(sponsorIds);
    }

    public static SponsorImpressionsModel build(List<SponsorsModel> sponsorsModels)
    {
        List<String> sponsorIds = new ArrayList<>();
        for (SponsorsModel sponsorsModel : sponsorsModels)
        {
            sponsorIds.add(sponsorsModel.getId());
        }

        return new SponsorImpressionsModel(sponsorIds);
    }
}
