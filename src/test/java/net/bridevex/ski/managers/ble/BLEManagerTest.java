package net.bridevex.ski.managers.ble;

import static net.bridevex.ski.SensorLink.calls;
import static net.bridevex.ski.SensorLink.idle;
import static net.bridevex.ski.SensorLink.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.bridevex.ski.R;
import net.bridevex.ski.SensorLink;
import net.bridevex.ski.managers.battery.SensorBatteryManager;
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
        assertEquals(80, SensorBatteryManager.sharedInstance().getBatteryLevel());

        sensor.setBatteryLevel(42);
        idle(0);
        assertEquals(Integer.valueOf(42), levels.get(levels.size() - 1));
    }

    @Test
    public void turnGForceKeepsItsTenths() {
        // BLETest's turn one carries a raw maximum g-force of 227 tenths of m/s²
        assertEquals(22.7 / 9.8, BitDecoderUtility.generateTurnFromData(BLETest.turnOneBytes).getMaxGforce(), 1e-9);
    }

    @Test
    public void firmwareOfAnotherMajorVersionIsRefused() {
        List<Object[]> events = new ArrayList<>();
        BLEManager.sharedInstance().addListener(record(BLEManagerInterface.class, events));
        SensorLink.connect("3.0.1");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sensor_firmware_snack), ShadowToast.getTextOfLatestToast());
        assertTrue(calls(events, "BLEManagerDidConnectDevice").isEmpty());
    }
}
