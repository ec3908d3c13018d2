package net.bridevex.ski.uiv2.main;

import static org.junit.Assert.assertTrue;

import net.bridevex.ski.AppFlow;
import net.bridevex.ski.SensorLink;
import net.bridevex.ski.uiv2.main.feed.FeedFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SensorLink.ShadowSensorServer.class)
public class MainActivityTest {

    @Test
    public void completeProfileOpensTheFeed() {
        MainActivity main = AppFlow.openMain();
        assertTrue(main.getSupportFragmentManager().findFragmentById(net.bridevex.ski.R.id.content_frame) instanceof FeedFragment);
    }
}
