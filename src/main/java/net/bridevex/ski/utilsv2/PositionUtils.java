package net.bridevex.ski.utilsv2;

import android.location.Location;

public class PositionUtils {

    /**
     * Check if two points are within the specified radius.
     *
     * @param latitude1  Latitude of first point
     * @param longitude1 Longitude of first point
     * @param latitude2  Latitude of second point
     * @param longitude2 Longitude of second point
     * @param radiusKm   Radius in km
     * @return True if the points are within the specified radius
     */
    public static boolean isInRadius(double latitude1, double longitude1, double latitude2,
            double longitude2, double radiusKm) {
        // The radius is converted to metres to match the distance. The boundary is inclusive, e.g.
        // 1.5 km accepts distances up to 1500 m.
        return distanceBetween(latitude1, longitude1, latitude2, longitude2) <= (radiusKm * 1000);
    }

    /**
     * Calculate the distance (meters) between two points
     *
     * @param latitude1  Latitude of first point
     * @param longitude1 Longitude of first point
     * @param latitude2  Latitude of second point
     * @param longitude2 Longitude of second point
     * @return Distance in meters
     */
    public static float distanceBetween(double latitude1, double longitude1, double latitude2,
            double longitude2) {
        // Location.distanceBetween writes the distance in metres to slot 0 and the initial bearing
        // to slot 1. Only the distance is returned.
        float[] results = new float[2];
        Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results);
        return results[0];
    }

}
