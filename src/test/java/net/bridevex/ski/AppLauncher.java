package net.bridevex.ski;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;

import leaderboards.LeaderboardServer;

import net.bridevex.ski.uiv2.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the leaderboards stand-in on localhost:18080, where the app reaches it, then the app in
 * its host, Robolectric, from the launcher intent, and prints the screen it reached: {@code mvn -B test -Dtest=AppLauncher}. Not a test: surefire's default run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws IOException {
        LeaderboardServer.start(LeaderboardServer.DEFAULT_PORT);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String screen = next != null ? next.getComponent().getClassName()
                : dialog != null && dialog.isShowing() ? "a dialog over SplashActivity: " + dialog.getClass().getName()
                : SplashActivity.class.getName();
        System.out.println("Started " + RuntimeEnvironment.getApplication().getClass().getName()
                + "; the launcher intent reached " + screen);
    }
}
