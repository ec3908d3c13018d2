package net.bridevex.ski.managers.firmware;

import static net.bridevex.ski.SensorLink.calls;
import static net.bridevex.ski.SensorLink.idle;
import static net.bridevex.ski.SensorLink.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;



import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridevex.ski.SensorLink;
import net.bridevex.ski.managers.ManagersEnums;
import net.bridevex.standin.SensorStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SensorLink.ShadowSensorServer.class)
public class FirmwareManagerTest {

    @After
    public void stopService() {
        SensorLink.stopService();
    }

    @Test
    public void newerFirmwareIsDownloadedWrittenAndInstalled() throws IOException {
        SensorStandIn sensor = SensorLink.connect("2.3.0");
        SensorLink.publishFirmware("2.4.0");
        idle(0);

        List<Object[]> events = new ArrayList<>();
        FirmwareManager firmwareManager = FirmwareManager.sharedInstance();
        firmwareManager.addListener(record(FirmwareManagerInterface.class, events));
        firmwareManager.check();
        idle(0);
        assertEquals("2.4.0", calls(events, "firmwareManagerNewFirmwareAvailable").get(0)[1]);
        assertEquals(1, calls(events, "firmwareManagerNewFirmwareReadyToInstall").size());

        firmwareManager.install();
        idle(0);
        Object[] finish = calls(events, "firmwareManagerNewFirmwareFinishInstall").get(0);
        assertEquals(true, finish[1]);
        assertEquals(ManagersEnums.FirmwareManagerError.NO_ERROR, finish[2]);
        assertEquals("2.4.0", sensor.getFirmware());
    }
}
