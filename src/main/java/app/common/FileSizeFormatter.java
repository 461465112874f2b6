/*
 * Gathers small file helpers: the folder created PDFs are written to, readable sizes in binary B,
 * KB or MB, and a one-off fade-in for the rows of a RecyclerView.
 */
package app.common;

import android.os.Environment;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.Locale;

public class FileSizeFormatter {

    /**
     * The folder the app writes its PDFs to: Documents/PDFfiles, created when missing.
     */
    public static File getOutputDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "PDFfiles");
        if (!dir.exists()) {
            // The result of mkdirs is ignored, and the File is returned either way.
            dir.mkdirs();
        }
        return dir;
    }

    public static String format(long bytes) {
        // Example: 1023 gives "1023 B", 1536 gives "1.5 KB" and 3145728 gives "3.00 MB". Locale.US
        // keeps the dot as the decimal separator.
        if (bytes < 1024) {
            return bytes + " B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", bytes / 1024f);
        }
        return String.format(Locale.US, "%.2f MB", toMegabytes(bytes));
    }

    public static float toMegabytes(long bytes) {
        // 1048576 is 1024 * 1024, so the result is in binary megabytes.
        return bytes / 1048576f;
    }

    /**
     * Fades the list's rows in once, when a list is loaded.
     */
    public static void runLayoutAnimation(RecyclerView recyclerView) {
        LayoutAnimationController controller = new LayoutAnimationController(
                AnimationUtils.loadAnimation(recyclerView.getContext(), android.R.anim.fade_in));
        recyclerView.setLayoutAnimation(controller);
        // The animation runs on the next layout pass.
        recyclerView.scheduleLayoutAnimation();
    }
}
