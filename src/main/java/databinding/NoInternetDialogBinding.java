/*
 * inflate creates the layout's view tree, and the private constructor looks up each child by id
 * once. Each child is then exposed as a public final field, and the root through getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talmelia.pdfcompressor.R;

/**
 * View binding of layout no_internet_dialog.
 */
public final class NoInternetDialogBinding {

    private final View rootView;
    public final View idView;
    public final ConstraintLayout clPremium;
    public final TextView homeButton;
    public final TextView tvTryAgain;
    public final ProgressBar idProgressTryAgain;

    private NoInternetDialogBinding(View rootView) {
        this.rootView = rootView;
        // findViewById returns null for an id missing from this layout, so any of these fields can
        // be null.
        idView = rootView.findViewById(R.id.idView);
        clPremium = rootView.findViewById(R.id.clPremium);
        homeButton = rootView.findViewById(R.id.homeButton);
        tvTryAgain = rootView.findViewById(R.id.tvTryAgain);
        idProgressTryAgain = rootView.findViewById(R.id.idProgressTryAgain);
    }

    public static NoInternetDialogBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and not attached. The caller must place getRoot into a dialog or
        // container, and the root's XML layout params are not applied.
        return new NoInternetDialogBinding(inflater.inflate(R.layout.no_internet_dialog, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}
