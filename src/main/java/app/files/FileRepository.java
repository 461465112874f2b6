package app.files;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Finds the user's documents on shared storage, sorts them and filters them by name. The scans
 * run on worker threads and touch no views.
 */
public final class FileRepository {
    public static final FileRepository INSTANCE = new FileRepository();

    private FileRepository() {
    }

    /**
     * Every regular, non-hidden file under the external storage root whose extension fits the
     * kind: "pdf", "word" (.doc, .docx), "ppt" (.ppt, .pptx), "text" (.txt), "excel" (.xls,
     * .xlsx); any other kind k means the extension "." + k.
     */
    public ArrayList getFilesByExtension(Context ctx, String type) {
        String[] extensions;
        switch (type) {
            case "word":
                extensions = new String[]{".doc", ".docx"};
                break;
            case "ppt":
                extensions = new String[]{".ppt", ".pptx"};
                break;
            case "text":
                extensions = new String[]{".txt"};
                break;
            case "excel":
                extensions = new String[]{".xls", ".xlsx"};
                break;
            default:
                extensions = new String[]{"." + type};
                break;
        }
        ArrayList<File> result = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), extensions, result);
        return result;
    }

    private void collect(File dir, String[] extensions, ArrayList<File> result) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.getName().startsWith(".")) continue;
            if (child.isDirectory()) {
                collect(child, extensions, result);
            } else if (child.isFile()) {
                String name = child.getName().toLowerCase(Locale.ROOT);
                for (String extension : extensions) {
                    if (name.endsWith(extension)) {
                        result.add(child);
                        break;
                    }
                }
            }
        }
    }

    /** The regular, non-hidden files directly in dirPath; a missing folder gives an empty list. */
    public ArrayList getFilesFromFolder(Context ctx, String dirPath) {
        ArrayList<File> result = new ArrayList<>();
        File[] children = new File(dirPath).listFiles();
        if (children == null) return result;
        for (File child : children) {
            if (child.isFile() && !child.getName().startsWith(".")) result.add(child);
        }
        return result;
    }

    /**
     * A new list in the order of the key (AscName, DesName, DateOldNew, DateNewOld, SizeSmall,
     * SizeLarge); an unknown key keeps the given order.
     */
    public ArrayList sortFiles(ArrayList files, String key) {
        ArrayList<File> sorted = new ArrayList<>(files);
        Comparator<File> comparator;
        switch (key) {
            case "AscName":
                comparator = (a, b) -> a.getName().compareToIgnoreCase(b.getName());
                break;
            case "DesName":
                comparator = (a, b) -> b.getName().compareToIgnoreCase(a.getName());
                break;
            case "DateOldNew":
                comparator = (a, b) -> Long.compare(a.lastModified(), b.lastModified());
                break;
            case "DateNewOld":
                comparator = (a, b) -> Long.compare(b.lastModified(), a.lastModified());
                break;
            case "SizeSmall":
                comparator = (a, b) -> Long.compare(a.length(), b.length());
                break;
            case "SizeLarge":
                comparator = (a, b) -> Long.compare(b.length(), a.length());
                break;
            default:
                return sorted;
        }
        sorted.sort(comparator);
        return sorted;
    }

    /** The files whose name contains the query, ignoring case; an empty query keeps them all. */
    public List searchFiles(String query, ArrayList files) {
        String needle = query.toLowerCase(Locale.getDefault());
        ArrayList<File> result = new ArrayList<>();
        for (Object o : files) {
            File file = (File) o;
            if (file.getName().toLowerCase(Locale.getDefault()).contains(needle)) result.add(file);
        }
        return result;
    }
}
