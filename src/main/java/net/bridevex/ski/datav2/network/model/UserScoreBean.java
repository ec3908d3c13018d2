/*
 * Gson-only holder for one user's score entry. It carries its own "_id" and uuid plus a nested
 * User. Here location is a plain string, not a Location object.
 */
package net.bridevex.ski.datav2.network.model;

import com.google.gson.annotations.SerializedName;

public class UserScoreBean {

	@SerializedName("_id")
	private String id;

	@SerializedName("score")
	private double score;

	@SerializedName("location")
	private String location;

	@SerializedName("uuid")
	private String uuid;

	@SerializedName("user")
	private User user;

	public String getId() {
		return id;
	}

	public double getScore() {
		return score;
	}

	public String getLocation() {
		return location;
	}

	public String getUuid() {
		return uuid;
	}

	public User getUser() {
		return user;
	}
}
