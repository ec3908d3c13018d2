/*
 * Runs a one-shot countdown on a java.util.Timer and calls the listener's timeout method on the
 * timer's background thread when it expires. Starting again cancels any pending countdown first,
 * and stop cancels it without calling the listener.
 */
package net.bridevex.ski.managers;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class TimeoutManager
{
    private TimeoutListener listener;

    public TimeoutManager(TimeoutListener listener)
    {
        this.listener = listener;
    }

    private Timer timeout;

    public void start()
    {
        // Ten seconds, since Timer delays are in milliseconds.
        start(10 * 1000);
    }

    public void start(int delay)
    {
        if (timeout != null)
        {
            Log.w("UpSki_Utils", "TimeoutManager stopping previous timeout");
            stop();
        }

        // The task cancels this captured timer after its single run, ending its thread; the field
        // still holds it, so the next start logs the warning and cancels it again with no further
        // effect.
        final Timer timer = timeout = new Timer();

        timeout.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                timer.cancel();
                Log.d("UpSki_Sync", "TimeoutManager: timeout for " + (listener != null ? listener.getClass() : null));
                if (listener != null)
                {
                    listener.timeout();
                }
            }
        }, delay);
    }

    public void stop()
    {
        if (timeout != null)
        {
            timeout.cancel();
            timeout.purge();
            timeout = null;
        }
    }

    public interface TimeoutListener
    {
        void timeout();
    }
}
