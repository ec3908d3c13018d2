/*
 * Immutable track point in which every value is an optional boxed number or Date, null when never
 * set. Values enter only through the nested Builder, whose overloads accept typed numbers or text
 * parsed with the wrapper valueOf methods. Timestamps can be given as a Date, as epoch
 * milliseconds, or as ISO text handled by Datetime. build() copies the builder's current fields
 * into a new Point. getLocation() then turns the point into an Android Location, copying only the
 * values a Location can hold.
 */
package net.bridevex.wpx.type;

import android.location.Location;
import android.os.Build;

import java.util.Date;

import net.bridevex.wpx.util.Datetime;

/**
 * A WPX point. Holds also derived values such as horizontal and vertical
 * accuracy, speed, bearing, and temperature.
 */

public final class Point {

    /**
     * Any of these may be null. getLocation checks each one before copying it, and callers of the
     * getters must do the same before unboxing.
     */
    private final Double latitude;
    private final Double longitude;
    private final Float elevation;
    private final Date time;
    private final Float speed;
    private final Float bearing;
    private final Float speedAccuracy;
    private final Float horizontalAccuracy;
    private final Float verticalAccuracy;
    private final Float bearingAccuracy;
    private final Float pressure;
    private final Float temperature;
    private final Float vibration;

    /**
     * Fields are copied here once. Further setter calls on the same builder do not reach a Point
     * that has already been built.
     */
    private Point(Builder builder) {
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
        this.elevation = builder.elevation;
        this.time = builder.time;
        this.speed = builder.speed;
        this.bearing = builder.bearing;
        this.speedAccuracy = builder.speedAccuracy;
        this.horizontalAccuracy = builder.horizontalAccuracy;
        this.verticalAccuracy = builder.verticalAccuracy;
        this.bearingAccuracy = builder.bearingAccuracy;
        this.pressure = builder.pressure;
        this.temperature = builder.temperature;
        this.vibration = builder.vibration;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Float getElevation() {
        return elevation;
    }

    public Date getTime() {
        return time;
    }

    public Float getBearing() {
        return bearing;
    }

    public Float getSpeed() {
        return speed;
    }

    public Float getSpeedAccuracy() {
        return speedAccuracy;
    }

    public Float getBearingAccuracy() {
        return bearingAccuracy;
    }

    public Float getHorizontalAccuracy() {
        return horizontalAccuracy;
    }

    public Float getVerticalAccuracy() {
        return verticalAccuracy;
    }

    public Float getPressure() {
        return pressure;
    }

    public Float getTemperature() {
        return temperature;
    }

    public Float getVibration() {
        return vibration;
    }

    /**
     * Builds a new Location on each call. Every null field is skipped rather than written, so the
     * Location keeps its own default for it. For altitude, speed, accuracy and bearing, its
     * has-methods then report no value. For example, a point with only latitude 47.5 and a time
     * yields latitude 47.5, longitude 0.0, that time, and no altitude. Pressure, temperature and
     * vibration have no place in Location, so they are readable only through their getters.
     */
    public Location getLocation() {
        Location location = new Location("");
        if (latitude != null) {
            location.setLatitude(latitude);
        }
        if (longitude != null) {
            location.setLongitude(longitude);
        }
        if (elevation != null) {
            location.setAltitude(elevation);
        }
        if (speed != null) {
            location.setSpeed(speed);
        }
        // Date.getTime() returns milliseconds since the epoch, which is the unit Location.setTime
        // expects.
        if (time != null) {
            location.setTime(time.getTime());
        }
        if (horizontalAccuracy != null) {
            location.setAccuracy(horizontalAccuracy);
        }
        if (bearing != null) {
            location.setBearing(bearing);
        }
        // These three setters exist only from API level 26. On older devices the vertical, speed
        // and bearing accuracies are left out of the Location but remain available from the
        // getters.
        if (Build.VERSION.SDK_INT >= 26) {
            if (verticalAccuracy != null) {
                location.setVerticalAccuracyMeters(verticalAccuracy);
            }
            if (speedAccuracy != null) {
                location.setSpeedAccuracyMetersPerSecond(speedAccuracy);
            }
            if (bearingAccuracy != null) {
                location.setBearingAccuracyDegrees(bearingAccuracy);
            }
        }
        return location;
    }

    public static Builder builder() {
        return new Builder();
    }


    /**
     * Mutable staging area with every field null until set. Each setter returns this builder so
     * that calls can be chained before build().
     */
    public static final class Builder {
        private Double latitude;
        private Double longitude;
        private Float elevation;
        private Float speed;
        private Float bearing;
        private Float speedAccuracy;
        private Float horizontalAccuracy;
        private Float verticalAccuracy;
        private Float bearingAccuracy;
        private Float pressure;
        private Float temperature;
        private Float vibration;
        private Date time;

        public Builder setLatitude(Double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder setLongitude(Double longitude) {
            this.longitude = longitude;
            return this;
        }

        /**
         * Text is parsed with Double.valueOf, so "47.5" becomes 47.5. Non-numeric text throws
         * NumberFormatException and keeps the earlier value. The same holds for every String
         * overload below, with Float.valueOf for the float fields.
         */
        public Builder setLatitude(String latitude) {
            this.latitude = Double.valueOf(latitude);
            return this;
        }

        public Builder setLongitude(String longitude) {
            this.longitude = Double.valueOf(longitude);
            return this;
        }

        public Builder setElevation(Float elevation) {
            this.elevation = elevation;
            return this;
        }

        /**
         * Narrows to float, which keeps about seven significant digits, so 1234.56789 is stored as
         * about 1234.5679. A null argument throws NullPointerException when unboxed, unlike the
         * Float overload, which stores null.
         */
        public Builder setElevation(Double elevation) {
            return setElevation(elevation.floatValue());
        }

        public Builder setElevation(String elevation) {
            this.elevation = Float.valueOf(elevation);
            return this;
        }

        public Builder setTime(Date time) {
            this.time = time;
            return this;
        }

        /**
         * The argument is read as milliseconds since the epoch, so 0 gives the epoch instant
         * itself.
         */
        public Builder setTime(long time) {
            this.time = new Date(time);
            return this;
        }

        /**
         * ISO parsing is delegated to Datetime.fromISOString. All three setTime overloads write
         * the same field, so the last call wins.
         */
        public Builder setTime(String iso) {
            this.time = Datetime.fromISOString(iso);
            return this;
        }

        public Builder setBearing(String bearing) {
            this.bearing = Float.valueOf(bearing);
            return this;
        }

        public Builder setBearing(Float bearing) {
            this.bearing = bearing;
            return this;
        }

        public Builder setSpeed(String speed) {
            this.speed = Float.valueOf(speed);
            return this;
        }

        public Builder setSpeed(Float speed) {
            this.speed = speed;
            return this;
        }

        public Builder setSpeedAccuracy(String speedAccuracy) {
            this.speedAccuracy = Float.valueOf(speedAccuracy);
            return this;
        }

        public Builder setSpeedAccuracy(Float speedAccuracy) {
            this.speedAccuracy = speedAccuracy;
            return this;
        }

        public Builder setBearingAccuracy(String bearingAccuracy) {
            this.bearingAccuracy = Float.valueOf(bearingAccuracy);
            return this;
        }

        public Builder setBearingAccuracy(Float bearingAccuracy) {
            this.bearingAccuracy = bearingAccuracy;
            return this;
        }

        public Builder setHorizontalAccuracy(String horizontalAccuracy) {
            this.horizontalAccuracy = Float.valueOf(horizontalAccuracy);
            return this;
        }

        public Builder setHorizontalAccuracy(Float horizontalAccuracy) {
            this.horizontalAccuracy = horizontalAccuracy;
            return this;
        }

        public Builder setVerticalAccuracy(String verticalAccuracy) {
            this.verticalAccuracy = Float.valueOf(verticalAccuracy);
            return this;
        }

        public Builder setVerticalAccuracy(Float verticalAccuracy) {
            this.verticalAccuracy = verticalAccuracy;
            return this;
        }

        public Builder setPressure(String pressure) {
            this.pressure = Float.valueOf(pressure);
            return this;
        }

        public Builder setPressure(Float pressure) {
            this.pressure = pressure;
            return this;
        }

        public Builder setTemperature(String temperature) {
            this.temperature = Float.valueOf(temperature);
            return this;
        }

        public Builder setTemperature(Float temperature) {
            this.temperature = temperature;
            return this;
        }

        public Builder setVibration(String vibration) {
            this.vibration = Float.valueOf(vibration);
            return this;
        }

        public Builder setVibration(Float vibration) {
            this.vibration = vibration;
            return this;
        }

        /**
         * Fields left unset become null in the Point, and getLocation then leaves the matching
         * Location values at their defaults.
         */
        public Point build() {
            return new Point(this);
        }
    }
}
