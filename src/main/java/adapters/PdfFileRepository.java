/*
 * Shows a picker list in which File elements become rows with name, size and a check icon, and
 * every other element becomes an ad row loaded with the file-picker ad key. Tapping a file row
 * toggles its absolute path in the static selectedFiles list, then refreshes the row's check icon
 * from that list. Because selectedFiles is static, all instances share the selection and it
 * outlives any one adapter. Subclasses can change the behaviour through onFileRowClicked and
 * isChecked.
 */
package adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talmelia.pdfcompressor.R;
import com.talmelia.pdfcompressor.ads.AdsKeyData;

import java.io.File;
import java.util.ArrayList;

import ads.AdManager2;
import app.common.FileSizeFormatter;

/**
 * The merge picker's list: File rows and bare-Object ad slots. A tap on a file row adds its path to
 * selectedFiles, or takes it out again; selectedFiles keeps the order of the taps.
 */
public class PdfFileRepository extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds absolute-path Strings in tap order: tapping a, b, then a again leaves [b].
     */
    public static ArrayList selectedFiles = new ArrayList();

    public final Activity activity;
    public ArrayList rows;

    public PdfFileRepository(Activity activity, ArrayList all, ArrayList display, TextView emptyText) {
        this.activity = activity;
        // Copied at construction so the caller's list can change without affecting the rows.
        this.rows = new ArrayList(display);
    }

    public void updateList(ArrayList list) {
        // Stores the given list itself, not a copy, and calls no notify method.
        rows = list;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 means a file row and 1 any other element; onCreateViewHolder relies on the same
        // numbers.
        return rows.get(position) instanceof File ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (viewType == 0) {
            return new FileHolder(inflater.inflate(R.layout.item_pdf_pick, parent, false));
        }
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_list_ad, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof FileHolder)) {
            AdManager2.loadListAd(activity, AdsKeyData.SHOW_NATIVE_PDF_FILE_PICKER_LIST, holder.itemView);
            return;
        }
        FileHolder row = (FileHolder) holder;
        File file = (File) rows.get(position);
        row.fileName.setText(file.getName());
        row.fileDetails.setText(FileSizeFormatter.format(file.length()));
        row.checkIcon.setSelected(isChecked(file));
        row.itemView.setOnClickListener(v -> {
            onFileRowClicked(row, file);
            // The icon is reset straight after the toggle, without a notify call, so only this row
            // changes.
            row.checkIcon.setSelected(isChecked(file));
        });
    }

    protected boolean isChecked(File file) {
        return selectedFiles.contains(file.getAbsolutePath());
    }

    protected void onFileRowClicked(FileHolder row, File file) {
        toggle(selectedFiles, file.getAbsolutePath());
    }

    /**
     * remove(Object) returns false when the item is absent, so one call either drops the first
     * equal entry or appends the item. Used alone, it never builds up duplicates.
     */
    protected static void toggle(ArrayList list, Object item) {
        if (!list.remove(item)) {
            list.add(item);
        }
    }

    public static class FileHolder extends RecyclerView.ViewHolder {
        public final TextView fileName, fileDetails;
        public final ImageView checkIcon;

        FileHolder(View itemView) {
            super(itemView);
            fileName = itemView.findViewById(R.id.fileName);
            fileDetails = itemView.findViewById(R.id.fileDetails);
            checkIcon = itemView.findViewById(R.id.checkIcon);
        }
    }
}
