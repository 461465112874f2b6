/*
 * Binds the pdf_name_dialog layout: a name field, three radio buttons, two premium icons and save
 * and cancel buttons. inflate builds the tree with no parent, and the constructor resolves every
 * child by id once into public final fields. getRoot returns the inflated root for the caller to
 * place.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talmelia.pdfcompressor.R;

/**
 * View binding of layout pdf_name_dialog.
 */
public final class PdfNameDialogBinding {

    private final View rootView;
    public final ImageView ivPremiumLow;
    public final ImageView ivPremiumHigh;
    public final RadioButton lowQualityWatch;
    public final RadioButton highQualityRadio;
    public final RadioButton highQualityWatch;
    public final EditText pdfNameInput;
    public final TextView saveButton;
    public final TextView cancelButton;

    /**
     * Each lookup runs once here, so the fields hold the views of this one inflation only.
     * Inflating again gives a new binding with new views.
     */
    private PdfNameDialogBinding(View rootView) {
        this.rootView = rootView;
        ivPremiumLow = rootView.findViewById(R.id.ivPremiumLow);
        ivPremiumHigh = rootView.findViewById(R.id.ivPremiumHigh);
        lowQualityWatch = rootView.findViewById(R.id.lowQualityWatch);
        highQualityRadio = rootView.findViewById(R.id.highQualityRadio);
        highQualityWatch = rootView.findViewById(R.id.highQualityWatch);
        pdfNameInput = rootView.findViewById(R.id.pdfNameInput);
        saveButton = rootView.findViewById(R.id.saveButton);
        cancelButton = rootView.findViewById(R.id.cancelButton);
    }

    public static PdfNameDialogBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the caller must attach getRoot before
        // anything shows.
        return new PdfNameDialogBinding(inflater.inflate(R.layout.pdf_name_dialog, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}
