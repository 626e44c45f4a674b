/*
 * Runs SplashActivity under Robolectric and checks where it leads. The first test expects a
 * LoadingDialog that is no longer showing and one view in splash_container, then waits for the
 * activity to finish and for MainActivity to be started. The second takes the screen through
 * pause, stop, restart and resume and expects the same hand-off.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.MainActivity;
import com.garvefen.sdk.dialog.LoadingDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SplashActivityTest extends AppTest {

    @Test
    public void showsTtSplashWithLoadingThenOpensMainActivity() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && !loading.isShowing()); // shown in onCreate, gone once the ad loaded
        assertEquals(1, ((android.widget.FrameLayout) splash.findViewById(com.companyname.R.id.splash_container)).getChildCount());
        assertFalse(splash.isFinishing());
        await(splash::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class).setup(); // a later screen gets a loading dialog of its own
        assertNotSame(loading, ShadowDialog.getLatestDialog());
    }

    @Test
    public void returningAfterLeavingOpensMainActivity() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Leaving and coming back is enough: isFinishing is asserted right after resume, with no
        // await, unlike the first test.
        splash.pause().stop().restart().start().resume();
        assertTrue(splash.get().isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
