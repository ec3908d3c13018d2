/*
 * Checks SessionRecorderManager with location fixes. One test runs the FakeLocationService socket
 * feed end to end into the recorder's listener, and the other checks that a point is stored at the
 * stop time. Setup signs a user in, hosts the GPS service through GpsLink and takes the shared
 * recorder. It registers a recording listener before setup so that setup's events are captured.
 * Teardown destroys the recorder and stops the service, so each test starts from a fresh instance.
 */
package net.bridevex.ski.managers.recorder;

import static net.bridevex.ski.SensorLink.calls;
import static net.bridevex.ski.SensorLink.idle;
import static net.bridevex.ski.SensorLink.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.location.Location;

import com.google.firebase.auth.FirebaseAuth;

import io.realm.Realm;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.bridevex.ski.AppFlow;
import net.bridevex.ski.GpsLink;
import net.bridevex.ski.managers.FakeLocationManager;
import net.bridevex.ski.managers.RealmManager;
import net.bridevex.ski.managers.ManagersEnums.SessionRecorderManagerStartRecordingResult;
import net.bridevex.ski.services.FakeLocationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GpsLink.ShadowTestProviders.class)
public class SessionRecorderManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A copy-on-write list lets appends from another thread happen while the test reads it.
     */
    private final List<Object[]> events = new CopyOnWriteArrayList<>();
    private SessionRecorderManager recorder;

    @Before
    public void startTracking() {
        // As TrackingActivity, for a signed-in user: the location permission, the service, the recorder set up
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("skier@example.com", "secret1");
        GpsLink.hostService();
        recorder = SessionRecorderManager.sharedInstance(app);
        recorder.addListener(record(SessionRecorderManagerInterface.class, events));
        recorder.setup();
    }

    @After
    public void stopTracking() {
        SessionRecorderManager.destroy();
        GpsLink.stopService();
    }

    @Test
    public void fakeGpsFeedReachesTheRecorder() throws Exception {
        // Started as the Application starts it; the host plays the system, which binds and starts it
        ServiceController<FakeLocationService> feed = Robolectric.buildService(FakeLocationService.class).create();
        // Makes bindService for FakeLocationService hand back the binder that the created service
        // returns.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FakeLocationService.class), feed.get().onBind(null));
        FakeLocationManager.sharedInstance().startService(app);
        // Delivers the start intent that startService queued to the service's onStartCommand.
        feed.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        idle(0);
        // Clearing the queue lets the wait below see only services started after this point.
        shadowOf(app).clearStartedServices();

        try (Socket socket = connect()) {
            // a line that isn't a fix is left out, and the feed goes on
            socket.getOutputStream().write("{\"time\":\"soon\",\"latitude\":\"46.5\"}\n".getBytes());
            socket.getOutputStream().write(("{\"time\":\"1\",\"latitude\":\"46.51\",\"longitude\":\"11.32\",\"altitude\":\"2100\","
                    + "\"speed\":\"4\",\"horizontalAccuracy\":\"6\",\"verticalAccuracy\":\"3\"}\n").getBytes());
            // Waits up to 100 × 50 ms, about 5 s, for a service start after the fix. It does not
            // fail on time-out and goes on to deliver.
            for (int i = 0; i < 100 && shadowOf(app).peekNextStartedService() == null; i++) {
                Thread.sleep(50);
            }
            GpsLink.deliver();
        }
        feed.destroy();

        // Element 1 of the first recorded location call holds the Location.
        Location location = (Location) calls(events, "sessionRecorderManagerOnLocationChanged").get(0)[1];
        assertEquals(46.51, location.getLatitude(), 1e-9);
        assertEquals(11.32, location.getLongitude(), 1e-9);
        assertEquals(2100, location.getAltitude(), 1e-9);
        // Once a fix has arrived, starting a recording succeeds.
        assertEquals(SessionRecorderManagerStartRecordingResult.OK, recorder.startRecording(false));
    }

    @Test
    public void stopStoresTheLastFixAtTheStopTime() throws InterruptedException {
        // A fix is given first, and startRecording is then expected to return OK.
        recorder.onLocationChanged(AppFlow.fix(46.5, 11.3));
        assertEquals(SessionRecorderManagerStartRecordingResult.OK, recorder.startRecording(false));
        // The sleep puts the stop time after the start, so a point stamped at the start would fail
        // the check.
        Thread.sleep(5);
        long stop = System.currentTimeMillis();
        recorder.stopRecording(false);
        Realm realm = RealmManager.getRealmInstance();
        assertTrue(RealmManager.getPointsForSession(realm, recorder.getSessionUuid()).last().getTime() >= stop);
        RealmManager.closeRealmInstance(realm);
    }

    /**
     * Retries every 50 ms, up to 100 times, until the feed's server on loopback port 8765 accepts
     * the connection.
     */
    private static Socket connect() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            try {
                return new Socket(InetAddress.getLoopbackAddress(), 8765);
            } catch (IOException e) {
                Thread.sleep(50);
            }
        }
        throw new AssertionError("the fake GPS feed is not listening");
    }
}
