/*
 * Builds preconfigured DialogBuilder.Builder instances through an eagerly created singleton that
 * holds no state. Callers add their own listeners and call show. createProgressDialog is the only
 * method that returns an already built dialog.
 */
package app.common;

import android.content.Context;

import com.talmelia.pdfcompressor.R;

import dialogs.DialogBuilder;

/**
 * The app's preset dialogs.
 */
public class DialogFactory {

    private static final DialogFactory INSTANCE = new DialogFactory();

    public static DialogFactory getInstance() {
        return INSTANCE;
    }

    /**
     * A titled dialog with OK and Cancel.
     */
    public DialogBuilder.Builder createDialog(Context context, int titleRes) {
        return new DialogBuilder.Builder(context)
                .title(titleRes)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel);
    }

    /**
     * Has only a Cancel button, so any confirming action must be added by the caller.
     */
    public DialogBuilder.Builder createInputDialog(Context context, int titleRes, int contentRes) {
        return new DialogBuilder.Builder(context)
                .title(titleRes)
                .content(contentRes)
                .negativeText(android.R.string.cancel);
    }

    /**
     * Asks whether to overwrite an existing file or choose another name.
     */
    public DialogBuilder.Builder createConfirmDialog(Context context) {
        // In FileNameHelper, positive keeps the name and overwrites the file, and negative reopens
        // the name dialog with the same name.
        return new DialogBuilder.Builder(context)
                .title(R.string.file_already_exists)
                .positiveText(R.string.confirm_overwrite)
                .negativeText(R.string.confirm_rename);
    }

    /**
     * Applies the given theme, with a neutral Cancel as the only preset button.
     */
    public DialogBuilder.Builder customDialog(Context context, int themeRes) {
        return new DialogBuilder.Builder(context, themeRes)
                .neutralText(android.R.string.cancel);
    }

    /**
     * Built with cancelable(false), so it stays up until the code that shows it dismisses it.
     */
    public DialogBuilder createProgressDialog(Context context) {
        return new DialogBuilder.Builder(context)
                .progress()
                .cancelable(false)
                .build();
    }
}
