package net.bridevex.ski;

import static org.junit.Assert.assertSame;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrideVexApplicationTest {

    @Test
    public void startsAsTheAppContext() {
        BrideVexApplication app = (BrideVexApplication) RuntimeEnvironment.getApplication();
        assertSame(app, BrideVexApplication.getBrideVexContext());
    }
}
