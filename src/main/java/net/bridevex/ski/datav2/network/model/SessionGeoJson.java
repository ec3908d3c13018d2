package net.bridevex.ski.datav2.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * GeoJSON point of the location, as Gson reads it: "type" and "coordinates" (longitude, latitude).
 */
public class SessionGeoJson {

	@SerializedName("type")
	private String type;

	@SerializedName("coordinates")
	private List<Double> coordinates;

}
