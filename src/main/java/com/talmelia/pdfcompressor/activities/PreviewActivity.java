/*
 * Shows the image paths from the "preview_images" extra one at a time, loading each with Glide and
 * showing the 1-based position and the total through the page_counter string. The previous and
 * next buttons call showImage with the current position minus or plus one, and showImage folds
 * that index back into range. Done and back both return the same list under "result" with
 * RESULT_OK, so leaving through either one gives the caller the list and not a cancel.
 */
package com.talmelia.pdfcompressor.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.talmelia.pdfcompressor.R;

import java.util.ArrayList;

/**
 * Shows the chosen images one at a time with previous and next, and hands the list back under
 * "result" on done or back.
 */
public class PreviewActivity extends AppCompatActivity {

    public ArrayList<String> images;
    public int position;
    public ImageView previewImage;
    public TextView counterText;

    /**
     * Puts the list under the key that onCreate reads, so callers should start the screen through
     * this.
     */
    public static Intent createIntent(Context context, ArrayList<String> images) {
        Intent intent = new Intent(context, PreviewActivity.class);
        intent.putStringArrayListExtra("preview_images", images);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        images = getIntent().getStringArrayListExtra("preview_images");
        // A missing extra becomes an empty list, which showImage treats as nothing to show and
        // onBackPressed returns as it is.
        if (images == null) images = new ArrayList<>();
        previewImage = findViewById(R.id.previewImage);
        counterText = findViewById(R.id.previewCounter);
        findViewById(R.id.previewPrev).setOnClickListener(v -> showImage(position - 1));
        findViewById(R.id.previewNext).setOnClickListener(v -> showImage(position + 1));
        findViewById(R.id.previewDone).setOnClickListener(v -> onBackPressed());
        showImage(0);
    }

    /** Wraps around at both ends. */
    public void showImage(int index) {
        if (images.isEmpty()) return;
        // Adding the size before the modulo keeps a step back from the first image positive: with
        // 4 images, index -1 gives (-1 + 4) % 4 = 3, and index 4 gives 0.
        position = (index + images.size()) % images.size();
        Glide.with(this).load(images.get(position)).into(previewImage);
        // The position is 0-based but the counter is 1-based, so position 3 of 4 images shows 4
        // and 4.
        counterText.setText(String.format(getString(R.string.page_counter), position + 1, images.size()));
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("result", images);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
