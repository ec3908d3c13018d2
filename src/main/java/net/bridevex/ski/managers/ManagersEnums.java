/*
 * Groups the status, error and result enums used by the session recorder, sync, firmware,
 * Bluetooth and insurance code. Only SessionRecorderManagerStatus and InsuranceAnswer carry an int
 * value next to each constant.
 */
package net.bridevex.ski.managers;

public class ManagersEnums {

    //region SessionRecorderManager
    public enum SessionRecorderManagerStatus {
        IDLE(0),
        STARTING(1),
        /**
         * STARTED and RECORDING share value 2, so the int alone cannot tell them apart; compare
         * the constants themselves when the difference matters.
         */
        STARTED(2),
        RECORDING(2),
        PAUSED(3),
        STOPPING(4),
        STOPPED(5),
        SYNCING(6),
        COMPLETED(7);

        /**
         * From RECORDING on, value is one less than the ordinal (PAUSED has ordinal 4 and value
         * 3), so value and ordinal() are not interchangeable.
         */
        public final int value;

        SessionRecorderManagerStatus(int value) {
            this.value = value;
        }
    }

    public enum SessionRecorderManagerError {
        NO_ERROR,
        UNKNOWN,
        STARTING_TIMEOUT,
        SENSOR_UNALIGNED,
        MPU,
        SYNC_FAIL,
        GENERIC_SENSOR_ERROR
    }

    public enum SessionRecorderManagerStartRecordingResult {
        OK,
        NO_GPS,
        NO_SENSOR,
        ALREADY_STARTED
    }

    public enum SessionSyncManagerError {
        NO_ERROR,
        UNKNOWN,
        TIMEOUT,
        WRONG_DEVICE,
        WRONG_SESSION,
        UNCLEAN_SESSION,
        SESSION_MISMATCH,
        SENSOR_NOT_CONNECTED
    }

    //endregion SessionRecorderManager

    //region FirmwareManager
    public enum FirmwareManagerError {
        NO_ERROR,
        UPDATE_CANCELED,
        UNKNOWN
    }
    //endregion FirmwareManager

    // region ble
    public enum BLEStatus {
        ON,
        OFF,
        UNKNOWN,
        UNAUTHORIZED
    }

    public enum SensorConnectionStatus {
        NO_SENSOR,
        DISCONNECTED,
        CONNECTING,
        CONNECTED
    }
    // endregion ble

    public enum InsuranceAnswer {
        NOT_ANSWERED(0),
        WANT_INSURANCE(1),
        ALREADY_HAVE_INSURANCE(2),
        DONT_WANT_INSURANCE(3),
        DONE_INSURANCE(4);

        /**
         * Here each value equals the constant's ordinal, from NOT_ANSWERED at 0 to DONE_INSURANCE
         * at 4.
         */
        public final int value;

        InsuranceAnswer(int value) {
            this.value = value;
        }
    }
}
