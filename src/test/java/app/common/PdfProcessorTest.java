/*
 * Tests PdfProcessor's split and compress on PDFs built on the fly with the com.lowagie PDF API.
 * The files are written into Documents/PDFfiles of the test storage. makePdf can put a noisy JPEG
 * on every page so that compression has image data to shrink. Results are checked by page count
 * through PdfReader and by file size.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;


import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class PdfProcessorTest {

    /**
     * Creates the folder when missing; the mkdirs result is not checked because it is false when
     * the folder already exists.
     */
    public static File pdfDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "PDFfiles");
        dir.mkdirs();
        return dir;
    }

    /** A PDF of the given pages in the output dir; with a photo-like JPEG on each page when asked. */
    public static File makePdf(String name, int pages, boolean withImage) throws Exception {
        File file = new File(pdfDir(), name);
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        for (int i = 1; i <= pages; i++) {
            document.add(new Paragraph("Page " + i));
            if (withImage) {
                Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
                // Seeding with the page number makes every page's noise reproducible, and random
                // pixels compress badly, so a JPEG at quality 100 is large and leaves room for the
                // processor to shrink it.
                Random random = new Random(i);
                int[] pixels = new int[200 * 200];
                for (int p = 0; p < pixels.length; p++) pixels[p] = Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
                bitmap.setPixels(pixels, 0, 200, 0, 0, 200, 200);
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
                document.add(Image.getInstance(jpeg.toByteArray()));
            }
            // A new page is started only between pages, so the document has exactly the requested
            // number of pages with no blank one at the end.
            if (i < pages) document.newPage();
        }
        // Closing the document finishes the PDF; the file is not a complete PDF before this.
        document.close();
        return file;
    }

    @Test
    public void splitWritesOneFilePerItemAndSkipsEmptyOnes() throws Exception {
        File src = makePdf("split_src.pdf", 3, false);
        ArrayList<String> out = new PdfProcessor(RuntimeEnvironment.getApplication())
                .split(src.getPath(), "1, 2-3,,x");
        assertEquals(2, out.size());
        // Each output sits next to the source and is named after it with a suffix, here
        // split_src_1.pdf for the first range.
        assertEquals(new File(pdfDir(), "split_src_1.pdf").getPath(), out.get(0));
        assertEquals(1, new PdfReader(out.get(0)).getNumberOfPages());
        assertEquals(2, new PdfReader(out.get(1)).getNumberOfPages());
        // A source that does not exist yields an empty list rather than an exception.
        assertTrue(new PdfProcessor(RuntimeEnvironment.getApplication())
                .split(new File(pdfDir(), "missing.pdf").getPath(), "1").isEmpty());
    }

    @Test
    public void compressShrinksImagesMoreAtLowerQualityAndFailsCleanly() throws Exception {
        File src = makePdf("photos.pdf", 2, true);
        PdfProcessor processor = new PdfProcessor(RuntimeEnvironment.getApplication());
        File low = new File(pdfDir(), "low.pdf");
        File high = new File(pdfDir(), "high.pdf");
        assertTrue(processor.compress(src.getPath(), low.getPath(), 1));
        assertTrue(processor.compress(src.getPath(), high.getPath(), 3));
        // Quality 1 must yield a smaller file than quality 3, and even quality 3 must be smaller
        // than the source.
        assertTrue(low.length() < high.length());
        assertTrue(high.length() < src.length());
        assertEquals(2, new PdfReader(low.getPath()).getNumberOfPages());

        File bad = new File(pdfDir(), "bad.pdf");
        // A missing source makes compress return false and leave no partial output file behind.
        assertFalse(processor.compress(new File(pdfDir(), "none.pdf").getPath(), bad.getPath(), 2));
        assertFalse(bad.exists());
    }
}
