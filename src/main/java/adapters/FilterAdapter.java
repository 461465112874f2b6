/*
 * Lists FilterItem names, one text row each, and forwards a tap to an ItemClickListener with the
 * tapped view and the row's current adapter position.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talmelia.pdfcompressor.R;

import java.util.ArrayList;

import app.common.FilterItem;
import listeners.ItemClickListener;

/**
 * The editor's filter row; a tap reports the row's position.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    /**
     * The caller's list itself; this adapter only reads it.
     */
    private final ArrayList<FilterItem> items;
    private final Context context;
    private final ItemClickListener listener;

    public FilterAdapter(ArrayList<FilterItem> items, Context context, ItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(items.get(position).getName());
        // getAdapterPosition is read when tapped, so a row that has moved reports its new index;
        // during removal it is -1 (RecyclerView.NO_POSITION).
        holder.itemView.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.filterName);
        }
    }
}
