package net.bridevex.ski.managers.firmware;

import static net.bridevex.ski.SensorLink.calls;
import static net.bridevex.ski.SensorLink.idle;
import static net.bridevex.ski.SensorLink.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.google.firebase.storage.FirebaseStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridevex.ski.SensorLink;
import net.bridevex.ski.managers.FirebaseManager;
import net.bridevex.ski.managers.ManagersEnums;
import net.bridevex.ski.managers.ble.BLEManager;
import net.bridevex.standin.SensorStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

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
        byte[] image = new byte[200];
        for (int i = 0; i < image.length; i++) image[i] = (byte) (i * 7);
        System.arraycopy("2.4.0\0".getBytes(), 0, image, 0, 6);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "update.ota");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(image);
        }
        FirebaseManager.getDatabase().child("updates").child(SensorStandIn.MANUFACTURER).child(SensorStandIn.MODEL)
                .child("10").child("updates_last").setValue("2.4.0");
        FirebaseStorage.getInstance().getReference().child("updates").child(SensorStandIn.MANUFACTURER)
                .child(SensorStandIn.MODEL).child(SensorStandIn.HARDWARE).child("2.4.0").child("update.ota").putFile(Uri.fromFile(file));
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
