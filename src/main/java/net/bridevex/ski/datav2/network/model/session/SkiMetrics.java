/*
 * Holds one session's ski statistics, which Gson fills from JSON through the SerializedName keys
 * and which Android components pass to each other as a Parcelable. Values enter only through
 * Gson's field reflection or the Parcel constructor, since the class has getters and no setters.
 * writeToParcel and the Parcel constructor must handle the fields in the same order and with the
 * same types, because a Parcel stores bare values without names. CREATOR is the entry point the
 * platform uses to rebuild an instance.
 */
package net.bridevex.ski.datav2.network.model.session;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SkiMetrics implements Parcelable {

    @SerializedName("turns_small")
    private long turnsSmall;

    @SerializedName("distance")
    private long distance;

    @SerializedName("speed_avg")
    private double speedAvg;

    @SerializedName("turns_medium")
    private long turnsMedium;

    @SerializedName("inclination_max")
    private double inclinationMax;

    @SerializedName("acceleration_avg")
    private double accelerationAvg;

    @SerializedName("descent")
    private long descent;

    /**
     * skiLevel and fatigueIndex are the only float fields, and they are written and read with
     * writeFloat and readFloat; changing the type on one side only would shift every value read
     * after them.
     */
    @SerializedName("ski_level")
    private float skiLevel;

    @SerializedName("speed_max")
    private double speedMax;

    @SerializedName("slope_avg")
    private double slopeAvg;

    @SerializedName("turns_num")
    private long turnsNum;

    @SerializedName("inclination_avg")
    private double inclinationAvg;

    @SerializedName("fatigue_index")
    private float fatigueIndex;

    @SerializedName("acceleration_max")
    private double accelerationMax;

    @SerializedName("slope_max")
    private double slopeMax;

    @SerializedName("turns_big")
    private long turnsBig;

    public long getTurnsSmall() {
        return turnsSmall;
    }

    public long getDistance() {
        return distance;
    }

    public double getSpeedAvg() {
        return speedAvg;
    }

    public long getTurnsMedium() {
        return turnsMedium;
    }

    public double getInclinationMax() {
        return inclinationMax;
    }

    public double getAccelerationAvg() {
        return accelerationAvg;
    }

    public long getDescent() {
        return descent;
    }

    public float getSkiLevel() {
        return skiLevel;
    }

    public double getSpeedMax() {
        return speedMax;
    }

    public double getSlopeAvg() {
        return slopeAvg;
    }

    public long getTurnsNum() {
        return turnsNum;
    }

    public double getInclinationAvg() {
        return inclinationAvg;
    }

    public float getFatigueIndex() {
        return fatigueIndex;
    }

    public double getAccelerationMax() {
        return accelerationMax;
    }

    public double getSlopeMax() {
        return slopeMax;
    }

    public long getTurnsBig() {
        return turnsBig;
    }

    /**
     * Returns 0 because no field is a file descriptor, the only kind of content this flag marks.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the parcel layout, so a field added or moved here must be added or
        // moved at the same place in the Parcel constructor.
        dest.writeLong(this.turnsSmall);
        dest.writeLong(this.distance);
        dest.writeDouble(this.speedAvg);
        dest.writeLong(this.turnsMedium);
        dest.writeDouble(this.inclinationMax);
        dest.writeDouble(this.accelerationAvg);
        dest.writeLong(this.descent);
        dest.writeFloat(this.skiLevel);
        dest.writeDouble(this.speedMax);
        dest.writeDouble(this.slopeAvg);
        dest.writeLong(this.turnsNum);
        dest.writeDouble(this.inclinationAvg);
        dest.writeFloat(this.fatigueIndex);
        dest.writeDouble(this.accelerationMax);
        dest.writeDouble(this.slopeMax);
        dest.writeLong(this.turnsBig);
    }

    /**
     * Gson builds the object with this constructor and then sets the fields by reflection, so any
     * key missing from the JSON leaves its field at 0.
     */
    public SkiMetrics() {
    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them; other code rebuilds
     * instances through CREATOR.
     */
    protected SkiMetrics(Parcel in) {
        this.turnsSmall = in.readLong();
        this.distance = in.readLong();
        this.speedAvg = in.readDouble();
        this.turnsMedium = in.readLong();
        this.inclinationMax = in.readDouble();
        this.accelerationAvg = in.readDouble();
        this.descent = in.readLong();
        this.skiLevel = in.readFloat();
        this.speedMax = in.readDouble();
        this.slopeAvg = in.readDouble();
        this.turnsNum = in.readLong();
        this.inclinationAvg = in.readDouble();
        this.fatigueIndex = in.readFloat();
        this.accelerationMax = in.readDouble();
        this.slopeMax = in.readDouble();
        this.turnsBig = in.readLong();
    }

    /**
     * The platform finds this field by the name CREATOR, so it must stay public, static and named
     * this way.
     */
    public static final Parcelable.Creator<SkiMetrics> CREATOR = new Parcelable.Creator<SkiMetrics>() {
        @Override
        public SkiMetrics createFromParcel(Parcel source) {
            return new SkiMetrics(source);
        }

        @Override
        public SkiMetrics[] newArray(int size) {
            return new SkiMetrics[size];
        }
    };
}
