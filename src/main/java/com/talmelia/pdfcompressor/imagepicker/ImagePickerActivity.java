/*
 * Queries MediaStore images newest first into one flat list and a per-bucket map, then shows
 * either a folder list or a three-column grid in the same RecyclerView, swapping in a new adapter
 * on each change of view. The selection and the open folder survive recreation through the saved
 * state, the folder under a key the caller can choose. Taps on cells go through toggle, which
 * applies single-select or the optional limit. Done returns the selection with RESULT_OK; back
 * either leaves a folder or cancels. Settings, colors and texts all come from intent extras.
 */
package com.talmelia.pdfcompressor.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talmelia.pdfcompressor.R;
import com.talmelia.pdfcompressor.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Lists the device's images from MediaStore, by folder or all together, lets the user pick some
 * and returns them under "ImagePickerImages". The settings come from app.picker.ImagePickerBuilder.
 */
public class ImagePickerActivity extends AppCompatActivity {

    /**
     * Result key for the picked Image list, which the caller reads on RESULT_OK.
     */
    public static final String EXTRA_RESULT = "ImagePickerImages";
    /**
     * The color extras are strings passed to Color.parseColor, so a value such as "#FFFFFF" is
     * expected, and a value it cannot parse throws in applyColors.
     */
    public static final String EXTRA_BACKGROUND_COLOR = "picker_background_color";
    public static final String EXTRA_TOOLBAR_COLOR = "picker_toolbar_color";
    public static final String EXTRA_TITLE_COLOR = "picker_title_color";
    public static final String EXTRA_SUBTITLE_COLOR = "picker_subtitle_color";
    public static final String EXTRA_ACCENT_COLOR = "picker_accent_color";
    public static final String EXTRA_STATUS_BAR_COLOR = "picker_status_bar_color";
    public static final String EXTRA_SHOW_CAMERA = "picker_show_camera";
    public static final String EXTRA_SHOW_FOLDERS = "picker_show_folders";
    public static final String EXTRA_SHOW_VIDEOS = "picker_show_videos";
    public static final String EXTRA_SHOW_GIFS = "picker_show_gifs";
    public static final String EXTRA_MULTI_SELECT = "picker_multi_select";
    public static final String EXTRA_SHOW_BUCKET_INFO = "picker_show_bucket_info";
    public static final String EXTRA_TITLE = "picker_title";
    public static final String EXTRA_FOLDER_TITLE = "picker_folder_title";
    public static final String EXTRA_DONE_TEXT = "picker_done_text";
    public static final String EXTRA_LIMIT_MESSAGE = "picker_limit_message";
    /**
     * Names the saved-state key for the open folder; without this extra, the key is this constant
     * itself.
     */
    public static final String EXTRA_FOLDER_KEY = "picker_folder_key";
    /**
     * A value of 0 or below means there is no limit.
     */
    public static final String EXTRA_LIMIT = "picker_limit";
    /**
     * Also used as the saved-state key for the selection, so the caller's preselection and a
     * restored selection use the same name.
     */
    public static final String EXTRA_SELECTED_IMAGES = "picker_selected_images";

    /** Images of each folder (bucket), in the order MediaStore returns them. */
    private final LinkedHashMap<String, ArrayList<Image>> folders = new LinkedHashMap<>();
    /**
     * Every image in query order; shown as one grid when folders are off.
     */
    private final ArrayList<Image> allImages = new ArrayList<>();
    /**
     * Picked images in tap order; toggle matches them with contains and remove, so Image equality
     * decides what counts as already picked.
     */
    private ArrayList<Image> selected;
    /** The folder whose images are shown; null while the folder list is shown. */
    private String openFolder;
    private boolean showFolders, multiSelect, showBucketInfo;
    /**
     * The accent used when no accent extra is given.
     */
    private int limit, accentColor = Color.BLUE;
    private String folderKey;

    private TextView titleText, subtitleText, doneText, emptyText;
    private RecyclerView recycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        Intent intent = getIntent();
        showFolders = intent.getBooleanExtra(EXTRA_SHOW_FOLDERS, true);
        multiSelect = intent.getBooleanExtra(EXTRA_MULTI_SELECT, true);
        showBucketInfo = intent.getBooleanExtra(EXTRA_SHOW_BUCKET_INFO, false);
        limit = intent.getIntExtra(EXTRA_LIMIT, 0);
        folderKey = intent.getStringExtra(EXTRA_FOLDER_KEY) != null ? intent.getStringExtra(EXTRA_FOLDER_KEY) : EXTRA_FOLDER_KEY;
        // After recreation, the saved selection is used in place of the caller's preselection.
        selected = savedInstanceState != null ? savedInstanceState.getParcelableArrayList(EXTRA_SELECTED_IMAGES)
                : intent.getParcelableArrayListExtra(EXTRA_SELECTED_IMAGES);
        if (selected == null) selected = new ArrayList<>();

        titleText = findViewById(R.id.pickerTitle);
        subtitleText = findViewById(R.id.pickerSubtitle);
        doneText = findViewById(R.id.pickerDone);
        emptyText = findViewById(R.id.pickerEmpty);
        recycler = findViewById(R.id.pickerRecycler);
        applyColors(intent);
        if (intent.getStringExtra(EXTRA_DONE_TEXT) != null) doneText.setText(intent.getStringExtra(EXTRA_DONE_TEXT));
        findViewById(R.id.pickerBack).setOnClickListener(v -> onBackPressed());
        doneText.setOnClickListener(v -> returnSelection());

        // Images load on the UI thread before the first draw; the open folder is restored only
        // after that, so showCurrent can check it against the loaded buckets.
        loadImages(intent.getBooleanExtra(EXTRA_SHOW_GIFS, false));
        if (savedInstanceState != null) openFolder = savedInstanceState.getString(folderKey);
        showCurrent();
    }

    private void applyColors(Intent intent) {
        String background = intent.getStringExtra(EXTRA_BACKGROUND_COLOR);
        if (background != null) findViewById(R.id.pickerRoot).setBackgroundColor(Color.parseColor(background));
        String toolbar = intent.getStringExtra(EXTRA_TOOLBAR_COLOR);
        if (toolbar != null) findViewById(R.id.pickerToolbar).setBackgroundColor(Color.parseColor(toolbar));
        String title = intent.getStringExtra(EXTRA_TITLE_COLOR);
        if (title != null) titleText.setTextColor(Color.parseColor(title));
        String subtitle = intent.getStringExtra(EXTRA_SUBTITLE_COLOR);
        if (subtitle != null) subtitleText.setTextColor(Color.parseColor(subtitle));
        String accent = intent.getStringExtra(EXTRA_ACCENT_COLOR);
        if (accent != null) accentColor = Color.parseColor(accent);
        doneText.setTextColor(accentColor);
        String statusBar = intent.getStringExtra(EXTRA_STATUS_BAR_COLOR);
        if (statusBar != null) getWindow().setStatusBarColor(Color.parseColor(statusBar));
    }

    private void loadImages(boolean showGifs) {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.MIME_TYPE};
        // Sorted by DATE_ADDED descending, so the flat list and each bucket keep the newest images
        // first.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor ends the loop at once and leaves both collections empty.
            while (cursor != null && cursor.moveToNext()) {
                // Column indexes follow the projection: 0 is the id, 1 the path, 2 the name, 3 the
                // bucket and 4 the MIME type.
                if (!showGifs && "image/gif".equals(cursor.getString(4))) continue;
                Image image = new Image(cursor.getLong(0), cursor.getString(2), cursor.getString(1));
                // Images with no bucket name share the empty-string bucket.
                String bucket = cursor.getString(3) != null ? cursor.getString(3) : "";
                allImages.add(image);
                if (!folders.containsKey(bucket)) folders.put(bucket, new ArrayList<>());
                folders.get(bucket).add(image);
            }
        }
    }

    /** Shows the folder list, or the images of the open folder (all images without folders). */
    private void showCurrent() {
        // A restored folder name that is no longer among the buckets falls back to the folder
        // list.
        boolean onFolders = showFolders && (openFolder == null || !folders.containsKey(openFolder));
        if (onFolders) openFolder = null;
        // The title is the folder title on the list, the folder's own name inside a folder, and
        // the plain title when folders are off.
        titleText.setText(onFolders ? getIntent().getStringExtra(EXTRA_FOLDER_TITLE)
                : showFolders ? openFolder : getIntent().getStringExtra(EXTRA_TITLE));
        // The empty text depends on all images, so it appears on either view only when the query
        // found no images at all.
        emptyText.setVisibility(allImages.isEmpty() ? View.VISIBLE : View.GONE);
        recycler.setLayoutManager(onFolders ? new LinearLayoutManager(this) : new GridLayoutManager(this, 3));
        // In grid mode with folders on, folders.get(openFolder) is non-null because onFolders
        // already sent unknown names back to the list.
        recycler.setAdapter(new PickerAdapter(onFolders ? null : showFolders ? folders.get(openFolder) : allImages));
        updateSubtitle();
    }

    private void updateSubtitle() {
        subtitleText.setText(getString(R.string.picker_selected_count, selected.size()));
    }

    private void toggle(Image image, int position) {
        if (selected.contains(image)) {
            selected.remove(image);
        } else if (!multiSelect) {
            selected.clear();
            selected.add(image);
            recycler.getAdapter().notifyDataSetChanged();
        } else if (limit > 0 && selected.size() >= limit) {
            Toast.makeText(this, getIntent().getStringExtra(EXTRA_LIMIT_MESSAGE), Toast.LENGTH_SHORT).show();
        } else {
            selected.add(image);
        }
        // In the multi-select cases only the tapped cell is rebound.
        recycler.getAdapter().notifyItemChanged(position);
        updateSubtitle();
    }

    private void returnSelection() {
        Intent data = new Intent();
        // Returns the selection in tap order, including any preselected images that were not
        // removed.
        data.putParcelableArrayListExtra(EXTRA_RESULT, selected);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back inside a folder returns to the folder list; only back from the top level cancels,
        // with no result data.
        if (showFolders && openFolder != null) {
            openFolder = null;
            showCurrent();
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores null while the folder list is shown, which restores to the folder list.
        outState.putString(folderKey, openFolder);
        outState.putParcelableArrayList(EXTRA_SELECTED_IMAGES, selected);
    }

    /** Folder rows when images is null, else image cells with a check mark on the picked ones. */
    private class PickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final ArrayList<Image> images;
        /**
         * A copy of the bucket names in insertion order, taken when the adapter is built;
         * showCurrent builds a fresh adapter each time.
         */
        private final ArrayList<String> names = new ArrayList<>(folders.keySet());

        PickerAdapter(ArrayList<Image> images) {
            this.images = images;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layout = images == null ? R.layout.item_picker_folder : R.layout.item_picker_image;
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            View view = holder.itemView;
            if (images == null) {
                String name = names.get(position);
                ((TextView) view.findViewById(R.id.folderName)).setText(name);
                TextView count = view.findViewById(R.id.folderCount);
                // The count is set even when hidden; showBucketInfo only controls its visibility.
                count.setText(String.valueOf(folders.get(name).size()));
                count.setVisibility(showBucketInfo ? View.VISIBLE : View.GONE);
                // Opening a folder swaps the adapter through showCurrent instead of updating this
                // one.
                view.setOnClickListener(v -> {
                    openFolder = name;
                    showCurrent();
                });
            } else {
                Image image = images.get(position);
                Glide.with(view).load(image.getPath()).into((ImageView) view.findViewById(R.id.pickerImage));
                View check = view.findViewById(R.id.pickerCheck);
                check.setBackgroundColor(accentColor);
                check.setVisibility(selected.contains(image) ? View.VISIBLE : View.GONE);
                // The position is read from the holder at tap time, because bound positions can
                // shift after the view is bound.
                view.setOnClickListener(v -> toggle(image, holder.getAdapterPosition()));
            }
        }

        @Override
        public int getItemCount() {
            // Folder mode counts buckets, grid mode counts images.
            return images == null ? names.size() : images.size();
        }
    }
}
