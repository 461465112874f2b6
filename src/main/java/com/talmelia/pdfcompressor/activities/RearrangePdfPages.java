/*
 * Lets the user reorder or remove the pages of a PDF, shown as bitmaps that a caller places in the
 * static pageBitmaps, and reports the new page order. pageOrder holds the 1-based original page
 * numbers in display order. Each remove and move keeps it index-aligned with pageBitmaps, while
 * originalOrder keeps the starting order for comparison. Done shows an interstitial and returns
 * the order as a comma-joined string with a SameFile flag. Back only finishes, and a null or empty
 * pageBitmaps ends the activity at once.
 */
package com.talmelia.pdfcompressor.activities;

import app.config.ToolsFragment;

import dialogs.DialogAction;
import dialogs.DialogBuilder;

import ads.AdManager2;

import app.common.BaseActivity;
import app.common.DialogFactory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.talmelia.pdfcompressor.R;
import com.talmelia.pdfcompressor.ads.AdsKeyData;
import com.jaltanix.customadstimer.AppDataUtils;

import java.io.File;
import java.util.ArrayList;

import np.AppIntegrityChecker;

import adapters.PageAdapter;

public class RearrangePdfPages extends BaseActivity implements PageAdapter.Listener {

    public Button actionButton;
    public ImageView backButton, doneButton;
    public PageAdapter pageAdapter;
    /**
     * Static, so the caller fills it before starting this activity, and edits made here stay in
     * the same list object afterwards.
     */
    public static ArrayList pageBitmaps;

    /**
     * pageOrder holds page numbers in display order, e.g. [1,2,3] for three pages; originalOrder
     * keeps that starting copy.
     */
    public ArrayList pageOrder, originalOrder;
    /**
     * Read only for the title, and only when ToolsFragment.pageActionName is non-empty, so it must
     * be set in that case.
     */
    public static File sourcePdf;
    public SharedPreferences prefs;
    public TextView titleText;
    public RelativeLayout adLayout;

    public LinearLayout adContainer;
    public ShimmerFrameLayout shimmerLayout;

    /**
     * Finishes without setResult, so the caller sees RESULT_CANCELED, though changes already made
     * to the static pageBitmaps remain.
     */
    @Override
    public void onBackPressed() {
        finish();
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

        actionButton = findViewById(R.id.btn_sort);
        doneButton = findViewById(R.id.btn_done);
        backButton = findViewById(R.id.btn_back);
        titleText = findViewById(R.id.tv_title);

        shimmerLayout = findViewById(R.id.shimmerLayout);
        adContainer = findViewById(R.id.adContainer);
        adLayout = findViewById(R.id.ad_layout);

        // Premium state is read once at creation, and the banner is loaded only when it is false.
        if (AdManager2.isPremium()) {
            adLayout.setVisibility(View.GONE);
        } else {
            adLayout.setVisibility(View.VISIBLE);
            AdManager2.loadBanner(this, AdsKeyData.SHOW_BANNER_REARRANGE_PDF, shimmerLayout, adContainer, AppDataUtils.BannerSize.BANNER, null);
        }

        doneButton.setOnClickListener(this::onDoneClicked);
        backButton.setOnClickListener(this::onBackClicked);

        if (ToolsFragment.pageActionName != null && !ToolsFragment.pageActionName.equals("")) {
            titleText.setText(sourcePdf.getName());
        }

        pageOrder = new ArrayList<Integer>();
        originalOrder = new ArrayList<Integer>();

        // The shared activity_rearrange layout's sort button has no use for pages, so it is
        // hidden.
        actionButton.setVisibility(View.GONE);

        if (pageBitmaps == null || pageBitmaps.size() < 1) {
            finish();
            return;
        }
        setupList(pageBitmaps);
    }

    private void setupList(ArrayList pageBitmaps) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(RearrangePdfPages.this, LinearLayoutManager.VERTICAL, false);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        pageAdapter = new PageAdapter(RearrangePdfPages.this, pageBitmaps, RearrangePdfPages.this);
        recyclerView.setAdapter(pageAdapter);

        // Rebuilt here, replacing the list made in onCreate; originalOrder gets a copy of the
        // values, so later edits to pageOrder leave it unchanged.
        pageOrder = new ArrayList<Integer>();

        for (int i = 0; i < pageBitmaps.size(); i++) {
            pageOrder.add(i + 1);
        }

        originalOrder.addAll(pageOrder);
    }

    private void onDoneClicked(View v) {
        AdManager2.showInterstitialAndRun(this,
                AdsKeyData.SHOW_INTER_REARRANGE_IMAGE_ACTIVITY, this::returnResult);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void returnResult() {
        Intent resultIntent = new Intent();
        StringBuilder stringBuilder = new StringBuilder();
        // Each number is followed by a comma, so [2,1,3] becomes "2,1,3," with a trailing comma,
        // and an empty list gives "".
        for (Integer index : (ArrayList<Integer>) pageOrder) {
            stringBuilder.append(index).append(",");
        }
        resultIntent.putExtra("result", stringBuilder.toString());
        // List equality compares size and elements in order, so any removal or net move gives
        // false, while moving a page up and back down gives true again.
        boolean sameFile = originalOrder.equals(pageOrder);
        resultIntent.putExtra("SameFile", sameFile);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void onItemRemove(int position) {
        boolean isRemoveImageChoice = prefs.getBoolean("CHOICE_REMOVE_IMAGE", false);
        if (isRemoveImageChoice) {
            try {
                pageBitmaps.remove(position);
                pageAdapter.updateList(pageBitmaps);
                // Although pageOrder holds Integers, the int argument selects removal by index
                // rather than by value, which keeps it aligned with pageBitmaps.
                pageOrder.remove(position);
            } catch (IndexOutOfBoundsException exception) {
                exception.printStackTrace();
            }
        } else {
            DialogFactory.getInstance().createDialog(RearrangePdfPages.this, R.string.remove_page)
                    .checkBoxPrompt(getString(R.string.dg_cancel), false, null)
                    .onPositive((builder, which) -> onRemoveConfirmed(position, builder, which)).show();

        }

    }

    public final void onRemoveConfirmed(int position, DialogBuilder builder, DialogAction which) {
        // Bitmap and order entries are removed at the same index to stay aligned; any exception is
        // caught here without output.
        try {
            if (builder.isPromptCheckBoxChecked()) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("CHOICE_REMOVE_IMAGE", true);
                editor.apply();
            }
            pageBitmaps.remove(position);
            pageAdapter.updateList(pageBitmaps);
            pageOrder.remove(position);
        } catch (Exception e) {
        }

    }

    @Override
    public void onMoveUp(int position) {
        try {
            // pageBitmaps moves row p up by removing and reinserting it, and swapOrder swaps p and
            // p-1 in pageOrder, the same change for adjacent rows, e.g. [1,2,3] at p=1 gives
            // [2,1,3].
            pageBitmaps.add(position - 1, pageBitmaps.remove(position));
            pageAdapter.updateList(pageBitmaps);
            swapOrder(position, position - 1);
        } catch (IndexOutOfBoundsException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onMoveDown(int position) {
        // Same pairing as onMoveUp with p+1, e.g. [1,2,3] at p=1 gives [1,3,2]; no exception is
        // caught here.
        pageBitmaps.add(position + 1, pageBitmaps.remove(position));
        pageAdapter.updateList(pageBitmaps);
        swapOrder(position, position + 1);
    }

    public final void swapOrder(int position, int position2){
        if(position >= pageOrder.size()){
            return;
        }
        Object previousValue = pageOrder.get(position);
        pageOrder.set(position, pageOrder.get(position2));
        pageOrder.set(position2, previousValue);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns the order with RESULT_OK without the interstitial that Done shows.
        switch (item.getItemId()) {
            case android.R.id.home:
                returnResult();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Carries no extras, because the pages and source file are passed through the static
     * pageBitmaps and sourcePdf.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, RearrangePdfPages.class);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
