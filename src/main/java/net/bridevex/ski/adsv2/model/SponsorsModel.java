/*
 * Gson-bound description of one sponsor: its id, background image file name, title and subtitle
 * localization keys, and a list of URLs.
 */
package net.bridevex.ski.adsv2.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SponsorsModel
{
    @SerializedName("id")
    private String id;

    @SerializedName("bkg_img_name")
    private String bkgImgName;

    @SerializedName("title_localizable_key")
    private String titleLocalizableKey;

    @SerializedName("subtitle_localizable_key")
    private String subtitleLocalizableKey;

    @SerializedName("url_list")
    private List<String> urlList;

    public String getSubtitleLocalizableKey()
    {
        return subtitleLocalizableKey;
    }

    /** this method drops the file extension*/
    public String getBkgImgName()
    {
        // Drops everything from the first dot on, as the banner and header image getters do, so
        // "resort.png" becomes "resort".
        return bkgImgName.split("[.]")[0];
    }

    public String getId()
    {
        return id;
    }

    /**
     * Returns the parsed list itself, so any change a caller makes shows up in the model.
     */
    public List<String> getUrlList()
    {
        return urlList;
    }

    public String getTitleLocalizableKey()
    {
        return titleLocalizableKey;
    }
}
