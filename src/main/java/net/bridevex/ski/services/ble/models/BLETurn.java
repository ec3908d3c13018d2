/*
 * Mutable holder for one turn's data: session, package and turn ids, score, peak inclination and
 * g-force, start offset, duration, direction, style and a realTime flag. An instance is either
 * created empty and filled through setters, or copied from a Turn model through the second
 * constructor.
 */
package net.bridevex.ski.services.ble.models;

import net.bridevex.ski.model.Turn;

public class BLETurn {
    private int sessionID;

    private long turnID;

    private int score;

    private double maxInclination;

    private double maxGforce;

    private long startDelta;

    private long duration;

    private int turnPackageID;

    private int turnDirection;

    private int style;

    /**
     * Marks a turn as live rather than historical; only setRealTime can make it true.
     */
    private boolean realTime;

    /**
     * Leaves every numeric field at zero and realTime false until setters are called.
     */
    public BLETurn() {
    }

    /**
     * Copies every field from the Turn except sessionID, which stays 0 until setSessionID is
     * called.
     */
    public BLETurn(Turn turn) {
        // turn.getId() becomes turnID, while the other getters map to fields of the same name.
        turnID = turn.getId();
        score = turn.getScore();
        maxInclination = turn.getMaxInclination();
        maxGforce = turn.getMaxGforce();
        startDelta = turn.getStartDelta();
        duration = turn.getDuration();
        turnPackageID = turn.getTurnPackageID();
        turnDirection = turn.getTurnDirection();
        style = turn.getStyle();
        //By default, each turn is historical (not realTime).
        realTime = false;
    }

    public int getSessionID() {
        return sessionID;
    }

    public void setSessionID(int sessionID) {
        this.sessionID = sessionID;
    }

    public long getTurnID() {
        return turnID;
    }

    public void setTurnID(long turnID) {
        this.turnID = turnID;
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

    /**
     * Callers set this to true for turns that should count as live, overriding the false set by
     * the Turn constructor.
     */
    public void setRealTime(boolean realTime) { this.realTime = realTime; }

    public boolean isRealTime() { return realTime; }
}
