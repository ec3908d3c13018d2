/*
 * Watches for a sensor that stays disconnected during recording and raises a callback when it
 * does. While resumed, recording and not GPS-only, it polls every second on a Handler. Each poll
 * where the sensor is connected moves the deadline two minutes ahead, while a disconnected sensor
 * leaves the deadline as it is. Once the deadline has passed and the 10 second grace after resume
 * has ended, the callback fires and a new two-minute deadline starts. The isChecking flag, read
 * and written under a static lock, keeps a second polling chain from starting.
 */
package net.bridevex.ski.uiv2.tracking;

import android.os.Handler;

import net.bridevex.ski.managers.ManagersEnums;
import net.bridevex.ski.managers.ble.BLEManager;

public class SensorDisconnectedDetector
{
    public interface SensorDisconnectedDetectorCallback
    {
        void onSensorDisconnectedTimeout();
    }

    /**
     * 2 * 60 * 1000 = 120000 ms without a connected poll before the callback fires.
     */
    private static final long UNRESPONSIVE_WAIT_MS = 2 * 60 * 1000;
    private static final long CHECK_RATE_MS = 1000;

    /**
     * 10 * 1000 = 10000 ms after each resume during which the callback cannot fire.
     */
    private static final long MIN_WAIT_AFTER_RESUM_MS = 10 * 1000;

    /**
     * Static, so every instance shares the same lock.
     */
    private static final Object IS_CHECKING_LOCK = new Object();

    private SensorDisconnectedDetectorCallback  mCallback;
    private boolean                             isResumed = false;
    private boolean                             isRecordingStarted = false;
    private boolean                             isGpsOnly = false;
    /**
     * True while a poll is scheduled; cleared when a poll finds a stop condition.
     */
    private boolean                             isChecking = false;

    /**
     * Deadline in epoch milliseconds; null until resetTimer or the first poll sets it.
     */
    private Long                                willBeUnresponsiveTimestamp;
    private Long                                wontCheckBeforeTimestamp;

    public SensorDisconnectedDetector(SensorDisconnectedDetectorCallback callback)
    {
        mCallback = callback;
    }

    public void setRecordingStarted(boolean isRecordingStarted)
    {
        this.isRecordingStarted = isRecordingStarted;

        synchronized (IS_CHECKING_LOCK) {
            // Starts polling only if no chain is already running, so toggling recording does not
            // stack extra pollers.
            if (!isChecking) {
                checkStatusOnResume();
            }
        }
    }

    public void setGpsOnly(boolean isGpsOnly)
    {
        this.isGpsOnly = isGpsOnly;
    }

    public void resetTimer()
    {
        // Example: called at t = 1000 ms, the callback cannot fire before t = 121000 ms.
        willBeUnresponsiveTimestamp = System.currentTimeMillis() + UNRESPONSIVE_WAIT_MS;
    }

    protected void onResume()
    {
        isResumed = true;

        // Set on every resume, so the check at the comparison below can only be reached once this
        // value exists.
        wontCheckBeforeTimestamp = System.currentTimeMillis() + MIN_WAIT_AFTER_RESUM_MS;

        synchronized (IS_CHECKING_LOCK) {
            if (!isChecking) {
                checkStatusOnResume();
            }
        }
    }

    protected void onPause()
    {
        isResumed = false;
    }

    private void checkStatusOnResume()
    {
        checkStatusAtRate();
    }

    private void checkStatusAtRate()
    {
        // Java monitors are reentrant, so callers that already hold this lock can enter again.
        synchronized (IS_CHECKING_LOCK) {
            // Any failing condition ends the chain and clears isChecking, so a later onResume or
            // setRecordingStarted can start it again.
            if (isResumed == false || isRecordingStarted == false || isGpsOnly) {
                isChecking = false;
                return;
            } else {
                isChecking = true;
            }

            long currentTime = System.currentTimeMillis();

            if (BLEManager.sharedInstance().sensorConnectionStatus() != ManagersEnums.SensorConnectionStatus.CONNECTED) {
                // While disconnected the deadline is not refreshed. Example: last connected poll
                // at t = 100000 gives a deadline of 220000, and the poll at t = 221000 fires the
                // callback.
                if (willBeUnresponsiveTimestamp == null) {
                    willBeUnresponsiveTimestamp = currentTime + UNRESPONSIVE_WAIT_MS;
                    logUnresponsiveTimestamp(willBeUnresponsiveTimestamp);
                }
            } else {
                willBeUnresponsiveTimestamp = currentTime + UNRESPONSIVE_WAIT_MS;
                logUnresponsiveTimestamp(willBeUnresponsiveTimestamp);
            }

            // Both comparisons are strict, and the grace period keeps the callback from firing
            // right after a resume.
            if (currentTime > willBeUnresponsiveTimestamp && currentTime > wontCheckBeforeTimestamp) {
                mCallback.onSensorDisconnectedTimeout();

                // Restarting the deadline makes the callback repeat every two minutes while the
                // sensor stays down.
                willBeUnresponsiveTimestamp = currentTime + UNRESPONSIVE_WAIT_MS;
                logUnresponsiveTimestamp(willBeUnresponsiveTimestamp);
            }

            // onPause clears isResumed without taking the lock, so it is read again before the
            // next poll is scheduled.
            if (isResumed == false)
            {
                isChecking = false;
                return;
            }

            // The no-argument Handler binds to the calling thread's Looper, so each next poll runs
            // one second later on that same thread.
            new Handler().postDelayed(() -> checkStatusAtRate(), CHECK_RATE_MS);
        }
    }

    private void logUnresponsiveTimestamp(long timeStamp)
    {
    }
}
