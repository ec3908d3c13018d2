package net.bridevex.ski.uiv2.main.services.skilessons.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The ski lessons of one area: offered when the device lies within radius (km) of latitude and
 * longitude.
 */
public class SkilessonsGroupsModel {
    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    @SerializedName("radius")
    private int radius;

    @SerializedName("skilessons")
    private List<SkilessonsModel> skilessons;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getRadius() {
        return radius;
    }

    public List<SkilessonsModel> getSkilessons() {
        return skilessons;
    }
}
