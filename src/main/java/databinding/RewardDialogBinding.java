/*
 * Binds the reward_dialog layout. inflate builds the tree unattached, and the constructor resolves
 * the close icon, watch-video container, its progress bar and the cancel text by id once. Callers
 * reach the root through getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talmelia.pdfcompressor.R;

/**
 * View binding of layout reward_dialog.
 */
public final class RewardDialogBinding {

    private final View rootView;
    public final ImageView closeButton;
    public final ConstraintLayout clWatchVideo;
    public final ProgressBar idProgressWatchVideo;
    public final TextView cancelButton;

    /**
     * Lookups happen only here, so the fields refer to this inflation's views.
     */
    private RewardDialogBinding(View rootView) {
        this.rootView = rootView;
        closeButton = rootView.findViewById(R.id.closeButton);
        clWatchVideo = rootView.findViewById(R.id.clWatchVideo);
        idProgressWatchVideo = rootView.findViewById(R.id.idProgressWatchVideo);
        cancelButton = rootView.findViewById(R.id.cancelButton);
    }

    public static RewardDialogBinding inflate(LayoutInflater inflater) {
        // The caller attaches getRoot to a dialog; no parent layout params apply.
        return new RewardDialogBinding(inflater.inflate(R.layout.reward_dialog, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}
