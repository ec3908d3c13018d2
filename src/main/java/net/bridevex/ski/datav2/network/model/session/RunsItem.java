/*
 * Uses the same JSON mapping as the RunsItem in network.model, plus Parcelable support so a run
 * can be passed between components. SessionBean writes its runs list with writeTypedList and reads
 * it back with this class's CREATOR, so this class decides the on-parcel layout of every element.
 * The write and read sides must keep the same order: date, the two int durations, title, type, the
 * nested SkiMetrics, then uuid.
 */
package net.bridevex.ski.datav2.network.model.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RunsItem implements Parcelable{

	@SerializedName("date")
	private String date;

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

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.date);
		// The ints are written as raw values, so a run parsed without "total_duration" or
		// "active_duration" travels as 0.
		dest.writeInt(this.totalDuration);
		dest.writeInt(this.activeDuration);
		dest.writeString(this.title);
		dest.writeString(this.type);
		// A null skiMetrics is written as a null marker and comes back as null through
		// readParcelable.
		dest.writeParcelable(this.skiMetrics, flags);
		dest.writeString(this.uuid);
	}

	/**
	 * Gson and direct construction use this constructor.
	 */
	public RunsItem() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel wrote them. Moving any line here or there
	 * breaks every field after it.
	 */
	protected RunsItem(Parcel in) {
		this.date = in.readString();
		this.totalDuration = in.readInt();
		this.activeDuration = in.readInt();
		this.title = in.readString();
		this.type = in.readString();
		this.skiMetrics = in.readParcelable(SkiMetrics.class.getClassLoader());
		this.uuid = in.readString();
	}

	/**
	 * SessionBean's createTypedArrayList uses this creator to rebuild each run, so the creator
	 * must return a fully read RunsItem.
	 */
	public static final Parcelable.Creator<RunsItem> CREATOR = new Parcelable.Creator<RunsItem>() {
		@Override
		public RunsItem createFromParcel(Parcel source) {
			return new RunsItem(source);
		}

		@Override
		public RunsItem[] newArray(int size) {
			return new RunsItem[size];
		}
	};
}
