/*
 * Shows one swatch per ColorItem, painting its background with the colour resource the item names.
 * A tap reports the row's current adapter position to an ItemSelectListener.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talmelia.pdfcompressor.R;

import java.util.ArrayList;

import listeners.ItemSelectListener;
import models.ColorItem;

/**
 * The brush colour swatches; a tap reports the swatch's position.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {

    private final Context context;
    private final ItemSelectListener listener;
    /**
     * The caller's list itself, not a copy, so the caller's edits show once the adapter is
     * notified.
     */
    private final ArrayList<ColorItem> items;

    public ColorAdapter(Context context, ItemSelectListener listener, ArrayList<ColorItem> items) {
        this.context = context;
        this.listener = listener;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_color, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.swatch.setBackgroundColor(ContextCompat.getColor(context, items.get(position).getColorRes()));
        // The position is read at tap time rather than captured at bind, so it stays right after
        // rows move. It is -1 (RecyclerView.NO_POSITION) while the row is being removed.
        holder.itemView.setOnClickListener(v -> listener.onColorSelected(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View swatch;

        public ViewHolder(View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.colorSwatch);
        }
    }
}
