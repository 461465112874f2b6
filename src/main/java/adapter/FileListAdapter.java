/*
 * Binds a mixed list to a RecyclerView: each java.io.File element becomes a file row, and any
 * other element becomes an ad row filled through AdManager2.loadListAd. A file row shows the name
 * and describe's size-and-date line, opens the file on tap, and toggles its path in a
 * FavoriteStore through the star. It offers share, rename and delete through a popup menu. Rename
 * and delete change the file on disk, move or drop its favourite entry, and then call the
 * ItemListener so the owner can reload. New rows arrive through setItems, and resetItemStates
 * toggles the empty text.
 */
package adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talmelia.pdfcompressor.R;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import ads.AdManager2;
import app.common.DialogFactory;
import app.common.FileSizeFormatter;
import app.favorite.FavoriteStore;
import common.AppUtils;
import dialogs.DialogBuilder;
import helpers.FileIntentHelper;

/**
 * The rows of a file list: files (open, star, share, rename, delete) and bare Objects, which are
 * native ad slots.
 */
public class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType; onCreateViewHolder inflates item_file for TYPE_FILE
     * and the ad layout for any other value.
     */
    private static final int TYPE_FILE = 0;
    private static final int TYPE_AD = 1;

    private final FragmentActivity activity;
    /**
     * Mixes File rows and ad placeholders; setItems replaces it as a whole, and this class never
     * edits it in place.
     */
    private ArrayList items;
    private final ItemListener listener;
    private final TextView emptyView;
    /**
     * Key handed to AdManager2.loadListAd for every ad row; with the premium state, it decides
     * whether the slot is shown or hidden.
     */
    private final String adKey;
    /**
     * One store per adapter, keyed by absolute path; binding, the star, rename and delete all read
     * or write it.
     */
    private final FavoriteStore favoriteStore;

    /**
     * Called only after a rename or delete succeeds on disk; a failed renameTo or delete fires
     * neither callback.
     */
    public interface ItemListener {
        void onFilesRenamed();

        void onFileDeleted();
    }

    public FileListAdapter(FragmentActivity activity, ArrayList files, ArrayList items, FragmentActivity host, ItemListener listener, TextView emptyView, RecyclerView recyclerView, String adKey) {
        this.activity = activity;
        // A copy: the lists change in place at the next load while this adapter is still shown.
        this.items = new ArrayList(items);
        this.listener = listener;
        this.emptyView = emptyView;
        this.adKey = adKey;
        this.favoriteStore = new FavoriteStore(activity);
    }

    /** The rows for a display list, in its order. */
    public static ArrayList buildItemList(ArrayList items) {
        // Returns a new list with the same elements in the same order, so the caller's list and
        // the result can change independently.
        return new ArrayList(items);
    }

    public void setItems(ArrayList rows) {
        // Copying keeps later edits to the caller's list from changing what is shown; no notify
        // method is called here.
        items = new ArrayList(rows);
    }

    /** Shows the "no file" text when there are no rows. */
    public void resetItemStates(int count) {
        // count is whatever the caller passes, not necessarily getItemCount; a null emptyView is
        // ignored.
        if (emptyView != null) emptyView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a File, including a null element, counts as an ad row.
        return items.get(position) instanceof File ? TYPE_FILE : TYPE_AD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_FILE) {
            return new FileHolder(inflater.inflate(R.layout.item_file, parent, false));
        }
        // An anonymous holder, because ad rows keep no view references; loadListAd finds the
        // shimmer and container by id on each bind.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_list_ad, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Ad rows are recognised by holder type, and the ad load runs again each time that row is
        // bound.
        if (!(holder instanceof FileHolder)) {
            AdManager2.loadListAd(activity, adKey, holder.itemView);
            return;
        }
        FileHolder row = (FileHolder) holder;
        File file = (File) items.get(position);
        // The absolute path is the key for favourites and for opening, so a rename must move the
        // favourite entry to the new path.
        String path = file.getAbsolutePath();
        row.fileName.setText(file.getName());
        row.fileDetails.setText(describe(file));
        // The star state is read from the store on every bind, so a recycled row never keeps
        // another file's star.
        row.favoriteButton.setSelected(favoriteStore.isFavorite(path));
        row.itemView.setOnClickListener(v -> FileIntentHelper.openFile(activity, path));
        // Flips the favourite, rebinds this row so the star matches the store, and sends a local
        // "unFav_file" broadcast for any receivers in the app.
        row.favoriteButton.setOnClickListener(v -> {
            if (favoriteStore.isFavorite(path)) {
                favoriteStore.removeFavorite(path);
            } else {
                favoriteStore.addFavorite(path);
            }
            notifyItemChanged(position);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("unFav_file"));
        });
        row.moreButton.setOnClickListener(v -> showMenu(v, file));
    }

    /** Size and date of a file, for the row's second line. */
    public static String describe(File file) {
        // Gives the FileSizeFormatter text, two spaces, then the last-modified date in the default
        // locale's medium style. A missing file reports length 0 and lastModified 0, so it shows
        // the epoch date.
        return FileSizeFormatter.format(file.length()) + "  " + DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(file.lastModified()));
    }

    private void showMenu(View anchor, File file) {
        PopupMenu menu = new PopupMenu(activity, anchor);
        menu.inflate(R.menu.menu_file_item);
        menu.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            // Any other menu id does nothing, but the listener still returns true, marking the
            // click as handled.
            if (id == R.id.action_share) {
                FileIntentHelper.shareFile(activity, file.getAbsolutePath());
            } else if (id == R.id.action_rename) {
                rename(file);
            } else if (id == R.id.action_delete) {
                delete(file);
            }
            return true;
        });
        menu.show();
    }

    private void rename(File file) {
        String name = file.getName();
        // Splits at the last dot, so only the final extension is kept: "report.v2.pdf" gives base
        // "report.v2" and ".pdf". With no dot, or only a leading dot as in ".pdf", the whole name
        // is the base and the extension is empty.
        int dot = name.lastIndexOf('.');
        String baseName = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        new DialogBuilder.Builder(activity)
                .title(R.string.rename_file)
                .input(activity.getString(R.string.file_name_hint), baseName, (dialog, input) -> {
                    String newName = input.toString().trim();
                    if (AppUtils.getInstance().isInvalidName(newName)) {
                        AppUtils.getInstance().showToast(activity, R.string.invalid_name);
                        return;
                    }
                    // The target stays in the same directory, and the existence check refuses to
                    // rename onto a file that is already there.
                    File target = new File(file.getParentFile(), newName + extension);
                    if (target.exists()) {
                        AppUtils.getInstance().showToast(activity, R.string.file_already_exists);
                        return;
                    }
                    // Only on success does the favourite entry move from the old path to the new
                    // one; on failure nothing changes and no listener fires.
                    if (file.renameTo(target)) {
                        if (favoriteStore.isFavorite(file.getAbsolutePath())) {
                            favoriteStore.removeFavorite(file.getAbsolutePath());
                            favoriteStore.addFavorite(target.getAbsolutePath());
                        }
                        listener.onFilesRenamed();
                    }
                })
                .show();
    }

    private void delete(File file) {
        DialogFactory.getInstance().createDialog(activity, R.string.delete_file)
                .onPositive((dialog, which) -> {
                    // The favourite entry is dropped only after the file is gone; removeFavorite
                    // is called even when the file was not starred.
                    if (file.delete()) {
                        favoriteStore.removeFavorite(file.getAbsolutePath());
                        listener.onFileDeleted();
                    }
                })
                .show();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding doesn't repeat findViewById.
     */
    static class FileHolder extends RecyclerView.ViewHolder {
        final TextView fileName, fileDetails;
        final ImageView favoriteButton, moreButton;

        FileHolder(View v) {
            super(v);
            fileName = v.findViewById(R.id.fileName);
            fileDetails = v.findViewById(R.id.fileDetails);
            favoriteButton = v.findViewById(R.id.favoriteButton);
            moreButton = v.findViewById(R.id.moreButton);
        }
    }
}
