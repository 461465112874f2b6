/*
 * Runs as an AsyncTask. onPreExecute shows the listener's progress dialog, doInBackground writes
 * the PDF with OpenPDF, and onPostExecute reports the result and output path on the main thread.
 * Each image gets its own page, scaled into the box left inside the margins and centred there, and
 * a page event draws the page number and watermark as each page ends. Any exception or
 * OutOfMemoryError closes the document if it is open, then deletes the partial file and reports
 * failure.
 */
package app.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import listeners.PdfCreationListener;
import model.PdfOptions;
import model.WatermarkOptions;

/**
 * Writes storageLocation + outputPath + ".pdf" with one page per image of the options: page size
 * and colour, margins, scale type, border, compression, page numbers, watermark and password.
 */
public class PdfCreateTask extends AsyncTask<Void, Void, Boolean> {

    private final PdfOptions options;
    private final PdfCreationListener listener;
    private final File outFile;

    public PdfCreateTask(PdfOptions options, String storageLocation, PdfCreationListener listener) {
        this.options = options;
        this.listener = listener;
        // This is plain concatenation, so storageLocation must end with a separator:
        // "/sdcard/PDFfiles/" + "scan" gives "/sdcard/PDFfiles/scan.pdf".
        this.outFile = new File(storageLocation + options.getOutputPath() + ".pdf");
    }

    @Override
    protected void onPreExecute() {
        listener.showProgressDialog();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        Document document = null;
        try {
            // Creates missing folders; a failure shows up as an exception from the
            // FileOutputStream below.
            outFile.getParentFile().mkdirs();
            // With no page size set, A4 is used, and the size is wrapped in a new Rectangle before
            // its background is set.
            Rectangle pageSize = new Rectangle(PageSize.getRectangle(options.getPageSize() != null ? options.getPageSize() : "A4"));
            // The page colour is an ARGB int, and the true flag keeps its alpha.
            pageSize.setBackgroundColor(new java.awt.Color(options.getPageColor(), true));
            int left = options.getMarginLeft(), right = options.getMarginRight();
            int top = options.getMarginTop(), bottom = options.getMarginBottom();
            document = new Document(pageSize, left, right, top, bottom);
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(outFile));
            // Encryption needs both the enabled flag and a non-empty user password, and
            // getMasterPassword must then be non-null because getBytes is called on it. Encryption
            // is set before document.open so that it applies to the file.
            if (options.isPasswordEnabled() && options.getPassword() != null && !options.getPassword().isEmpty()) {
                writer.setEncryption(options.getPassword().getBytes(), options.getMasterPassword().getBytes(),
                        PdfWriter.ALLOW_PRINTING, PdfWriter.STANDARD_ENCRYPTION_128);
            }
            int pageCount = options.getImagePaths().size();
            // The event fires as each page ends, including the page closed by newPage after each
            // image.
            writer.setPageEvent(new PdfPageEventHelper() {
                @Override
                public void onEndPage(PdfWriter writer, Document document) {
                    decoratePage(writer, pageSize, pageCount);
                }
            });
            document.open();
            // Compression is stored as a string; a non-numeric value throws, and the whole
            // creation fails.
            int compression = options.getCompression() != null ? Integer.parseInt(options.getCompression()) : 0;
            // Example: A4 is 595 x 842 points, so 20 pt margins leave a 555 x 802 box.
            float boxWidth = pageSize.getWidth() - left - right, boxHeight = pageSize.getHeight() - top - bottom;
            for (String path : options.getImagePaths()) {
                Image image = Image.getInstance(imageBytes(path, compression));
                // stretch_image fills the box exactly and may distort the image; any other value,
                // including null, keeps the aspect ratio.
                if ("stretch_image".equals(options.getScaleType())) {
                    image.scaleAbsolute(boxWidth, boxHeight);
                } else {
                    image.scaleToFit(boxWidth, boxHeight);
                }
                // Example: a 555 x 400 image in a 555 x 802 box with 20 pt margins lands at (20 +
                // 0, 20 + 201) = (20, 221).
                image.setAbsolutePosition(left + (boxWidth - image.getScaledWidth()) / 2,
                        bottom + (boxHeight - image.getScaledHeight()) / 2);
                document.add(image);
                if (options.getBorderWidth() > 0) {
                    // Drawn on the page, not as the image's own border, which OpenPDF scales with the image.
                    PdfContentByte canvas = writer.getDirectContent();
                    canvas.setLineWidth(options.getBorderWidth());
                    canvas.setColorStroke(java.awt.Color.BLACK);
                    canvas.rectangle(image.getAbsoluteX(), image.getAbsoluteY(), image.getScaledWidth(), image.getScaledHeight());
                    canvas.stroke();
                }
                // Ends the page so that the next image starts on a page of its own.
                document.newPage();
            }
            document.close();
            return true;
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            try {
                // Closing a broken document may itself throw; that is ignored so the delete still
                // runs.
                if (document != null && document.isOpen()) document.close();
            } catch (Exception ignored) {
            }
            outFile.delete();
            return false;
        }
    }

    /** The file's bytes, or with compression c > 0 the image re-encoded as JPEG of quality 100 - c. */
    private static byte[] imageBytes(String path, int compression) throws Exception {
        if (compression <= 0) {
            return Files.readAllBytes(new File(path).toPath());
        }
        // decodeFile returns null for a file it cannot decode, so compress then throws and the
        // task fails.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Example: compression 30 gives JPEG quality 70.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100 - compression, out);
        return out.toByteArray();
    }

    /** The page number at the bottom centre and the watermark, on every page. */
    private void decoratePage(PdfWriter writer, Rectangle page, int pageCount) {
        // The number of the page being ended, counting from 1.
        int n = writer.getPageNumber();
        String style = options.getPageNumberStyle();
        // Example: style pg_num_style_page_x_of_n on page 2 of 5 gives "Page 2 of 5"; an unknown
        // or null style draws no number.
        String number = "pg_num_style_page_x_of_n".equals(style) ? "Page " + n + " of " + pageCount
                : "pg_num_style_x_of_n".equals(style) ? n + " of " + pageCount
                : "pg_num_style_x".equals(style) ? String.valueOf(n) : null;
        if (number != null) {
            // The number is centred horizontally, 15 points above the bottom edge, with no
            // rotation.
            ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase(number),
                    page.getWidth() / 2, 15, 0);
        }
        if (options.hasWatermark()) {
            WatermarkOptions watermark = options.getWatermark();
            // Font.FontFamily is ordered as OpenPDF's families 0..4, with UNDEFINED last (-1).
            int family = watermark.getFontFamily() == null || watermark.getFontFamily().ordinal() > 4 ? Font.UNDEFINED : watermark.getFontFamily().ordinal();
            Font font = new Font(family, watermark.getFontSize(), Font.NORMAL, watermark.getColor());
            // Left and right alignments anchor the text at that side's margin edge; any other
            // alignment value anchors it at the horizontal centre.
            float x = watermark.getAlignment() == Element.ALIGN_LEFT ? options.getMarginLeft()
                    : watermark.getAlignment() == Element.ALIGN_RIGHT ? page.getWidth() - options.getMarginRight()
                    : page.getWidth() / 2;
            // Drawn at mid-height and turned by the watermark's rotation around that anchor.
            ColumnText.showTextAligned(writer.getDirectContent(), watermark.getAlignment(),
                    new Phrase(watermark.getText(), font), x, page.getHeight() / 2, watermark.getRotation());
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // The path is reported even when creation failed and the file was deleted.
        listener.onPdfCreated(success, outFile.getAbsolutePath());
    }
}
