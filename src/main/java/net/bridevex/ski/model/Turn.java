/*
 * Describes one detected ski turn, stored in Realm under a string primary key and mapped to JSON
 * through Gson, where each exposed field is bound to a fixed key name. Identity comes from the
 * uuid key and the session and run ids. The remaining fields hold the turn's measurements and
 * flags, all read and written through plain accessors.
 */
package net.bridevex.ski.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Turn extends RealmObject {

    /**
     * The JSON key "turn_id" fills id, a long value separate from the uuid string that Realm uses
     * as the primary key.
     */
    @Expose
    @SerializedName("turn_id")
    private long id;
    @Expose
    @SerializedName("score")
    private int score;
    /**
     * The JSON keys "inclination" and "gforce" land in fields named maxInclination and maxGforce,
     * so searching a payload for the field names will not find them.
     */
    @Expose
    @SerializedName("inclination")
    private double maxInclination;
    @Expose
    @SerializedName("gforce")
    private double maxGforce;
    /**
     * startDelta and turnPackageStartDelta come from separate keys and are kept independent;
     * nothing in this class derives one from the other.
     */
    @Expose
    @SerializedName("start_delta")
    private long startDelta;
    @Expose
    @SerializedName("turn_package_start_delta")
    private long turnPackageStartDelta;
    @Expose
    @SerializedName("duration")
    private long duration;
    @Expose
    @SerializedName("turn_package_id")
    private int turnPackageID;
    @Expose
    @SerializedName("direction")
    private int turnDirection;
    @Expose
    @SerializedName("style")
    private int style;
    /**
     * The JSON key "on_pause" maps to goOnPause, which is read back through isGoOnPause.
     */
    @Expose
    @SerializedName("on_pause")
    private boolean goOnPause;
    @Expose
    @SerializedName("ascending")
    private boolean ascending;
    @Expose
    @SerializedName("turn_run_uuid")
    private String runUuid;
    private String sessionUuid;
    /**
     * Realm primary key; the class offers getUuid for it but declares no setter.
     */
    @PrimaryKey
    private String uuid;

    public Turn() {
    }

    public String getUuid() {
        return uuid;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public double getMaxInclination() {
        return maxInclination;
    }

    public void setMaxInclination(double maxInclination) {
        this.maxInclination = maxInclination;
    }

    public double getMaxGforce() {
        return maxGforce;
    }

    public void setMaxGforce(double maxGforce) {
        this.maxGforce = maxGforce;
    }

    public long getStartDelta() {
        return startDelta;
    }

    public void setStartDelta(long startDelta) {
        this.startDelta = startDelta;
    }

    public long getTurnPackageStartDelta() {
        return turnPackageStartDelta;
    }

    public void setTurnPackageStartDelta(long turnPackageStartDelta) {
        this.turnPackageStartDelta = turnPackageStartDelta;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getTurnPackageID() {
        return turnPackageID;
    }

    public void setTurnPackageID(int turnPackageID) {
        this.turnPackageID = turnPackageID;
    }

    public int getTurnDirection() {
        return turnDirection;
    }

    public void setTurnDirection(int turnDirection) {
        this.turnDirection = turnDirection;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getSessionUuid() {
        return sessionUuid;
    }

    public void setSessionUuid(String sessionId) {
        this.sessionUuid = sessionId;
    }

    public String getRunUuid() {
        return runUuid;
    }

    public void setRunUuid(String runUuid) {
        this.runUuid = runUuid;
    }

    public boolean isGoOnPause() {
        return goOnPause;
    }

    public void setGoOnPause(boolean goOnPause) {
        this.goOnPause = goOnPause;
    }

    public boolean isAscending() {
        return ascending;
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }
}
