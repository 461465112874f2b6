/*
 * Robolectric tests that drive the ad and premium dialogs of AdDialogs on a resumed BaseActivity.
 * Each test opens a dialog, clicks a view by id, and drains the main looper so that posted work
 * has run. It then checks the callbacks, toasts, started intents and whether the dialog is still
 * showing. AdManager.rewardIdFirst is static and is cleared after every test, so with an empty id
 * no reward is available unless a test sets one. latestDialog returns the dialog shown most
 * recently, so a second dialog opened by a click takes over from the first.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Views.latestDialog;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bytedance.adsdk.ugeno.Pdn.Yhp.Zsl.hqxTFH;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.jaltanix.customadstimer.AdManager;
import com.jaltanix.customadstimer.AppDataUtils;
import com.jaltanix.customadstimer.PrefUtils;
import com.talmelia.pdfcompressor.R;
import com.talmelia.pdfcompressor.ads.AdsKeyData;
import com.talmelia.pdfcompressor.premium.PremiumActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ads.AdManager2;
import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class AdDialogsTest {

    /**
     * Replaced before each test by setUp, so no dialog or started intent carries over between
     * tests.
     */
    private BaseActivity activity;

    @Before
    public void setUp() {
        // setup() runs the create, start and resume steps, so the activity can host dialogs and
        // record started activities.
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // lowQualityNeedsAGrantedReward sets a real-looking unit id; clearing it returns later
        // tests to the path where no reward can load.
        AdManager.rewardIdFirst = "";
    }

    @Test
    public void noRewardAvailableClosesTheDialogAndKeepsTheToolLocked() {
        // A one-element array serves as a counter the lambda can change, since captured locals
        // must be effectively final.
        int[] opened = new int[1];
        AdDialogs.showPremiumDialog(activity, AdsKeyData.SHOW_REWARD_ADD_WATERMARK, "x", () -> {
            opened[0]++;
            return Unit.INSTANCE;
        });
        Dialog dialog = latestDialog();
        dialog.findViewById(R.id.tvWatchVideo).performClick();
        // Runs the tasks posted to the main looper, so a close scheduled after the failed reward
        // attempt has happened before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // With rewardIdFirst empty no reward is available, so the unlock callback must stay at
        // zero calls and the tool stays locked.
        assertEquals(0, opened[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void offlineWatchShowsToastAndDialogStays() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the dialog's connectivity check see the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        AdDialogs.showPremiumDialog(activity, AdsKeyData.SHOW_REWARD_ADD_PASSWORD, "x", () -> Unit.INSTANCE);
        Dialog dialog = latestDialog();
        dialog.findViewById(R.id.tvWatchVideo).performClick();
        assertEquals(activity.getString(R.string.no_internet_toast), ShadowToast.getTextOfLatestToast());
        // Offline, the click only shows the no-internet toast and leaves the dialog open so the
        // user can try again.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void buyOpensThePremiumScreen() {
        AdDialogs.showPremiumDialog(activity, AdsKeyData.SHOW_REWARD_ADD_PASSWORD, "tool_source", () -> Unit.INSTANCE);
        Dialog dialog = latestDialog();
        dialog.findViewById(R.id.premiumBuyButton).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), next.getComponent().getClassName());
        // The default is true, so this only passes if the extra is present and explicitly false; a
        // missing extra would read as true.
        assertFalse(next.getBooleanExtra("IS_FROM_COMPRESS", true));
        // The source string given to showPremiumDialog is forwarded unchanged as EXTRA_SOURCE.
        assertEquals("tool_source", next.getStringExtra(PremiumActivity.EXTRA_SOURCE));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pdfNameDialogRefusesEmptyAndExistingNamesAndGivesThePath() throws Exception {
        List<Object[]> saved = new ArrayList<>();
        // Starts with an empty suggested name; the callback receives the full output path and the
        // chosen quality.
        AdDialogs.showPdfNameDialog(activity, "", AdsKeyData.SHOW_REWARD_COMPRESS_QUALITY, "x", (path, quality) -> {
            saved.add(new Object[]{path, quality});
            return Unit.INSTANCE;
        });
        Dialog dialog = latestDialog();
        EditText input = dialog.findViewById(R.id.pdfNameInput);
        View save = dialog.findViewById(R.id.saveButton);

        // A name of only spaces counts as empty, so the error is set on the field and no callback
        // runs.
        input.setText("  ");
        save.performClick();
        assertEquals(activity.getString(R.string.pdf_name_empty), input.getError().toString());

        // A file already named taken.pdf in the output folder makes the name "taken" collide,
        // because the dialog adds the .pdf extension.
        File existing = new File(FileSizeFormatter.getOutputDir(), "taken.pdf");
        assertTrue(existing.createNewFile());
        input.setText("taken");
        save.performClick();
        assertEquals(activity.getString(R.string.file_already_exists), ShadowToast.getTextOfLatestToast());
        // A taken name only shows a toast; the dialog stays open for another name.
        assertTrue(dialog.isShowing());

        input.setText("report");
        save.performClick();
        assertEquals(1, saved.size());
        // The expected path shows that the output folder resolves to Documents/PDFfiles in this
        // environment and that the name gets .pdf appended.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "PDFfiles/report.pdf").getPath(), saved.get(0)[0]);
        // With no quality option touched, the callback receives quality 2.
        assertEquals(2, saved.get(0)[1]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void lowQualityNeedsAGrantedReward() {
        // A non-empty unit id lets the low-quality option open its reward dialog instead of
        // refusing at once.
        AdManager.rewardIdFirst = "reward_unit";
        List<Integer> qualities = new ArrayList<>();
        AdDialogs.showPdfNameDialog(activity, "doc", AdsKeyData.SHOW_REWARD_COMPRESS_QUALITY, "x", (path, quality) -> {
            qualities.add(quality);
            return Unit.INSTANCE;
        });
        Dialog nameDialog = latestDialog();
        nameDialog.findViewById(R.id.lowQualityWatch).performClick();
        // The watch click opened a second dialog, so latestDialog now returns the reward dialog
        // rather than the name dialog.
        Dialog rewardDialog = latestDialog();
        rewardDialog.findViewById(R.id.clWatchVideo).performClick();
        // Advancing the looper by one second runs any delayed task due within that time, which
        // lets the reward grant and the close of the reward dialog happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(rewardDialog.isShowing());
        nameDialog.findViewById(R.id.saveButton).performClick();
        // After the grant, saving passes quality 1, the low option, instead of the default 2.
        assertEquals(List.of(1), qualities);
    }

    @Test
    public void noInternetTryAgainBroadcastsOnlyWhenOnline() {
        Application app = RuntimeEnvironment.getApplication();
        int[] received = new int[1];
        // Counts deliveries of the local broadcast whose action is hqxTFH.ObfKoAHzs, the one sent
        // when the connection comes back.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received[0]++;
            }
        }, new IntentFilter(hqxTFH.ObfKoAHzs));
        int[] dismissed = new int[1];
        Dialog dialog = AdDialogs.showNoInternetDialog(activity, false, () -> {
            dismissed[0]++;
            return Unit.INSTANCE;
        });
        assertNotNull(dialog);

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current online network info so it can be restored after the offline attempt.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        dialog.findViewById(R.id.tvTryAgain).performClick();
        // 1100 ms covers a delay of up to one second before the retry result is acted on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Offline, Try Again neither broadcasts nor dismisses: the sum of both counters stays at
        // zero and the button stays visible.
        assertEquals(0, received[0] + dismissed[0]);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tvTryAgain).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        dialog.findViewById(R.id.tvTryAgain).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Back online, a single click gives exactly one broadcast and one dismiss callback.
        assertEquals(1, received[0]);
        assertEquals(1, dismissed[0]);
    }

    @Test
    public void rewardDialogCloseOpensPremiumAndReportsNotGranted() {
        List<Boolean> results = new ArrayList<>();
        AdDialogs.showRewardAd(activity, AdsKeyData.SHOW_REWARD_COMPRESS_QUALITY, "reward_src", granted -> {
            results.add(granted);
            return Unit.INSTANCE;
        });
        Dialog dialog = latestDialog();
        dialog.findViewById(R.id.closeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing without watching reports false once, opens the premium screen and leaves
        // AdManager2.pendingReward null, so no stale reward callback is kept.
        assertEquals(List.of(false), results);
        assertEquals(PremiumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(AdManager2.pendingReward);
    }

    @Test
    public void nativeSlotShowsShimmerThenHidesWhenNoAdLoads() {
        ShimmerFrameLayout shimmer = new ShimmerFrameLayout(activity);
        FrameLayout container = new FrameLayout(activity);
        // Turns the native slot on so the loader tries a load; the empty native unit id then makes
        // that load fail.
        PrefUtils.putBoolean(AdsKeyData.SHOW_NATIVE_SHARE_TOP, true);
        AdManager.nativeIdFirst = "";
        boolean[] failed = new boolean[1];
        AdManager2.loadNativeAd(activity, AdsKeyData.SHOW_NATIVE_SHARE_TOP, shimmer, container, R.layout.native_lyt_btn_bottom,
                new AppDataUtils.NativeCallback() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailed() {
                        failed[0] = true;
                    }
                });
        // The failure callback is delivered through the main looper, so it has to be drained
        // before reading the flag.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(failed[0]);
        // On failure both the shimmer placeholder and the ad container are hidden, so the slot
        // takes no space.
        assertEquals(View.GONE, shimmer.getVisibility());
        assertEquals(View.GONE, container.getVisibility());
    }
}
