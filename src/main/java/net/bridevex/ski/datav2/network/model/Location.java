/*
 * Gson maps a location record onto this class, and each field is bound to the snake_case key in
 * its annotation. Renaming a Java field is therefore harmless, but editing an annotation string
 * breaks parsing. The start point and the session each come both as a lat/lon string and as a
 * nested geo-JSON object. The accessors only read and write fields and do no conversion between
 * these forms.
 */
package net.bridevex.ski.datav2.network.model;

import com.google.gson.annotations.SerializedName;

public class Location {

	/**
	 * Kept as the raw JSON string; nothing here splits it into numeric latitude and longitude.
	 */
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

}
