/*
 * Encrypts a PDF with a user password, or opens one with its password and rewrites it, on a
 * background thread. It then saves the result to Downloads and shows it on the result screen. Both
 * public methods first fill a missing password through a dialog that calls them again, then pass
 * run a Work that writes to a named output file. run drives the ProgressCallback, deletes the
 * output when the Work throws, and returns to the UI thread. There onWritten either shows an error
 * toast or saves and displays the file.
 */
package app.common;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfWriter;
import com.talmelia.pdfcompressor.R;
import com.talmelia.pdfcompressor.activities.EditedPDFShowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Executors;

import common.AppUtils;
import dialogs.DialogAction;
import dialogs.DialogBuilder;
import files.FileSaveHelper;

/**
 * Adds a password to a PDF or removes it, writing a copy to the output dir, and shows the copy on
 * the result screen. A null password asks the user for one first.
 */
public class PdfPasswordHelper {

    /**
     * Told true when background work starts and false once its result is back on the UI thread.
     */
    public interface ProgressCallback {
        void setLoading(boolean loading);
    }

    private interface PasswordListener {
        void onPassword(String password);
    }

    /**
     * The write step that run executes off the UI thread; any exception it throws marks the
     * operation as failed.
     */
    private interface Work {
        void write(File out) throws Exception;
    }

    public final Activity activity;

    public PdfPasswordHelper(Activity activity) {
        this.activity = activity;
    }

    public void addPassword(String path, String password, ProgressCallback progress) {
        if (password == null) {
            // The dialog only calls back with non-empty text, so the repeated call proceeds;
            // cancelling calls nothing and the operation is dropped.
            askPassword(entered -> addPassword(path, entered, progress));
            return;
        }
        // The owner password comes from the "master_password" preference, with the given string as
        // the fallback when it is unset.
        String owner = PreferenceUtil.getString("master_password", "Password removed successfully");
        run(PdfProcessor.outputFile(path, "protected"), R.string.add_password, progress, out -> {
            PdfStamper stamper = new PdfStamper(new PdfReader(path), new FileOutputStream(out));
            // Readers need the user password to open the copy, and only printing stays permitted.
            stamper.setEncryption(password.getBytes(), owner.getBytes(),
                    PdfWriter.ALLOW_PRINTING, PdfWriter.STANDARD_ENCRYPTION_128);
            stamper.close();
        });
    }

    public void removePassword(String path, String password, ProgressCallback progress) {
        if (password == null) {
            askPassword(entered -> removePassword(path, entered, progress));
            return;
        }
        run(PdfProcessor.outputFile(path, "unlocked"), R.string.remove_password, progress, out -> {
            // A wrong password makes this throw, so run deletes the output and onWritten shows the
            // error toast.
            PdfReader reader = new PdfReader(path, password.getBytes());
            // the user password alone opens the file; the stamper needs this to rewrite it
            reader.setModificationAllowedWithoutOwnerPassword(true);
            new PdfStamper(reader, new FileOutputStream(out)).close();
        });
    }

    private void askPassword(PasswordListener listener) {
        DialogBuilder dialog = DialogFactory.getInstance()
                .customDialog(activity, R.style.CustomAlertDialogTheme)
                .customView(R.layout.dialog_create_pdf_pass_layout, true)
                .positiveText(R.string.label_continue).build();
        EditText passwordField = dialog.getCustomView().findViewById(R.id.etPassword);
        dialog.getActionButton(DialogAction.POSITIVE).setOnClickListener(v -> {
            String password = passwordField.getText().toString();
            // Empty input leaves the dialog open and calls nothing.
            if (!password.isEmpty()) {
                dialog.dismiss();
                listener.onPassword(password);
            }
        });
        dialog.getActionButton(DialogAction.NEUTRAL).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    private void run(File out, int label, ProgressCallback progress, Work work) {
        progress.setLoading(true);
        Executors.newSingleThreadExecutor().execute(() -> {
            boolean done;
            try {
                work.write(out);
                done = true;
            } catch (Exception e) {
                out.delete();
                done = false;
            }
            // Copied into a final local because the lambda below can't capture done, which is
            // assigned in two places.
            boolean written = done;
            activity.runOnUiThread(() -> onWritten(out, label, written, progress));
        });
    }

    private void onWritten(File out, int label, boolean written, ProgressCallback progress) {
        progress.setLoading(false);
        if (!written) {
            AppUtils.getInstance().showToast(activity, R.string.no_file_error);
            return;
        }
        new FileSaveHelper(activity).saveToDownloads(out.getPath(), activity.getString(label));
        Intent intent = new Intent(activity, EditedPDFShowActivity.class);
        intent.putExtra("pdf_path", out.getPath());
        activity.startActivity(intent);
    }
}
