package net.bridevex.ski.adsv2.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A location-bound group of banners from the ads asset. It is chosen when the device lies within
 * radius (km) of latitude and longitude; the group with id "bannergroup_default" is the fallback.
 */
public class BannerGroupsModel
{
    @SerializedName("id")
    private String id;

    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    @SerializedName("radius")
    private int radius;

    @SerializedName("banners")
    private List<BannersModel> banners;

    public String getId()
    {
        return id;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public int getRadius()
    {
        return radius;
    }

    public List<BannersModel> getBanners()
    {
        return banners;
    }
}
