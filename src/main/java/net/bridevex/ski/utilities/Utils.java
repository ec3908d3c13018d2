package net.bridevex.ski.utilities;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.bridevex.ski.managers.RealmManager;
import net.bridevex.ski.model.Point;
import net.bridevex.ski.model.Session;
import net.bridevex.ski.model.Turn;
import net.bridevex.ski.utilsv2.PositionUtils;

/**
 * Computations of the session and run metrics, and small helpers. Points hold speeds in km/h and
 * altitudes in metres; distances are in metres, durations in milliseconds and slopes in percent.
 */
public class Utils {

    /**
     * Firebase hands numbers back as Long or Double, whatever type they were written with. The
     * value, a number or its text, is converted to the type asked for; null stays null.
     */
    public static <T extends Number> T parseNumberFirebase(Object value, Class<T> type) {
        if (value == null) {
            return null;
        }
        Number number = value instanceof Number ? (Number) value : Double.valueOf(value.toString());
        if (type == Long.class) return type.cast(number.longValue());
        if (type == Integer.class) return type.cast(number.intValue());
        if (type == Float.class) return type.cast(number.floatValue());
        return type.cast(number.doubleValue());
    }

    /**
     * Length of the track through the points in their order.
     */
    public static float calcDistanceFromPoints(List<Point> points) {
        float distance = 0;
        for (int i = 1; i < points.size(); i++) {
            distance += distanceBetween(points.get(i - 1), points.get(i));
        }
        return distance;
    }

    public static float calcDistanceFromLocations(List<Location> locations) {
        float distance = 0;
        for (int i = 1; i < locations.size(); i++) {
            distance += locations.get(i - 1).distanceTo(locations.get(i));
        }
        return distance;
    }

    /**
     * Altitude of the first point less that of the last: negative when the points climb.
     */
    public static long calcDescentFromPoints(List<Point> points) {
        if (points.size() < 2) {
            return 0;
        }
        return Math.round(points.get(0).getAltitude() - points.get(points.size() - 1).getAltitude());
    }

    public static float calcDistanceForRun(String runUuid) {
        Realm realm = RealmManager.getRealmInstance();
        float distance = calcDistanceFromPoints(RealmManager.getPointsForRun(realm, runUuid));
        RealmManager.closeRealmInstance(realm);
        return distance;
    }

    public static long calcDescentFromRun(String runUuid) {
        Realm realm = RealmManager.getRealmInstance();
        long descent = calcDescentFromPoints(RealmManager.getPointsForRun(realm, runUuid));
        RealmManager.closeRealmInstance(realm);
        return descent;
    }

    /**
     * Active time: the time between consecutive points of which neither is on pause. While the
     * run is in progress, the time from its last point (when not on pause) to now counts too.
     */
    public static long calcDuration(List<Point> points, boolean inProgress) {
        long duration = 0;
        for (int i = 1; i < points.size(); i++) {
            if (!points.get(i - 1).isGoOnPause() && !points.get(i).isGoOnPause()) {
                duration += points.get(i).getTime() - points.get(i - 1).getTime();
            }
        }
        if (inProgress && !points.isEmpty() && !points.get(points.size() - 1).isGoOnPause()) {
            duration += new Date().getTime() - points.get(points.size() - 1).getTime();
        }
        return duration;
    }

    /**
     * {slope average, slope maximum, speed average, speed maximum}. Slopes are the drop over the
     * distance, in percent (downhill is positive), of stretches at least
     * Const.SLOPE_MIN_DISTANCE_PER_POINT long whose altitude error, the larger vertical accuracy
     * of their ends, is seen under at most Const.SLOPE_MAX_ERROR degrees; a shorter stretch is
     * extended to the next point, and a point of another run starts a new stretch. The average is
     * the whole drop over the whole distance of those stretches. Speeds are those of the points, in km/h. With skipPaused, points on pause are
     * left out.
     */
    public static float[] calcSlopeSpeedAvgMax(List<Point> points, boolean skipPaused) {
        List<Point> used = new ArrayList<>();
        for (Point point : points) {
            if (!skipPaused || !point.isGoOnPause()) used.add(point);
        }
        float speedSum = 0, speedMax = 0, drop = 0, distance = 0, slopeMax = 0;
        Point start = used.isEmpty() ? null : used.get(0);
        for (Point point : used) {
            speedSum += point.getSpeed();
            speedMax = Math.max(speedMax, point.getSpeed());
            if (!Objects.equals(point.getRunUuid(), start.getRunUuid())) {
                start = point;
                continue;
            }
            float stretch = distanceBetween(start, point);
            float error = Math.max(start.getVerticalAccuracy(), point.getVerticalAccuracy());
            if (stretch < Const.SLOPE_MIN_DISTANCE_PER_POINT
                    || Math.toDegrees(Math.atan2(error, stretch)) > Const.SLOPE_MAX_ERROR) {
                continue;
            }
            float stretchDrop = (float) (start.getAltitude() - point.getAltitude());
            slopeMax = Math.max(slopeMax, stretchDrop / stretch * 100);
            drop += stretchDrop;
            distance += stretch;
            start = point;
        }
        return new float[]{distance > 0 ? drop / distance * 100 : 0, slopeMax,
                used.isEmpty() ? 0 : speedSum / used.size(), speedMax};
    }

    /**
     * Least-squares line of the altitude over the distance travelled: {its slope, the standard
     * error of that slope}, as a ratio (0.1 rises 1 m every 10 m) or, with inPercent, in percent.
     * Both are 0 when the locations don't move.
     */
    public static float[] calcSlopeAndErrorFromLocations(ArrayList<Location> locations, boolean inPercent) {
        int n = locations.size();
        double[] x = new double[n];
        double xMean = 0, yMean = 0;
        for (int i = 0; i < n; i++) {
            x[i] = i == 0 ? 0 : x[i - 1] + locations.get(i - 1).distanceTo(locations.get(i));
            xMean += x[i] / n;
            yMean += locations.get(i).getAltitude() / n;
        }
        double sxx = 0, sxy = 0;
        for (int i = 0; i < n; i++) {
            sxx += (x[i] - xMean) * (x[i] - xMean);
            sxy += (x[i] - xMean) * (locations.get(i).getAltitude() - yMean);
        }
        if (sxx == 0) {
            return new float[]{0, 0};
        }
        double slope = sxy / sxx;
        double residuals = 0;
        for (int i = 0; i < n; i++) {
            double residual = locations.get(i).getAltitude() - yMean - slope * (x[i] - xMean);
            residuals += residual * residual;
        }
        double error = n > 2 ? Math.sqrt(residuals / (n - 2) / sxx) : 0;
        float scale = inPercent ? 100 : 1;
        return new float[]{(float) slope * scale, (float) error * scale};
    }

    /**
     * {average, maximum} of the turns' maximum inclination.
     */
    public static float[] turnsAngleAvgMax(List<Turn> turns) {
        float sum = 0, max = 0;
        for (Turn turn : turns) {
            sum += turn.getMaxInclination();
            max = Math.max(max, (float) turn.getMaxInclination());
        }
        return new float[]{turns.isEmpty() ? 0 : sum / turns.size(), max};
    }

    /**
     * {average, maximum} of the turns' maximum g-force.
     */
    public static float[] turnsGForceAvgMax(List<Turn> turns) {
        float sum = 0, max = 0;
        for (Turn turn : turns) {
            sum += turn.getMaxGforce();
            max = Math.max(max, (float) turn.getMaxGforce());
        }
        return new float[]{turns.isEmpty() ? 0 : sum / turns.size(), max};
    }

    /**
     * Number of {small, medium, big} turns, from the style the sensor gives each turn (0 to 3):
     * 0 small, 1 medium, 2 and above big.
     */
    public static int[] turnsDimension(List<Turn> turns) {
        int[] dimensions = new int[3];
        for (Turn turn : turns) {
            dimensions[Math.min(Math.max(turn.getStyle(), 0), 2)]++;
        }
        return dimensions;
    }

    /**
     * Turns the sensor counted up to the highest one stored that are not stored. Turn ids run 1,
     * 2, ... across the session, whatever run (turn package) a turn belongs to.
     */
    public static long missingTurns(List<Turn> turns) {
        Set<Long> ids = new HashSet<>();
        long highest = 0;
        for (Turn turn : turns) {
            ids.add(turn.getId());
            highest = Math.max(highest, turn.getId());
        }
        return Math.max(0, highest - ids.size());
    }

    /**
     * The town of the location, from the platform's geocoder, or the fallback when there is none.
     */
    public static String getLocationName(Context context, Location location, String fallback) {
        if (location == null || !Geocoder.isPresent()) {
            return fallback;
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                return addresses.get(0).getLocality();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fallback;
    }

    /**
     * The points as an encoded polyline, the form of the static map's path and of the session's
     * encoded path.
     */
    public static String staticMapEncodedLatLng(List<Point> points) {
        List<LatLng> path = new ArrayList<>();
        for (Point point : points) {
            path.add(new LatLng(point.getLatitude(), point.getLongitude()));
        }
        return PolyUtil.encode(path);
    }

    /**
     * Static map image of the session's track with start and end markers, or null when the session
     * has neither points nor an encoded path.
     */
    public static String staticMapUrl(Session session, Context context, int width, int height) {
        Realm realm = RealmManager.getRealmInstance();
        RealmResults<Point> points = RealmManager.getPointsForSession(realm, session.getUuid());
        String path = points.isEmpty() ? session.getEncodedPath() : staticMapEncodedLatLng(points);
        String url = null;
        if (!TextUtils.isEmpty(path)) {
            int scale = context.getResources().getDisplayMetrics().density >= 2 ? 2 : 1;
            url = "https://maps.googleapis.com/maps/api/staticmap?size=" + width + "x" + height
                    + "&scale=" + scale + "&path=" + Uri.encode("enc:" + path);
            if (!points.isEmpty()) {
                url += staticMapMarker(Const.MAP_STATIC_MARKER_START_ICON, points.first())
                        + staticMapMarker(Const.MAP_STATIC_MARKER_END_ICON, points.last());
            }
        }
        RealmManager.closeRealmInstance(realm);
        return url;
    }

    private static String staticMapMarker(String icon, Point point) {
        return "&markers=" + Uri.encode(String.format(Locale.US, "icon:%s|%.5f,%.5f", icon,
                point.getLatitude(), point.getLongitude()));
    }

    /**
     * NaN and infinite values, which the database can't store, become 0.
     */
    public static double checkDoubleNaNInf(double value) {
        return Double.isNaN(value) || Double.isInfinite(value) ? 0 : value;
    }

    public static boolean compareUUID(UUID uuid, UUID other) {
        return uuid != null && uuid.equals(other);
    }

    public static boolean isEmailValid(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * At least 6 characters, the shortest password that Firebase Authentication accepts.
     */
    public static boolean isPasswordValid(String password) {
        return password != null && password.length() >= 6;
    }

    private static float distanceBetween(Point from, Point to) {
        return PositionUtils.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude());
    }
}
