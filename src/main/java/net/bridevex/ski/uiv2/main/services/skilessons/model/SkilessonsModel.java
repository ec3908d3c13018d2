/*
 * Gson-mapped entry for one ski lesson provider, holding a phone, an id, a logo file name and two
 * localization keys read from the matching JSON keys.
 */
package net.bridevex.ski.uiv2.main.services.skilessons.model;

import com.google.gson.annotations.SerializedName;

public class SkilessonsModel {
    @SerializedName("subtitle_localizable_key")
    private String subtitleLocalizableKey;

    @SerializedName("phone")
    private String phone;

    @SerializedName("logo_img_name")
    private String logoImgName;

    @SerializedName("id")
    private String id;

    @SerializedName("title_localizable_key")
    private String titleLocalizableKey;

    public void setSubtitleLocalizableKey(String subtitleLocalizableKey) {
        this.subtitleLocalizableKey = subtitleLocalizableKey;
    }

    public String getSubtitleLocalizableKey() {
        return subtitleLocalizableKey;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setLogoImgName(String logoImgName) {
        this.logoImgName = logoImgName;
    }

    /**
     * Returns only the part of the stored name before the first dot, e.g. "school.png" becomes
     * "school" and "a.b.png" becomes "a"; a name with no dot is returned whole, and a null name
     * throws NullPointerException.
     */
    public String getLogoImgName() {
        return logoImgName.split("[.]")[0];
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setTitleLocalizableKey(String titleLocalizableKey) {
        this.titleLocalizableKey = titleLocalizableKey;
    }

    public String getTitleLocalizableKey() {
        return titleLocalizableKey;
    }
}
