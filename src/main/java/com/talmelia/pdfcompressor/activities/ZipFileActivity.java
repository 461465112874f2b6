/*
 * Keeps the text-file picker's list but with the zip kind and its own title, and replaces the pick
 * step. The chosen archive is read entry by entry, each image entry is copied into a new
 * time-stamped folder under the cache dir, and the resulting Image list goes to ImageToPDFActivity
 * under "list". An archive that fails to read or holds no image entries shows a toast and leaves
 * the picker open.
 */
package com.talmelia.pdfcompressor.activities;

import com.talmelia.pdfcompressor.R;
import com.talmelia.pdfcompressor.imagepicker.model.Image;
import com.google.common.io.ByteStreams;

import common.AppUtils;

import android.content.Intent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Lists the device's .zip files. The image entries of the picked archive are unpacked into the
 * cache folder and handed to the Image to PDF screen.
 */
public class ZipFileActivity extends TextFilePickerActivity {

    @Override
    protected String fileKind() {
        return "zip";
    }

    @Override
    protected int titleRes() {
        return R.string.zip_to_pdf;
    }

    @Override
    protected void onFilePicked(File file) {
        ArrayList<Image> images = new ArrayList<>();
        File folder = new File(getCacheDir(), "zip_" + System.currentTimeMillis());
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                // Only the last path segment is kept, so entries from nested archive folders all
                // land flat in the one cache folder.
                String name = new File(entry.getName()).getName();
                // The match runs on the lower-cased name, so .JPG and .Jpeg both count;
                // directories and other files are skipped.
                if (entry.isDirectory() || !name.toLowerCase(Locale.ROOT).matches(".*\\.(jpe?g|png|webp|bmp|gif)")) continue;
                // The folder is created only when the first image entry is found, so an archive
                // without images leaves no folder.
                folder.mkdirs();
                // The index keeps equal names from different folders of the archive apart.
                File image = new File(folder, images.size() + "_" + name);
                try (OutputStream os = new FileOutputStream(image)) {
                    ByteStreams.copy(zip, os);
                }
                // The id is the index before adding (0 for the first image), the same number as
                // the prefix of its file name.
                images.add(new Image(images.size(), image.getName(), image.getAbsolutePath()));
            }
        } catch (IOException e) {
            // Any read error drops the list built so far, so a partly read archive leads to the
            // no-images toast rather than being handed on.
            images.clear();
        }
        if (images.isEmpty()) {
            AppUtils.getInstance().showToast(this, R.string.zip_has_no_images);
            return;
        }
        Intent intent = new Intent(this, ImageToPDFActivity.class);
        intent.putParcelableArrayListExtra("list", images);
        startActivity(intent);
        finish();
    }
}
