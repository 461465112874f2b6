/*
 * Binds the premium_dialog layout: close and buy buttons, a watch-video text and a progress bar.
 * inflate builds it with no parent, and the constructor fills the public final fields by id once.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talmelia.pdfcompressor.R;

/**
 * View binding of layout premium_dialog.
 */
public final class PremiumDialogBinding {

    private final View rootView;
    public final ImageView premiumCloseButton;
    public final TextView premiumBuyButton;
    public final TextView tvWatchVideo;
    public final ProgressBar watchAdsProgress;

    /**
     * Each field is resolved once; an id absent from premium_dialog leaves its field null.
     */
    private PremiumDialogBinding(View rootView) {
        this.rootView = rootView;
        premiumCloseButton = rootView.findViewById(R.id.premiumCloseButton);
        premiumBuyButton = rootView.findViewById(R.id.premiumBuyButton);
        tvWatchVideo = rootView.findViewById(R.id.tvWatchVideo);
        watchAdsProgress = rootView.findViewById(R.id.watchAdsProgress);
    }

    public static PremiumDialogBinding inflate(LayoutInflater inflater) {
        // Not attached to any parent; the caller places getRoot.
        return new PremiumDialogBinding(inflater.inflate(R.layout.premium_dialog, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}
