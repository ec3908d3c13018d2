package net.bridevex.ski.utilities;

import com.google.firebase.auth.FirebaseAuth;

import io.realm.Realm;

import java.util.Calendar;
import java.util.TimeZone;

import net.bridevex.ski.managers.RealmManager;
import net.bridevex.ski.model.Device;
import net.bridevex.ski.services.ble.models.BLEBatteryInformation;
import net.bridevex.ski.services.ble.models.BLESession;
import net.bridevex.ski.services.ble.models.BLETurn;
import net.bridevex.ski.services.ble.models.BLETurnPackage;

/**
 * Utility Class designed to decode Bits
 */
public class BitDecoderUtility {

    /**
     * Method to generate the battery information from the bytes sent by BLE
     * @param info byte[]
     * @return BLEBatteryInformation
     */
    public static BLEBatteryInformation generateBatteryInformationFromBytes(byte[] info) {

        BLEBatteryInformation batteryInfo = new BLEBatteryInformation();

        // The cast keeps the byte's sign, so only 0 to 127 come through as non-negative.
        batteryInfo.setBatteryLevel((int) info[0]);

        return batteryInfo;
    }

    /**
     * Generate a string for the serial number information sent by BLE
     *
     * @param info byte[]
     * @return String
     */
    public static String generateDeviceStringFromBytes(byte[] info) {

        String serialNumber = new String(info);

        return serialNumber;
    }

    /**
     * Method to decode turn information sent via Bluetooth and store it in a turn'd object
     * @param info
     * @return Turn with associated information from BLE BIT information
     */
    public static BLETurn generateTurnFromData(byte[] info) {

        // Cut every unnecessary bit in every byte to leave bit columns this size
        long sessionIDClean = info[0] << 24 >>> 24;
        // `<< 24 >>> 24` on the int-promoted byte removes the sign extension: (byte)0xF4, which is
        // -12, becomes 244. Each of these values is therefore 0 to 255.
        long turnPackageIDClean = info[1] << 24 >>> 24;
        long bytesOfTurnIDLong = (info[2] << 24 >>> 24);
        long bytesOfTurnDeltaTimeLong = (info[3] << 24 >>> 24) & 0xFF; //throw result into long

        // The turn ID is 12 bits: byte 2 is the high 8 bits and the upper nibble of byte 3 the low
        // 4. For example, 0x01 and 0x20 give 0x012 = 18, so the range is 0 to 4095.
        long turnID = ((bytesOfTurnIDLong << 4) | (bytesOfTurnDeltaTimeLong >> 4 & 0x0F));
        // The start delta is 32 bits: low nibble of byte 3, then bytes 4 to 6, then the upper
        // nibble of byte 7. The mask literal is a negative int that widens to 0xFFFFFFFFF0000000,
        // yet it still keeps only bits 28 to 31 here.
        long turnDeltaTime = ((0x0F & bytesOfTurnDeltaTimeLong)<< 28) & 0xF0000000;

        long byte1Clean = (info[4] << 24 >>> 24);
        byte1Clean = byte1Clean << 20;
        byte1Clean = byte1Clean & 0x0FF00000;

        long byte2Clean = (info[5] << 24 >>> 24);
        byte2Clean = byte2Clean << 12;
        byte2Clean = byte2Clean & 0x00FF000;

        long byte3Clean = (info[6] << 24 >>> 24);
        byte3Clean = byte3Clean << 4;
        byte3Clean = byte3Clean & 0x0000FF0;

        // `>> 4` on a signed byte copies the sign into the high bits; `& 0x0F` keeps just the
        // upper nibble.
        long deltaAux = ((info[7] >> 4) & 0x0000000F);

        // The parts fill disjoint bits 28-31, 20-27, 12-19, 4-11 and 0-3, so OR concatenates them.
        // For example, nibble 0x1, bytes 00 00 00 and upper nibble 0x2 give 0x10000002 =
        // 268435458.
        turnDeltaTime = (turnDeltaTime | byte1Clean | byte2Clean | byte3Clean | deltaAux);

        // Duration uses the same 32-bit layout one byte later: low nibble of byte 7 through the
        // upper nibble of byte 11.
        long turnDurationTimeLong = ((0x0FL & info[7]) << 28) & 0xF0000000;

        long durationLong1 = (info[8] << 24 >>> 24);
        durationLong1 = durationLong1 << 20;
        durationLong1 = durationLong1 & 0x0FF00000;

        long durationLong2 = (info[9] << 24 >>> 24);
        durationLong2 = durationLong2 << 12;
        durationLong2 = durationLong2 & 0x000FF000;

        long durationLong3 = (info[10] << 24 >>> 24);
        durationLong3 = durationLong3 << 4;
        durationLong3 = durationLong3 & 0x00000FF0;

        long durationLong4 = (info[11] >> 4);
        durationLong4 = durationLong4 & 0x0000000F;

        turnDurationTimeLong = (turnDurationTimeLong | durationLong1 | durationLong2 | durationLong3 | durationLong4);

        // The lower nibble of byte 11 carries direction in bits 2 to 3 and style in bits 0 to 1,
        // each 0 to 3. The upper nibble already belongs to duration.
        long turnDirectionLong = ((long)info[11] << 24 >>> 24);
        turnDirectionLong = turnDirectionLong & 0x0000000C;
        turnDirectionLong = turnDirectionLong >> 2;

        long typeTurnLong = ( (info[11] << 24 >>> 24) );
        typeTurnLong = typeTurnLong & 0x00000003;

        // Max inclination is 12 bits: byte 12 followed by the upper nibble of byte 13, giving 0 to
        // 4095.
        long bytesMaxInclinationLong = (info[12] << 24 >>> 24);
        bytesMaxInclinationLong = bytesMaxInclinationLong << 4;
        bytesMaxInclinationLong = bytesMaxInclinationLong & 0x00000FF0;

        long bytesMaxInclinationLongAux = ( (info[13] << 24 >>> 24) ) >> 4;
        bytesMaxInclinationLongAux = bytesMaxInclinationLongAux & 0x0000000F;

        long maxInclinationCorrected = bytesMaxInclinationLong | bytesMaxInclinationLongAux;

        // Max g-force is 12 bits: the low nibble of byte 13 followed by all of byte 14.
        long bytesMaxGforceLong = ( (info[13] << 24 >>> 24) );
        bytesMaxGforceLong = bytesMaxGforceLong & 0x0000000F;
        bytesMaxGforceLong = bytesMaxGforceLong << 8;

        long bytesMaxGForceLongAux = info[14] << 24 >>> 24;

        long maxGForce = bytesMaxGforceLong | bytesMaxGForceLongAux;

        long scoreLong = (info[15] << 24 >>> 25);

        // Only bit 0 of byte 15 decides the real-time flag.
        boolean realTimeBoolean = ( (info[15] & 0x00000001) == 1)?true:false ;


        // Analysis of sessionID
        int sessionID = (int) sessionIDClean;

        // Analysis of turnpackageID
        int turnPackageID = (int) turnPackageIDClean;

        BLETurn bleTurn = new BLETurn();
        bleTurn.setSessionID(sessionID);
        bleTurn.setTurnID(turnID);
        bleTurn.setScore((int) scoreLong);
        // Stored in tenths: a raw 886 becomes 88.6, and the range is 0.0 to 409.5.
        bleTurn.setMaxInclination((double) maxInclinationCorrected / 10.0);
        // Stored in g: the raw value is in tenths of m/s², so a raw 227 becomes 22.7 / 9.8 ≈ 2.32.
        bleTurn.setMaxGforce(maxGForce / 10.0 / 9.8);
        bleTurn.setStartDelta(turnDeltaTime);
        bleTurn.setDuration(turnDurationTimeLong);

        bleTurn.setTurnPackageID(turnPackageID);
        bleTurn.setTurnDirection((int) turnDirectionLong);
        bleTurn.setStyle((int) typeTurnLong);
        bleTurn.setRealTime(realTimeBoolean);
        return bleTurn;
    }

    /**
     * Method to get the turn ID from the notification (byte 2 and the upper half of byte 3)
     * @param info byte[]
     * @return int turnID
     */
    public static int getTurnIDFromData(byte[] info) {

        // These are the same 12 bits as the turn ID in generateTurnFromData, range 0 to 4095.
        long bytesOfTurnID = (info[3] << 24 >>>24);
        bytesOfTurnID = bytesOfTurnID  >> 4;
        bytesOfTurnID = bytesOfTurnID & 0x0000000F;

        long otherBytes = (info[2] << 24 >>>24 );
        otherBytes = otherBytes << 4;

        long turnIDLong = (bytesOfTurnID | otherBytes);

        return (int) turnIDLong;
    }

    /**
     * Method to get the session associated with the notification
     * @param info byte[]
     * @return int sessionID
     */
    public static int getSessionIDOfTurn(byte[] info) {

        // As in generateTurnFromData, the shift pair removes the sign, so the ID is 0 to 255.
        int sessionID = info[0] << 24 >>> 24;

        return sessionID;
    }

    /**
     * Method to get the turn package associated with the notification
     * @param info byte[]
     * @return int trunPackageID
     */
    public static int getTurnPackageIDOfTurn(byte[] info) {

        // The shift pair here gives the same range as getSessionIDOfTurn: 0 to 255.
        int trunPackageID = info[1] << 24 >>> 24;

        return trunPackageID;
    }

    // -------------------------------- SESSION ---------------------------------- //

    /**
     * Method to generate the BLESession from the byte array sent while ending the session and create it accordingly
     *
     * @param info byte[]
     * @return BLESession
     *
     */
    public static BLESession generateBLESessionFromData(byte[] info) {

        // Layout: byte 0 is the session ID, bytes 1 to 4 the UUID, 5 to 12 the start time, 13 to
        // 16 the duration, and 17 the turn-package count. It needs at least 18 bytes and a
        // signed-in Firebase user, since getCurrentUser() is null otherwise.
        int bytesWithinSessionID;
        long bytesWithinSessionTimeStampUUID;
        long bytesWithinSessionStartTimeFINAL;
        long bytesWithinSessionDuration;
        int totalTurnPackageNumber;

        // The int shift pair yields 0 to 255.
        bytesWithinSessionID = (info[0] << 24 >>>24);
        byte b01 = (info[1]);
        byte b02 = (info[2]);
        byte b03 = (info[3]);
        byte b04 = (info[4]);

        byte b05 = (info[5]);
        byte b06 = (info[6]);
        byte b07 = (info[7]);
        byte b08 = (info[8]);
        byte b09 = (info[9]);
        byte b10 = (info[10]);
        byte b11 = (info[11]);
        byte b12 = (info[12]);

        // Session UUID from bytes 1 to 4
        long intL01 = (long)(b01 << 24 >>> 24) << 24;
        long intL02 = (long)(b02 << 24 >>> 24) << 16;
        long intL03 = (long)(b03 << 24 >>> 24) << 8;
        long intL04 = b04 << 24 >>> 24;

        bytesWithinSessionTimeStampUUID = intL01 | intL02 | intL03 | intL04;

        // Start time stamp from bytes 5 to 12
        long intL205 = (long)b05 << 24 >>> 24 << 56;
        // The unsigned shift runs on the int before widening, so each term is 0 to 255 placed in
        // its own byte lane.
        long intL206 = (long)(b06 << 24 >>> 24) << 48;
        long intL207 = (long)(b07 << 24 >>> 24) << 40;
        long intL208 = (long)(b08 << 24 >>> 24) << 32;
        long intL209 = (long)(b09 << 24 >>> 24) << 24;
        long intL210 = (long)(b10 << 24 >>> 24) << 16;
        long intL211 = (long)(b11 << 24 >>> 24) << 8;
        long intL212 = b12 << 24 >>> 24;


        bytesWithinSessionStartTimeFINAL = intL205 | intL206 | intL207 | intL208 | intL209 | intL210 | intL211 | intL212;

        long intB13 = (long)(info[13] << 24 >>> 24) << 24;
        long intB14 = (long)(info[14] << 24 >>> 24) << 16;
        long intB15 = (long)(info[15] << 24 >>> 24) << 8;
        long intB16 = info[16] << 24 >>> 24;

        bytesWithinSessionDuration = intB13 | intB14 | intB15 | intB16;


        totalTurnPackageNumber = info[17] << 24 >>> 24;


        // Get sensor parameter from the device registered
        // Generate realm instance
        Realm realm = RealmManager.getRealmInstance();

        // Firebase Authentication Instance
        FirebaseAuth auth = FirebaseAuth.getInstance();

        // Check if have active device
        Device activeDevice = RealmManager.getDeviceForUser(realm, auth.getCurrentUser().getUid());

        // Check if we need to fix the time stamp bug of older firmware
        long sessionStartTimeFINALPLUSDELTA; // Saves the fixed value is necessary

        // Compare versions of the firmware revision
        Version firmRevision = new Version("2.0.16");
        // activeDevice comes from this Realm instance, so its revision is read before the instance
        // is closed below.
        Version firmRevisionDevice = new Version(activeDevice.getFirmwareRevision());

        // Only a compareTo result of exactly 1 applies the correction; any other value leaves the
        // start time as received.
        if(firmRevision.compareTo(firmRevisionDevice)==1) { // hasn't been solved in firmware

            // One day in milliseconds is 86,400,000, which fits in an int without overflow.
            long withinTimeStamp = 24 * 60 * 60 * 1000; // hours*minutes*seconds*milliseconds (hard-coded not configurable from a user perspective)

            // We need that the time stamp has been fixed in this case
            sessionStartTimeFINALPLUSDELTA = bytesWithinSessionStartTimeFINAL - withinTimeStamp;
        }
        else { // has been solved without error
            sessionStartTimeFINALPLUSDELTA = bytesWithinSessionStartTimeFINAL; // time stamp is fine
        }

        // close realm instance
        RealmManager.closeRealmInstance(realm);


        BLESession bleSession = new BLESession();
        bleSession.setSessionID(bytesWithinSessionID);
        // The UUID is stored as decimal digits: 0x0A0B0C0D becomes "168496141".
        bleSession.setSessionUUID(bytesWithinSessionTimeStampUUID + "");
        bleSession.setStartTime(sessionStartTimeFINALPLUSDELTA);
        bleSession.setDuration(bytesWithinSessionDuration);
        bleSession.setTotalTurnPackageNumber(totalTurnPackageNumber);


        return bleSession;
    }

    /**
     * Mehtod to generate the run package with the corresponding information sent by the BLE device
     *
     * @param info byte[]
     * @return BLETurnPackage
     */
    public static BLETurnPackage generateBLETurnPackageFromData(byte[] info) {
        // Declare the variables
        long bytesWithinRunPackageSessionID;
        // Layout: byte 0 is the session ID, byte 1 the run ID, bytes 2 to 5 the UUID, 6 to 9 the
        // start delta, 10 to 13 the duration, and byte 14 plus the upper nibble of 15 the turns
        // number. It needs at least 16 bytes.
        long bytesWithinRunPackageID;
        long bytesWithinRunPackageUUID;
        long bytesWithinRunPackageDelta;
        long bytesWithinRunPackageDuration;
        long bytesWithinRunPackageTurnsNumber;


        // Parsing the bytes in their corresponding values
        // Session ID
        bytesWithinRunPackageSessionID = (info[0] << 24 >>> 24);

        // Run PAckage ID
        bytesWithinRunPackageID = info[1] << 24 >>> 24;


        // Run Package UUID
        long b01 = (long)(info[2] << 24 >>> 24) << 24;
        long b02 = (long)(info[3] << 24 >>> 24) << 16;
        long b03 = (long)(info[4] << 24 >>> 24) << 8;
        long b04 = info[5] << 24 >>> 24;


        bytesWithinRunPackageUUID = b01 | b02 | b03 | b04;

        long b11 = (long)(info[6] << 24 >>> 24) << 24;
        long b12 = (long)(info[7] << 24 >>> 24) << 16;
        long b13 = (long)(info[8] << 24 >>> 24) << 8;
        long b14 = info[9] << 24 >>> 24;


        bytesWithinRunPackageDelta = b11 | b12 | b13 | b14;


        long b21 = (long)(info[10] << 24 >>> 24) << 24;
        long b22 = (long)(info[11] << 24 >>> 24) << 16;
        long b23 = (long)(info[12] << 24 >>> 24) << 8;
        long b24 = info[13] << 24 >>> 24;


        bytesWithinRunPackageDuration = b21 | b22 | b23 | b24;

        // Turns number

        long b31 = (long)(info[14] << 24 >>> 24) << 4;
        long b32 = (long)(info[15] << 24 >>> 24) >> 4;


        // The turns number is 12 bits: byte 14 times 16 plus the upper nibble of byte 15. For
        // example, 0x01 and 0x20 give 18.
        bytesWithinRunPackageTurnsNumber = b31 | (b32 & 0x0F);

        // Save it accordingly
        BLETurnPackage bleTurnPackage = new BLETurnPackage();
        bleTurnPackage.setRunID(bytesWithinRunPackageID);
        bleTurnPackage.setRunUUID(bytesWithinRunPackageUUID);
        bleTurnPackage.setSessionID((int) bytesWithinRunPackageSessionID);
        bleTurnPackage.setStartDelta(bytesWithinRunPackageDelta);
        bleTurnPackage.setTurnsNumber(bytesWithinRunPackageTurnsNumber);
        bleTurnPackage.setDuration(bytesWithinRunPackageDuration);

        return bleTurnPackage;

    }

    /**
     * Method to get the number of sessions stored in the device
     * @param info byte[]
     * @return int number of sessions
     */
    public static int generateNumberOfSessionFromData(byte[] info) {

        int sessionCount;

        // The shift pair removes the sign, so counts run from 0 to 255.
        sessionCount = info[0] << 24 >>> 24;

        return sessionCount;
    }

    /**
     * Method to get the Error Code as an integer
     */
    public static int generateSessionStatusErrorFromData(byte[] info) {

        // The status code is bytes 1 and 2 read high byte first; byte 0 is ignored. For example,
        // 0x01 and 0xF4 give 500. It needs at least 3 bytes.
        int sessionStatusError = (info[1] << 8 & 0x0000FF00);

        sessionStatusError = sessionStatusError | (info[2] & 0x000000FF);

        return sessionStatusError;
    }

    /**
     * Method to get the absolute difference in milliseconds between the sensor date and the current UTC time
     */
    public static long sensorDeltaTime(byte[] info) {

        // Bytes in the sensor
        int year = ((info[1] << 8) & 0xFF00) | (info[0] & 0x00FF);
        // The year arrives low byte first in bytes 0 and 1, so 0x34 and 0x12 give 0x1234. Month,
        // day, hour, minute and second take one byte each, and the month is 1-based.
        byte month = info[2];
        byte day = info[3];
        byte hour = info[4];
        byte minute = info[5];
        byte second = info[6];

        // Sensor calendar
        Calendar sensorCalendarDATE = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        // Checking
        sensorCalendarDATE.set(Calendar.SECOND, second);
        sensorCalendarDATE.set(Calendar.MINUTE, minute);
        sensorCalendarDATE.set(Calendar.HOUR, hour);
        // With AM, the lenient Calendar resolves HOUR directly, so an hour of 0 to 23 passes
        // through: 13 becomes 13:00.
        sensorCalendarDATE.set(Calendar.AM_PM, Calendar.AM);
        // Calendar.MONTH is 0-based.
        sensorCalendarDATE.set(Calendar.MONTH, month - 1);
        sensorCalendarDATE.set(Calendar.DAY_OF_MONTH, day);
        sensorCalendarDATE.set(Calendar.YEAR, year);

        // Time stamp
        // in millis
        long sensorTimeStampOfDevice = sensorCalendarDATE.getTimeInMillis();

        // Android Device
        Calendar deviceCalendarDATE = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        // MILLISECOND is never set on the sensor calendar, so it keeps its own creation time's
        // value; the delta can therefore be off by under one second.
        long deviceCalendarDATEStamp = deviceCalendarDATE.getTimeInMillis();

        // The sign is dropped, so whether the sensor runs ahead or behind can't be recovered from
        // the result.
        return Math.abs(sensorTimeStampOfDevice - deviceCalendarDATEStamp);
    }
}
