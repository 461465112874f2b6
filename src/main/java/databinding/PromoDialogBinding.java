/*
 * Binds promo_dialog: inflates it with no parent and resolves the open and close buttons by id
 * into final fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talmelia.pdfcompressor.R;

public final class PromoDialogBinding {
    private final View rootView;
    public final TextView openButton;
    public final TextView closeButton;

    private PromoDialogBinding(View rootView) {
        this.rootView = rootView;
        // Uses the underscore ids open_button and close_button; a missing id leaves the field
        // null.
        this.openButton = rootView.findViewById(R.id.open_button);
        this.closeButton = rootView.findViewById(R.id.close_button);
    }

    public static PromoDialogBinding inflate(LayoutInflater inflater) {
        return new PromoDialogBinding(inflater.inflate(R.layout.promo_dialog, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}
