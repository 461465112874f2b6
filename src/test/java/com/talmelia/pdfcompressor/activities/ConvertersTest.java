/*
 * Writes an input file into external storage, opens the matching picker screen, taps the first
 * listed file and checks where the result goes. For text and workbook files, convert() names the
 * output, takes the PDF path from the intent that started EditedPDFShowActivity and checks that
 * the newest saved record has that path and the screen's title as its label; the tests then read
 * the PDF's first page text. A zip with images is handed to ImageToPDFActivity as a list of
 * extracted files, while a zip without images only shows a toast.
 */
package com.talmelia.pdfcompressor.activities;

import static testing.Views.answerLatestDialog;
import static com.talmelia.pdfcompressor.activities.ScreenHost.pdfText;
import static com.talmelia.pdfcompressor.activities.ScreenHost.started;
import static com.talmelia.pdfcompressor.activities.ScreenHost.tapFirstRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.talmelia.pdfcompressor.R;
import com.talmelia.pdfcompressor.imagepicker.model.Image;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import app.config.ToolsFragment;
import files.FileSaveHelper;

@RunWith(RobolectricTestRunner.class)
public class ConvertersTest {

    private final File storage = Environment.getExternalStorageDirectory();

    /** Picks the first listed file, names the output, and returns the path the result screen got. */
    private String convert(Class<? extends TextFilePickerActivity> screen, String name) throws Exception {
        TextFilePickerActivity a = Robolectric.buildActivity(screen).setup().get();
        tapFirstRow(a, R.id.file_list);
        answerLatestDialog(name);
        String path = started(a, EditedPDFShowActivity.class).getStringExtra("pdf_path");
        FileSaveHelper.Record record = new FileSaveHelper(a).getRecords().get(0);
        assertEquals(path, record.path);
        // The record's label must equal the screen's own title string, so each converter saves
        // under its tool's name.
        assertEquals(a.getString(a.titleRes()), record.label);
        return path;
    }

    @Test
    public void textFileBecomesAPdf() throws Exception {
        // Written as UTF-8, so the text read back from the PDF matches byte for byte.
        Files.write(new File(storage, "memo.txt").toPath(), "Buy milk and bread".getBytes("UTF-8"));
        ToolsFragment.currentToolName = "textToPDF";
        String path = convert(TextFilePickerActivity.class, "memo");
        // The output file is named after the dialog answer with a .pdf ending.
        assertTrue(path.endsWith("/memo.pdf"));
        assertTrue(pdfText(path, 1).contains("Buy milk and bread"));
    }

    @Test
    public void workbookCellsBecomeAPdfTable() throws Exception {
        // One sheet named Stock with a single row holding a text cell and a number cell.
        try (XSSFWorkbook workbook = new XSSFWorkbook(); FileOutputStream os = new FileOutputStream(new File(storage, "stock.xlsx"))) {
            Row row = workbook.createSheet("Stock").createRow(0);
            row.createCell(0).setCellValue("Pen");
            row.createCell(1).setCellValue(3);
            workbook.write(os);
        }
        ToolsFragment.currentToolName = "excelToPDF";
        String text = pdfText(convert(ExcelFilePickerActivity.class, "stock"), 1);
        // The extracted text is passed as the failure message, so a failing run prints what the
        // page held.
        assertTrue(text, text.contains("Stock") && text.contains("Pen") && text.contains("3"));
    }

    @Test
    public void zipImagesGoToTheImageToPdfScreen() throws Exception {
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(storage, "photos.zip")))) {
            // Two images share the name page in different folders, one with an upper-case
            // extension, and a text file is mixed in.
            for (String name : new String[]{"a/page.PNG", "b/page.png", "notes.txt"}) {
                zip.putNextEntry(new ZipEntry(name));
                if (name.endsWith("txt")) zip.write("not an image".getBytes());
                else ImageIO.write(image, "png", zip);
            }
        }
        ToolsFragment.currentToolName = "ZIPtoPDF";
        ZipFileActivity a = Robolectric.buildActivity(ZipFileActivity.class).setup().get();
        tapFirstRow(a, R.id.file_list);

        Intent next = started(a, ImageToPDFActivity.class);
        List<Image> images = next.getParcelableArrayListExtra("list");
        // Both images are kept, each at its own path, so same-named entries do not overwrite each
        // other and the text entry is skipped.
        assertEquals(2, images.size());
        assertFalse(images.get(0).getPath().equals(images.get(1).getPath()));
        for (Image i : images) assertTrue(new File(i.getPath()).length() > 0);
        // Once it has handed the images on, the zip screen finishes.
        assertTrue(a.isFinishing());
        ImageToPDFActivity images2pdf = Robolectric.buildActivity(ImageToPDFActivity.class, next).setup().get();
        // The image-to-PDF screen takes its title from the intent the zip screen sent.
        assertEquals("Zip To PDF", images2pdf.titleText.getText().toString());
    }

    @Test
    public void zipWithoutImagesSaysSoAndStays() throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(storage, "docs.zip")))) {
            zip.putNextEntry(new ZipEntry("readme.txt"));
            zip.write("text".getBytes());
        }
        ZipFileActivity a = Robolectric.buildActivity(ZipFileActivity.class).setup().get();
        tapFirstRow(a, R.id.file_list);
        // With no image in the zip, the screen shows a toast and stays open.
        assertEquals(a.getString(R.string.zip_has_no_images), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
