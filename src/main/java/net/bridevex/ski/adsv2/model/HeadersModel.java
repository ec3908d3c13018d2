/*
 * Gson-bound description of a location header: its id and name, a centre point with a radius that
 * AdsProvider tests the current location against, image file names and localization keys.
 */
package net.bridevex.ski.adsv2.model;

import com.google.gson.annotations.SerializedName;

public class HeadersModel
{
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    /**
     * Passed with the coordinates to PositionUtils.isInRadius, which decides what unit it is in.
     */
    @SerializedName("radius")
    private int radius;

    @SerializedName("bkg_img_name")
    private String bkgImgName;

    @SerializedName("logo_img_name")
    private String logoImgName;

    @SerializedName("title_localizable_key")
    private String titleLocalizableKey;

    @SerializedName("subtitle_localizable_key")
    private String subtitleLocalizableKey;

    @SerializedName("cta_localizable_key")
    private String ctaLocalizableKey;

    /**
     * Filled from the JSON key cta_url and returned as it was read.
     */
    @SerializedName("cta_url")
    private String ctaUrlLocalizableKey;

    public String getSubtitleLocalizableKey()
    {
        return subtitleLocalizableKey;
    }

    /** this method drops the file extension*/
    public String getBkgImgName()
    {
        // Keeps the text before the first dot, so "valley.jpg" becomes "valley".
        return bkgImgName.split("[.]")[0];
    }

    public double getLatitude()
    {
        return latitude;
    }

    /** this method drops the file extension*/
    public String getLogoImgName()
    {
        // Uses the same first-dot cut as the background image name.
        return logoImgName.split("[.]")[0];
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public int getRadius()
    {
        return radius;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public String getTitleLocalizableKey()
    {
        return titleLocalizableKey;
    }

    public String getCtaLocalizableKey()
    {
        return ctaLocalizableKey;
    }

    public String getCtaUrlLocalizableKey()
    {
        return ctaUrlLocalizableKey;
    }
}
