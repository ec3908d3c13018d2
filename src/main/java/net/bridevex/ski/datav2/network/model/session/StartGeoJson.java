package net.bridevex.ski.datav2.network.model.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable GeoJSON point of the session location, with the same JSON keys as the network StartGeoJson.
 */
public class StartGeoJson implements Parcelable {

	@SerializedName("type")
	private String type;

	@SerializedName("coordinates")
	private List<Double> coordinates;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Write order must match the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.type);
		dest.writeList(this.coordinates);
	}

	public StartGeoJson() {
	}

	protected StartGeoJson(Parcel in) {
		this.type = in.readString();
		this.coordinates = new ArrayList<>();
		in.readList(this.coordinates, Double.class.getClassLoader());
	}

	public static final Parcelable.Creator<StartGeoJson> CREATOR = new Parcelable.Creator<StartGeoJson>() {
		@Override
		public StartGeoJson createFromParcel(Parcel source) {
			return new StartGeoJson(source);
		}

		@Override
		public StartGeoJson[] newArray(int size) {
			return new StartGeoJson[size];
		}
	};
}
