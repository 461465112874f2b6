/*
 * Shows the image paths passed under "imageList" in a vertical list, with a title that counts
 * them. It asks the media scanner to index each file and closes when the back arrow is tapped.
 */
package com.talmelia.pdfcompressor.activities;

import app.common.BaseActivity;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talmelia.pdfcompressor.R;

import java.util.ArrayList;

import np.AppIntegrityChecker;

import adapters.ImageAdapter;

public class ImageListActivity extends BaseActivity {

    public RecyclerView imageRecycler;
    public ImageAdapter imageAdapter;
    public ImageView backButton;
    public TextView titleText;
    public ArrayList<String> imagePaths;

    private void onBackClicked(View v) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The integrity check runs before super.onCreate, and the process exits on failure.
        if(!AppIntegrityChecker.verifyIntegrity(this)){
            System.exit(0);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_list);

        imageRecycler=findViewById(R.id.imageRecycler);
        backButton=findViewById(R.id.iv_done_button);
        titleText=findViewById(R.id.tv_no_of_photos_edited);

       
        imagePaths   = getIntent().getStringArrayListExtra("imageList");
        // A count of 1 uses the singular string resource and larger counts the plural one. A
        // missing or empty list leaves the title as the layout set it.
        if(imagePaths!=null&&imagePaths.size()>0){
                 if(imagePaths.size()==1){
                     titleText.setText(getResources().getString(R.string.delete_image_list)+" "+imagePaths.size()+" "+getResources().getString(R.string.no_of_photo_selected));
                 }else{
                     titleText.setText(getResources().getString(R.string.delete_image_list)+" "+imagePaths.size() +" "+getResources().getString(R.string.no_of_photos_selected));
                 }
        }

        // Let the media scanner index each image
        for(int i=0;i<(imagePaths!=null?imagePaths.size():0);i++){
            String inputFilePath= imagePaths.get(i);
            // Scan requests are not awaited, and the completion callback does nothing.
            MediaScannerConnection.scanFile(this, new String[]{inputFilePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        }


        backButton.setOnClickListener(v -> onBackClicked(v));


        // The adapter gets the list as received, which is null when the launching intent has no
        // "imageList" extra.
        imageAdapter = new ImageAdapter(ImageListActivity.this,imagePaths);
        imageRecycler.setLayoutManager(new LinearLayoutManager(this));
        imageRecycler.setAdapter(imageAdapter);
    }
}
