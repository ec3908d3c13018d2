/*
 * Gson maps one run record onto this class, with timing fields and a nested SkiMetrics taken from
 * "ski_metrics". Unlike the Parcelable RunsItem in the session package, this class cannot be
 * written into a Parcel or Bundle.
 */
package net.bridevex.ski.datav2.network.model;

import com.google.gson.annotations.SerializedName;

public class RunsItem{

	/**
	 * Held as the raw JSON string, whereas SessionBean declares its date as java.util.Date.
	 */
	@SerializedName("date")
	private String date;

	/**
	 * Primitive int, so a missing "total_duration" reads as 0 and cannot be told apart from a real
	 * zero.
	 */
	@SerializedName("total_duration")
	private int totalDuration;

	@SerializedName("active_duration")
	private int activeDuration;

	@SerializedName("title")
	private String title;

	@SerializedName("type")
	private String type;

	@SerializedName("ski_metrics")
	private SkiMetrics skiMetrics;

	@SerializedName("uuid")
	private String uuid;

	public void setDate(String date){
		this.date = date;
	}

	public String getDate(){
		return date;
	}

	public void setTotalDuration(int totalDuration){
		this.totalDuration = totalDuration;
	}

	public int getTotalDuration(){
		return totalDuration;
	}

	public void setActiveDuration(int activeDuration){
		this.activeDuration = activeDuration;
	}

	public int getActiveDuration(){
		return activeDuration;
	}

	public void setTitle(String title){
		this.title = title;
	}

	public String getTitle(){
		return title;
	}

	public void setType(String type){
		this.type = type;
	}

	public String getType(){
		return type;
	}

	public void setSkiMetrics(SkiMetrics skiMetrics){
		this.skiMetrics = skiMetrics;
	}

	public SkiMetrics getSkiMetrics(){
		return skiMetrics;
	}

	public void setUuid(String uuid){
		this.uuid = uuid;
	}

	public String getUuid(){
		return uuid;
	}
}
