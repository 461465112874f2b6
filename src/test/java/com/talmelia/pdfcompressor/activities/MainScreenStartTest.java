/*
 * Robolectric tests of the start route and the main screen. The splash screen leads to the
 * language screen or to main, and backing out of the language screen leads to welcome or to the
 * premium screen depending on first-run and init_count preferences. The main screen's three pages
 * follow its tabs, and the home page offers search, all-files access and a language button.
 * Further tests cover the offer countdown, the back dialogs, a recreated main screen and the
 * notification permission request. Shared statics (tool name, search query, sort order, default
 * locale) are reset in setUp and premium in tearDown; idle, layout, denyAllFiles and allowAllFiles
 * are shared with other test classes.
 */
package com.talmelia.pdfcompressor.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import app.common.AppState;
import app.common.PreferenceUtil;
import app.config.AllFilesFragment;
import app.config.AppSettings;
import app.config.ToolsFragment;
import premium.PremiumManager;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.talmelia.pdfcompressor.R;
import com.talmelia.pdfcompressor.premium.PremiumActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

/** The start route, the main screen with its pages, the home page and the language screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenStartTest {
    /**
     * A fresh folder per test backs external storage, so files created in one test are not seen by
     * another.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir(tmp.newFolder("external").getAbsolutePath());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        // These statics outlive a test, so the tool name, search query and sort order go back to
        // their starting values.
        ToolsFragment.currentToolName = "";
        AppSettings.searchQuery = "";
        AppSettings.sortOrder = "dateDescending";
        // A fixed US default lets the language test observe its switch to French, and keeps date
        // formatting independent of the host.
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        PremiumManager.setPremium(false);
    }

    /**
     * Runs main-looper tasks due within the next 600 ms, covering the short delays the screens
     * post.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * Measures and lays out a view at a fixed 1080x1920 size, then idles, so recycler rows, tab
     * positions and fragment views exist for the checks.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        idle();
    }

    /** A new user on API 30+: no all-files access. */
    public static void denyAllFiles(Application app) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
    }

    /**
     * The opposite of denyAllFiles: MODE_ALLOWED makes the app see all-files access as granted.
     */
    public static void allowAllFiles(Application app) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /**
     * Passing null starts the screen with no extras; the layout pass makes its pages and tabs
     * measurable.
     */
    private MainActivity main(Intent intent) {
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        layout(a.getWindow().getDecorView());
        return a;
    }

    /**
     * Fails at once when the screen started nothing, instead of with a NullPointerException later
     * on.
     */
    private Intent next(Activity a) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void splashOpensLanguageOnFirstRunThenMain() {
        // On a first run no language choice is stored, so the splash screen opens the language
        // screen and finishes.
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent intent = next(first);
        assertEquals(LanguageActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("IS_FROM_SPLASH", false));
        assertTrue(first.isFinishing());

        // Once language_dialog is true, the splash screen goes straight to main, still marked as
        // coming from splash.
        PreferenceUtil.putBoolean("language_dialog", true);
        intent = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("IS_FROM_SPLASH", false));
    }

    /**
     * Opens the language screen as splash does; its back button is hidden, yet system back still
     * saves language 1, marks the choice done and finishes. Returns the screen started next.
     */
    private Intent backFromSplashLanguage() {
        LanguageActivity a = Robolectric.buildActivity(LanguageActivity.class,
                new Intent(app, LanguageActivity.class).putExtra("IS_FROM_SPLASH", true)).setup().get();
        assertEquals(View.INVISIBLE, a.backButton.getVisibility());
        a.onBackPressed();
        idle();
        assertEquals(1, PreferenceUtil.getInt("selected_language", 0));
        assertTrue(PreferenceUtil.getBoolean("language_dialog", false));
        assertTrue(a.isFinishing());
        return next(a);
    }

    @Test
    public void firstRunGoesFromLanguageToWelcomeToMain() {
        // user_first_time is not set here, so the route continues to the welcome screen.
        Intent intent = backFromSplashLanguage();
        assertEquals(WelcomeScreenActivity.class.getName(), intent.getComponent().getClassName());

        WelcomeScreenActivity welcome = Robolectric.buildActivity(WelcomeScreenActivity.class, intent).setup().get();
        // Get started clears user_first_time, so later runs take the premium route instead.
        welcome.findViewById(R.id.btnGetStarted).performClick();
        intent = next(welcome);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("IS_FROM_WELCOME", false));
        assertFalse(PreferenceUtil.getBoolean("user_first_time", true));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void laterRunsPassThePremiumScreenWhileTheCounterAllows() {
        // A returning user is sent to the premium screen with source "splash"; this pass raises
        // init_count from 0 to 1.
        PreferenceUtil.putBoolean("user_first_time", false);
        Intent intent = backFromSplashLanguage();
        assertEquals(PremiumActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("IS_FROM_SPLASH", false));
        assertEquals("splash", intent.getStringExtra("source"));
        assertEquals(1, PreferenceUtil.getInt("init_count", 0));

        // At 6 the counter no longer allows the premium screen: the route goes to main and the
        // count stays at 6.
        PreferenceUtil.putInt("init_count", 6);
        intent = backFromSplashLanguage();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(6, PreferenceUtil.getInt("init_count", 0));
    }

    @Test
    public void languageChosenFromHomeIsAppliedAndKept() {
        LanguageActivity a = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        // Recycler rows only exist after layout, so the list is laid out before holder 5 is
        // fetched.
        layout(a.languageRecycler);
        a.languageRecycler.findViewHolderForAdapterPosition(5).itemView.performClick();
        idle();
        View row = a.languageRecycler.findViewHolderForAdapterPosition(5).itemView;
        // The chosen row is tinted with the uiRoot colour.
        assertEquals(a.getColor(R.color.uiRoot), row.getBackgroundTintList().getDefaultColor());
        a.confirmButton.performClick();
        idle();

        // Confirming stores position 5, marks the choice done and restarts main with the
        // language-changed flag, after which the default locale is French.
        assertEquals(5, PreferenceUtil.getInt("selected_language", 0));
        assertTrue(PreferenceUtil.getBoolean("language_dialog", false));
        Intent intent = next(a);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra(AppState.EXTRA_LANGUAGE_CHANGED, false));
        assertEquals("fr", Locale.getDefault().getLanguage());
        // After a restart the saved choice is applied again by every screen.
        Locale.setDefault(Locale.US);
        // The default was set back to US, yet a new screen still comes up in French, so the stored
        // choice is applied when each screen is created.
        WelcomeScreenActivity later = Robolectric.buildActivity(WelcomeScreenActivity.class).setup().get();
        assertEquals("fr", later.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void newUserGetsThreePagesFollowingTheTabs() {
        // With all-files access denied and the hint already shown, a fresh main screen is started.
        denyAllFiles(app);
        PreferenceUtil.putBoolean("tap_target_hint", true);
        MainActivity a = main(null);
        // Three pages: home at 0, tools at 1 and files at 2, as the tab clicks below confirm.
        assertEquals(3, a.pagerAdapter.getCount());
        assertEquals(0, a.viewPager.getCurrentItem());
        assertTrue(a.pagerAdapter.getItem(0) instanceof AppSettings);
        // Starting main sets is_timer_start, and for a free user the ad layout is visible.
        assertTrue(PreferenceUtil.getBoolean("is_timer_start", false));
        assertEquals(View.VISIBLE, a.adLayout.getVisibility());
        // No runtime permission is requested on this start, unlike the flagged case in
        // notificationPermissionAskedOnlyWhenFlagged.
        assertNull(shadowOf(a).getLastRequestedPermission());

        a.filesTab.performClick();
        idle();
        assertEquals(2, a.viewPager.getCurrentItem());
        // The files page only adds its child fragment after a layout pass.
        layout(a.getWindow().getDecorView());
        assertTrue(a.filesFragment.getChildFragmentManager().getFragments().get(0) instanceof AllFilesFragment);
        a.toolsTab.performClick();
        assertEquals(1, a.viewPager.getCurrentItem());
        a.homeTab.performClick();
        assertEquals(0, a.viewPager.getCurrentItem());

        // Once the looper runs, premium hides the ad layout.
        PremiumManager.setPremium(true);
        idle();
        assertEquals(View.GONE, a.adLayout.getVisibility());
    }

    @Test
    public void toolsExtraOpensTheToolsPage() {
        PreferenceUtil.putBoolean("tap_target_hint", true);
        // The tools_fragment extra opens the screen on page 1.
        MainActivity a = main(new Intent(app, MainActivity.class).putExtra("tools_fragment", true));
        assertEquals(1, a.viewPager.getCurrentItem());
    }

    @Test
    public void firstRunHintLeadsToTheToolsTab() {
        // tap_target_hint is not set here, so a TapTargetView is added to the decor view.
        MainActivity a = main(null);
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        View hint = null;
        // Scans the decor's direct children for the overlay.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView) hint = decor.getChildAt(i);
        }
        assertNotNull(hint);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int[] at = new int[2];
        a.toolsTab.getLocationOnScreen(at);
        // The touch point is the centre of the tools tab in screen coordinates, where the hint
        // draws its target.
        float x = at[0] + a.toolsTab.getWidth() / 2f, y = at[1] + a.toolsTab.getHeight() / 2f;
        // A down and an up 10 ms apart at the same point make a tap on the target.
        hint.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        hint.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // Idling lets the hint finish; its tap switches the pager to tools and stores the hint as
        // shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, a.viewPager.getCurrentItem());
        assertTrue(PreferenceUtil.getBoolean("tap_target_hint", false));
    }

    @Test
    public void homeSearchAccessAndLanguage() {
        denyAllFiles(app);
        PreferenceUtil.putBoolean("tap_target_hint", true);
        MainActivity a = main(null);
        AppSettings home = a.homeFragment;
        // Typing updates the static search query straight away; resetState clears both the query
        // and the field.
        home.searchInput.setText("abc");
        assertEquals("abc", AppSettings.searchQuery);
        home.resetState();
        assertEquals("", AppSettings.searchQuery);
        assertEquals("", home.searchInput.getText().toString());

        assertEquals(View.VISIBLE, home.grantAccessButton.getVisibility());
        // With access denied, the button opens the system all-files access settings for this
        // package and waits for a result.
        home.grantAccessButton.performClick();
        Intent settings = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        assertEquals("package:com.talmelia.pdfcompressor", settings.getDataString());
        allowAllFiles(app);
        // Access is granted before the result arrives, so the fragment's recheck on that result
        // hides the button.
        shadowOf(a).receiveResult(settings, Activity.RESULT_OK, null);
        idle();
        assertEquals(View.GONE, home.grantAccessButton.getVisibility());

        home.getView().findViewById(R.id.languageButton).performClick();
        Intent language = next(a);
        assertEquals(LanguageActivity.class.getName(), language.getComponent().getClassName());
        // Opened from home, the language screen gets no extras, so it does not take the splash
        // route.
        assertNull(language.getExtras());
    }

    @Test
    public void offerCountdownShowsUntilItEnds() {
        PreferenceUtil.putBoolean("tap_target_hint", true);
        PreferenceUtil.putBoolean("is_timer_start", true);
        // The offer ends 90 seconds from now, stored in the yy/MM/dd HH:mm:ss form that the screen
        // reads.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.SECOND, 90);
        PreferenceUtil.putString("time_od_next_reward_open",
                new SimpleDateFormat("yy/MM/dd HH:mm:ss", Locale.getDefault()).format(end.getTime()));
        MainActivity a = main(null);
        assertEquals(View.VISIBLE, a.homeFragment.offerLayout.getVisibility());
        // With 90 s left the timer reads 00:01:30 or just under, so the text begins with "00:01:".
        assertTrue(a.homeFragment.offerTimerText.getText().toString().startsWith("00:01:"));
        // 91 seconds of looper time passes the end, after which the offer layout is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        assertEquals(View.GONE, a.homeFragment.offerLayout.getVisibility());
    }

    @Test
    public void backShowsExitDialogOrTheRunningOffer() {
        PreferenceUtil.putBoolean("tap_target_hint", true);
        PreferenceUtil.putBoolean("is_timer_start", true);
        MainActivity a = main(null);
        // With the timer already started, back opens the exit dialog, and its cancel closes it.
        a.getOnBackPressedDispatcher().onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.cancel).performClick();
        assertFalse(exit.isShowing());

        // With the timer not started, back shows a different dialog, which has no cancel view.
        PreferenceUtil.putBoolean("is_timer_start", false);
        MainActivity fresh = main(null);
        fresh.getOnBackPressedDispatcher().onBackPressed();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertNull(offer.findViewById(R.id.cancel));
    }

    @Test
    public void restoredMainScreenStartsAFreshOne() {
        PreferenceUtil.putBoolean("tap_target_hint", true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate() rebuilds the screen from saved state; the rebuilt screen starts a new
        // MainActivity in a new task and finishes itself.
        controller.recreate();
        MainActivity restored = controller.get();
        Intent fresh = next(restored);
        assertEquals(MainActivity.class.getName(), fresh.getComponent().getClassName());
        assertTrue((fresh.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(restored.isFinishing());
    }

    @Test
    public void notificationPermissionAskedOnlyWhenFlagged() {
        PreferenceUtil.putBoolean("tap_target_hint", true);
        // With permissionGrantedKey set, starting main requests a runtime permission using request
        // code 0.
        PreferenceUtil.putBoolean(AppState.permissionGrantedKey, true);
        MainActivity a = main(null);
        assertEquals(0, shadowOf(a).getLastRequestedPermission().requestCode);
    }
}
