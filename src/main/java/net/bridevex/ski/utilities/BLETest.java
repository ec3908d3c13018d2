package net.bridevex.ski.utilities;

import android.util.Log;

import net.bridevex.ski.services.ble.models.BLESession;
import net.bridevex.ski.services.ble.models.BLETurn;
import net.bridevex.ski.services.ble.models.BLETurnPackage;

/**
 * Class to test the decoding information showing logs in a safe environment without real connection to the device
 */
public class BLETest {

    // -- PROPERTIES -- //
    // Information of Sessions for Test
    public static byte[] sessionStartBytes = new byte[]{0x04,0x65,0x5F,(byte) 0xF4,(byte) 0x6E,0x00,0x00,0x01,0x56,(byte)0xDB,0x77,(byte)0xBC,0x27,0x00,0x00,0x00,0x00,0x00};
    /**
     * Same bytes as sessionStartBytes through index 12; it differs only within bytes 13 to 17,
     * which the decoder reads as duration and turn-package count.
     */
    public static byte[] sessionEndBytes = new byte[]{0x04,0x65,0x5F,(byte) 0xF4,(byte) 0x6E,0x00,0x00,0x01,0x56,(byte)0xDB,0x77,(byte)0xBC,0x27,0x00,0x02,0x04,(byte)0xED,0x01};


    // Information of Run Packages for Test
    public static byte[] runStartyBytes = new byte[]{0x04,0x01,0x7D, (byte) 0x9D,(byte) 0xD1,(byte) 0x91,0x00,0x00,0x00,0x04,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
    /**
     * Same bytes as runStartyBytes through index 9; it differs only within bytes 10 to 15
     * (duration and turns number). Byte 16 is not read by the decoder.
     */
    public static byte[] runEndyBytes = new byte[]{0x04,0x01,0x7D, (byte) 0x9D,(byte) 0xD1,(byte) 0x91,0x00,0x00,0x00,0x04,0x00,0x02,0x04,(byte)0xE9,0x00,0x30,0x00};

    // Information of Turns for Test
    public static byte[] turnOneBytes = new byte[]{0x04,0x01,0x00,0x10,0x00,0x0A,(byte)0xD1,0x20,0x00,0x00,0x1E,0x29,0x37,0x60,(byte)0xE3,0x00};
    /**
     * Each turn array holds 16 bytes, exactly the indices 0 to 15 that generateTurnFromData reads;
     * a shorter array would throw ArrayIndexOutOfBoundsException.
     */
    public static byte[] turnTwoBytes = new byte[]{0x04,0x01,0x00,0x20,0x00,0x15,(byte)0xFF,0x60,0x00,0x00,0x1A,0x39,0x35,(byte)0x80,0x29,0x00};
    public static byte[] turnThreeBytes = new byte[]{0x04,0x01,0x00,0x30,0x00,0x1C,(byte)0xF5,(byte)0xF0,0x00,0x00,0x2D,0x29,0x36,(byte)0xE1,0x0D,0x00};

    /**
     * Method to run the tests for the BLE Information Decoder in the App
     */
    public static void startTestingBLEDecoding() {

        // Entry point only: nothing here asserts, so each decoded value and its expectation appear
        // side by side in logcat under "TEST BLE", with section markers under "BLE TESTING".
        Log.d("BLE TESTING","------ START TESTING BLE INFORMATION DECODER ------");

        Log.d("BLE TESTING","---------------------------------------------------");
        Log.d("BLE TESTING","---------------------------------------------------");

        // The session decoder reads the stored device through Realm and the current Firebase user,
        // so these two tests need a signed-in user with a registered device.
        Log.d("BLE TESTING","------------- TESTING SESSION START --------------");
        BLETest.testSessionStartDecoderUtility();

        Log.d("BLE TESTING","-------------- TESTING SESSION END ---------------");
        BLETest.testSessionEndDecoderUtility();

        Log.d("BLE TESTING","------------- TESTING RUN PACKAGE START --------------");
        BLETest.testTurnPackageStartDecoderUtility();

        Log.d("BLE TESTING","------------- TESTING RUN PACKAGE END --------------");
        BLETest.testTurnPackageEndDecoderUtility();

        // This repeats the session-end test. Each test reads only its own static array plus the
        // stored device, so running it again after the run-package tests logs the same values.
        Log.d("BLE TESTING","-------------- TESTING SESSION END ---------------");
        BLETest.testSessionEndDecoderUtility();

        Log.d("BLE TESTING","--------------- TESTING TURN ONE -----------------");
        BLETest.testTurnOneEndDecoderUtility();

        Log.d("BLE TESTING","--------------- TESTING TURN TWO -----------------");
        BLETest.testTurnTwoEndDecoderUtility();

        Log.d("BLE TESTING","--------------- TESTING TURN THREE -----------------");
        BLETest.testTurnThreeEndDecoderUtility();

    }

    // -- TESTS -- //

    /**
     * Method to test the decoder utility for the information received from a Session
     */
    public static void testSessionStartDecoderUtility() {

        // The information sent by BLE returns an array of bytes
        byte[] receivedInformationAboutSession = BLETest.sessionStartBytes;

        // Generate the corresponding session from this bytes
        BLESession bleSession = BitDecoderUtility.generateBLESessionFromData(receivedInformationAboutSession);


        //Analyzing result calculated
        Log.d("TEST BLE",String.format("sessionID calculated: %d, expected 4",bleSession.getSessionID()));
        // The decoder stores the UUID as a decimal string of the long, so the logged value appears
        // in decimal while the expectation is written in hex.
        Log.d("TEST BLE",String.format("session UUID calculated: %s, expected 0x655FF46E", bleSession.getSessionUUID()));
        Log.d("TEST BLE",String.format("totalTurnPackages calculated: %d, expected 0",bleSession.getTotalTurnPackageNumber()));
    }

    /**
     * Method to test the decoder utility for the information received from a Session
     */
    public static void testSessionEndDecoderUtility() {

        // The information sent by BLE returns an array of bytes
        byte[] receivedInformationAboutSession = BLETest.sessionEndBytes;

        // Generate the corresponding session from this bytes
        BLESession bleSession = BitDecoderUtility.generateBLESessionFromData(receivedInformationAboutSession);

        //Analyzing result calculated
        Log.d("TEST BLE",String.format("sessionID calculated: %d, expected 4",bleSession.getSessionID()));
        Log.d("TEST BLE",String.format("session UUID calculated: %s, expected 0x655FF46E", bleSession.getSessionUUID()));
        Log.d("TEST BLE",String.format("totalTurnPackages calculated: %d, expected 1",bleSession.getTotalTurnPackageNumber()));
    }

    /**
     * Method to test the decoder utility for the information received from Turn One
     */
    public static void testTurnOneEndDecoderUtility() {

        // The information sent by BLE returns an array of bytes
        byte[] receivedInformationAboutTurn = BLETest.turnOneBytes;

        // Generate the corresponding turn from this bytes
        BLETurn bleTurn = BitDecoderUtility.generateTurnFromData(receivedInformationAboutTurn);

        //Analyzing result calculated
        Log.d("TEST BLE",String.format("turnSessionID calculated: %d, expected 4",bleTurn.getSessionID()));
        Log.d("TEST BLE",String.format("turnPakcageID calculated: %d, expected 1",bleTurn.getTurnPackageID()));
        Log.d("TEST BLE",String.format("turnID: %d, expected 1",bleTurn.getTurnID()));
        Log.d("TEST BLE",String.format("turnDirection calculated: %d, expected 2",bleTurn.getTurnDirection()));
        // The decoder stores the raw value divided by 10.0, and the cast to long then drops the
        // fraction.
        Log.d("TEST BLE",String.format("turnMaxInclination calculated: %s, expected 886",Long.toString((long)bleTurn.getMaxInclination())));
        // The decoder stores raw / 10.0 / 9.8. For example, a raw 227 becomes 22.7 / 9.8 ≈ 2.32,
        // which this cast prints as 2.
        Log.d("TEST BLE",String.format("turnMaxGforce calculated: %s, expected 227",Long.toString((long)bleTurn.getMaxGforce())));
        Log.d("TEST BLE",String.format("turnScore calculated: %d, expected 0",bleTurn.getScore()));
        // Duration and start delta are each 32-bit values assembled from nibble-split bytes, so a
        // single wrong byte shifts the result by powers of 16.
        Log.d("TEST BLE",String.format("turnDuration calculated: %d, expected 482",bleTurn.getDuration()));
        Log.d("TEST BLE",String.format("turnStartDelta calculated: %d, expected 44306",bleTurn.getStartDelta()));
    }

    /**
     * Method to test the decoder utility for the information received from Turn Two
     */
    public static void testTurnTwoEndDecoderUtility() {

        // The information sent by BLE returns an array of bytes
        byte[] receivedInformationAboutTurn = BLETest.turnTwoBytes;

        // Generate the corresponding turn from this bytes
        BLETurn bleTurn = BitDecoderUtility.generateTurnFromData(receivedInformationAboutTurn);

        //Analyzing result calculated
        Log.d("TEST BLE",String.format("turnSessionID calculated: %d, expected 4",bleTurn.getSessionID()));
        Log.d("TEST BLE",String.format("turnPakcageID calculated: %d, expected 1",bleTurn.getTurnPackageID()));
        Log.d("TEST BLE",String.format("turnID: %d, expected 2",bleTurn.getTurnID()));
        Log.d("TEST BLE",String.format("turnDirection calculated: %d, expected 2",bleTurn.getTurnDirection()));
        Log.d("TEST BLE",String.format("turnMaxInclination calculated: %s, expected 856",Long.toString((long)bleTurn.getMaxInclination())));
        Log.d("TEST BLE",String.format("turnMaxGforce calculated: %s, expected 41",Long.toString((long)bleTurn.getMaxGforce())));
        Log.d("TEST BLE",String.format("turnScore calculated: %d, expected 0",bleTurn.getScore()));
        Log.d("TEST BLE",String.format("turnDuration calculated: %d, expected 419",bleTurn.getDuration()));
        Log.d("TEST BLE",String.format("turnStartDelta calculated: %d, expected 90102",bleTurn.getStartDelta()));
    }

    /**
     * Method to test the decoder utility for the information received from Turn Three
     */
    public static void testTurnThreeEndDecoderUtility() {

        // The information sent by BLE returns an array of bytes
        byte[] receivedInformationAboutTurn = BLETest.turnThreeBytes;

        // Generate the corresponding turn from this bytes
        BLETurn bleTurn = BitDecoderUtility.generateTurnFromData(receivedInformationAboutTurn);

        //Analyzing result calculated
        Log.d("TEST BLE",String.format("turnSessionID calculated: %d, expected 4",bleTurn.getSessionID()));
        Log.d("TEST BLE",String.format("turnPakcageID calculated: %d, expected 1",bleTurn.getTurnPackageID()));
        Log.d("TEST BLE",String.format("turnID: %d, expected 3",bleTurn.getTurnID()));
        Log.d("TEST BLE",String.format("turnDirection calculated: %d, expected 2",bleTurn.getTurnDirection()));
        Log.d("TEST BLE",String.format("turnMaxInclination calculated: %s, expected 878",Long.toString((long)bleTurn.getMaxInclination())));
        Log.d("TEST BLE",String.format("turnMaxGforce calculated: %s, expected 269",Long.toString((long)bleTurn.getMaxGforce())));
        Log.d("TEST BLE",String.format("turnScore calculated: %d, expected 0",bleTurn.getScore()));
        Log.d("TEST BLE",String.format("turnDuration calculated: %d, expected 722",bleTurn.getDuration()));
        Log.d("TEST BLE",String.format("turnStartDelta calculated: %d, expected 118623",bleTurn.getStartDelta()));
    }

    /**
     * Method to test the decoder utility for the information output received from a Turn Package in the first notification
     */
    public static void testTurnPackageStartDecoderUtility() {

        // The information sent by BLE returns an array of bytes
        byte[] receivedInformationAboutTurnPackageStart = BLETest.runStartyBytes;

        // Generate the corresponding turn package from this bytes
        BLETurnPackage bleTurnPackage = BitDecoderUtility.generateBLETurnPackageFromData(receivedInformationAboutTurnPackageStart);

        //Analyzing result calculated
        Log.d("TEST BLE",String.format("turnPakcageID calculated: %d, expected 1",bleTurnPackage.getRunID()));
        // %d prints the UUID in decimal while the expectation is written in hex.
        Log.d("TEST BLE",String.format("turnPackageUUID calculated: %d, expected 0x7D9DD191",bleTurnPackage.getRunUUID()));
        Log.d("TEST BLE",String.format("sessionID calculated: %d, expected 4",bleTurnPackage.getSessionID()));
        Log.d("TEST BLE",String.format("startDelta calculated: %d, expected 4",bleTurnPackage.getStartDelta()));
        Log.d("TEST BLE",String.format("turnsNumber calculated: %d, expected 0",bleTurnPackage.getTurnsNumber()));
        Log.d("TEST BLE",String.format("duration calculated: %d, expected 0",bleTurnPackage.getDuration()));

    }

    /**
     * Method to test the decoder utility for the information output received from a Turn Package in the second notification
     */
    public static void testTurnPackageEndDecoderUtility() {

        // The information sent by BLE returns an array of bytes
        byte[] receivedInformationAboutTurnPackageEnd = BLETest.runEndyBytes;

        // Generate the corresponding turn package from this bytes
        BLETurnPackage bleTurnPackage = BitDecoderUtility.generateBLETurnPackageFromData(receivedInformationAboutTurnPackageEnd);

        //Analyzing result calculated
        Log.d("TEST BLE",String.format("turnPakcageID calculated: %d, expected 1",bleTurnPackage.getRunID()));
        Log.d("TEST BLE",String.format("turnPackageUUID calculated: %d, expected 0x7D9DD191",bleTurnPackage.getRunUUID()));
        Log.d("TEST BLE",String.format("sessionID calculated: %d, expected 4",bleTurnPackage.getSessionID()));
        Log.d("TEST BLE",String.format("startDelta calculated: %d, expected 4",bleTurnPackage.getStartDelta()));
        Log.d("TEST BLE",String.format("turnsNumber calculated: %d, expected 3",bleTurnPackage.getTurnsNumber()));
        // Duration is bytes 10 to 13 read most significant first.
        Log.d("TEST BLE",String.format("duration calculated: %d, expected 132329",bleTurnPackage.getDuration()));

    }

}
