// Stands in for the device's ML Kit document scanner (not served here): the user picks images, and each becomes
// one A4 page of a PDF in the app's cache folder, handed back as the scan result.
package com.google.mlkit.vision.documentscanner;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.common.io.ByteStreams;
import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ScannerStandInActivity extends Activity {

    static final String EXTRA_PAGE_LIMIT = "scanner_page_limit", EXTRA_PDF_URI = "scanner_pdf_uri";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pages come from images picked through a content picker, not from the camera capture and
        // cropping that ML Kit's scanner offers.
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            else if (data.getData() != null) uris.add(data.getData());
        }
        int limit = getIntent().getIntExtra(EXTRA_PAGE_LIMIT, Integer.MAX_VALUE);
        setResult(RESULT_CANCELED);
        if (!uris.isEmpty()) try {
            File dir = new File(getCacheDir(), "docscan");
            dir.mkdirs();
            File pdf = new File(dir, "scan_" + System.currentTimeMillis() + ".pdf");
            Document document = new Document(PageSize.A4, 0, 0, 0, 0);
            try (FileOutputStream os = new FileOutputStream(pdf)) {
                PdfWriter.getInstance(document, os);
                document.open();
                // Images beyond the page limit are dropped without notice, while ML Kit's scanner
                // stops the user from adding more pages.
                for (Uri uri : uris.subList(0, Math.min(limit, uris.size()))) {
                    try (InputStream in = getContentResolver().openInputStream(uri)) {
                        Image image = Image.getInstance(ByteStreams.toByteArray(in));
                        image.scaleToFit(PageSize.A4.getWidth(), PageSize.A4.getHeight());
                        document.newPage();
                        document.add(image);
                    }
                }
                document.close();
            }
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_PDF_URI, Uri.fromFile(pdf)));
        } catch (Exception e) {
            // An unreadable image ends the scan as cancelled, the result set above.
        }
        finish();
    }
}
