/*
 * Mutable holder for one session's data: numeric id, UUID string, start time, number of turn
 * packages and duration, with a plain getter and setter for each. The nested BLESessionStatus enum
 * gives each session state a fixed int code.
 */
package net.bridevex.ski.services.ble.models;

public class BLESession {
    private int sessionID;

    private String sessionUUID;

    private long startTime;

    private int totalTurnPackageNumber;

    private long duration;

    public int getSessionID() {
        return sessionID;
    }

    public void setSessionID(int sessionID) {
        this.sessionID = sessionID;
    }

    public String getSessionUUID() {
        return sessionUUID;
    }

    public void setSessionUUID(String sessionUUID) {
        this.sessionUUID = sessionUUID;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getTotalTurnPackageNumber() {
        return totalTurnPackageNumber;
    }

    public void setTotalTurnPackageNumber(int totalTurnPackageNumber) {
        this.totalTurnPackageNumber = totalTurnPackageNumber;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * BLESession Status
     */
    public enum BLESessionStatus {

        UNKNOWN(0),
        STOP(1),
        RUN(2),
        PAUSE(3);

        /**
         * Explicit numeric code for each state, for example RUN is 2 and PAUSE is 3; it matches
         * the ordinal today, but value is the field to read.
         */
        public final int value;

        BLESessionStatus(int value) {
            this.value = value;
        }
    }
}
