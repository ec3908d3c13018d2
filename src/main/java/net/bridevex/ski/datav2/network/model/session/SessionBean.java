/*
 * Gson maps a full ski session onto this class: date, title, version, flags, durations, a
 * Location, a list of runs, session-level SkiMetrics, the owner's uid and a nested ski-test model.
 * The class is Parcelable, so a parsed session can be handed between Android components without
 * parsing it again. writeToParcel and the Parcel constructor must visit the fourteen fields in the
 * same order. The date, boolean and list each need special encoding, because Parcel has no direct
 * slot that keeps their null or boolean state here.
 */
package net.bridevex.ski.datav2.network.model.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class SessionBean implements Parcelable{

	/**
	 * Declared as java.util.Date, so Gson converts the JSON value into a Date and does not keep
	 * the raw string.
	 */
	@SerializedName("date")
	private Date date;

	@SerializedName("title")
	private String title;

	@SerializedName("version")
	private int version;

	@SerializedName("uuid")
	private String uuid;

	/**
	 * Primitive boolean, so a payload without "deleted" reads as false.
	 */
	@SerializedName("deleted")
	private boolean deleted;

	@SerializedName("total_duration")
	private int totalDuration;

	@SerializedName("location")
	private Location location;

	@SerializedName("_id")
	private String id;

	@SerializedName("active_duration")
	private int activeDuration;

	/**
	 * Stays null if "runs" is missing; the typed-list write and read below keep that null across a
	 * parcel.
	 */
	@SerializedName("runs")
	private List<RunsItem> runs;

	@SerializedName("ski_metrics")
	private SkiMetrics skiMetrics;

	@SerializedName("errors")
	private int errors;

	@SerializedName("user_uid")
	private String userUid;

	/**
	 * The JSON key is "skitest_model", which differs from the Java name skiTestModel.
	 */
	@SerializedName("skitest_model")
	private SkiTestModelBean skiTestModel;

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setTitle(String title){
		this.title = title;
	}

	public String getTitle(){
		return title;
	}

	public void setVersion(int version){
		this.version = version;
	}

	public int getVersion(){
		return version;
	}

	public void setUuid(String uuid){
		this.uuid = uuid;
	}

	public String getUuid(){
		return uuid;
	}

	public void setDeleted(boolean deleted){
		this.deleted = deleted;
	}

	public boolean isDeleted(){
		return deleted;
	}

	public void setTotalDuration(int totalDuration){
		this.totalDuration = totalDuration;
	}

	public int getTotalDuration(){
		return totalDuration;
	}

	public void setLocation(Location location){
		this.location = location;
	}

	public Location getLocation(){
		return location;
	}

	public void setId(String id){
		this.id = id;
	}

	public String getId(){
		return id;
	}

	public void setActiveDuration(int activeDuration){
		this.activeDuration = activeDuration;
	}

	public int getActiveDuration(){
		return activeDuration;
	}

	public void setRuns(List<RunsItem> runs){
		this.runs = runs;
	}

	public List<RunsItem> getRuns(){
		return runs;
	}

	public void setSkiMetrics(SkiMetrics skiMetrics){
		this.skiMetrics = skiMetrics;
	}

	public SkiMetrics getSkiMetrics(){
		return skiMetrics;
	}

	public void setErrors(int errors){
		this.errors = errors;
	}

	public int getErrors(){
		return errors;
	}

	public void setUserUid(String userUid){
		this.userUid = userUid;
	}

	public String getUserUid(){
		return userUid;
	}

	public SkiTestModelBean getSkiTestModel() {
		return skiTestModel;
	}

	public void setSkiTestModel(SkiTestModelBean skiTestModel) {
		this.skiTestModel = skiTestModel;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The date becomes epoch milliseconds, and -1 marks null. For example, a null date writes
		// -1, and the constructor turns -1 back into null.
		dest.writeLong(this.date != null ? this.date.getTime() : -1);
		dest.writeString(this.title);
		dest.writeInt(this.version);
		dest.writeString(this.uuid);
		// The boolean is stored as one byte, 1 or 0. Reading treats any nonzero byte as true.
		dest.writeByte(this.deleted ? (byte) 1 : (byte) 0);
		dest.writeInt(this.totalDuration);
		dest.writeParcelable(this.location, flags);
		dest.writeString(this.id);
		dest.writeInt(this.activeDuration);
		// writeTypedList writes the size and then each run's fields without class names, and a
		// null list is written as size -1. The reading side must therefore use RunsItem's own
		// creator.
		dest.writeTypedList(this.runs);
		dest.writeParcelable(this.skiMetrics, flags);
		dest.writeInt(this.errors);
		dest.writeString(this.userUid);
		dest.writeParcelable(this.skiTestModel, flags);
	}

	public SessionBean() {
	}

	/**
	 * Reads in the same order writeToParcel wrote; each line consumes the slot the matching write
	 * produced.
	 */
	protected SessionBean(Parcel in) {
		long tmpDate = in.readLong();
		// Reverses the -1 sentinel. For instance, 0 gives the epoch Date and -1 gives null.
		this.date = tmpDate == -1 ? null : new Date(tmpDate);
		this.title = in.readString();
		this.version = in.readInt();
		this.uuid = in.readString();
		this.deleted = in.readByte() != 0;
		this.totalDuration = in.readInt();
		this.location = in.readParcelable(Location.class.getClassLoader());
		this.id = in.readString();
		this.activeDuration = in.readInt();
		// createTypedArrayList returns null for the -1 size written for a null list, and otherwise
		// builds each run through RunsItem.CREATOR.
		this.runs = in.createTypedArrayList(RunsItem.CREATOR);
		this.skiMetrics = in.readParcelable(SkiMetrics.class.getClassLoader());
		this.errors = in.readInt();
		this.userUid = in.readString();
		this.skiTestModel = in.readParcelable(SkiTestModelBean.class.getClassLoader());
	}

	/**
	 * Android finds this creator by reflection when it rebuilds a SessionBean from a parcel, so
	 * its name and modifiers must stay as they are.
	 */
	public static final Parcelable.Creator<SessionBean> CREATOR = new Parcelable.Creator<SessionBean>() {
		@Override
		public SessionBean createFromParcel(Parcel source) {
			return new SessionBean(source);
		}

		@Override
		public SessionBean[] newArray(int size) {
			return new SessionBean[size];
		}
	};
}
