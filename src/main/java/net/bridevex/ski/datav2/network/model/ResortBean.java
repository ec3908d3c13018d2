package net.bridevex.ski.datav2.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * The ski resort of a resorts leaderboard entry, filled only by Gson.
 */
public class ResortBean {

	@SerializedName("name")
	private String name;

	@SerializedName("photo_url")
	private String photoUrl;

	public String getName() {
		return name;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}
}
