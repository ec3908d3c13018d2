package net.bridevex.ski;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric, and prints the screen it reached:
 * {@code mvn -B test -Dtest=AppLauncher}. Not a test: surefire's default run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() {
        System.out.println("Started " + RuntimeEnvironment.getApplication().getClass().getName()
                + "; SplashActivity is not in the build yet (issue 7), so no screen is reached.");
    }
}
