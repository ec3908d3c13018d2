package net.bridevex.ski.datav2.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * The tribe of a tribes leaderboard entry, filled only by Gson. Location is a plain string, as in
 * UserScoreBean.
 */
public class TribeBean {

	@SerializedName("name")
	private String name;

	@SerializedName("photo_url")
	private String photoUrl;

	@SerializedName("location")
	private String location;

	public String getName() {
		return name;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getLocation() {
		return location;
	}
}
