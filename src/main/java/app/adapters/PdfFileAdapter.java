/*
 * Adapts the shared PDF list for picking. PdfFileRepository draws the rows and calls back into
 * isChecked and onFileRowClicked, which read and change the selectedFiles list owned by the host
 * SelectPDFFileActivity. The static selectMode flag decides whether a tap toggles the file in that
 * list or goes to the FileClickListener with its row position. Each construction sets the static
 * allFiles to the full list, and selectAll copies that list's File entries. Every change to the
 * mode or the selection ends with notifyDataSetChanged so the check marks redraw.
 */
package app.adapters;

import android.app.Activity;
import android.widget.TextView;

import com.talmelia.pdfcompressor.activities.SelectPDFFileActivity;

import java.io.File;
import java.util.ArrayList;

import adapters.PdfFileRepository;

/**
 * The single-pick list: a tap hands the file to the FileClickListener; in select mode a tap
 * toggles the file in the host's selectedFiles instead.
 */
public class PdfFileAdapter extends PdfFileRepository {

    public interface FileClickListener {
        void onFileClicked(int position, File file);
    }

    public interface SelectionListener {
        void updateSelectionIcons();
    }

    /**
     * Static, so one value covers every instance of this adapter.
     */
    public static boolean selectMode;
    public static ArrayList allFiles;

    private final FileClickListener click;
    private final SelectionListener selection;

    public PdfFileAdapter(Activity activity, ArrayList all, ArrayList display, FileClickListener click,
                          SelectionListener selection, TextView emptyText) {
        super(activity, all, display, emptyText);
        allFiles = all;
        this.click = click;
        this.selection = selection;
    }

    public void setSelectMode(boolean mode) {
        selectMode = mode;
        notifyDataSetChanged();
    }

    /**
     * Because of the cast, the host activity must be a SelectPDFFileActivity; any other host
     * throws ClassCastException on the first selection call.
     */
    private ArrayList hostSelection() {
        return ((SelectPDFFileActivity) activity).selectedFiles;
    }

    public void selectAll() {
        hostSelection().clear();
        // Entries that are not File objects are skipped, so the selection holds only files.
        for (Object item : allFiles) {
            if (item instanceof File) {
                hostSelection().add(item);
            }
        }
        notifyDataSetChanged();
    }

    public void deselectAll() {
        hostSelection().clear();
        notifyDataSetChanged();
    }

    @Override
    protected boolean isChecked(File file) {
        // Outside select mode no row shows as checked, even when the host's list still holds
        // files.
        return selectMode && hostSelection().contains(file);
    }

    @Override
    protected void onFileRowClicked(FileHolder row, File file) {
        if (selectMode) {
            toggle(hostSelection(), file);
            selection.updateSelectionIcons();
        } else {
            // getBindingAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row has no
            // current adapter position.
            click.onFileClicked(row.getBindingAdapterPosition(), file);
        }
    }
}
