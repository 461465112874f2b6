/*
 * Shows a rating dialog with two buttons. Rate now opens the app's store listing, raises a stored
 * counter and calls the rate listener. Later only calls the later listener. Each button dismisses
 * the dialog first.
 */
package helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.compose.runtime.yuK.JaIBbfMaACcpUp;

import com.talmelia.pdfcompressor.R;

import app.common.PreferenceUtil;

/**
 * Asks the user to rate the app; a rating is counted so the question is not asked again.
 */
public class RateDialog {

    public interface OnRateListener {
        void onRate(boolean rated);
    }

    public interface OnLaterListener {
        void onLater(boolean later);
    }

    public void showDialog(Activity activity, OnRateListener onRate, OnLaterListener onLater) {
        // A finishing or destroyed activity cannot show a dialog, so the call returns without
        // showing one and without calling either listener.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_rate);
        // Back presses and taps outside do not close the dialog, so the user must pick one of the
        // two buttons.
        dialog.setCancelable(false);
        dialog.findViewById(R.id.rateNowButton).setOnClickListener(v -> {
            dialog.dismiss();
            String pkg = activity.getPackageName();
            // The market: scheme needs a store app to handle it; without one, startActivity throws
            // ActivityNotFoundException and the web page of the same listing opens instead.
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
            }
            // Reads the count stored under JaIBbfMaACcpUp.XKh, with 0 when it is absent, and
            // writes it back one higher, so 2 becomes 3.
            PreferenceUtil.putInt(JaIBbfMaACcpUp.XKh, PreferenceUtil.getInt(JaIBbfMaACcpUp.XKh, 0) + 1);
            onRate.onRate(true);
        });
        dialog.findViewById(R.id.rateLaterButton).setOnClickListener(v -> {
            dialog.dismiss();
            onLater.onLater(true);
        });
        dialog.show();
    }
}
