package app.common;

import android.app.Activity;

import com.talmelia.pdfcompressor.R;

import java.io.File;
import java.util.ArrayList;

import common.AppUtils;
import dialogs.DialogBuilder;

/**
 * Asks for the name of a file to create and checks it against the files in the storage location.
 */
public class FileNameHelper {

    public interface OnFileNameListener {
        void onFileName(String name);
    }

    private final Activity activity;

    public FileNameHelper(Activity activity) {
        this.activity = activity;
    }

    private String storageLocation() {
        return PreferenceUtil.getString("storage_location", AppUtils.getInstance().getDefaultStorageLocation());
    }

    public boolean fileExists(String nameWithExtension) {
        return new File(storageLocation(), nameWithExtension).exists();
    }

    /**
     * The first file's name without its extension, else a name made from the time.
     */
    public String suggestFileName(ArrayList<String> paths) {
        if (paths != null && !paths.isEmpty()) {
            String name = fileNameOf(paths.get(0));
            int dot = name.lastIndexOf('.');
            return dot > 0 ? name.substring(0, dot) : name;
        }
        return "PDF_" + System.currentTimeMillis();
    }

    /**
     * Asks for a name; the listener gets the bare name once it is valid and either free or
     * confirmed to overwrite.
     */
    public void showFileNameDialog(String prefill, String extension, OnFileNameListener listener) {
        new DialogBuilder.Builder(activity)
                .title(R.string.file_name)
                .negativeText(android.R.string.cancel)
                .input(null, prefill, (dialog, input) -> {
                    if (AppUtils.getInstance().isEmpty(input)) {
                        AppUtils.getInstance().showToast(activity, R.string.invalid_file_name);
                        return;
                    }
                    String name = input.toString().trim();
                    if (!fileExists(name + extension)) {
                        listener.onFileName(name);
                    } else {
                        DialogFactory.getInstance()
                                .createConfirmDialog(activity)
                                .onPositive((d, which) -> listener.onFileName(name))
                                .onNegative((d, which) -> showFileNameDialog(name, extension, listener))
                                .show();
                    }
                })
                .show();
    }

    public static String fileNameOf(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
