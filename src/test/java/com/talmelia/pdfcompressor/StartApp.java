/*
 * Walks a new user's first run by following each activity the previous screen starts, up to ten,
 * building each one from the very intent that started it. When a screen starts nothing by itself,
 * a visible continue button is tapped and the started-activity queue is checked once more; when
 * both fail the walk ends. If it ends on MainActivity, the first-run hint is tapped and each tab
 * is clicked in turn. show() lays out and draws the decor view at display size into a PNG, and the
 * shots counter numbers the files in the order they were taken.
 */
package com.talmelia.pdfcompressor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.talmelia.pdfcompressor.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): launches the manifest's launcher activity as a new user, follows
 * each screen it opens, taps the one button a screen waits on (the language confirm, "Get
 * started"), shows the main screen's three pages, and prints and draws each screen to
 * target/start/. Not a test: surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {
    /**
     * Resource id names tried in this order; the first one that is visible on screen is tapped.
     */
    private static final String[] CONTINUE_BUTTONS = {"buttonNext", "btnGetStarted"};
    private final File out = new File("target/start");
    /**
     * Prefix counter for the PNG names; show() raises it before each write, so the first file is
     * 01.
     */
    private int shots = 0;

    @Test
    public void start() throws Exception {
        // Host set-up: an external storage dir, and a clock past the 2-second tap debounce.
        File storage = new File("target/start/storage");
        storage.mkdirs();
        ShadowEnvironment.addExternalDir(storage.getAbsolutePath());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        out.mkdirs();

        Activity app = null;
        // The launch intent is the one the package manager gives for the manifest's launcher
        // activity.
        Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The limit of ten screens ends the walk even if screens keep starting one another.
        for (int i = 0; next != null && i < 10; i++) {
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            app = Robolectric.buildActivity(screen, next).setup().get();
            idle();
            show(app, screen.getSimpleName());
            // An activity started during create or by a delayed task is taken first; only if there
            // is none is a continue button tapped.
            next = shadowOf(app).getNextStartedActivity();
            if (next == null && tapContinue(app)) {
                next = shadowOf(app).getNextStartedActivity();
            }
        }
        // The tab pages are shown only when the walk ends on the main screen.
        if (app instanceof MainActivity) {
            MainActivity main = (MainActivity) app;
            tapHint(main);
            View[] tabs = {main.homeTab, main.toolsTab, main.filesTab};
            for (int page = 0; page < tabs.length; page++) {
                tabs[page].performClick();
                idle();
                // The label uses the pager's current item after the click, so the file name tells
                // which page the click really selected.
                show(main, "MainActivity page " + main.viewPager.getCurrentItem() + " "
                        + main.fragments.get(main.viewPager.getCurrentItem()).getClass().getSimpleName());
            }
        }
    }

    /** A new user's first-run hint points at the Tools tab: tap it there, as the hint asks. */
    private void tapHint(MainActivity main) throws Exception {
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // Looks for the hint among the decor's children; with no hint the method returns without
        // tapping anything.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView) {
                int[] at = new int[2];
                main.toolsTab.getLocationOnScreen(at);
                // The tap point is the centre of the Tools tab in screen coordinates, for example
                // x = 100 + 120 / 2 = 160 for a tab at x 100 that is 120 px wide.
                float x = at[0] + main.toolsTab.getWidth() / 2f, y = at[1] + main.toolsTab.getHeight() / 2f;
                // A down and an up event 10 ms apart at the same point make a tap on the hint
                // view.
                decor.getChildAt(i).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
                decor.getChildAt(i).dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
                System.out.println("  tap the hint on the Tools tab");
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                show(main, "MainActivity after the hint");
                return;
            }
        }
    }

    private boolean tapContinue(Activity activity) {
        for (String name : CONTINUE_BUTTONS) {
            // getIdentifier returns 0 when no id has that name, and such a name is skipped.
            int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
            View button = id == 0 ? null : activity.findViewById(id);
            // isShown() also requires every ancestor to be visible, so a button inside a hidden
            // layout is not tapped.
            if (button != null && button.isShown()) {
                System.out.println("  tap " + name);
                button.performClick();
                idle();
                return true;
            }
        }
        return false;
    }

    private void idle() {
        // Each call moves the clock 500 ms, so short delayed tasks such as animations and posted
        // starts run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Measures and lays out the decor at exactly the display size, so the bitmap is drawn with
        // real sizes.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        idle();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, the third shot of "MainActivity page 1" is written as
        // 03-MainActivity_page_1.png.
        File png = new File(out, String.format("%02d-%s.png", ++shots, name.replace(' ', '_')));
        try (FileOutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen: " + name + " -> " + png.getPath());
    }
}
