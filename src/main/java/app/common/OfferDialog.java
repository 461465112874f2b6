package app.common;

import android.app.Activity;
import android.app.Dialog;

import com.talmelia.pdfcompressor.R;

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
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || PremiumManager.isPremium()) {
            return;
        }
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_offer);
        dialog.findViewById(R.id.offerClaimButton).setOnClickListener(v -> {
            dialog.dismiss();
            IntentUtils.openPremiumScreen(activity, "IS_FROM_DIALOG", true, source);
        });
        dialog.findViewById(R.id.offerCloseButton).setOnClickListener(v -> {
            dialog.dismiss();
            if (exitOnClose) {
                activity.finishAffinity();
            }
        });
        dialog.show();
    }
}
