/*
 * Shows a vertical list of image paths passed in through createIntent and returns the edited list.
 * The user can reorder entries, remove them or apply a sort. The list opens sorted by the index
 * saved under selected_sort. Each edit works on imagePaths and then passes it to
 * ImageAdapter.updateList. In the sort dialog, SortOptionAdapter highlights the saved choice; a
 * tap re-sorts the list, saves the new index and closes the dialog. Done shows an interstitial and
 * returns the list under result with RESULT_OK, the home item returns it directly, and back leaves
 * without a result.
 */
package com.talmelia.pdfcompressor.activities;

import dialogs.DialogAction;
import dialogs.DialogBuilder;

import ads.AdManager2;

import app.common.DialogFactory;
import app.common.BaseActivity;
import app.common.PreferenceUtil;
import common.SortManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.talmelia.pdfcompressor.R;
import com.talmelia.pdfcompressor.ads.AdsKeyData;
import com.jaltanix.customadstimer.AppDataUtils;

import java.util.ArrayList;

import np.AppIntegrityChecker;

import premium.PremiumListener;
import premium.PremiumManager;

import adapters.ImageAdapter;

public class RearrangeImages extends BaseActivity implements ImageAdapter.Listener, PremiumListener {
    /**
     * Raw list of path strings filled from the preview_images extra; the same object is passed to
     * ImageAdapter and returned under result.
     */
    public ArrayList imagePaths;
    public RecyclerView recyclerView;
    public ImageView backButton, doneButton;
    public Button sortButton;
    public ImageAdapter imageAdapter;
    public SharedPreferences prefs;
    public TextView titleText;
    public RelativeLayout adLayout;
    public LinearLayout adContainer;
    public ShimmerFrameLayout shimmerLayout;

    /**
     * Back shows an interstitial and then runs the default handling without setting a result, so
     * the caller receives RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        AdManager2.showInterstitialAndRun(this,
                AdsKeyData.SHOW_INTER_IMAGE_PICKER_BACK,
                this::callSuperBackPressed);
    }

    private void callSuperBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onItemRemove(int position) {
        // Uses the same CHOICE_REMOVE_IMAGE key in the default preferences as RearrangePdfPages,
        // so ticking the prompt in either screen skips confirmation in both.
        boolean isRemoveImageChoice = prefs.getBoolean("CHOICE_REMOVE_IMAGE", false);
        if (isRemoveImageChoice) {
            imagePaths.remove(position);
            imageAdapter.updateList(imagePaths);
        } else {
            DialogFactory.getInstance().createDialog(RearrangeImages.this, R.string.remove_image)
                    .checkBoxPrompt(getString(R.string.dg_cancel), false, null)
                    .onPositive((builder, which) -> onRemoveConfirmed(position, builder, which)).show();
        }
    }

    public final void onRemoveConfirmed(int position, DialogBuilder builder, DialogAction which) {
        // The skip flag is saved only when the prompt is ticked. The item is removed either way.
        if (builder.isPromptCheckBoxChecked()) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("CHOICE_REMOVE_IMAGE", true);
            editor.apply();
        }
        imagePaths.remove(position);
        imageAdapter.updateList(imagePaths);
    }

    @Override
    public void onMoveUp(int position) {
        // Removing and then inserting one slot earlier swaps neighbours: [a,b,c] at position 1
        // becomes [a,c] and then [b,a,c]. Position must be at least 1, because add at -1 throws
        // IndexOutOfBoundsException.
        imagePaths.add(position - 1, imagePaths.remove(position));
        imageAdapter.updateList(imagePaths);
    }

    @Override
    public void onMoveDown(int position) {
        // [a,b,c] at position 1 becomes [a,c] and then [a,c,b]. Position must be below the last
        // index, or the insert index exceeds the shortened size and throws.
        imagePaths.add(position + 1, imagePaths.remove(position));
        imageAdapter.updateList(imagePaths);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (!AppIntegrityChecker.verifyIntegrity(this)) {
            System.exit(0);
            finish();   // close this activity
            return;
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rearrange);

        bindViews();

        // The key matches createIntent; the adapter is built on this list first, then the sort
        // runs and updateList refreshes the rows.
        imagePaths = getIntent().getStringArrayListExtra("preview_images");
        setupRecyclerView(imagePaths);

        // The saved index (default 0) is applied on every launch, before the user sees the list.
        SortManager.getInstance().sort(PreferenceUtil.getInt(SelectedSort, 0), imagePaths);
        imageAdapter.updateList(imagePaths);

        sortButton.setOnClickListener(this::onSortClicked);
        backButton.setOnClickListener(v -> onBackPressed());
        doneButton.setOnClickListener(this::onDoneClicked);

        loadBannerAd();
        // Paired with unregisterListener in onDestroy; while registered, updatePremium can hide
        // the banner.
        PremiumManager.registerListener(this, this);
    }

    private void loadBannerAd() {
        AdManager2.loadBanner(this, AdsKeyData.SHOW_BANNER_REARRANGE_IMAGE, shimmerLayout, adContainer, AppDataUtils.BannerSize.BANNER, null);
    }

    /**
     * Preference key for the chosen index into R.array.sort_option_names; onCreate, getView and
     * the row click all use it.
     */
    private static final String SelectedSort = "selected_sort";

    private void onSortClicked(View v) {
        openSortDialog();
    }

    public void openSortDialog() {
        showSortDialog();
    }

    private void showSortDialog() {

        // Skipping a finishing activity means a late tap cannot attach a dialog to a closing
        // window.
        if (isFinishing()) {
            return;
        }

        Dialog dialog = new Dialog(this, R.style.AppTheme_Dialog);
        dialog.setContentView(R.layout.dialog_sort);
        dialog.setCancelable(false);

        ImageView closeBtn = dialog.findViewById(R.id.closeButton);
        closeBtn.setOnClickListener(v -> dismissDialog(dialog, v));

        ListView sortListView = dialog.findViewById(R.id.sortListView);
        // The adapter receives the dialog so a row click can dismiss it after sorting.
        SortOptionAdapter adapter = new SortOptionAdapter(getResources().getStringArray(R.array.sort_option_names), this, dialog);
        sortListView.setAdapter(adapter);
        dialog.show();
    }

    /**
     * Each row shows a sort option name, is highlighted when it is the saved choice, and applies
     * its own index when tapped.
     */
    public class SortOptionAdapter extends ArrayAdapter {

        public String[] options; // list of sort option names
        public Context context;
        public Dialog dialog;

        public SortOptionAdapter(String[] options, Context context, Dialog dialog) {
            super(context, R.layout.item_sort_option, options);
            this.options = options;
            this.context = context;
            this.dialog = dialog;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            SortViewHolder viewHolder;
            View view;

            // New views get a holder stored as their tag, and recycled views reuse it, so
            // findViewById runs once per view.
            if (convertView == null) {
                viewHolder = new SortViewHolder();
                // Inflate the layout for each item
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_sort_option, parent, false);

                // Initialize views
                viewHolder.label = view.findViewById(R.id.sortLabelText);

                view.setTag(viewHolder);
            } else {
                viewHolder = (SortViewHolder) convertView.getTag();
                view = convertView;
            }

            viewHolder.label.setText(options[position]);
            // Read on each bind: the row whose position equals the saved index gets
            // light_blue_800, and the others get the primary text colour.
            int selectedSort = PreferenceUtil.getInt(SelectedSort, 0);
            if (selectedSort == position) {
                viewHolder.label.setTextColor(getResources().getColor(R.color.light_blue_800));
            } else {
                viewHolder.label.setTextColor(getResources().getColor(R.color.ipick_textColorPrimary610));
            }

            // The listener is set again on every bind, so a recycled view applies its current
            // position. That position is the index given to SortManager and saved under
            // selected_sort. notifyDataSetChanged redraws the highlight.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SortManager.getInstance().sort(position, imagePaths);
                    imageAdapter.updateList(imagePaths);
                    PreferenceUtil.putInt(SelectedSort, position);
                    notifyDataSetChanged();
                    dialog.dismiss();
                }
            });

            return view;
        }

        // ViewHolder class
        public class SortViewHolder {
            public TextView label;
        }
    }

    /**
     * The list is passed by reference, so later updateList calls hand the adapter the same object.
     */
    public final void setupRecyclerView(ArrayList images) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        imageAdapter = new ImageAdapter(this, images, this);
        recyclerView.setAdapter(imageAdapter);
    }

    public static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private void onDoneClicked(View v) {
        AdManager2.showInterstitialAndRun(this, AdsKeyData.SHOW_INTER_REARRANGE_IMAGE_ACTIVITY, this::returnResult);
    }

    /**
     * The home menu item calls this directly, skipping the interstitial that Done shows.
     */
    private void returnResult() {
        Intent resultIntent = new Intent();
        resultIntent.putStringArrayListExtra("result", imagePaths);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                returnResult();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void bindViews() {
        recyclerView = findViewById(R.id.recyclerView);
        backButton = findViewById(R.id.btn_back);
        sortButton = findViewById(R.id.btn_sort);
        doneButton = findViewById(R.id.btn_done);
        titleText = findViewById(R.id.tv_title);

        shimmerLayout = findViewById(R.id.shimmerLayout);
        adContainer = findViewById(R.id.adContainer);
        adLayout = findViewById(R.id.ad_layout);
    }

    /**
     * Stores the list under preview_images, the key onCreate reads with getStringArrayListExtra.
     */
    public static Intent createIntent(Context context, ArrayList imagePaths) {
        Intent intent = new Intent(context, RearrangeImages.class);
        intent.putExtra("preview_images", imagePaths);
        return intent;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PremiumManager.unregisterListener(this, this);
    }

    /**
     * Called through PremiumListener; hiding ad_layout removes the whole banner area.
     */
    @Override
    public void updatePremium() {
        adLayout.setVisibility(View.GONE);
    }
}
