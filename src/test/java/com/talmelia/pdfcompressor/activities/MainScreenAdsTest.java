/*
 * Robolectric tests of the main screen's ads. A free user sees the bottom banner and, on the tools
 * page, a native ad; both layouts go once PremiumManager reports a purchase. Sending the screen to
 * the background and back shows the loaded app-open ad as a dialog, returns to the resumed screen
 * and loads a fresh ad. That does not happen after a bottom-bar scan has raised
 * AdManager.skipAppOpenAd. setUp resets the static ad state and tearDown clears premium, because
 * these statics outlive each test.
 */
package com.talmelia.pdfcompressor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.jaltanix.customadstimer.AdManager;
import com.jaltanix.customadstimer.CustomAds;
import com.talmelia.pdfcompressor.R;
import com.thinkup.splashad.api.TUSplashAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import app.common.PreferenceUtil;
import app.config.ToolsFragment;
import premium.PremiumManager;

/** The ads of the started app: the placements the ad config switches on, and the app-open ad on return. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenAdsTest {

    @Before
    public void setUp() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        // Marks the first-run tap-target hint as already shown, so its overlay is not added over
        // the main screen.
        PreferenceUtil.putBoolean("tap_target_hint", true);
        // The app-open fields are static and persist across tests, so each test starts with no ad
        // loaded, loading allowed and both skip flags off.
        CustomAds.appOpenState = CustomAds.AdRetryState.FIRST;
        CustomAds.appOpenLoadAllowed = true;
        CustomAds.appOpenAd = null;
        AdManager.skipAppOpenAd = AdManager.openedInBrowser = false;
    }

    @After
    public void tearDown() {
        PremiumManager.setPremium(false);
    }

    private static ActivityController<MainActivity> mainScreen() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Lays the decor out at phone size so the ad containers have a size when ads attach to
        // them.
        MainScreenStartTest.layout(c.get().getWindow().getDecorView());
        return c;
    }

    /** The main screen sent to the background and brought back. */
    private static void leaveAndReturn(ActivityController<MainActivity> c) {
        // Pause and stop, then restart and resume, mirror leaving the app and coming back, which
        // is the return that can trigger the app-open ad.
        c.pause().stop();
        c.restart().resume();
    }

    @Test
    public void bannerAndToolsAdShowForAFreeUserAndGoAfterAPurchase() {
        MainActivity main = mainScreen().get();
        assertEquals(View.VISIBLE, main.adLayout.getVisibility());
        assertTrue(main.bannerContainer.getChildCount() > 0);
        main.toolsTab.performClick();
        MainScreenStartTest.layout(main.getWindow().getDecorView());
        // Five seconds of main-looper time lets the tools page load its native ad and place it in
        // its container.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ToolsFragment tools = main.toolsFragment;
        assertEquals(View.VISIBLE, tools.adLayout.getVisibility());
        assertTrue(tools.nativeAdContainer.getChildCount() > 0);

        // After the purchase, the looper is idled so the change reaches both the banner layout and
        // the tools page's ad layout.
        PremiumManager.setPremium(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.adLayout.getVisibility());
        assertEquals(View.GONE, tools.adLayout.getVisibility());
    }

    @Test
    public void appOpenAdShowsOnReturnThenTheMainScreenAndTheNextLoads() {
        ActivityController<MainActivity> c = mainScreen();
        // The app-open ad is loaded while the screen starts, so one is already ready before the
        // screen is left.
        TUSplashAd first = CustomAds.appOpenAd;
        assertTrue(first.isAdReady());
        // Remembered so that a dialog shown on return can be told apart from any earlier dialog.
        Dialog before = ShadowDialog.getLatestDialog();

        leaveAndReturn(c);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertNotSame(before, ad);
        assertTrue(ad.isShowing());
        // Idling lets the ad finish and close its dialog, leaving the main screen resumed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ad.isShowing());
        assertEquals(Lifecycle.State.RESUMED, c.get().getLifecycle().getCurrentState());
        // A new ad object replaces the one just shown and is ready for the next return.
        assertNotSame(first, CustomAds.appOpenAd);
        assertTrue(CustomAds.appOpenAd.isAdReady());
    }

    @Test
    public void noAppOpenAdAfterTheBottomBarScan() {
        ActivityController<MainActivity> c = mainScreen();
        TUSplashAd first = CustomAds.appOpenAd;
        Dialog before = ShadowDialog.getLatestDialog();
        // The bottom-bar scan raises skipAppOpenAd, so coming back from the scanner must not show
        // an ad.
        c.get().findViewById(R.id.scan).performClick();
        assertTrue(AdManager.skipAppOpenAd);

        leaveAndReturn(c);
        shadowOf(Looper.getMainLooper()).idle();
        // The flag is cleared again on that return, so only one return is skipped.
        assertFalse(AdManager.skipAppOpenAd);
        assertSame(before, ShadowDialog.getLatestDialog());
        // No ad was shown, so the same loaded ad is still held and still ready.
        assertSame(first, CustomAds.appOpenAd);
        assertTrue(first.isAdReady());
    }
}
