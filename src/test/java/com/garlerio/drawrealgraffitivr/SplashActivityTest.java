/*
 * Checks the splash screen: it runs full screen and, since no interstitial is loaded, starts
 * MainActivity only after its 5 s timer and then finishes. The intent it starts is passed to a new
 * MainActivity to show that the start screen comes up.
 */
package com.garlerio.drawrealgraffitivr;

import android.content.Intent;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    // no interstitial loads, so after 5 s the splash opens MainActivity with its start screen
    @Test
    public void launchOpensMainActivityAfterFiveSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The fullscreen window flag must be set on the splash window.
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // Nothing is started before the timer runs out.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Runs main looper tasks due within the next 5 seconds, which fires the splash timer.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Building MainActivity from the splash's intent must show StartFragment in R.id.layout.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.layout) instanceof StartFragment);
    }
}
