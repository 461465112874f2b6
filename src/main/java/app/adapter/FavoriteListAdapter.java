/*
 * Shows the favourites list: FileItem elements become file rows in the item_file layout, and other
 * elements become ad rows. File rows always show a selected star and hide the more button. Tapping
 * a row opens the file; tapping the star removes the path from a FavoriteStore, tells the Listener
 * and broadcasts "unFav_file". filter rebuilds the rows from the favorites and displayed lists,
 * which are copied at construction and not changed afterwards.
 */
package app.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talmelia.pdfcompressor.R;
import com.talmelia.pdfcompressor.ads.AdsKeyData;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import adapter.FileListAdapter;
import ads.AdManager2;
import app.favorite.FavoriteStore;
import app.model.FileItem;
import helpers.FileIntentHelper;

/** The rows of the favourites list: starred files (open, unstar) and bare Objects for ad slots. */
public class FavoriteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final FragmentActivity activity;
    /**
     * The FileItems that filter searches; every element must be a FileItem, since filter casts
     * each one.
     */
    private final ArrayList favorites;
    /**
     * The full display list, ad slots included, restored by filter when the query is empty.
     */
    private final ArrayList displayed;
    private ArrayList items;
    private final Listener listener;
    private final TextView emptyView;

    public interface Listener {
        void onFavoritesChanged();
    }

    public FavoriteListAdapter(FragmentActivity activity, ArrayList favorites, ArrayList displayed, Listener listener, TextView emptyView) {
        this.activity = activity;
        this.favorites = new ArrayList(favorites);
        this.displayed = new ArrayList(displayed);
        this.items = new ArrayList(displayed);
        this.listener = listener;
        this.emptyView = emptyView;
    }

    /** The favourites whose name contains the query, without ad slots; an empty query shows all. */
    public void filter(String query) {
        ArrayList rows = new ArrayList();
        // An empty query restores displayed with its ad slots; any other query searches favorites,
        // so filtered results never contain ads.
        if (query.isEmpty()) {
            rows.addAll(displayed);
        } else {
            // Case-insensitive substring match on the file name only, both sides lowercased in the
            // default locale: "Rep" matches "/docs/report.pdf", but a directory name does not.
            String needle = query.toLowerCase(Locale.getDefault());
            for (Object o : favorites) {
                if (new File(((FileItem) o).getPath()).getName().toLowerCase(Locale.getDefault()).contains(needle)) rows.add(o);
            }
        }
        // The empty text shows whenever no row remains, including an empty query over an empty
        // displayed list.
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        // Rows are copied by setItems, then every row is rebound.
        setItems(rows);
        notifyDataSetChanged();
    }

    public void setItems(ArrayList rows) {
        items = new ArrayList(rows);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof FileItem ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(viewType == 0 ? R.layout.item_file : R.layout.item_list_ad, parent, false);
        // Both view types use a plain holder, and the views are looked up by id on each bind.
        return new RecyclerView.ViewHolder(v) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View v = holder.itemView;
        // Ad rows are detected by the element, the same test getItemViewType uses.
        if (!(items.get(position) instanceof FileItem)) {
            AdManager2.loadListAd(activity, AdsKeyData.SHOW_NATIVE_FAVORITE_LIST, v);
            return;
        }
        String path = ((FileItem) items.get(position)).getPath();
        File file = new File(path);
        ((TextView) v.findViewById(R.id.fileName)).setText(file.getName());
        ((TextView) v.findViewById(R.id.fileDetails)).setText(FileListAdapter.describe(file));
        View star = v.findViewById(R.id.favoriteButton);
        // Every row here is a favourite, so the star is set selected without asking the store.
        star.setSelected(true);
        // The more button is hidden, so the share, rename and delete menu is not offered in this
        // list.
        v.findViewById(R.id.moreButton).setVisibility(View.GONE);
        v.setOnClickListener(view -> FileIntentHelper.openFile(activity, path));
        star.setOnClickListener(view -> {
            // A new FavoriteStore per tap. The row is not removed here; the Listener is expected
            // to rebuild the list.
            new FavoriteStore(activity).removeFavorite(path);
            listener.onFavoritesChanged();
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("unFav_file"));
        });
    }
}
