/*
 * A fluent builder for launching the image picker. One of the two with factories fixes the host,
 * and each setter writes one extra onto a single Intent and returns the same builder. A later call
 * for the same key overwrites the earlier value. start launches that Intent, and it can run more
 * than once with the same extras.
 */
package app.picker;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.talmelia.pdfcompressor.imagepicker.ImagePickerActivity;
import com.talmelia.pdfcompressor.imagepicker.model.Image;

import java.util.ArrayList;

/**
 * Collects the picker's settings as Intent extras and starts ImagePickerActivity for a result,
 * which comes back to the calling activity's or fragment's onActivityResult.
 */
public class ImagePickerBuilder {

    /**
     * Exactly one of activity and fragment is non-null, set by the matching with factory; start
     * uses whichever is set.
     */
    private final Activity activity;
    private final Fragment fragment;
    private final Intent intent;
    /**
     * Stays 0 unless setRequestCode is called; the host's onActivityResult receives this code.
     */
    private int requestCode;

    private ImagePickerBuilder(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        // The Intent is built here, so a fragment must already be attached, since requireContext
        // throws otherwise.
        this.intent = new Intent(activity != null ? activity : fragment.requireContext(), ImagePickerActivity.class);
    }

    public static ImagePickerBuilder with(Activity activity) {
        return new ImagePickerBuilder(activity, null);
    }

    public static ImagePickerBuilder with(Fragment fragment) {
        return new ImagePickerBuilder(null, fragment);
    }

    /**
     * The two private put overloads keep each setter to one line and return this for chaining.
     */
    private ImagePickerBuilder put(String key, String value) {
        intent.putExtra(key, value);
        return this;
    }

    private ImagePickerBuilder put(String key, boolean value) {
        intent.putExtra(key, value);
        return this;
    }

    public ImagePickerBuilder setBackgroundColor(String color) {
        return put(ImagePickerActivity.EXTRA_BACKGROUND_COLOR, color);
    }

    public ImagePickerBuilder setToolbarColor(String color) {
        return put(ImagePickerActivity.EXTRA_TOOLBAR_COLOR, color);
    }

    public ImagePickerBuilder setTitleColor(String color) {
        return put(ImagePickerActivity.EXTRA_TITLE_COLOR, color);
    }

    public ImagePickerBuilder setSubtitleColor(String color) {
        return put(ImagePickerActivity.EXTRA_SUBTITLE_COLOR, color);
    }

    public ImagePickerBuilder setAccentColor(String color) {
        return put(ImagePickerActivity.EXTRA_ACCENT_COLOR, color);
    }

    public ImagePickerBuilder setStatusBarColor(String color) {
        return put(ImagePickerActivity.EXTRA_STATUS_BAR_COLOR, color);
    }

    public ImagePickerBuilder setShowCamera(boolean show) {
        return put(ImagePickerActivity.EXTRA_SHOW_CAMERA, show);
    }

    public ImagePickerBuilder setShowFolders(boolean show) {
        return put(ImagePickerActivity.EXTRA_SHOW_FOLDERS, show);
    }

    public ImagePickerBuilder setShowVideos(boolean show) {
        return put(ImagePickerActivity.EXTRA_SHOW_VIDEOS, show);
    }

    public ImagePickerBuilder setShowGifs(boolean show) {
        return put(ImagePickerActivity.EXTRA_SHOW_GIFS, show);
    }

    public ImagePickerBuilder setMultiSelect(boolean multiSelect) {
        return put(ImagePickerActivity.EXTRA_MULTI_SELECT, multiSelect);
    }

    public ImagePickerBuilder setShowBucketInfo(boolean show) {
        return put(ImagePickerActivity.EXTRA_SHOW_BUCKET_INFO, show);
    }

    public ImagePickerBuilder setTitle(String title) {
        return put(ImagePickerActivity.EXTRA_TITLE, title);
    }

    public ImagePickerBuilder setFolderTitle(String title) {
        return put(ImagePickerActivity.EXTRA_FOLDER_TITLE, title);
    }

    public ImagePickerBuilder setDoneText(String text) {
        return put(ImagePickerActivity.EXTRA_DONE_TEXT, text);
    }

    public ImagePickerBuilder setLimitMessage(String message) {
        return put(ImagePickerActivity.EXTRA_LIMIT_MESSAGE, message);
    }

    public ImagePickerBuilder setFolderKey(String key) {
        return put(ImagePickerActivity.EXTRA_FOLDER_KEY, key);
    }

    /**
     * Written straight to the intent because put has no int overload.
     */
    public ImagePickerBuilder setLimit(int limit) {
        intent.putExtra(ImagePickerActivity.EXTRA_LIMIT, limit);
        return this;
    }

    public ImagePickerBuilder setSelectedImages(ArrayList<Image> images) {
        // putParcelableArrayListExtra needs a list of Parcelable items, so Image must implement
        // Parcelable.
        intent.putParcelableArrayListExtra(ImagePickerActivity.EXTRA_SELECTED_IMAGES, images);
        return this;
    }

    /**
     * Only stored here and read by start, so it may come anywhere in the chain.
     */
    public ImagePickerBuilder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void start() {
        // A fragment host launches through the fragment, so the result reaches the fragment's
        // onActivityResult rather than its activity's.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
