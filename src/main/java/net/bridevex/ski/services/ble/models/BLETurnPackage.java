/*
 * Mutable holder for one turn package: run id, run UUID, owning session id, start offset, number
 * of turns and duration, each with a plain getter and setter.
 */
package net.bridevex.ski.services.ble.models;

public class BLETurnPackage {
    private long runID;

    /**
     * Stored as a long, unlike BLESession, which keeps its UUID as a String.
     */
    private long runUUID;

    private int sessionID;

    private long startDelta;

    /**
     * Count of turns in this package, held as a long.
     */
    private long turnsNumber;

    private long duration;

    public long getRunID() {
        return runID;
    }

    public void setRunID(long runID) {
        this.runID = runID;
    }

    public long getRunUUID() {
        return runUUID;
    }

    public void setRunUUID(long runUUID) {
        this.runUUID = runUUID;
    }

    public int getSessionID() {
        return sessionID;
    }

    public void setSessionID(int sessionID) {
        this.sessionID = sessionID;
    }

    public long getStartDelta() {
        return startDelta;
    }

    public void setStartDelta(long startDelta) {
        this.startDelta = startDelta;
    }

    public long getTurnsNumber() {
        return turnsNumber;
    }

    public void setTurnsNumber(long turnsNumber) {
        this.turnsNumber = turnsNumber;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
