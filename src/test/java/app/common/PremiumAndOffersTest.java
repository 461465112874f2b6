/*
 * Tests how premium state spreads through PremiumManager listeners, the buy and close paths of the
 * premium screen, and the offer countdown kept in preferences. It also covers the OfferDialog and
 * RateDialog buttons and AppIntegrityChecker's package check. Premium state is static, so tearDown
 * sets it back to false after every test. Dialogs are read through latestDialog and started
 * screens through the activity shadow.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Views.latestDialog;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.compose.runtime.yuK.JaIBbfMaACcpUp;

import com.talmelia.pdfcompressor.R;
import com.talmelia.pdfcompressor.activities.MainActivity;
import com.talmelia.pdfcompressor.premium.PremiumActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Locale;

import ads.AdManager2;
import helpers.RateDialog;
import np.AppIntegrityChecker;
import premium.PremiumListener;
import premium.PremiumManager;

@RunWith(RobolectricTestRunner.class)
public class PremiumAndOffersTest {

    @After
    public void tearDown() {
        PremiumManager.setPremium(false);
    }

    @Test
    public void premiumReachesEveryRegisteredScreen() {
        // Slot 0 counts calls to the first listener and slot 1 calls to the second.
        int[] updates = new int[2];
        PremiumListener first = () -> updates[0]++;
        PremiumListener second = () -> updates[1]++;
        PremiumManager.registerListener(null, first);
        PremiumManager.registerListener(null, second);
        // The second listener is removed before the change, so only the first should hear of it.
        PremiumManager.unregisterListener(null, second);

        PremiumManager.setPremium(true);
        // Listener calls are delivered through the main looper, so it is drained before counting.
        shadowOf(Looper.getMainLooper()).idle();
        // AdManager2.isPremium reads the same state that PremiumManager.setPremium changed.
        assertTrue(AdManager2.isPremium());
        assertEquals(1, updates[0]);
        assertEquals(0, updates[1]);
        // Removes the remaining listener so the static list does not keep this test's lambda.
        PremiumManager.unregisterListener(null, first);
    }

    @Test
    public void buyingWithoutTheBillingServiceTellsTheUserAndStaysUnpaid() {
        PremiumActivity screen = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        // Drains the work the screen posts on start before the buy button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.buyLifetimeButton).performClick();
        // Without a billing service the purchase fails: the failure toast shows and premium stays
        // false.
        assertEquals(screen.getString(R.string.premium_purchase_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(PremiumManager.isPremium());
        screen.findViewById(R.id.closePremiumScreen).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void offerTimerEndsADayFromNow() throws Exception {
        long before = System.currentTimeMillis();
        // 86400 seconds is 24 hours; the end time is stored under time_od_next_reward_open as text
        // in the yy/MM/dd HH:mm:ss format.
        PremiumActivity.startOfferTimer("86400");
        String stored = PreferenceUtil.getString("time_od_next_reward_open", "0");
        long end = new SimpleDateFormat("yy/MM/dd HH:mm:ss", Locale.getDefault()).parse(stored).getTime();
        // The stored text keeps only whole seconds, so up to a second is lost and the run takes
        // time; the range 86398 to 86401 allows for both.
        long left = (end - before) / 1000;
        assertTrue("seconds left " + left, left >= 86398 && left <= 86401);
        // The main screen counts down from the stored end time, so right after start it shows at
        // most 86400 seconds.
        long shown = MainActivity.getSecondsUntilNextReward();
        assertTrue("seconds left " + shown, shown >= 86398 && shown <= 86400);

        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new OfferDialog(activity, false, "share_spe_ofr_dlg").showDialog();
        TextView timer = latestDialog().findViewById(R.id.offerTimerText);
        // The dialog shows hours, minutes and seconds, so a fresh 24-hour offer reads either
        // 24:00:00 or 23:59 and some seconds.
        assertTrue(timer.getText().toString(), timer.getText().toString().matches(".*(23:59:|24:00:00).*"));
    }

    @Test
    public void premiumScreenFromTheSplashGoesOnToTheMainScreen() {
        // IS_FROM_SPLASH marks a premium screen opened on the way to the main screen.
        PremiumActivity screen = Robolectric.buildActivity(PremiumActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PremiumActivity.class).putExtra("IS_FROM_SPLASH", true)).setup().get();
        screen.findViewById(R.id.closePremiumScreen).performClick();
        // Closing then starts MainActivity with the same flag and finishes the premium screen.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("IS_FROM_SPLASH", false));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void offerDialogClaimOpensPremiumAndCloseCanLeaveTheApp() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new OfferDialog(activity, false, "share_spe_ofr_dlg").showDialog();
        Dialog offer = latestDialog();
        offer.findViewById(R.id.offerClaimButton).performClick();
        Intent premium = shadowOf(activity).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), premium.getComponent().getClassName());
        // Claiming opens the premium screen with IS_FROM_DIALOG set and the dialog's source tag
        // forwarded as EXTRA_SOURCE.
        assertTrue(premium.getBooleanExtra("IS_FROM_DIALOG", false));
        assertEquals("share_spe_ofr_dlg", premium.getStringExtra(PremiumActivity.EXTRA_SOURCE));

        // The true flag marks the exit variant, where closing the offer also finishes the host
        // activity.
        new OfferDialog(activity, true, "hom_exit_spe_ofr_dlg").showDialog();
        latestDialog().findViewById(R.id.offerCloseButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateNowOpensTheStoreAndIsCounted() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        boolean[] rated = new boolean[1];
        // The first callback receives whether the user rated; the later callback is not used here.
        new RateDialog().showDialog(activity, r -> rated[0] = r, later -> { });
        latestDialog().findViewById(R.id.rateNowButton).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Rate now opens an ACTION_VIEW intent on the market URI of the app's own package.
        assertEquals("market://details?id=com.talmelia.pdfcompressor", store.getDataString());
        assertTrue(rated[0]);
        // The integer under JaIBbfMaACcpUp.XKh starts from 0 and is 1 after one tap of rate now.
        assertEquals(1, PreferenceUtil.getInt(JaIBbfMaACcpUp.XKh, 0));
    }

    @Test
    public void integrityHoldsOnlyUnderTheAppsOwnPackage() {
        assertTrue(AppIntegrityChecker.verifyIntegrity(RuntimeEnvironment.getApplication()));
        // The wrapper changes only the package name and passes all else to the real application,
        // so the name alone makes the check fail.
        ContextWrapper repackaged = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "x.y";
            }
        };
        assertFalse(AppIntegrityChecker.verifyIntegrity(repackaged));
        // A null context gives false rather than an exception.
        assertFalse(AppIntegrityChecker.verifyIntegrity(null));
    }
}
