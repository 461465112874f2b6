package common;

import app.common.PreferenceUtil;
import android.content.Context;

import com.google.common.io.CharStreams;
import com.itextpdf.text.DocumentException;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPTable;
import com.talmelia.pdfcompressor.R;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import model.PdfOptions;

/**
 * Writes the input file of a PdfOptions (a text file, or a .xls/.xlsx workbook) as a PDF in the
 * storage location, named by its output path. Uses OpenPDF directly.
 */
public class PdfWriter {

    private final Context context;

    public PdfWriter(Context context) {
        this.context = context;
    }

    /**
     * ".txt" sets the text in the options' font; any other extension reads a workbook and writes
     * one table per sheet that has rows. Returns the written path (storage location + name +
     * default extension), the same path the callers open.
     */
    public String write(PdfOptions options, String sourceExtension) throws DocumentException, IOException {
        String path = PreferenceUtil.getString("storage_location",
                AppUtils.getInstance().getDefaultStorageLocation()) + options.getOutputPath() + context.getString(R.string.default_extension);
        new File(path).getParentFile().mkdirs();

        Rectangle page = new Rectangle(PageSize.getRectangle(options.getPageSize()));
        page.setBackgroundColor(new Color(options.getPageColor()));
        Document document = new Document(page);
        try (InputStream in = context.getContentResolver().openInputStream(options.getInputUri());
             OutputStream os = new FileOutputStream(path)) {
            com.lowagie.text.pdf.PdfWriter writer = com.lowagie.text.pdf.PdfWriter.getInstance(document, os);
            document.open();
            if (".txt".equals(sourceExtension)) {
                String text = CharStreams.toString(new InputStreamReader(in, StandardCharsets.UTF_8));
                // Font.FontFamily is declared in OpenPDF's family order (COURIER 0 .. ZAPFDINGBATS 4).
                document.add(new Paragraph(text, new Font(options.getFontFamily().ordinal(), options.getFontSize(),
                        Font.NORMAL, new Color(options.getFontColor()))));
            } else {
                addWorkbook(document, WorkbookFactory.create(in));
            }
            // An empty text or workbook still gives one (blank) page.
            writer.setPageEmpty(false);
            document.close();
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
        return path;
    }

    private static void addWorkbook(Document document, Workbook workbook) throws IOException {
        DataFormatter formatter = new DataFormatter();
        for (Sheet sheet : workbook) {
            int columns = 0;
            for (Row row : sheet) columns = Math.max(columns, row.getLastCellNum());
            if (columns <= 0) continue;
            document.newPage();
            document.add(new Paragraph(sheet.getSheetName()));
            PdfPTable table = new PdfPTable(columns);
            table.setWidthPercentage(100);
            for (Row row : sheet) {
                for (int c = 0; c < columns; c++) table.addCell(formatter.formatCellValue(row.getCell(c)));
            }
            document.add(table);
        }
        workbook.close();
    }
}
