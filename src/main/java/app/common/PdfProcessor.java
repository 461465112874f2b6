package app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.lowagie.text.Element;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfGState;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfNumber;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;

/**
 * The PDF work of the page tools, called from worker threads. Outputs go to the output dir as
 * "<base>_<suffix>.pdf", where base is the source name without ".pdf".
 */
public class PdfProcessor {

    public PdfProcessor(Context context) {
    }

    public static File outputFile(String src, String suffix) {
        return new File(FileSizeFormatter.getOutputDir(), baseName(src) + "_" + suffix + ".pdf");
    }

    /**
     * Writes one PDF per comma-separated item of pageRange (a page "n" or a span "a-b"); items
     * that select no page, or name a page outside 1..page count, are skipped. Returns the written
     * paths, empty on failure.
     */
    public ArrayList<String> split(String path, String pageRange) {
        ArrayList<String> outputs = new ArrayList<>();
        try {
            for (String item : pageRange.split(",")) {
                item = item.trim();
                if (item.isEmpty()) continue;
                PdfReader reader = new PdfReader(path);
                int pages = reader.getNumberOfPages();
                reader.selectPages(item);
                if (reader.getNumberOfPages() == 0 || !withinPages(item, pages)) {
                    reader.close();
                    continue;
                }
                File out = outputFile(path, item);
                new PdfStamper(reader, new FileOutputStream(out)).close();
                reader.close();
                outputs.add(out.getAbsolutePath());
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
        return outputs;
    }

    /** True when every page number in the item lies in 1..pages; OpenPDF clamps the others. */
    private static boolean withinPages(String item, int pages) {
        for (String number : item.split("\\D+")) {
            if (!number.isEmpty() && (number.length() > 9 || Integer.parseInt(number) < 1 || Integer.parseInt(number) > pages)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Re-encodes the RGB JPEG images at the quality chosen in the name dialog (1 low, 2 medium,
     * 3 high), keeping each new image only when it is smaller, then writes dest with full
     * compression. A failure leaves no file at dest.
     */
    public boolean compress(String src, String dest, int quality) {
        int jpegQuality = quality == 1 ? 30 : quality == 3 ? 80 : 55;
        try {
            PdfReader reader = new PdfReader(src);
            for (int i = 0; i < reader.getXrefSize(); i++) {
                PdfObject object = reader.getPdfObject(i);
                if (object == null || !object.isStream()) continue;
                PRStream stream = (PRStream) object;
                if (!PdfName.IMAGE.equals(stream.get(PdfName.SUBTYPE))
                        || !PdfName.DCTDECODE.equals(stream.get(PdfName.FILTER))
                        || !PdfName.DEVICERGB.equals(stream.get(PdfName.COLORSPACE))) continue;
                byte[] original = PdfReader.getStreamBytesRaw(stream);
                Bitmap bitmap = BitmapFactory.decodeByteArray(original, 0, original.length);
                if (bitmap == null) continue;
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, bytes);
                bitmap.recycle();
                if (bytes.size() < original.length) {
                    stream.setData(bytes.toByteArray(), false, PRStream.NO_COMPRESSION);
                    // setData drops the filter: the new bytes are JPEG too
                    stream.put(PdfName.FILTER, PdfName.DCTDECODE);
                }
            }
            reader.removeUnusedObjects();
            PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(dest), PdfWriter.VERSION_1_5);
            stamper.setFullCompression();
            stamper.close();
            reader.close();
            return true;
        } catch (Exception e) {
            new File(dest).delete();
            return false;
        }
    }

    // Page and extract tools: each returns null, or an empty list, on any failure.

    public String rotatePages(String src) {
        try {
            PdfReader reader = new PdfReader(src);
            for (int p = 1; p <= reader.getNumberOfPages(); p++) {
                reader.getPageN(p).put(PdfName.ROTATE, new PdfNumber((reader.getPageRotation(p) + 90) % 360));
            }
            return write(reader, outputFile(src, "rotated"));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A white page under the content and, over it, white painted in the Difference blend mode,
     * which turns every colour into its negative. Text and vectors stay as they are.
     */
    public String invertColors(String src) {
        try {
            PdfReader reader = new PdfReader(src);
            File out = outputFile(src, "inverted");
            PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(out));
            PdfGState difference = new PdfGState();
            difference.setBlendMode(PdfGState.BM_DIFFERENCE);
            for (int p = 1; p <= reader.getNumberOfPages(); p++) {
                Rectangle box = reader.getPageSize(p);
                PdfContentByte under = stamper.getUnderContent(p);
                under.setRGBColorFill(255, 255, 255);
                under.rectangle(box.getLeft(), box.getBottom(), box.getWidth(), box.getHeight());
                under.fill();
                PdfContentByte over = stamper.getOverContent(p);
                over.saveState();
                over.setGState(difference);
                over.setRGBColorFill(255, 255, 255);
                over.rectangle(box.getLeft(), box.getBottom(), box.getWidth(), box.getHeight());
                over.fill();
                over.restoreState();
            }
            stamper.close();
            reader.close();
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Drops each page whose picture equals that of an earlier kept page; null also when no page
     * repeats.
     */
    public String removeDuplicatePages(String src) {
        ArrayList<Bitmap> pages = renderPages(src, 200);
        ArrayList<int[]> keptPixels = new ArrayList<>();
        ArrayList<Integer> kept = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            Bitmap page = pages.get(i);
            int[] pixels = new int[page.getWidth() * page.getHeight()];
            page.getPixels(pixels, 0, page.getWidth(), 0, 0, page.getWidth(), page.getHeight());
            boolean repeated = false;
            for (int k = 0; k < kept.size() && !repeated; k++) {
                repeated = pages.get(kept.get(k) - 1).getHeight() == page.getHeight()
                        && Arrays.equals(keptPixels.get(k), pixels);
            }
            if (!repeated) {
                keptPixels.add(pixels);
                kept.add(i + 1);
            }
        }
        if (kept.size() == pages.size()) {
            return null;
        }
        return selectPages(src, TextUtils.join(",", kept), "no_duplicates");
    }

    /**
     * Writes the pages in the given order, as RearrangePdfPages returns it ("2,1,3,": 1-based,
     * trailing comma); pages not named are left out.
     */
    public String reorderPages(String src, String order) {
        return selectPages(src, order, "edited");
    }

    private String selectPages(String src, String pages, String suffix) {
        try {
            PdfReader reader = new PdfReader(src);
            reader.selectPages(pages);
            return write(reader, outputFile(src, suffix));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Grey text at 30 % opacity, Helvetica 50, centred on every page.
     */
    public String addWatermark(String src, String text) {
        try {
            PdfReader reader = new PdfReader(src);
            File out = outputFile(src, "watermark");
            PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(out));
            BaseFont font = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, BaseFont.NOT_EMBEDDED);
            PdfGState state = new PdfGState();
            state.setFillOpacity(0.3f);
            for (int p = 1; p <= reader.getNumberOfPages(); p++) {
                Rectangle box = reader.getPageSize(p);
                PdfContentByte over = stamper.getOverContent(p);
                over.saveState();
                over.setGState(state);
                over.setRGBColorFill(128, 128, 128);
                over.beginText();
                over.setFontAndSize(font, 50);
                over.showTextAligned(Element.ALIGN_CENTER, text, (box.getLeft() + box.getRight()) / 2,
                        (box.getBottom() + box.getTop()) / 2, 0);
                over.endText();
                over.restoreState();
            }
            stamper.close();
            reader.close();
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The text of every page, one page after another, as "<base>.txt" in the output dir.
     */
    public String extractText(String src) {
        try {
            PdfReader reader = new PdfReader(src);
            PdfTextExtractor extractor = new PdfTextExtractor(reader);
            StringBuilder text = new StringBuilder();
            for (int p = 1; p <= reader.getNumberOfPages(); p++) {
                text.append(extractor.getTextFromPage(p)).append("\n");
            }
            reader.close();
            File out = new File(FileSizeFormatter.getOutputDir(), baseName(src) + ".txt");
            FileOutputStream stream = new FileOutputStream(out);
            stream.write(text.toString().getBytes(StandardCharsets.UTF_8));
            stream.close();
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes each JPEG-coded (DCTDecode) image of the PDF as it is stored: its bytes are a
     * complete JPEG file. Other encodings are skipped.
     */
    public ArrayList<String> extractImages(String src) {
        ArrayList<String> paths = new ArrayList<>();
        try {
            PdfReader reader = new PdfReader(src);
            for (int i = 0; i < reader.getXrefSize(); i++) {
                PdfObject object = reader.getPdfObject(i);
                if (!(object instanceof PRStream)) continue;
                PRStream stream = (PRStream) object;
                if (!PdfName.IMAGE.equals(stream.get(PdfName.SUBTYPE))
                        || !PdfName.DCTDECODE.equals(stream.get(PdfName.FILTER))) continue;
                File out = new File(imagesDir(), baseName(src) + "_image_" + (paths.size() + 1) + ".jpg");
                FileOutputStream file = new FileOutputStream(out);
                file.write(PdfReader.getStreamBytesRaw(stream));
                file.close();
                paths.add(out.getAbsolutePath());
            }
            reader.close();
        } catch (Exception e) {
            return new ArrayList<>();
        }
        return paths;
    }

    /**
     * One JPEG per page, drawn at twice its size in points (144 dpi).
     */
    public ArrayList<String> pdfToImages(String src) {
        ArrayList<String> paths = new ArrayList<>();
        render(src, 0, page -> {
            File out = new File(imagesDir(), baseName(src) + "_page_" + (paths.size() + 1) + ".jpg");
            try (FileOutputStream file = new FileOutputStream(out)) {
                page.compress(Bitmap.CompressFormat.JPEG, 90, file);
                paths.add(out.getAbsolutePath());
            } catch (Exception ignored) {
            }
            page.recycle();
        });
        return paths;
    }

    /**
     * The pictures of the pages, each widthPx wide; empty when the PDF can't be drawn.
     */
    public ArrayList<Bitmap> renderPages(String src, int widthPx) {
        ArrayList<Bitmap> pages = new ArrayList<>();
        render(src, widthPx, pages::add);
        return pages;
    }

    /**
     * Draws each page on white for sink, widthPx wide (0: twice the page's width in points).
     */
    private void render(String src, int widthPx, Consumer<Bitmap> sink) {
        try {
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(new File(src), ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer renderer = new PdfRenderer(descriptor);
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                int width = widthPx > 0 ? widthPx : page.getWidth() * 2;
                Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                sink.accept(bitmap);
            }
            renderer.close();
            descriptor.close();
        } catch (Exception ignored) {
        }
    }

    private static File imagesDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "PDFCompressor Images");
        dir.mkdirs();
        return dir;
    }

    private static String baseName(String src) {
        return new File(src).getName().replaceFirst("(?i)\\.pdf$", "");
    }

    private static String write(PdfReader reader, File out) throws Exception {
        new PdfStamper(reader, new FileOutputStream(out)).close();
        reader.close();
        return out.getAbsolutePath();
    }
}
