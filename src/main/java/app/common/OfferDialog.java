/*
 * Shows the offer dialog only while the activity is alive and the user is not premium. It wires
 * the claim and close buttons and starts a countdown on the timer text. The countdown reads
 * MainActivity.getSecondsUntilNextReward on each tick and reposts itself on the TextView until the
 * time left reaches zero.
 */
package app.common;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.talmelia.pdfcompressor.R;
import com.talmelia.pdfcompressor.activities.MainActivity;

import java.util.Locale;

import premium.PremiumManager;

/**
 * The special-offer dialog: claim opens the premium screen; close may also leave the app.
 */
public class OfferDialog {

    private final Activity activity;
    private final boolean exitOnClose;
    private final String source;

    public OfferDialog(Activity activity, boolean exitOnClose, String source) {
        this.activity = activity;
        this.exitOnClose = exitOnClose;
        this.source = source;
    }

    public void showDialog() {
        // Showing a Dialog on a finishing or destroyed activity can throw, so those cases return
        // early.
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || PremiumManager.isPremium()) {
            return;
        }
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_offer);
        runCountdown(dialog.findViewById(R.id.offerTimerText));
        dialog.findViewById(R.id.offerClaimButton).setOnClickListener(v -> {
            dialog.dismiss();
            IntentUtils.openPremiumScreen(activity, "IS_FROM_DIALOG", true, source);
        });
        dialog.findViewById(R.id.offerCloseButton).setOnClickListener(v -> {
            dialog.dismiss();
            if (exitOnClose) {
                // finishAffinity finishes this activity and the ones below it in the task that
                // share its affinity.
                activity.finishAffinity();
            }
        });
        dialog.show();
    }

    /**
     * Shows the offer's time left as HH:MM:SS, counting down each second; hidden once it ends.
     */
    public static void runCountdown(TextView timerText) {
        long left = MainActivity.getSecondsUntilNextReward();
        // With no time left, the timer text is hidden and no further tick is scheduled.
        if (left <= 0) {
            timerText.setVisibility(View.GONE);
            return;
        }
        timerText.setVisibility(View.VISIBLE);
        // Example: 3725 seconds left gives 01:02:05 (3725/3600 = 1, 3725/60 % 60 = 2, 3725 % 60 =
        // 5).
        timerText.setText(timerText.getContext().getString(R.string.offer_ends_in,
                String.format(Locale.US, "%02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60)));
        // Each tick schedules the next one a second later, and the chain stops only once the time
        // left reaches zero.
        timerText.postDelayed(() -> runCountdown(timerText), 1000);
    }
}
