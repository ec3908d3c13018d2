/*
 * Gson-only holder for a user profile. The id binds to "_id" and the photo to the camel-case
 * "photoURL", so these keys do not follow the snake_case used by the other models.
 */
package net.bridevex.ski.datav2.network.model;

import com.google.gson.annotations.SerializedName;

public class User {

	@SerializedName("displayName")
	private String displayName;

	@SerializedName("_id")
	private String id;

	@SerializedName("photoURL")
	private String photoUrl;

	@SerializedName("uuid")
	private String uuid;

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getUuid() {
		return uuid;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}
}
