/*
 * Lists the device's PDF files so the user can pick one for a tool or gather several for merging.
 * onCreate starts LoadFilesTask, which fills the shared allPdfFiles list off the main thread; two
 * seconds after it ends, updateFileList builds displayFiles, which may hold ad placeholders, and
 * fits one of two adapters chosen by ToolsFragment.currentToolName. Search text filters
 * allPdfFiles into whichever adapter is live. A tap returns the file path to the caller for the
 * addText and addImages tools, while the merge button opens MergePDFActivity once two or more
 * files sit in PdfFileRepository.selectedFiles.
 */
package com.talmelia.pdfcompressor.activities;

import app.config.ToolsFragment;

import app.common.BaseActivity;
import app.common.FileSizeFormatter;
import app.common.PasswordChecker;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talmelia.pdfcompressor.R;
import com.talmelia.pdfcompressor.ads.AdsKeyData;
import com.jaltanix.customadstimer.AppDataUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import np.AppIntegrityChecker;

import helpers.FileIntentHelper;

import app.adapters.PdfFileAdapter;
import adapters.PdfFileRepository;

import ads.AdManager2;
import adconfig.AdConfig;
import premium.PremiumListener;
import premium.PremiumManager;
import app.files.FileRepository;

/**
 * Passes itself to PdfFileAdapter as both click and selection listener and registers with
 * PremiumManager, which calls updatePremium when the premium state changes.
 */
public class SelectPDFFileActivity extends BaseActivity implements PdfFileAdapter.FileClickListener, PdfFileAdapter.SelectionListener, PremiumListener {

    /**
     * Static, so it outlives one instance of the screen; onCreate swaps in a fresh list before
     * loading, because loadFiles appends and a second visit would otherwise list every file twice.
     */
    public static ArrayList allPdfFiles = new ArrayList();
    /**
     * updateSelectionIcons compares its size with the adapter's full list to decide whether the
     * all-selected icon shows; loadFiles also returns it as the task result.
     */
    public ArrayList selectedFiles = new ArrayList();
    public TextView emptyText;
    /**
     * Only one of the two adapters is built, depending on the tool, and each stays null until
     * updateFileList first runs, which is why the handlers check for null.
     */
    public PdfFileAdapter pdfAdapter;
    public PdfFileRepository mergeAdapter;
    public File pdfDirectory;
    public RecyclerView recyclerView;
    public ImageView selectModeButton, selectAllButton, deselectAllButton, allSelectedIcon, unselectedIcon;
    public ImageView searchIcon, backButton, closeSearchIcon;
    public EditText searchInput;
    public TextView titleText;
    public ProgressBar progressBar;
    public LinearLayout mergeBottomBar;
    public ConstraintLayout mergeLayout;
    /**
     * Set to true in onSelectModeClicked and never set back to false in this class.
     */
    public boolean selectMode;
    public String selectedPath;
    public PasswordChecker passwordChecker;
    /**
     * allPdfFiles with plain Object placeholders mixed in where ads may go; rebuilt from scratch
     * on each updateFileList.
     */
    public ArrayList displayFiles = new ArrayList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The integrity check runs before super.onCreate and before any layout is set; on failure
        // the process is ended.
        if (!AppIntegrityChecker.verifyIntegrity(this)) {
            System.exit(0);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_pdf_merge);

        mergeLayout = findViewById(R.id.mergeLayout);
        emptyText = findViewById(R.id.emptyText);
        recyclerView = findViewById(R.id.recyclerView);
        backButton = findViewById(R.id.backButton);
        selectModeButton = findViewById(R.id.selectModeButton);
        selectAllButton = findViewById(R.id.selectAllButton);
        deselectAllButton = findViewById(R.id.deselectAllButton);
        allSelectedIcon = findViewById(R.id.allSelectedIcon);
        unselectedIcon = findViewById(R.id.unSelectedIcon);
        searchIcon = findViewById(R.id.searchIcon);
        searchInput = findViewById(R.id.searchInput);
        backButton = findViewById(R.id.backButton);
        closeSearchIcon = findViewById(R.id.closeSearchIcon);
        titleText = findViewById(R.id.titleText);
        progressBar = findViewById(R.id.progressBar);
        mergeBottomBar = findViewById(R.id.mergeBottomBar);

        passwordChecker = new PasswordChecker(this);
        // Back press dispatcher
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // System back takes the same ad-then-finish path as the back button, but skips
                // FileIntentHelper.reset.
                showBackAd();
            }
        });

        // For any tool other than mergePDF, the merge button and its bottom bar are hidden.
        if (!ToolsFragment.currentToolName.equals("mergePDF")) {
            mergeLayout.setVisibility(View.GONE);
            mergeBottomBar.setVisibility(View.GONE);
        }

        // The merge selection is a shared static list, so picks left from an earlier visit are
        // dropped here.
        if (PdfFileRepository.selectedFiles != null) {
            PdfFileRepository.selectedFiles.clear();
        }

        // The Documents/PDFfiles folder is created if it does not exist yet.
        pdfDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/PDFfiles/");
        if (!pdfDirectory.exists()) {
            pdfDirectory.mkdirs();
        }

        allPdfFiles = new ArrayList();

        // The task ignores its argument, so an empty File array is passed.
        new LoadFilesTask().execute(new File[0]);

        mergeLayout.setOnClickListener(v -> onMergeClicked(v));

        // Besides the ad and finish, this path resets FileIntentHelper and hides the select-mode
        // button first.
        backButton.setOnClickListener(v -> {
            if (PdfFileRepository.selectedFiles != null) {
                PdfFileRepository.selectedFiles.clear();
            }
            FileIntentHelper.reset(this);
            selectModeButton.setVisibility(View.GONE);
            showBackAd();
        });

        selectModeButton.setOnClickListener(v -> onSelectModeClicked(v));

        selectAllButton.setOnClickListener(v -> onSelectAllClicked(v));

        deselectAllButton.setOnClickListener(v -> onDeselectAllClicked(v));
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (searchInput != null) {
                    // The query is lowercased with the default locale, and each keystroke filters
                    // the full allPdfFiles rather than the previous result, so deleting characters
                    // widens the list again.
                    String query = searchInput.getText().toString().toLowerCase(Locale.getDefault());
                    // Typing does nothing until the matching adapter exists, that is, until
                    // loading has finished.
                    if (ToolsFragment.currentToolName.equals("mergePDF")) {
                        if (mergeAdapter != null) {
                            List filtered = FileRepository.INSTANCE.searchFiles(query, allPdfFiles);

                            // An empty result hides the list and shows the no-file-found text in
                            // place of the list.
                            if (filtered.isEmpty()) {
                                emptyText.setText(getResources().getString(R.string.txt_no_file_found));
                                emptyText.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                emptyText.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                // The result is copied into a new ArrayList before it is handed to
                                // the adapter.
                                ArrayList filteredList = new ArrayList(filtered);
                                mergeAdapter.updateList(filteredList);
                                mergeAdapter.notifyDataSetChanged();
                            }
                    }
                } else {
                        if (pdfAdapter != null) {
                            List filtered = FileRepository.INSTANCE.searchFiles(query, allPdfFiles);

                            if (filtered.isEmpty()) {
                                emptyText.setText(getResources().getString(R.string.txt_no_file_found));
                                emptyText.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                emptyText.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);

                                ArrayList filteredList = new ArrayList(filtered); // new list

                                pdfAdapter.updateList(filteredList);
                                pdfAdapter.notifyDataSetChanged();
                            }
                        }
                }
            }
        }

        @Override
        public void beforeTextChanged (CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void afterTextChanged (Editable editable)
        {

        }
    });

        searchIcon.

        setOnClickListener(v ->

        onSearchClicked(v));

        closeSearchIcon.

        setOnClickListener(v ->

        onSearchCloseClicked(v));

        searchInput.

        setOnFocusChangeListener((view, isFocused) ->

        onSearchFocusChanged(view, isFocused));
        // Paired with the unregister in onDestroy, so premium callbacks stop once the screen is
        // gone.
        PremiumManager.registerListener(this, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PremiumManager.unregisterListener(this, this);
    }

    @Override
    public void updatePremium() {
        // A premium change rebuilds the list, so ad placeholders appear or vanish at once.
        updateFileList();
    }

    /**
     * doInBackground calls loadFiles on a worker thread; onPostExecute then runs on the main
     * thread and goes through onLoadComplete, a two-second delay, updateViewsAfterLoad and
     * updateFileList.
     */
    public class LoadFilesTask extends AsyncTask<File, Void, ArrayList> {

        public ArrayList loadFiles(File... fileArr) {
            // Appends to allPdfFiles, which onCreate replaced with an empty list just before
            // execute.
            allPdfFiles.addAll(FileRepository.INSTANCE.getFilesByExtension(SelectPDFFileActivity.this, "pdf"));
            // The returned list is only passed to super.onPostExecute; the loaded files travel
            // through allPdfFiles.
            return selectedFiles;
        }

        public void onLoadComplete(ArrayList arrayList) {
            super.onPostExecute(arrayList);
            // The Handler is built on the main thread, where onPostExecute runs, so the view
            // updates 2000 ms later also run there.
            new Handler().postDelayed(() -> {
                updateViewsAfterLoad();
            }, 2000);
        }

        public final void updateViewsAfterLoad() {
            progressBar.setVisibility(View.GONE);
            // The search icon shows only when at least one PDF was found; otherwise the empty text
            // from the layout is shown.
            if (allPdfFiles != null && !allPdfFiles.isEmpty()) {
                searchIcon.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
            } else {
                searchIcon.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
            updateFileList();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public ArrayList doInBackground(File... fileArr) {
            return loadFiles(fileArr);
        }

        @Override
        public void onPostExecute(ArrayList arrayList) {
            onLoadComplete(arrayList);
        }
    }

    private void onMergeClicked(View v) {
        {
            // Zero or one selected file shows a toast and stays on the screen; two or more move
            // on.
            if (PdfFileRepository.selectedFiles.size() <= 1) {
                Toast.makeText(this, "There must be at least select two files to merge", Toast.LENGTH_SHORT).show();
            } else {

                FileIntentHelper.reset(SelectPDFFileActivity.this);

                // Resets the search UI just as onSearchCloseClicked does, and also drops focus so
                // the keyboard hides.
                searchInput.getText().clear();
                searchIcon.setVisibility(View.VISIBLE);
                searchInput.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
                closeSearchIcon.setVisibility(View.GONE);
                searchInput.clearFocus();
                Intent intent = new Intent(SelectPDFFileActivity.this, MergePDFActivity.class);
                startActivity(intent);
            }

        }
    }

    /**
     * Select mode is switched on here and passed to the adapter; this screen only turns it on.
     * The single-pick list has no adapter before loading finishes, nor in the merge tool, and
     * these taps then change nothing.
     */
    private void onSelectModeClicked(View v) {
        if (pdfAdapter == null) return;
        selectMode = true;
        selectModeButton.setVisibility(View.GONE);
        selectAllButton.setVisibility(View.VISIBLE);
        deselectAllButton.setVisibility(View.VISIBLE);
        pdfAdapter.setSelectMode(selectMode);
    }

    private void onSelectAllClicked(View v) {
        // After the adapter changes the selection, the icons are checked again against the new
        // selection count.
        if (pdfAdapter == null) return;
        pdfAdapter.selectAll();
        updateSelectionIcons();
    }

    private void onDeselectAllClicked(View v) {
        if (pdfAdapter == null) return;
        pdfAdapter.deselectAll();
        updateSelectionIcons();
    }

    private void onSearchClicked(View v) {
        searchIcon.setVisibility(View.GONE);
        searchInput.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);
        closeSearchIcon.setVisibility(View.VISIBLE);
    }

    private void onSearchCloseClicked(View v) {
        searchInput.getText().clear();
        searchIcon.setVisibility(View.VISIBLE);
        searchInput.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        closeSearchIcon.setVisibility(View.GONE);
    }

    /**
     * Only focus changes on searchInput matter: gaining focus shows the keyboard, losing it hides
     * it.
     */
    public final void onSearchFocusChanged(View view, boolean isFocused) {
        if (view == searchInput) {
            if (isFocused) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                        .showSoftInput(searchInput, InputMethodManager.SHOW_FORCED);
            } else {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            }
        }
    }

    /**
     * A protected file only shows a toast and the screen stays open; otherwise its path goes back
     * as the "file" extra with RESULT_OK and the screen closes.
     */
    public final void openFileOrWarn(File file, boolean isProtected) {
        if (isProtected) {
            Toast.makeText(this, "PDF is Password Protected", Toast.LENGTH_LONG).show();
        } else {
            selectedPath = String.valueOf(file);
            Intent intent = new Intent();
            intent.putExtra("file", selectedPath);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onFileClicked(int position, File file) {
        searchInput.getText().clear();
        searchIcon.setVisibility(View.VISIBLE);
        searchInput.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        closeSearchIcon.setVisibility(View.GONE);

        FileIntentHelper.reset(SelectPDFFileActivity.this);
        searchInput.clearFocus();

        // A null or empty tool name skips the check; only addText and addImages lead on to
        // returning a file, so for other tools a tap only resets the search UI.
        if (ToolsFragment.currentToolName != null
                && !ToolsFragment.currentToolName.equals("")) {

            if (ToolsFragment.currentToolName.equals("addText") ||
                    ToolsFragment.currentToolName.equals("addImages")) {

                // The check reports through a callback, so openFileOrWarn runs when that callback
                // fires.
                PasswordChecker.check(file.getPath(), isProtected -> {
                    openFileOrWarn(file, isProtected);
                });

            }
        }
    }

    public void updateSelectionIcons() {
        if (PdfFileAdapter.selectMode) {
            // Reads the adapter's static selectMode, not this screen's field. With 5 of 5 files
            // selected the all-selected icon shows and deselect hides; with 3 of 5, deselect
            // shows.
            if (selectedFiles.size() == PdfFileAdapter.allFiles.size()) {
                allSelectedIcon.setVisibility(View.VISIBLE);
                deselectAllButton.setVisibility(View.GONE);
            } else {
                deselectAllButton.setVisibility(View.VISIBLE);
                allSelectedIcon.setVisibility(View.GONE);
            }
        } else {
            deselectAllButton.setVisibility(View.GONE);
            allSelectedIcon.setVisibility(View.GONE);
        }
    }

    public void updateFileList() {
        displayFiles = new ArrayList();

        // Placeholders are added only when ads are enabled and the user is not premium.
        boolean showAds = AdConfig.isAdsEnabled() && !AdManager2.isPremium();

        if (!showAds) {
            // no ad placeholders in the list
            displayFiles.addAll(allPdfFiles);
        } else {
            // an ad placeholder may go before every 12th file
            for (int i = 0; i < allPdfFiles.size(); i++) {
                // The index test is skipped at i = 0. With 25 files it fires at i = 12 and i = 24,
                // before the 13th and 25th files, giving a display list of 25 to 27 entries.
                if (i != 0 && i % 12 == 0) {
                    // Each slot is checked on its own, so some slots may get no placeholder.
                    if (AppDataUtils.shouldShowNativeAd(AdsKeyData.SHOW_NATIVE_PDF_FILE_PICKER_LIST)) {
                        displayFiles.add(new Object()); // ad placeholder
                    }
                }
                displayFiles.add(allPdfFiles.get(i));
            }
        }

        // A new adapter is built on each call and replaces the old one; both get the full list,
        // the display list and the empty-text view.
        if (ToolsFragment.currentToolName.equals("mergePDF")) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
            mergeAdapter = new PdfFileRepository(this, allPdfFiles, displayFiles, emptyText);
            recyclerView.setAdapter(mergeAdapter);
            FileSizeFormatter.runLayoutAnimation(recyclerView);

        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
            pdfAdapter = new PdfFileAdapter(this, allPdfFiles, displayFiles, this, this, emptyText);
            recyclerView.setAdapter(pdfAdapter);
            FileSizeFormatter.runLayoutAnimation(recyclerView);
        }
    }

    public void showBackAd() {
        // finishActivity is passed as the action to run, so the screen closes only when AdManager2
        // invokes it.
        AdManager2.showInterstitialAndRun(
                this,
                AdsKeyData.SHOW_INTER_MERGE_PDF_BACK,
                () -> finishActivity()
        );
    }

    /**
     * Clears the shared merge selection, so the next visit starts with nothing selected.
     */
    public final void finishActivity() {
        selectModeButton.setVisibility(View.GONE);
        if (PdfFileRepository.selectedFiles != null) {
            PdfFileRepository.selectedFiles.clear();
        }
        finish();
    }
}
