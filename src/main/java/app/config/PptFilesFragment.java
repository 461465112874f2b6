/*
 * Lists the files that FileRepository finds with extension "ppt" in a RecyclerView, with optional
 * native-ad placeholder items and search filtering. Every load path goes through loadFiles, which
 * scans and sorts on a worker thread in loadAndSortFiles and then posts the result to the main
 * thread. There, showLoadedFiles installs the result as allFiles and populateAdapter builds a
 * fresh adapter. Loads are started by the first view creation, "All_file" broadcasts, swipe
 * refresh, rename or delete callbacks, a permission grant, a premium change, and a PPT preference
 * flag checked in onResume. The static AppState.isListReady flag decides when the list entry
 * animation runs.
 */
package app.config;

import app.permission.PermissionUtils;
import app.permission.SearchListener;

import premium.PremiumListener;
import premium.PremiumManager;

import adconfig.AdConfig;

import ads.AdManager2;

import app.common.AppState;
import app.common.FileSizeFormatter;
import app.common.FileType;
import app.common.PreferenceUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.files.FileRepository;

import com.talmelia.pdfcompressor.R;
import com.talmelia.pdfcompressor.ads.AdsKeyData;
import com.talmelia.pdfcompressor.utils.WrapContentLinearLayoutManager;
import com.jaltanix.customadstimer.AppDataUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import adapter.FileListAdapter;

/**
 * Acts as the adapter's item listener, the search listener registered with AppSettings, and a
 * premium-state listener.
 */
public class PptFilesFragment extends Fragment implements FileListAdapter.ItemListener, SearchListener, PremiumListener {

    public FileListAdapter adapter;
    public ArrayList scannedFiles;
    /**
     * Holds the scanned and sorted files. Loads replace this reference rather than adding to it,
     * and searches always filter from it.
     */
    public ArrayList allFiles;
    /**
     * Holds allFiles plus plain Object placeholders that mark ad slots. The adapter receives both
     * this list and allFiles.
     */
    public ArrayList displayedFiles;
    public android.widget.ProgressBar progressBar;
    public FragmentActivity activity;
    public RecyclerView recyclerView;
    public TextView emptyView, titleText;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Any "All_file" local broadcast discards the current lists and rescans.
     */
    public BroadcastReceiver allFilesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            resetAndReload();
        }
    };
    /**
     * Only redraws the existing rows; no rescan happens.
     */
    public BroadcastReceiver unFavReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.document_recycler_view, container, false);
    }

    /**
     * bindViews must run first, because updateRefreshVisibility and the load path use the views it
     * looks up. The receivers are registered before the first load, so a broadcast sent during the
     * scan is not missed.
     */
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        updateRefreshVisibility();
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(allFilesReceiver, new IntentFilter("All_file"));
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(unFavReceiver, new IntentFilter("unFav_file"));
        resetAndReload();
        setupRefreshListener();
        PremiumManager.registerListener(activity, PptFilesFragment.this);
    }
    /**
     * On API 30 and above, the refresh control is hidden until the app holds all-files access.
     */
    private void updateRefreshVisibility() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !android.os.Environment.isExternalStorageManager()) {
            swipeRefresh.setVisibility(View.GONE);
        } else {
            swipeRefresh.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The activity captured here is the context used later for permission checks, scanning and
     * broadcasts.
     */
    public void bindViews(View view) {

        activity = getActivity();
        recyclerView = view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.empty_view);
        progressBar = view.findViewById(R.id.progressBar);
        titleText = view.findViewById(R.id.titleText);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);

        // An empty VmPolicy with no detections replaces the process-wide VM policy.
        android.os.StrictMode.VmPolicy.Builder builder = new android.os.StrictMode.VmPolicy.Builder();
        android.os.StrictMode.setVmPolicy(builder.build());
        AppSettings.registerSearchListener(this, activity);
        AppSettings.registerItemListener(this, activity);
    }
    /**
     * With ads shown, a placeholder is inserted before every index that is a nonzero multiple of
     * 12. For example, 30 files give placeholders before indices 12 and 24, so 32 entries in
     * total. shouldShowNativeAd is asked again for each slot, so it can skip individual slots.
     */
    public void populateAdapter() {
        displayedFiles.clear();

        if (AdConfig.isAdsEnabled() && !AdManager2.isPremium()) {

            for (int i = 0; i < allFiles.size(); i++) {
                // A placeholder item marks where a native ad goes, every 12 files
                if (i != 0 && i % 12 == 0 && AppDataUtils.shouldShowNativeAd(AdsKeyData.SHOW_NATIVE_HOME_FILE_LIST)) {
                    displayedFiles.add(new Object());
                }
                displayedFiles.add(allFiles.get(i));
            }
        } else {

            displayedFiles.addAll(allFiles);
        }

        // The lists are already filled by this point, but no adapter is built while the fragment
        // is detached.
        if (getActivity() == null || getContext() == null) return;

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A new adapter is created on every populate, so row state from the previous adapter is
        // not carried over.
        adapter = new FileListAdapter(
                getActivity(),
                allFiles,
                displayedFiles,
                getActivity(),
                PptFilesFragment.this,
                emptyView,
                recyclerView,
                AdsKeyData.SHOW_NATIVE_HOME_FILE_LIST
        );
        recyclerView.setAdapter(adapter);

        adapter.resetItemStates(adapter.getItemCount());

        // AppState.isListReady is a static flag, so the list animation runs once per load cycle until
        // reloadFiles clears it.
        if (!AppState.isListReady) {
            AppState.isListReady = true;
            FileSizeFormatter.runLayoutAnimation(recyclerView);
        }
        // An active search query overrides the freshly built list with the plain search results,
        // which contain no ad placeholders, so the query survives a reload.
        if (!AppSettings.searchQuery.isEmpty() && adapter != null) {

            List filteredList = FileRepository.INSTANCE.searchFiles(
                    AppSettings.searchQuery,
                    allFiles
            );
            // Zero matches hide the list and show the "no file found" message instead.
            if (filteredList.isEmpty()) {
                emptyView.setText(activity.getResources().getString(R.string.no_file_found));
                emptyView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                ArrayList updatedFilteredFiles = new ArrayList<>(filteredList);
                adapter.setItems(updatedFilteredFiles);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void setupRefreshListener() {
        swipeRefresh.setOnRefreshListener(this::reloadFiles);
    }

    /**
     * Swipe-refresh handler; it reloads without the progress spinner, and the swipe spinner stays
     * up until showLoadedFiles stops it.
     */
    private void reloadFiles() {
        // Clearing the flag makes the next populateAdapter run the list animation again.
        AppState.isListReady = false;

        // A swipe before the first load has finished does not start a scan, so its spinner is
        // stopped here.
        if (adapter != null && recyclerView != null) {
            loadFiles(false);
        } else {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * displayedFiles is always replaced, but a rescan only happens once an adapter exists. The
     * "update_file" broadcast is sent either way.
     */
    @Override
    public void onFilesRenamed() {
        displayedFiles = new ArrayList();
        if (adapter != null) {
            allFiles = new ArrayList();
            scannedFiles = new ArrayList();
            loadFiles(false);
        }
        Intent fileIntent = new Intent("update_file");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(fileIntent);
    }

    /**
     * Follows the same path as onFilesRenamed: a quiet rescan if an adapter exists, then the
     * "update_file" broadcast.
     */
    @Override
    public void onFileDeleted() {
        displayedFiles = new ArrayList();
        if (adapter != null) {
            allFiles = new ArrayList();
            scannedFiles = new ArrayList();
            loadFiles(false);
        }
        Intent fileIntent = new Intent("update_file");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(fileIntent);
    }

    /**
     * Reloads with the progress spinner, but only if the storage permission check actually passes
     * now.
     */
    @Override
    public void onPermissionGranted() {
        if (PermissionUtils.hasStoragePermission(activity)) {
            allFiles = new ArrayList();
            scannedFiles = new ArrayList();
            displayedFiles = new ArrayList();
            loadFiles(true);
        }
    }

    /**
     * Posting to the RecyclerView's queue runs the filter on the main thread, after work already
     * queued there.
     */
    @Override
    public void onSearchQueryChanged(String query) {
        recyclerView.post(() -> filterFiles(query));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PremiumManager.unregisterListener(activity, PptFilesFragment.this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receivers are registered in onViewCreated, once per view.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(allFilesReceiver);
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(unFavReceiver);
    }

    /* ─────────────────── Core loading logic ─────────────────── */
    @Override
    public void onResume() {
        super.onResume();

        // The PPT preference is a one-shot signal: it is cleared before reloading, so each time it
        // is set gives exactly one reload.
        if (PreferenceUtil.getBoolean(FileType.PPT.name(), false)) {
            PreferenceUtil.putBoolean(FileType.PPT.name(), false);
            swipeRefresh.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    // With all-files access and an existing adapter, the reload is quiet. Every
                    // other case goes through resetAndReload, which shows the spinner.
                    if (adapter != null) {
                        allFiles = new ArrayList();
                        scannedFiles = new ArrayList();
                        displayedFiles = new ArrayList();
                        loadFiles(false);
                    } else {
                        resetAndReload();
                    }
                } else {
                    resetAndReload();
                }
            } else {
                resetAndReload();
            }
        }
    }
    /**
     * Without storage permission, the lists stay empty and no scan starts, so the list shows
     * whatever the old adapter still holds.
     */
    public void resetAndReload() {
        allFiles = new ArrayList();
        scannedFiles = new ArrayList();
        displayedFiles = new ArrayList();
        if (PermissionUtils.hasStoragePermission(activity)) {
            loadFiles(true);
        }
    }
    /**
     * The spinner and list-hiding happen only when isProgressShow is true, and only once
     * progressBar is bound.
     */
    public final void loadFiles(boolean isProgressShow) {
        // displayedFiles is emptied at once, while the new allFiles is built on a worker thread.
        displayedFiles.clear();
        if (progressBar != null && isProgressShow) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        // Each call gets its own single-thread executor, so overlapping loads scan in parallel.
        // Whichever result is posted last ends up in allFiles.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(this::loadAndSortFiles);
        // shutdown lets the task already submitted finish, after which the executor's thread ends.
        executor.shutdown();
    }

    /**
     * Runs off the main thread, so it touches no views. All UI work is handed to the main looper
     * at the end.
     */
    public final void loadAndSortFiles() {
        // The scan fills a list of its own, which replaces allFiles on the main thread.
        ArrayList allFiles = new ArrayList();
        allFiles = new ArrayList(new HashSet(allFiles));
        allFiles.addAll(FileRepository.INSTANCE.getFilesByExtension(activity, "ppt"));
        // Maps the AppSettings order key to the repository's key, for example "sizeDescending" to
        // "SizeLarge". A null or unmatched key leaves the repository's order. A sort that throws
        // also leaves the list unsorted rather than failing the load.
        String order = AppSettings.sortOrder;
        if (order != null) {
            switch (order) {
                case "nameAscending": {
                    try {
                        allFiles = FileRepository.INSTANCE.sortFiles(allFiles, "AscName");
                    } catch (Exception e) {
                    }
                    break;
                }
                case "nameDescending": {
                    try {
                        allFiles = FileRepository.INSTANCE.sortFiles(allFiles, "DesName");
                    } catch (Exception e1) {
                    }
                    break;
                }
                case "sizeDescending": {
                    try {
                        allFiles = FileRepository.INSTANCE.sortFiles(allFiles, "SizeLarge");
                    } catch (Exception e2) {
                    }
                    break;
                }
                case "dateDescending": {
                    try {
                        allFiles = FileRepository.INSTANCE.sortFiles(allFiles, "DateNewOld");
                    } catch (Exception e3) {
                    }
                    break;
                }
                case "sizeAscending": {
                    try {
                        allFiles = FileRepository.INSTANCE.sortFiles(allFiles, "SizeSmall");
                    } catch (Exception e4) {
                    }
                    break;
                }
                case "dateAscending": {
                    try {
                        allFiles = FileRepository.INSTANCE.sortFiles(allFiles, "DateOldNew");
                    } catch (Exception ignored) {
                    }
                    break;
                }
            }
        }
        // The local variable was reassigned while sorting, so it is copied into an effectively
        // final variable the lambda can capture.
        ArrayList scanned = allFiles;
        new Handler(Looper.getMainLooper()).post(() -> {
            this.allFiles = scanned;
            showLoadedFiles();
        });
    }

    /**
     * Runs on the main thread once a scan finishes. It hides the spinner, rebuilds the adapter,
     * and ends any swipe-refresh animation.
     */
    public final void showLoadedFiles() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        populateAdapter();
        if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
    }


    /**
     * A premium change triggers a full reload, so ad placeholders are added or removed.
     */
    @Override
    public void updatePremium() {
        resetAndReload();
    }
    /**
     * Unlike populateAdapter, this keeps the existing adapter and swaps its items. Ad placeholders
     * come back only when the query is empty, which restores the full list. For example, an empty
     * query with 13 files gives 14 items, with a placeholder at position 12.
     */
    private void filterFiles(String query) {
        if (adapter == null) return;

          List filteredList = FileRepository.INSTANCE.searchFiles(query, allFiles);

        // A non-empty query with no matches hides the list and the spinner and shows the "no file
        // found" message.
        if (filteredList.isEmpty()) {
            emptyView.setText(activity.getResources().getString(R.string.no_file_found));
            emptyView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            ArrayList updatedFilteredFiles = new ArrayList();
            if (query.isEmpty() && AdConfig.isAdsEnabled() && !AdManager2.isPremium()) {

                for (int i = 0; i < filteredList.size(); i++) {

                    // Add native ad every 12th item
                    if (i != 0 && i % 12 == 0 && AppDataUtils.shouldShowNativeAd(AdsKeyData.SHOW_NATIVE_HOME_FILE_LIST)) {
                        updatedFilteredFiles.add(new Object());
                    }

                    updatedFilteredFiles.add(filteredList.get(i));
                }
            }else {
                updatedFilteredFiles.addAll(filteredList);
            }
            adapter.setItems(updatedFilteredFiles);
            adapter.notifyDataSetChanged();
        }
    }

}
