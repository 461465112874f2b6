/*
 * Lists the chosen PDF paths by file name and keeps their order in the static orderedPaths, which
 * the drag list updates through onItemMove. Each new adapter replaces orderedPaths with a copy of
 * its paths, so the list reflects the latest instance and other code can read the dragged order
 * from it.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talmelia.pdfcompressor.R;
import com.talmelia.pdfcompressor.utils.dragview.DragRecyclerView;

import java.io.File;
import java.util.ArrayList;

/**
 * The merge screen's list of chosen PDFs; orderedPaths follows the order the rows are dragged to.
 */
public class PdfListAdapter extends RecyclerView.Adapter<PdfListAdapter.ViewHolder>
        implements DragRecyclerView.OnItemMoveListener {

    /**
     * Static, so the order is readable without the adapter; every constructor call overwrites it.
     */
    public static ArrayList orderedPaths;

    private final Context context;

    public PdfListAdapter(Context context, Activity host, ArrayList paths) {
        this.context = context;
        orderedPaths = new ArrayList(paths);
    }

    /** The merge list neither selects nor removes rows; its screen turns both off. */
    public void setSelectable(boolean selectable) {
    }

    public void setRemovable(boolean removable) {
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Removes, then inserts at toPosition: for [a, b, c], moving 0 to 2 first gives [b, c],
        // then [b, c, a]. notifyItemMoved animates that one row instead of rebinding every row.
        orderedPaths.add(toPosition, orderedPaths.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_merge_pdf, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // String.valueOf accepts any element type; the row shows only the last path segment, so
        // "/docs/x.pdf" shows "x.pdf".
        holder.fileName.setText(new File(String.valueOf(orderedPaths.get(position))).getName());
    }

    @Override
    public int getItemCount() {
        return orderedPaths.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView fileName;

        ViewHolder(View itemView) {
            super(itemView);
            fileName = itemView.findViewById(R.id.fileName);
        }
    }
}
