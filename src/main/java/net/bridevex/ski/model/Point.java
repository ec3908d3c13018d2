/*
 * Stores one location sample in Realm, keyed by uuid and tied to its session and run through
 * sessionUuid and runUuid strings rather than object links. Each reading is a plain field with a
 * getter and setter and no checks or conversion, so callers fill a sample one setter at a time.
 */
package net.bridevex.ski.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Point extends RealmObject {
    @PrimaryKey
    private String uuid;
    /**
     * These hold uuid text only; nothing here checks that the session or run exists.
     */
    private String sessionUuid;
    private String runUuid;
    /**
     * Primitive fields default to zero, so a reading never set cannot be told apart from a real
     * zero reading such as latitude 0.0.
     */
    private double latitude;
    private double longitude;
    private double altitude;
    private long time;
    private float speed;
    private float bearing;
    private float horizontalAccuracy;
    private float verticalAccuracy;
    private float speedAccuracy;
    private float bearingAccuracy;

    /**
     * Stored flag, false by default, changed only through setGoOnPause and read through
     * isGoOnPause.
     */
    private boolean goOnPause;


    public Point() {
    }

    /**
     * uuid has a getter but no setter in this class, and the constructor leaves it null.
     */
    public String getUuid() {
        return uuid;
    }


    public String getSessionUuid() {
        return sessionUuid;
    }

    public void setSessionUuid(String sessionUuid) {
        this.sessionUuid = sessionUuid;
    }

    public String getRunUuid() {
        return runUuid;
    }

    public void setRunUuid(String runUuid) {
        this.runUuid = runUuid;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public float getHorizontalAccuracy() {
        return horizontalAccuracy;
    }

    public void setHorizontalAccuracy(float horizontalAccuracy) {
        this.horizontalAccuracy = horizontalAccuracy;
    }

    public float getVerticalAccuracy() {
        return verticalAccuracy;
    }

    public void setVerticalAccuracy(float verticalAccuracy) {
        this.verticalAccuracy = verticalAccuracy;
    }

    public float getSpeedAccuracy() {
        return speedAccuracy;
    }

    public void setSpeedAccuracy(float speedAccuracy) {
        this.speedAccuracy = speedAccuracy;
    }

    public float getBearingAccuracy() {
        return bearingAccuracy;
    }

    public void setBearingAccuracy(float bearingAccuracy) {
        this.bearingAccuracy = bearingAccuracy;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isGoOnPause() {
        return goOnPause;
    }

    public void setGoOnPause(boolean goOnPause) {
        this.goOnPause = goOnPause;
    }
}
