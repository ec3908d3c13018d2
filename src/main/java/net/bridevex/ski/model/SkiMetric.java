/*
 * Holds one session's summary ski statistics as a Realm-stored record, tied to its session through
 * a parent id. A record is built in one of three ways: empty for Realm, from a session id alone,
 * or by reading every metric from the "ski_metrics" child of a Firebase snapshot. After that,
 * plain getters and setters read and change the fields. Both constructors that take arguments give
 * each instance a fresh random id, so building from the same snapshot twice yields two separate
 * records rather than one replaced record.
 */
package net.bridevex.ski.model;

import com.google.firebase.database.DataSnapshot;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.UUID;

import net.bridevex.ski.utilities.Utils;

public class SkiMetric extends RealmObject {

    /**
     * Primary key, filled with a random UUID string by both constructors that take arguments; this
     * class declares no getter or setter for it.
     */
    @PrimaryKey
    private String uuid;
    /**
     * Id of the owning session, copied from the sessionUuid argument; within this class it is the
     * only link from these metrics back to their session.
     */
    private String parentUuid;

    /**
     * Distance and descent are stored as long and read as Long, unlike the averages and maxima
     * below, which are double.
     */
    private long distance;
    private long descent;

    private double inclinationAvg;
    private double inclinationMax;
    private double accelerationAvg;
    private double accelerationMax;
    private double speedAvg;
    private double speedMax;
    private double slopeAvg;
    private double slopeMax;

    private long turnsNum;
    private long turnsBig;
    private long turnsMedium;
    private long turnsSmall;

    /**
     * Both levels are float; fatigueLevel stays at 0.0f whenever the snapshot has no
     * "fatigue_index" entry, so zero can mean either a measured zero or a missing value.
     */
    private float skiLevel;
    private float fatigueLevel;

    /**
     * Realm needs this public no-argument constructor to create managed objects; it leaves uuid
     * and parentUuid null, and every numeric field at zero.
     */
    public SkiMetric() {
    }

    /**
     * Starts an empty metrics record for a session: every numeric field stays at zero until its
     * setter is called.
     */
    public SkiMetric(String sessionUuid) {
        this.uuid = UUID.randomUUID().toString();
        this.parentUuid = sessionUuid;
    }

    /**
     * The snapshot is the parent node, and every value is read from its "ski_metrics" child. Each
     * parsed result comes back as the boxed type asked for and is unboxed into a primitive field.
     * A null result therefore throws NullPointerException, and an object of another boxed type
     * throws ClassCastException, rather than defaulting to zero.
     */
    public SkiMetric(String sessionUuid, DataSnapshot snapshot) {
        this.uuid = UUID.randomUUID().toString();
        this.parentUuid = sessionUuid;

        // Every read walks from the snapshot through the same "ski_metrics" child to one named
        // key, so renaming that parent node means changing each of these lookups.
        this.distance = Utils.parseNumberFirebase(
                snapshot.child("ski_metrics").child("distance")
                        .getValue(), Long.class);

        this.descent = Utils.parseNumberFirebase(
                snapshot.child("ski_metrics").child("descent")
                        .getValue(), Long.class);

        this.inclinationAvg = Utils.parseNumberFirebase(
                snapshot.child("ski_metrics").child("inclination_avg")
                        .getValue(), Double.class);

        this.inclinationMax = Utils.parseNumberFirebase(
                snapshot.child("ski_metrics").child("inclination_max")
                        .getValue(), Double.class);

        this.accelerationAvg = Utils.parseNumberFirebase(
                snapshot.child("ski_metrics").child("acceleration_avg")
                        .getValue(), Double.class);

        this.accelerationMax = Utils.parseNumberFirebase(
                snapshot.child("ski_metrics").child("acceleration_max")
                        .getValue(), Double.class);

        // m/s to km/h
        this.speedAvg = Utils.parseNumberFirebase(
                snapshot.child("ski_metrics").child("speed_avg")
                        .getValue(), Double.class) * 3.6;

        // The maximum is also scaled by 3.6, so speedAvg and speedMax share one unit; for example,
        // 12.5 m/s is stored as 45.0.
        this.speedMax = Utils.parseNumberFirebase(
                snapshot.child("ski_metrics").child("speed_max")
                        .getValue(), Double.class) * 3.6;

        this.slopeAvg = Utils.parseNumberFirebase(
                snapshot.child("ski_metrics").child("slope_avg")
                        .getValue(), Double.class);

        this.slopeMax = Utils.parseNumberFirebase(
                snapshot.child("ski_metrics").child("slope_max")
                        .getValue(), Double.class);

        // The total and the three size buckets are read from separate keys, and nothing here
        // derives turnsNum from turnsBig, turnsMedium and turnsSmall or checks that they agree.
        this.turnsNum = Utils.parseNumberFirebase(
                snapshot.child("ski_metrics").child("turns_num")
                        .getValue(), Long.class);

        this.turnsBig = Utils.parseNumberFirebase(
                snapshot.child("ski_metrics").child("turns_big")
                        .getValue(), Long.class);

        this.turnsMedium = Utils.parseNumberFirebase(
                snapshot.child("ski_metrics").child("turns_medium")
                        .getValue(), Long.class);

        this.turnsSmall = Utils.parseNumberFirebase(
                snapshot.child("ski_metrics").child("turns_small")
                        .getValue(), Long.class);

        // The wire key "ski_level" is read as Float, so the snapshot value must parse to a Float
        // and not a Double.
        this.skiLevel = Utils.parseNumberFirebase(
                snapshot.child("ski_metrics").child("ski_level")
                        .getValue(), Float.class);

        // fatigue_index is the only key checked with hasChild first, so a snapshot without it
        // still loads and leaves fatigueLevel at its default 0.0f; the wire key differs from the
        // field name.
        if (snapshot.child("ski_metrics").hasChild("fatigue_index")) {
            this.fatigueLevel = Utils.parseNumberFirebase(
                    snapshot.child("ski_metrics").child("fatigue_index")
                            .getValue(), Float.class);
        }
    }

    public String getParentUuid() {
        return parentUuid;
    }

    public void setParentUuid(String parentUuid) {
        this.parentUuid = parentUuid;
    }

    public long getDistance() {
        return distance;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public long getDescent() {
        return descent;
    }

    public void setDescent(long descent) {
        this.descent = descent;
    }

    public double getInclinationAvg() {
        return inclinationAvg;
    }

    public void setInclinationAvg(double inclinationAvg) {
        this.inclinationAvg = inclinationAvg;
    }

    public double getInclinationMax() {
        return inclinationMax;
    }

    public void setInclinationMax(double inclinationMax) {
        this.inclinationMax = inclinationMax;
    }

    public double getAccelerationAvg() {
        return accelerationAvg;
    }

    public void setAccelerationAvg(double accelerationAvg) {
        this.accelerationAvg = accelerationAvg;
    }

    public double getAccelerationMax() {
        return accelerationMax;
    }

    public void setAccelerationMax(double accelerationMax) {
        this.accelerationMax = accelerationMax;
    }

    public double getSpeedAvg() {
        return speedAvg;
    }

    public void setSpeedAvg(double speedAvg) {
        this.speedAvg = speedAvg;
    }

    public double getSpeedMax() {
        return speedMax;
    }

    public void setSpeedMax(double speedMax) {
        this.speedMax = speedMax;
    }

    public double getSlopeAvg() {
        return slopeAvg;
    }

    public void setSlopeAvg(double slopeAvg) {
        this.slopeAvg = slopeAvg;
    }

    public double getSlopeMax() {
        return slopeMax;
    }

    public void setSlopeMax(double slopeMax) {
        this.slopeMax = slopeMax;
    }

    public long getTurnsNum() {
        return turnsNum;
    }

    public void setTurnsNum(long turnsNum) {
        this.turnsNum = turnsNum;
    }

    public long getTurnsBig() {
        return turnsBig;
    }

    public void setTurnsBig(long turnsBig) {
        this.turnsBig = turnsBig;
    }

    public long getTurnsMedium() {
        return turnsMedium;
    }

    public void setTurnsMedium(long turnsMedium) {
        this.turnsMedium = turnsMedium;
    }

    public long getTurnsSmall() {
        return turnsSmall;
    }

    public void setTurnsSmall(long turnsSmall) {
        this.turnsSmall = turnsSmall;
    }

    public float getSkiLevel() {
        return skiLevel;
    }

    public void setSkiLevel(float skiLevel) {
        this.skiLevel = skiLevel;
    }

    public float getFatigueLevel() {
        return fatigueLevel;
    }

    public void setFatigueLevel(float fatigueLevel) {
        this.fatigueLevel = fatigueLevel;
    }
}
