/*
 * Gson-bound root of the ads JSON: the location headers, the sponsors and the banner groups. The
 * getters return the parsed lists themselves, not copies, so callers that change them change the
 * model.
 */
package net.bridevex.ski.adsv2.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdsModel
{
    @SerializedName("headers")
    private List<HeadersModel> headers;

    @SerializedName("sponsors")
    private List<SponsorsModel> sponsors;

    @SerializedName("banner_groups")
    private List<BannerGroupsModel> bannerGroups;

    public List<HeadersModel> getHeaders()
    {
        return headers;
    }

    public List<SponsorsModel> getSponsors()
    {
        return sponsors;
    }

    public List<BannerGroupsModel> getBannerGroups()
    {
        return bannerGroups;
    }
}
