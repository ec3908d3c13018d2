/*
 * Holds one "best gear for you" entry that Gson fills from JSON through the serialized names on
 * each field. The getters return the parsed values, and only the background image name is altered
 * on the way out.
 */
package net.bridevex.ski.uiv2.main.services.bestgearforyou.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BestGearForYouModel {

	@SerializedName("subtitle_localizable_key")
	private String subtitleLocalizableKey;

	@SerializedName("bkg_img_name")
	private String bkgImgName;

	@SerializedName("id")
	private String id;

	@SerializedName("url_list")
	private List<String> urlList;

	@SerializedName("title_localizable_key")
	private String titleLocalizableKey;

	public String getSubtitleLocalizableKey() {
		return subtitleLocalizableKey;
	}

	public String getBkgImgName() {
		// Keeps only the text before the first dot, since the regex "[.]" matches a literal dot:
		// "slope.jpg" gives "slope", "a.b.png" gives "a", and a name with no dot is returned
		// whole. The field must be non-null here.
		return bkgImgName.split("[.]")[0];
	}

	public String getId() {
		return id;
	}

	public List<String> getUrlList() {
		return urlList;
	}

	public String getTitleLocalizableKey() {
		return titleLocalizableKey;
	}
}
