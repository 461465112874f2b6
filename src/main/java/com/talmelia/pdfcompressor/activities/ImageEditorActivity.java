/*
 * Lets the user step through a list of image paths from the launching intent, add a photo filter
 * or brush strokes to the shown image, save the edit as a new file or restore the original, and
 * then return the current path list as the activity result. setupEditor copies the incoming paths
 * into imagePaths and shows the first image. loadImageAsync and reloadOriginal decode on a worker
 * thread and post all view updates to the main thread. imagePaths follows saved files, while
 * originalPaths keeps the inputs for reset. The flags canNavigate, hasFilter and hasBrushEdit link
 * the tool list to save and navigation: choosing any tool other than position 0 blocks navigation
 * until a save or reset.
 */
package com.talmelia.pdfcompressor.activities;

import listeners.ItemClickListener;
import listeners.ItemSelectListener;

import ads.AdManager2;
import app.common.BaseActivity;
import app.common.ColorProvider;
import app.common.FileSizeFormatter;
import app.common.FilterItem;
import app.common.FilterProvider;
import common.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.talmelia.pdfcompressor.R;
import com.talmelia.pdfcompressor.ads.AdsKeyData;
import com.jaltanix.customadstimer.AppDataUtils;

import dialogs.DialogAction;
import dialogs.DialogBuilder;

import ir.kotlin.kavehcolorpicker.KavehColorAlphaSlider;
import ir.kotlin.kavehcolorpicker.KavehColorPicker;
import ir.kotlin.kavehcolorpicker.KavehHueSlider;

import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.PhotoFilter;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import models.ColorItem;

import np.AppIntegrityChecker;

import premium.PremiumListener;
import premium.PremiumManager;

import adapters.ColorAdapter;
import adapters.FilterAdapter;

public class ImageEditorActivity extends BaseActivity implements ItemClickListener, ItemSelectListener, PremiumListener {

    public ConstraintLayout resetButton,saveButton;
    public SeekBar brushSeekBar;
    public ImageView doneButton,nextButton,previousButton;
    public PhotoEditorView photoEditorView;
    public RecyclerView filterRecycler,colorRecycler;
    public TextView counterText;
    /**
     * Current path for each image. An entry is replaced by the saved file after a save and
     * restored from originalPaths on reset.
     */
    public final ArrayList<String> imagePaths =new ArrayList<>();
    /**
     * Name of the last filter applied. saveImage puts it in the output file name, and it stays
     * null until applyFilter has run once.
     */
    public String filterName;
    public PhotoEditor photoEditor;
    /**
     * Paths received under the "first" extra. Only reloadOriginal reads them after setup, to
     * restore an image that was saved over in imagePaths.
     */
    public ArrayList<String> originalPaths= new ArrayList<>();
    public ArrayList<FilterItem> filterItems;
    public ArrayList<ColorItem> colorItems;
    /**
     * Size of originalPaths. It is the modulus for wrap-around navigation and the total shown by
     * the counter.
     */
    public int imageCount;
    public ProgressBar progressBar;
    /**
     * Index of the image on screen. Worker results compare their own index against it and are
     * dropped once a later tap has changed it.
     */
    public int currentIndex;
    public ShimmerFrameLayout adShimmer;
    public LinearLayout bannerContainer;
    public RelativeLayout premiumLayout;

    // for navigation of images
    public boolean canNavigate=true;
    /**
     * saveEdits writes a file only when this flag or hasBrushEdit is set.
     */
    public boolean hasFilter=false;
    public boolean hasBrushEdit=false;


    private void bindViews() {
        filterRecycler=findViewById(R.id.rv_filter);
        colorRecycler=findViewById(R.id.rv_color);
        photoEditorView=findViewById(R.id.photo_Editor_view);
        brushSeekBar=findViewById(R.id.brush_seek_bar);
        resetButton=findViewById(R.id.cl_reset_button);
        saveButton=findViewById(R.id.cl_save_button);
        doneButton=findViewById(R.id.iv_done_button);
        previousButton=findViewById(R.id.iv_prev_photo_arrow);
        nextButton=findViewById(R.id.iv_next_photo_arrow);
        counterText=findViewById(R.id.tv_no_of_photos_edited);
        progressBar = findViewById(R.id.progress_bar);
        adShimmer = findViewById(R.id.adShimmer);
        bannerContainer = findViewById(R.id.bannerContainer);
        premiumLayout = findViewById(R.id.premiumLayout);
    }

    /**
     * The list is stored under "first", the key setupEditor reads with getStringArrayListExtra, so
     * it should hold path strings.
     */
    public static Intent createIntent(Context context,ArrayList list) {
        Intent intent = new Intent(context, ImageEditorActivity.class);
        intent.putExtra("first",list);
        return intent;
    }

    /**
     * Gives the same result as onBackPressed: the current imagePaths under "result" with
     * RESULT_OK.
     */
    private void returnResult(View v) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("result", imagePaths);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void onPreviousClicked(View v) {
        showPreviousImage();
    }

    private void onSaveClicked(View v) {
        saveEdits();
    }

    private void onResetClicked(View v) {
        resetImage();
    }

    /**
     * Fits the bitmap inside the bounds and keeps its aspect ratio. With 500x500, a 2000x1000
     * image (ratio 2.0) becomes 500x250 and a 1000x2000 image (ratio 0.5) becomes 250x500. A
     * square 800x800 has ratio 1, takes the else branch and becomes 500x500. An image already
     * inside the bounds keeps its size but is still copied through createScaledBitmap.
     */
    public static Bitmap scaleBitmap(Bitmap originalBitmap, int maxWidth, int maxHeight) {
        int originalWidth = originalBitmap.getWidth();
        int originalHeight = originalBitmap.getHeight();

        float aspectRatio = (float) originalWidth / originalHeight;
        int newWidth, newHeight;

        if (originalWidth > maxWidth || originalHeight > maxHeight) {
            if (aspectRatio > 1) {
                newWidth = maxWidth;
                newHeight = (int) (maxWidth / aspectRatio);
            } else {
                newHeight = maxHeight;
                newWidth = (int) (maxHeight * aspectRatio);
            }
        } else {
            newWidth = originalWidth;
            newHeight = originalHeight;
        }

        return Bitmap.createScaledBitmap(originalBitmap, newWidth, newHeight, true);
    }
    /**
     * Builds a fresh PhotoEditor on the same view before setting the filter. The brush seek bar
     * reads the photoEditor field at event time, so it follows the new instance. If anything
     * throws, the exception is printed and filterName and hasFilter keep their earlier values.
     */
    public final void applyFilter(PhotoFilter photoFilter) {
        try {
            photoEditor = new PhotoEditor.Builder(this,photoEditorView)
                    .setPinchTextScalable(true).build();
            photoEditor.setFilterEffect(photoFilter);
            filterName = photoFilter.name();
            hasFilter = photoFilter != PhotoFilter.NONE;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public final void loadImageAsync(int index) {
        progressBar.setVisibility(View.VISIBLE);

        // The index is set here, on the main thread and in tap order, so the next tap and the
        // counter read it at once.
        currentIndex = index;
        // Each call starts a new single-thread executor so decoding stays off the main thread.
        // loadImageAt posts the results back. The executor ends once its one task is done.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> loadImageAt(index));
        executor.shutdown();
    }

    /**
     * Decodes in two passes. The first reads only the dimensions, and the second decodes the
     * pixels at a power-of-two sample size. It returns null on any exception, such as a stream
     * that cannot be opened.
     */
    public final Bitmap decodeSampledBitmap(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream bounds = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(bounds, null, options);
            bounds.close();
            int width = options.outWidth;
            int height = options.outHeight;
            int inSampleSize = 1;

            // Halves the size while both halves would stay at least 400 px. Example: 3000x2000
            // goes to 1500x1000 (size 2), then 750x500 (size 4), and stops because 375 is under
            // 400, so the image decodes at about 750x500.
            while (width / 2 >= 400 && height / 2 >= 400) {
                width /= 2;
                height /= 2;
                inSampleSize *= 2;
            }

            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;

            // A second stream is opened because the bounds pass has already read and closed the
            // first.
            InputStream pixels = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(pixels, null, options);
            pixels.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Both lists scroll horizontally. The activity implements ItemClickListener and
     * ItemSelectListener and is handed to both adapters.
     */
    public final void setupRecyclers(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ImageEditorActivity.this,RecyclerView.HORIZONTAL,false);
        filterRecycler.setLayoutManager(linearLayoutManager);
        FilterAdapter filterAdapter = new FilterAdapter(filterItems,this, this);
        filterRecycler.setAdapter(filterAdapter);

        LinearLayoutManager colorLayoutManager = new LinearLayoutManager(ImageEditorActivity.this,RecyclerView.HORIZONTAL,false);
        colorRecycler.setLayoutManager(colorLayoutManager);
        ColorAdapter colorAdapter = new ColorAdapter(this,this,colorItems);
        colorRecycler.setAdapter(colorAdapter);
    }

    public final void setupEditor() {
        // The launching intent must carry this extra, because size() is called on the result
        // directly.
        originalPaths = getIntent().getStringArrayListExtra("first");
        imageCount= originalPaths.size();

        filterItems = FilterProvider.getInstance().getFilters(this);
        colorItems = ColorProvider.getInstance().getColors();


        imagePaths.addAll(originalPaths);

        // The first image is shown at once on the main thread, at decoded size. The
        // loadImageAsync(0) call below then decodes it again off-thread, fits it to 500x500 and
        // sets the counter.
        if (originalPaths.size() > 0) {
            // Files larger than 3 MB are decoded with subsampling
            float mb = FileSizeFormatter.toMegabytes(new File(imagePaths.get(0)).length());
            if(mb<=3) {
                Bitmap bitmap = BitmapFactory.decodeFile(imagePaths.get(0));
                if (bitmap != null) photoEditorView.getSource().setImageBitmap(bitmap);
            }else{
                Bitmap scaledBitmap = decodeSampledBitmap(Uri.fromFile(new File(originalPaths.get(0))));
                if (scaledBitmap != null) photoEditorView.getSource().setImageBitmap(scaledBitmap);
            }
        }

        loadImageAsync(0);
        setupRecyclers();

        // The seek bar listener below uses the photoEditor field each time it fires, so later
        // rebuilds in applyFilter and onItemClick take effect without re-registering it.
        photoEditor = new PhotoEditor.Builder(this,photoEditorView)
                .setPinchTextScalable(true).build();

        brushSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                photoEditor.setBrushSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Brush size starts at 30 whatever the seek bar shows, until the user moves the bar.
        // Drawing stays off until brush mode is turned on in onItemClick.
        photoEditor.setBrushSize(30);
        photoEditor.setBrushDrawingMode(false);

    }


    /**
     * Runs on the main thread for images of 3 MB or less. It hides the progress bar and fits the
     * image to 500x500.
     */
    public final void onBitmapLoaded(Bitmap bitmap) {
        progressBar.setVisibility(View.GONE);
        if (bitmap != null) photoEditorView.getSource().setImageBitmap(scaleBitmap(bitmap,500,500));
    }

    /**
     * Same as onBitmapLoaded, but for images already subsampled by decodeSampledBitmap.
     */
    public final void onBitmapDecoded(Bitmap scaledBitmap) {
        progressBar.setVisibility(View.GONE);
        if (scaledBitmap != null) photoEditorView.getSource().setImageBitmap(scaleBitmap(scaledBitmap,500,500));
    }

    /**
     * Shows a one-based position. With currentIndex 2 and imageCount 5, it fills edited_count with
     * 3 and 5.
     */
    public final void updateCounter() {
        progressBar.setVisibility(View.GONE);
        counterText.setText(String.format(getString(R.string.edited_count), currentIndex + 1, imageCount));
    }

    /**
     * Runs on the worker thread started by loadImageAsync. Only decoding happens here, and every
     * view change is posted to the main looper.
     */
    public final void loadImageAt(int index){
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Navigation wraps indexes with modulo, so normally only 0 to imageCount-1 arrive here. An
        // out-of-range index returns before anything is posted.
        if (index < 0 || index >= imageCount) return;
        float mb = FileSizeFormatter.toMegabytes(new File(imagePaths.get(index)).length());
        // A load that a later tap has overtaken shows nothing.
        if(mb<=3) {
            Bitmap bitmap = BitmapFactory.decodeFile(
                    imagePaths.get(index));
            mainHandler.post(() -> { if (index == currentIndex) onBitmapLoaded(bitmap); });
        }else{
            Bitmap scaledBitmap = decodeSampledBitmap(Uri.fromFile(new File(imagePaths.get(index))));
            mainHandler.post(() -> { if (index == currentIndex) onBitmapDecoded(scaledBitmap); });
        }
        // This post has no index check because updateCounter reads currentIndex when it runs, so
        // even an overtaken load shows the latest position.
        mainHandler.post(this::updateCounter);
    }

    /**
     * Applies the picker's colour to the brush. Any exception is printed, and the dialog is
     * dismissed in either case.
     */
    public final void onColorPicked(KavehColorPicker kavehColorPicker,DialogBuilder dialogBuilder, View d) {
        try {
            photoEditor.setBrushColor(kavehColorPicker.getColor());
        }catch (Exception e){
            e.printStackTrace();
        }
        dialogBuilder.dismiss();
    }

    /**
     * Unlike loadImageAt, this decodes on the main thread and shows the image at decoded size,
     * without the 500x500 fit.
     */
    public final void showBitmapFromPath(String path) {
        progressBar.setVisibility(View.GONE);
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) photoEditorView.getSource().setImageBitmap(bitmap);
    }

    /**
     * Main-thread counterpart of showBitmapFromPath for files over 3 MB, using the subsampled
     * decode.
     */
    public final void showDecodedPath(String path) {
        progressBar.setVisibility(View.GONE);
        Bitmap scaledBitmap = decodeSampledBitmap(Uri.fromFile(new File(path)));
        if (scaledBitmap != null) photoEditorView.getSource().setImageBitmap(scaledBitmap);
    }

    public final void resetEditor() {
        photoEditor.clearAllViews();
        photoEditor.undo();
    }

    /**
     * Runs on a worker thread from resetImage. The path restore and all view work are posted to
     * the main thread.
     */
    public final void reloadOriginal() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        canNavigate = true;
        // The index is captured once, so every task posted below acts on the same image even if
        // currentIndex changes before they run.
        int index = currentIndex;
        String originalPath = originalPaths.get(index);
        // The path list is written on the main thread, not on this worker.
        mainHandler.post(() -> imagePaths.set(index, originalPath));
        float mb = FileSizeFormatter.toMegabytes(new File(originalPath).length());
        if(mb<=3){
            mainHandler.post(() -> showBitmapFromPath(originalPath));
        }else {
            mainHandler.post(() -> showDecodedPath(originalPath));
        }
        // Posted after the image tasks, so the main thread clears the editor views after the
        // original bitmap has been set.
        mainHandler.post(this::resetEditor);
    }

    public final void loadBanner() {
        AdManager2.loadBanner(this, AdsKeyData.SHOW_BANNER_FILTER_IMAGE, adShimmer, bannerContainer,AppDataUtils.BannerSize.BANNER,null);
    }

    /**
     * Wraps to the first image. With imageCount 4 and currentIndex 3, (3 + 1) % 4 = 0. When a tool
     * other than position 0 is active, a toast is shown instead.
     */
    public void showNextImage() {
        if (canNavigate) {
            loadImageAsync((currentIndex + 1) % imageCount);
        } else {
            AppUtils.getInstance().showToast(this,R.string.frag_filter_btn_adapplied);
        }
    }

    public void showPreviousImage() {
        if(canNavigate){
            // imageCount is added before the modulo because Java's % keeps the sign of the
            // dividend. From index 0 with 4 images, (0 - 1 + 4) % 4 = 3, where (0 - 1) % 4 would
            // give -1.
            loadImageAsync((currentIndex - 1 + imageCount)%imageCount );
        }else{
            AppUtils.getInstance().showToast(this,R.string.frag_filter_btn_adapplied);
        }
    }

    public void resetImage() {
        progressBar.setVisibility(View.VISIBLE);
        // The reset drops the pending edit, so a save that follows writes nothing. As in
        // saveEdits, the flags are cleared after setBrushMode, which sets hasBrushEdit.
        setBrushMode(false);
        hasFilter = false;
        hasBrushEdit = false;

        // Decoding the original runs off the main thread, and reloadOriginal posts its view work
        // back.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> reloadOriginal());
        executor.shutdown();
    }

    /**
     * Navigation is unblocked even when nothing is saved. The flags are cleared right after
     * saveImage returns, without waiting for its listener, so they end up false whether the save
     * succeeds or fails.
     */
    public void saveEdits() {
        canNavigate = true;
        if(hasFilter||hasBrushEdit) {
            saveImage();
            setBrushMode(false);
            hasFilter = false;
            hasBrushEdit = false;
        }
    }
    /**
     * Position 0 re-enables navigation and applies the filter of item 0. Position 1 is the brush
     * tool and is never used as a filter. Any other position applies its item's filter and blocks
     * navigation until a save or reset.
     */
    @Override
    public void onItemClick(View itemView, int position) {
        canNavigate = position == 0;
        if(position==1) {
            photoEditor = new PhotoEditor.Builder(this, photoEditorView)
                    .setPinchTextScalable(true).build();
            // Brush mode toggles only when the seek bar and colour list are both hidden or both
            // shown. A mixed state leaves it unchanged.
            if(brushSeekBar.getVisibility()==View.GONE && colorRecycler.getVisibility()==View.GONE){
                setBrushMode(true);
            }else if(brushSeekBar.getVisibility()==View.VISIBLE && colorRecycler.getVisibility()==View.VISIBLE){
                setBrushMode(false);
            }
        }else {
            FilterItem filterItem = filterItems.get(position);
            applyFilter(filterItem.getFilter());
        }
    }

    /**
     * Writes the edited image under Documents and, on success, points imagePaths at the new file.
     * originalPaths keeps the original, so a reset can still restore it.
     */
    public final void saveImage() {
        try {
            // Output goes to a fixed folder under the public Documents directory.
            String outputDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/PDFCompressor Images/";

            File directory = new File(outputDirectory);
            if (!directory.exists()) {
                // mkdir creates only the last directory level, and its boolean result is not
                // checked.
                directory.mkdir();
            }

            // The file name comes from a string resource filled with the current time in
            // milliseconds and filterName.
            String fileName = String.format(getString(R.string.frag_filter_imgedit_success_message), String.valueOf(System.currentTimeMillis()), filterName);
            String imagePath =new File(directory, fileName).getAbsolutePath();

            photoEditor.saveAsFile(imagePath, new PhotoEditor.OnSaveListener() {
                @Override
                public void onFailure(Exception e) {
                    Toast.makeText(getApplicationContext(), R.string.edit_failed, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String path) {
                    // currentIndex is read when the callback runs, so the entry replaced belongs
                    // to whichever image is current at that moment.
                    imagePaths.remove(currentIndex);
                    imagePaths.add(currentIndex, path);

                    // The saved file is decoded at full size, without the 500x500 fit used when
                    // navigating.
                    photoEditorView.getSource().setImageBitmap(BitmapFactory.decodeFile(imagePaths.get(currentIndex)));
                    Toast.makeText(getApplicationContext(), R.string.edit_saved, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * hasBrushEdit is set whether brush mode is turned on or off. So opening the brush tool alone
     * is enough for saveEdits to write a file, which is why callers clear the flag after calling
     * this.
     */
    public final void setBrushMode(boolean enabled){
        photoEditor.setBrushDrawingMode(enabled);
        brushSeekBar.setVisibility(enabled?View.VISIBLE:View.GONE);
        colorRecycler.setVisibility(enabled?View.VISIBLE:View.GONE);
        hasBrushEdit = true;
    }

    /**
     * Back always ends with RESULT_OK and the current paths, the same as the done button.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("result", imagePaths);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The integrity check runs before super.onCreate. On failure, System.exit ends the
        // process.
        if(!AppIntegrityChecker.verifyIntegrity(this)){
            System.exit(0);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editor);

        // Views must be bound first, because setupEditor uses the progress bar, editor view, lists
        // and seek bar.
        bindViews();

        setupEditor();

        doneButton.setOnClickListener(v -> returnResult(v));
        nextButton.setOnClickListener(v -> showNextImage());
        previousButton.setOnClickListener(v -> onPreviousClicked(v));
        saveButton.setOnClickListener(v -> onSaveClicked(v));
        resetButton.setOnClickListener(v -> onResetClicked(v));

        loadBanner();

        // Paired with unregisterListener in onDestroy. While registered, updatePremium can hide
        // the premium layout.
        PremiumManager.registerListener(this, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PremiumManager.unregisterListener(this, this);
    }

    @Override
    public void onColorSelected(int position) {
        // The colour resource is read before the branch, but only the non-last items use it.
        int color = colorItems.get(position).getColorRes();
        // The last colour item opens a custom picker dialog. Any other item sets the brush colour
        // and tints the seek bar background.
        if(position == colorItems.size()-1){
            DialogBuilder dialog = new DialogBuilder.Builder(this).title(R.string.text_title)
                    .customView(R.layout.dialog_color_picker,true)
                    .positiveText(R.string.frag_filter_custom_btn_done)
                    .negativeText(R.string.dialog_cancel)
                    .build();
                View view = dialog.getActionButton(DialogAction.POSITIVE);

                KavehColorPicker kavehColorPicker = dialog.findViewById(R.id.kavehColorPicker);
                KavehHueSlider hueSlider = dialog.findViewById(R.id.hueSlider);
                KavehColorAlphaSlider kavehColorAlphaSlider = dialog.findViewById(R.id.kavehColorAlphaSlider);

                kavehColorPicker.setCircleIndicatorRadius(20f);

                kavehColorPicker.setAlphaSliderView(kavehColorAlphaSlider);
                kavehColorPicker.setHueSliderView(hueSlider);

                // The done button is wired and the dialog shown only when the custom layout is
                // present.
                if(dialog.getCustomView()!= null) {
                    view.setEnabled(true);
                    view.setOnClickListener(d -> onColorPicked(kavehColorPicker,dialog,d));
                    dialog.show();
                }
        }else
        { brushSeekBar.setBackgroundColor(getResources().getColor(color));
         photoEditor.setBrushColor(getResources().getColor(color));}
    }

    @Override
    public void updatePremium() {
        premiumLayout.setVisibility(View.GONE);
    }
}
