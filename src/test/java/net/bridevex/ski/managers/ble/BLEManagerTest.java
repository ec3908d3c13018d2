/*
 * Drives the app's BLE stack against the sensor that SensorLink.connect returns, served through
 * SensorLink's shadow. It checks that battery updates reach SensorBatteryManager listeners, that
 * BitDecoderUtility decodes turn and run bytes, and that firmware of another major version is
 * refused. Each connecting test gets its own sensor, and the service is stopped after every test.
 */
package net.bridevex.ski.managers.ble;

import static net.bridevex.ski.SensorLink.calls;
import static net.bridevex.ski.SensorLink.idle;
import static net.bridevex.ski.SensorLink.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.bridevex.ski.R;
import net.bridevex.ski.SensorLink;
import net.bridevex.ski.managers.battery.SensorBatteryManager;
import net.bridevex.ski.services.ble.models.BLETurnPackage;
import net.bridevex.ski.utilities.BLETest;
import net.bridevex.ski.utilities.BitDecoderUtility;
import net.bridevex.standin.SensorStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SensorLink.ShadowSensorServer.class)
public class BLEManagerTest {

    @After
    public void stopService() {
        SensorLink.stopService();
    }

    @Test
    public void batteryLevelReachesTheListeners() {
        List<Integer> levels = new ArrayList<>();
        SensorBatteryManager.sharedInstance().addListener(levels::add);
        SensorStandIn sensor = SensorLink.connect("2.3.0");
        // Read straight after connecting, before any level is pushed.
        assertEquals(80, SensorBatteryManager.sharedInstance().getBatteryLevel());

        sensor.setBatteryLevel(42);
        // idle delivers the pushed level. The last entry is checked because earlier levels may
        // already be in the list.
        idle(0);
        assertEquals(Integer.valueOf(42), levels.get(levels.size() - 1));
    }

    @Test
    public void turnGForceKeepsItsTenths() {
        // BLETest's turn one carries a raw maximum g-force of 227 tenths of m/s²
        assertEquals(22.7 / 9.8, BitDecoderUtility.generateTurnFromData(BLETest.turnOneBytes).getMaxGforce(), 1e-9);
    }

    @Test
    public void runBytesFrom0x80ReadUnsigned() {
        // BLETest's run carries UUID 0x7D9DD191
        byte[] bytes = BLETest.runEndyBytes.clone();
        // As a signed Java byte 0xC8 is -56, so expecting 200 checks that the byte is read
        // unsigned.
        bytes[1] = (byte) 0xC8; // run 200
        bytes[14] = (byte) 0x80; // with 0x30 in byte 15: 2051 turns
        BLETurnPackage run = BitDecoderUtility.generateBLETurnPackageFromData(bytes);
        // The UUID and duration come from bytes the test leaves as they are.
        assertEquals(Arrays.asList(200L, 0x7D9DD191L, 2051L, 132329L), Arrays.asList(run.getRunID(), run.getRunUUID(), run.getTurnsNumber(), run.getDuration()));
    }

    @Test
    public void firmwareOfAnotherMajorVersionIsRefused() {
        List<Object[]> events = new ArrayList<>();
        BLEManager.sharedInstance().addListener(record(BLEManagerInterface.class, events));
        // Major version 3, where the other test connects with 2.3.0.
        SensorLink.connect("3.0.1");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sensor_firmware_snack), ShadowToast.getTextOfLatestToast());
        // A refused sensor must not be reported as connected.
        assertTrue(calls(events, "BLEManagerDidConnectDevice").isEmpty());
    }
}
