/*
 * Binds each element of a list, of any type Glide can load, into an image row numbered from 1.
 * When built with a Listener, each row shows remove and, depending on its place, move-up and
 * move-down buttons whose taps report the current adapter position. Without a listener all three
 * buttons are hidden and no click handlers are set.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talmelia.pdfcompressor.R;

import java.util.ArrayList;

/**
 * Rows of images (paths or bitmaps, loaded as they are) with their 1-based position. With a
 * listener each row also offers remove, and up and down where a move is possible.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {

    public interface Listener {
        void onItemRemove(int position);

        void onMoveUp(int position);

        void onMoveDown(int position);
    }

    private final Context context;
    private ArrayList<?> items;
    private final Listener listener;

    public ImageAdapter(Context context, ArrayList<?> items) {
        this(context, items, null);
    }

    public ImageAdapter(Context context, ArrayList<?> items, Listener listener) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount and getImageCount return 0 instead of
        // failing.
        this.items = items != null ? items : new ArrayList<>();
        this.listener = listener;
    }

    public void updateList(ArrayList<?> items) {
        // Keeps the given list itself, not a copy, and rebinds every row so numbers and up/down
        // buttons are recomputed.
        this.items = items;
        notifyDataSetChanged();
    }

    public int getImageCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Glide.with(context).load(items.get(position)).into(holder.image);
        // Row numbers start at 1, so position 0 shows "1".
        holder.position.setText(String.valueOf(position + 1));
        holder.remove.setVisibility(listener != null ? View.VISIBLE : View.GONE);
        // The first row has no up button and the last no down button. With 3 items, row 0 shows
        // down only, row 1 both, row 2 up only; a single item shows neither.
        holder.up.setVisibility(listener != null && position > 0 ? View.VISIBLE : View.GONE);
        holder.down.setVisibility(listener != null && position < items.size() - 1 ? View.VISIBLE : View.GONE);
        // The listener is final, so every row of one adapter has either all three handlers or
        // none.
        if (listener != null) {
            holder.remove.setOnClickListener(v -> listener.onItemRemove(holder.getAdapterPosition()));
            holder.up.setOnClickListener(v -> listener.onMoveUp(holder.getAdapterPosition()));
            holder.down.setOnClickListener(v -> listener.onMoveDown(holder.getAdapterPosition()));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView position;
        public final View remove, up, down;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.itemImage);
            position = itemView.findViewById(R.id.itemPosition);
            remove = itemView.findViewById(R.id.itemRemove);
            up = itemView.findViewById(R.id.itemMoveUp);
            down = itemView.findViewById(R.id.itemMoveDown);
        }
    }
}
