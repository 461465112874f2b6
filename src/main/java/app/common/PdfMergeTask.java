/*
 * Merges PDFs as an AsyncTask whose execute arguments are the input paths. doInBackground copies
 * each file's pages one by one into a PdfCopy and frees each reader before opening the next.
 * onPostExecute then gives the result and outputPath to the MergeListener on the main thread. The
 * output path is set before the empty-input check, so it is reported even when nothing is merged.
 * Any exception makes the result false.
 */
package app.common;

import android.os.AsyncTask;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;

import merging.MergeListener;

/**
 * Writes every page of the given PDFs, in the given order, to storageLocation + fileName + ".pdf",
 * encrypted with the password when protect is set.
 */
public class PdfMergeTask extends AsyncTask<String, Void, Boolean> {

    private final String fileName;
    private final String storageLocation;
    private final boolean protect;
    private final String password;
    private final MergeListener listener;
    private final String masterPassword;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask runs these in that order.
     */
    private String outputPath;

    public PdfMergeTask(String fileName, String storageLocation, boolean protect, String password,
                        MergeListener listener, String masterPassword) {
        this.fileName = fileName;
        this.storageLocation = storageLocation;
        this.protect = protect;
        this.password = password;
        this.listener = listener;
        this.masterPassword = masterPassword;
    }

    @Override
    protected void onPreExecute() {
        listener.showProgressDialog();
    }

    @Override
    protected Boolean doInBackground(String... paths) {
        // The name is appended directly, so storageLocation must end with a path separator.
        File out = new File(storageLocation + fileName + ".pdf");
        outputPath = out.getPath();
        if (paths == null || paths.length == 0) {
            return false;
        }
        try {
            File parent = out.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            Document document = new Document();
            FileOutputStream stream = new FileOutputStream(out);
            PdfCopy copy = new PdfCopy(document, stream);
            if (protect) {
                // Encryption is set before document.open so that it covers the whole file.
                copy.setEncryption(bytes(password), bytes(masterPassword),
                        PdfWriter.ALLOW_PRINTING, PdfWriter.STANDARD_ENCRYPTION_128);
            }
            document.open();
            for (String path : paths) {
                PdfReader reader = new PdfReader(path);
                // PDF pages are numbered from 1, so the loop runs from 1 to getNumberOfPages
                // inclusive.
                for (int i = 1; i <= reader.getNumberOfPages(); i++) {
                    copy.addPage(copy.getImportedPage(reader, i));
                }
                // freeReader writes out what the copy still needs from this reader, so the reader
                // can be closed before the next file is read.
                copy.freeReader(reader);
                reader.close();
            }
            document.close();
            stream.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A null password becomes an empty string, so encryption goes ahead with an empty password
     * instead of throwing.
     */
    private static byte[] bytes(String text) {
        return (text == null ? "" : text).getBytes();
    }

    @Override
    protected void onPostExecute(Boolean success) {
        listener.onMergeComplete(success, outputPath);
    }
}
