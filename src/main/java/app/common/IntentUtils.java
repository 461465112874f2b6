/*
 * Opens PremiumActivity with one caller-chosen boolean extra, plus the source under
 * PremiumActivity.EXTRA_SOURCE.
 */
package app.common;

import android.app.Activity;
import android.content.Intent;

import com.talmelia.pdfcompressor.premium.PremiumActivity;

public class IntentUtils {

    public static void openPremiumScreen(Activity activity, String key, boolean value, String source) {
        activity.startActivity(new Intent(activity, PremiumActivity.class)
                .putExtra(key, value)
                .putExtra(PremiumActivity.EXTRA_SOURCE, source));
    }
}
