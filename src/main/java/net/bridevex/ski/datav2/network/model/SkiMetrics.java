/*
 * Gson maps the numeric metrics of a session or run onto this flat holder. Counts such as the turn
 * buckets, distance, descent, level and fatigue are ints, while speeds, accelerations, slopes and
 * inclinations are doubles. Each field is primitive, so a metric absent from the JSON reads as 0
 * (or 0.0), the same as a measured zero. The setters and getters only copy values.
 */
package net.bridevex.ski.datav2.network.model;

import com.google.gson.annotations.SerializedName;

public class SkiMetrics {
	/**
	 * The JSON carries turns_small, turns_medium, turns_big and turns_num as separate values; no
	 * code here checks that they agree.
	 */
	@SerializedName("turns_small")
	private int turnsSmall;

	/**
	 * Because distance is an int, Gson accepts a JSON value of 1200 or 1200.0. A fractional value
	 * such as 1200.5 makes parsing throw, so changing this type changes which server payloads are
	 * accepted.
	 */
	@SerializedName("distance")
	private int distance;

	/**
	 * The speed, acceleration, slope and inclination fields are doubles, so fractional values are
	 * kept exactly as the JSON gives them.
	 */
	@SerializedName("speed_avg")
	private double speedAvg;

	@SerializedName("turns_medium")
	private int turnsMedium;

	@SerializedName("inclination_max")
	private double inclinationMax;

	@SerializedName("acceleration_avg")
	private double accelerationAvg;

	@SerializedName("descent")
	private int descent;

	/**
	 * Stored as an int exactly as received; no range is enforced here.
	 */
	@SerializedName("ski_level")
	private int skiLevel;

	@SerializedName("fatigue")
	private int fatigue;

	@SerializedName("speed_max")
	private double speedMax;

	@SerializedName("slope_avg")
	private double slopeAvg;

	@SerializedName("turns_num")
	private int turnsNum;

	@SerializedName("inclination_avg")
	private double inclinationAvg;

	@SerializedName("acceleration_max")
	private double accelerationMax;

	@SerializedName("slope_max")
	private double slopeMax;

	@SerializedName("turns_big")
	private int turnsBig;

	public void setTurnsSmall(int turnsSmall){
		this.turnsSmall = turnsSmall;
	}

	public int getTurnsSmall(){
		return turnsSmall;
	}

	public void setDistance(int distance){
		this.distance = distance;
	}

	public int getDistance(){
		return distance;
	}

	public void setSpeedAvg(double speedAvg){
		this.speedAvg = speedAvg;
	}

	public double getSpeedAvg(){
		return speedAvg;
	}

	public void setTurnsMedium(int turnsMedium){
		this.turnsMedium = turnsMedium;
	}

	public int getTurnsMedium(){
		return turnsMedium;
	}

	public void setInclinationMax(double inclinationMax){
		this.inclinationMax = inclinationMax;
	}

	public double getInclinationMax(){
		return inclinationMax;
	}

	public void setAccelerationAvg(double accelerationAvg){
		this.accelerationAvg = accelerationAvg;
	}

	public double getAccelerationAvg(){
		return accelerationAvg;
	}

	public void setDescent(int descent){
		this.descent = descent;
	}

	public int getDescent(){
		return descent;
	}

	public void setSkiLevel(int skiLevel){
		this.skiLevel = skiLevel;
	}

	public int getSkiLevel(){
		return skiLevel;
	}

	public void setFatigue(int fatigue){
		this.fatigue = fatigue;
	}

	public int getFatigue(){
		return fatigue;
	}

	public void setSpeedMax(double speedMax){
		this.speedMax = speedMax;
	}

	public double getSpeedMax(){
		return speedMax;
	}

	public void setSlopeAvg(double slopeAvg){
		this.slopeAvg = slopeAvg;
	}

	public double getSlopeAvg(){
		return slopeAvg;
	}

	public void setTurnsNum(int turnsNum){
		this.turnsNum = turnsNum;
	}

	public int getTurnsNum(){
		return turnsNum;
	}

	public void setInclinationAvg(double inclinationAvg){
		this.inclinationAvg = inclinationAvg;
	}

	public double getInclinationAvg(){
		return inclinationAvg;
	}

	public void setAccelerationMax(double accelerationMax){
		this.accelerationMax = accelerationMax;
	}

	public double getAccelerationMax(){
		return accelerationMax;
	}

	public void setSlopeMax(double slopeMax){
		this.slopeMax = slopeMax;
	}

	public double getSlopeMax(){
		return slopeMax;
	}

	public void setTurnsBig(int turnsBig){
		this.turnsBig = turnsBig;
	}

	public int getTurnsBig(){
		return turnsBig;
	}

}
