/*
 * Gson-bound description of one banner: its id, link, star count, image file names, and
 * localization keys for the title, subtitle and call to action.
 */
package net.bridevex.ski.adsv2.model;

import com.google.gson.annotations.SerializedName;

public class BannersModel
{
    @SerializedName("id")
    private String id;

    @SerializedName("url")
    private String url;

    /**
     * Gson leaves this at 0 when the JSON omits it.
     */
    @SerializedName("stars")
    private int stars;

    @SerializedName("bkg_img_name")
    private String bkgImgName;

    @SerializedName("logo_img_name")
    private String logoImgName;

    @SerializedName("stamp_img_name")
    private String stampImgName;

    @SerializedName("title_localizable_key")
    private String titleLocalizableKey;

    @SerializedName("subtitle_localizable_key")
    private String subtitleLocalizableKey;

    @SerializedName("cta_localizable_key")
    private String ctaLocalizableKey;

    public String getSubtitleLocalizableKey()
    {
        return subtitleLocalizableKey;
    }

    /** this method drops the file extension*/
    public String getBkgImgName()
    {
        // Splitting on a literal dot keeps only the text before the first dot, so
        // "hotel.front.png" becomes "hotel"; a name with no dot is returned whole.
        return bkgImgName.split("[.]")[0];
    }

    public String getLogoImgName()
    {
        // Uses the same first-dot cut as the background image name.
        return logoImgName.split("[.]")[0];
    }

    public String getStampImgName()
    {
        // Uses the same first-dot cut, so "stamp.v2.png" becomes "stamp".
        return stampImgName.split("[.]")[0];
    }

    public String getId()
    {
        return id;
    }

    public int getStars()
    {
        return stars;
    }

    public String getUrl()
    {
        return url;
    }

    public String getTitleLocalizableKey()
    {
        return titleLocalizableKey;
    }

    public String getCtaLocalizableKey()
    {
        return ctaLocalizableKey;
    }
}
