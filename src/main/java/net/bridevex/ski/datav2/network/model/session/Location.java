/*
 * Uses the same JSON mapping as the Location in network.model, but is Parcelable, so it can travel
 * inside an Intent or Bundle. Its nested geo-JSON types come from this package. writeToParcel and
 * the Parcel constructor must handle fields in the same order: three strings, the two nested
 * parcelables, then sessionLatLon. Reordering or adding a field on only one side shifts every
 * later read.
 */
package net.bridevex.ski.datav2.network.model.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Location implements Parcelable {

	@SerializedName("start_lat_lon")
	private String startLatLon;

	@SerializedName("name")
	private String name;

	@SerializedName("encoded_path")
	private String encodedPath;

	@SerializedName("start_geo_json")
	private StartGeoJson startGeoJson;

	@SerializedName("session_geo_json")
	private SessionGeoJson sessionGeoJson;

	@SerializedName("session_lat_lon")
	private String sessionLatLon;

	public void setStartLatLon(String startLatLon){
		this.startLatLon = startLatLon;
	}

	public String getStartLatLon(){
		return startLatLon;
	}

	public void setName(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}

	public void setEncodedPath(String encodedPath){
		this.encodedPath = encodedPath;
	}

	public String getEncodedPath(){
		return encodedPath;
	}

	public void setStartGeoJson(StartGeoJson startGeoJson){
		this.startGeoJson = startGeoJson;
	}

	public StartGeoJson getStartGeoJson(){
		return startGeoJson;
	}

	public void setSessionGeoJson(SessionGeoJson sessionGeoJson){
		this.sessionGeoJson = sessionGeoJson;
	}

	public SessionGeoJson getSessionGeoJson(){
		return sessionGeoJson;
	}

	public void setSessionLatLon(String sessionLatLon){
		this.sessionLatLon = sessionLatLon;
	}

	public String getSessionLatLon(){
		return sessionLatLon;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.startLatLon);
		dest.writeString(this.name);
		dest.writeString(this.encodedPath);
		// writeParcelable also records the object's class name, and a null object is written as a
		// null marker, which reads back as null.
		dest.writeParcelable(this.startGeoJson, flags);
		dest.writeParcelable(this.sessionGeoJson, flags);
		dest.writeString(this.sessionLatLon);
	}

	/**
	 * The public no-arg constructor serves Gson and callers building an instance in code; only
	 * CREATOR uses the Parcel constructor.
	 */
	public Location() {
	}

	protected Location(Parcel in) {
		this.startLatLon = in.readString();
		this.name = in.readString();
		this.encodedPath = in.readString();
		// Passing the nested type's class loader lets readParcelable find app classes, which the
		// framework's default loader cannot.
		this.startGeoJson = in.readParcelable(StartGeoJson.class.getClassLoader());
		this.sessionGeoJson = in.readParcelable(SessionGeoJson.class.getClassLoader());
		this.sessionLatLon = in.readString();
	}

	/**
	 * Android finds this field by reflection, so it must stay public, static, final and named
	 * CREATOR.
	 */
	public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>() {
		@Override
		public Location createFromParcel(Parcel source) {
			return new Location(source);
		}

		@Override
		public Location[] newArray(int size) {
			return new Location[size];
		}
	};
}
