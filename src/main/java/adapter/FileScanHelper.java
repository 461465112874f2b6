package adapter;

/** Holds the file list that last registered to be reloaded with its progress shown. */
public class FileScanHelper {
    public static ScanListener scanListener;

    public interface ScanListener {
        void reloadWithProgress();
    }
}
