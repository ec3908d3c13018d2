/*
 * Gson holder that pairs a date string with the value of "session_uid". Either field stays null
 * when its key is missing from the JSON.
 */
package net.bridevex.ski.datav2.network.model;

import com.google.gson.annotations.SerializedName;

public class SessionsItem{

	@SerializedName("date")
	private String date;

	@SerializedName("session_uid")
	private String sessionUid;

	public void setDate(String date){
		this.date = date;
	}

	public String getDate(){
		return date;
	}

	public void setSessionUid(String sessionUid){
		this.sessionUid = sessionUid;
	}

	public String getSessionUid(){
		return sessionUid;
	}
}
