package app.common;

import android.app.Activity;

import com.talmelia.pdfcompressor.activities.MainActivity;

public class SplashAdRouter {

    /** True while the special-offer countdown started at first launch still runs. */
    public static boolean shouldShowOffer() {
        return MainActivity.getSecondsUntilNextReward() > 0;
    }

    /** Opens the premium screen with the given extra; it goes on to MainActivity when closed. */
    public static void navigate(Activity activity, String key, boolean value, String source) {
        IntentUtils.openPremiumScreen(activity, key, value, source);
    }
}
