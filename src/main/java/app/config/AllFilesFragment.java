/*
 * Shows the files that FileRepository finds in the PDFfiles folder under the public Documents
 * directory, and rebuilds the list when storage access, premium state, a rename, a delete or a
 * local broadcast asks for a reload. Every reload ends in loadFiles. That runs scanFiles on a
 * one-off background thread, then returns to the main thread through onScanFinished and
 * displayFiles, which builds a new FileListAdapter unless the fragment is detached. The files,
 * cachedFiles and items lists are shared by these steps, and items must exist before loadFiles
 * runs. A search refilters the last scanned files without rescanning, and plain Objects are put
 * into the rows as native ad markers unless ads are off or the user is premium.
 */
package app.config;

import app.permission.PermissionUtils;

import premium.PremiumListener;

import premium.PremiumManager;

import adconfig.AdConfig;

import ads.AdManager2;

import app.common.AppState;
import app.common.PreferenceUtil;
import app.common.FileType;
import app.common.FileSizeFormatter;

import app.permission.SearchListener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.files.FileRepository;

import com.talmelia.pdfcompressor.R;
import com.talmelia.pdfcompressor.ads.AdsKeyData;
import com.talmelia.pdfcompressor.utils.WrapContentLinearLayoutManager;
import com.jaltanix.customadstimer.AppDataUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import adapter.FileListAdapter;
import adapter.FileScanHelper;

/**
 * AppSettings registers this fragment as a search and item listener, FileScanHelper holds it as
 * the scan listener, and PremiumManager holds it as a premium listener, so callbacks from all
 * three arrive in the methods below.
 */
public class AllFilesFragment extends Fragment implements FileListAdapter.ItemListener, SearchListener, FileScanHelper.ScanListener, PremiumListener {
    /**
     * files holds the scanned list in sort order. items is files plus ad markers and is what
     * displayFiles passes to FileListAdapter.buildItemList. This class only ever replaces
     * cachedFiles with an empty list.
     */
    public ArrayList files, cachedFiles, items;

    public RecyclerView recyclerView;

    public FileListAdapter adapter;
    public TextView emptyView;
    public ProgressBar progressBar;
    public SwipeRefreshLayout swipeRefresh;
    public FragmentActivity activity;

    /**
     * Lets onResume force one extra reload for a premium user, on the first resume only. Nothing
     * here sets it back to true.
     */
    public boolean firstResume = true;
    /**
     * The local "All_file" broadcast triggers a full reset and rescan, but only once a first scan
     * has built an adapter. Before that it does nothing.
     */
    public BroadcastReceiver allFilesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (adapter != null) resetAndLoad();
        }
    };

    /**
     * On "unFav_file" the current rows are only rebound, and no rescan is started.
     */
    public BroadcastReceiver unFavReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (adapter != null) adapter.notifyDataSetChanged();

        }
    };

    // --------------------------------------------------------------------------------
    // Fragment lifecycle
    // --------------------------------------------------------------------------------
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_files, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Takes the static scan listener slot of FileScanHelper. onDestroyView clears it only if
        // this fragment still holds it, so a later registration by another instance is kept.
        FileScanHelper.scanListener = this;

        // bindViews must run first: it sets activity, which resetAndLoad passes to the permission
        // check, and it binds the views that loadFiles and updateRefreshVisibility touch.
        bindViews(view);
        // Besides showing or hiding the pull-to-refresh layout, this starts the first scan through
        // resetAndLoad.
        updateRefreshVisibility();
        setupRefreshListener();

        // Both receivers are registered here per view and unregistered in onDestroyView.
        LocalBroadcastManager
                .getInstance(requireContext())
                .registerReceiver(allFilesReceiver, new IntentFilter("All_file"));

        LocalBroadcastManager
                .getInstance(requireContext())
                .registerReceiver(unFavReceiver, new IntentFilter("unFav_file"));

        // Paired with the unregister in onDestroy rather than onDestroyView.
        PremiumManager.registerListener(activity, this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume a premium user gets one more reload, and displayFiles adds no ad
        // markers while AdManager2.isPremium() is true.
        if (AdManager2.isPremium() && firstResume) {
            firstResume = false;
            resetAndLoad();
        }
        // The FileType.All preference is a one-shot flag: it is cleared as soon as it is read, so
        // the reload below happens once each time it is set.
        if (PreferenceUtil.getBoolean(FileType.All.name(), false)) {
            PreferenceUtil.putBoolean(FileType.All.name(), false);
            // On Android 11 (R) and newer the list is shown only with all-files access. Without
            // that access the refresh layout is hidden and no scan is started.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    swipeRefresh.setVisibility(View.GONE);
                } else {
                    swipeRefresh.setVisibility(View.VISIBLE);
                    // With an adapter present, the lists are replaced and the rescan shows the
                    // progress bar. Without one, resetAndLoad does the same reset but checks
                    // storage permission first.
                    if (adapter != null) {
                        files = new ArrayList<>();
                        cachedFiles = new ArrayList<>();
                        items = new ArrayList<>();
                        loadFiles(true);
                    } else {
                        resetAndLoad();
                    }
                }
            } else {
                // Before R there is no all-files access to check, so this branch always shows the
                // refresh layout and reloads. loadFiles still clears items.
                swipeRefresh.setVisibility(View.VISIBLE);
                if (adapter != null) {
                    files = new ArrayList<>();
                    cachedFiles = new ArrayList<>();
                    loadFiles(true);
                } else {
                    resetAndLoad();
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PremiumManager.unregisterListener(activity, this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(allFilesReceiver);
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(unFavReceiver);
        if (FileScanHelper.scanListener == this) FileScanHelper.scanListener = null;
    }

    // --------------------------------------------------------------------------------
    // Callbacks & Overrides
    // --------------------------------------------------------------------------------
    @Override
    public void onFilesRenamed() {
        // items is replaced even when no adapter exists, but a rescan starts only after a first
        // scan has built one. It runs without the progress bar, and the "update_file" broadcast
        // goes out in both cases.
        items = new ArrayList<>();
        if (adapter != null) {
            files = new ArrayList<>();
            cachedFiles = new ArrayList<>();
            loadFiles(false);
        }
        Intent updateSectionsIntent = new Intent("update_file");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(updateSectionsIntent);
    }

    @Override
    public void onFileDeleted() {
        // Same steps as onFilesRenamed: a rescan without the progress bar, then the "update_file"
        // broadcast.
        items = new ArrayList<>();
        if (adapter != null) {
            files = new ArrayList<>();
            cachedFiles = new ArrayList<>();
            loadFiles(false);
        }
        Intent updateSectionsIntent = new Intent("update_file");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(updateSectionsIntent);
    }

    @Override
    public void onPermissionGranted() {
        // Permission is checked again, so a grant callback that arrives without storage access
        // starts no scan.
        if (PermissionUtils.hasStoragePermission(activity)) {
            files = new ArrayList<>();
            cachedFiles = new ArrayList<>();
            items = new ArrayList<>();
            loadFiles(true);
        }
    }

    @Override
    public void onSearchQueryChanged(String query) {
        // Posting to the RecyclerView makes the filter run later on the main thread, which owns
        // the views.
        recyclerView.post(() -> filterFiles(query));
    }

    /**
     * Runs on the main thread after scanFiles has stored its result in files. The progressBar null
     * check also guards recyclerView, since bindViews sets both, and the refresh spinner is
     * stopped whatever started the reload.
     */
    public final void onScanFinished() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        displayFiles();
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }


    /**
     * Filters the last scanned files instead of scanning again, and does nothing before the first
     * adapter exists. For example, with ads shown and 30 matches for an empty query, markers go
     * before the matches at i = 12 and 24, which gives 32 rows when shouldShowNativeAd allows
     * both.
     */
    public final void filterFiles(String query) {
        if (adapter == null) return;
        List filtered = FileRepository.INSTANCE.searchFiles(query, files);

        if (filtered.isEmpty()) {
            emptyView.setText(activity.getResources().getString(R.string.no_file_found));
            emptyView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            ArrayList rows = new ArrayList();
            // Markers are added only for an empty query. Any search text shows the plain matches.
            if (query.isEmpty()) {
                if (!AdConfig.isAdsEnabled() || AdManager2.isPremium()) {
                    rows.addAll(filtered);
                } else {
                    for (int i = 0; i < filtered.size(); i++) {
                        // a plain Object marks a native ad slot every 12 files
                        if (i != 0 && i % 12 == 0 && AppDataUtils.shouldShowNativeAd(AdsKeyData.SHOW_NATIVE_MY_CREATION_LIST)) {
                            rows.add(new Object());
                        }
                        rows.add(filtered.get(i));
                    }
                }
            } else {
                rows.addAll(filtered);
            }

            // The rows go into the existing adapter. No new adapter is built, unlike in
            // displayFiles.
            adapter.setItems(rows);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void reloadWithProgress() {
        // Rescans into the current lists with the progress bar shown. loadFiles clears items
        // first.
        loadFiles(true);
    }

    @Override
    public void updatePremium() {
        // A premium change rebuilds everything, so the rows gain or lose their ad markers.
        resetAndLoad();
    }

    // --------------------------------------------------------------------------------
    // Views & Listeners
    // --------------------------------------------------------------------------------
    public void bindViews(View v) {
        // activity is first set here, so resetAndLoad, the receivers and the callbacks that pass
        // it must run after bindViews.
        activity = getActivity();
        recyclerView = v.findViewById(R.id.recyclerView);
        emptyView = v.findViewById(R.id.emptyView);
        progressBar = v.findViewById(R.id.progressBar);
        swipeRefresh = v.findViewById(R.id.swipeRefresh);
        // An empty VmPolicy builder turns off every StrictMode VM check for the whole process, not
        // just for this fragment.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // Through AppSettings, onSearchQueryChanged and the ItemListener callbacks reach this
        // fragment for the given activity.
        AppSettings.registerSearchListener(this, activity);
        AppSettings.registerItemListener(this, activity);

    }

    /**
     * On R and newer the refresh layout is shown only with all-files access, and before R it is
     * always shown. Then resetAndLoad starts a full reset, and it skips the scan without storage
     * permission.
     */
    private void updateRefreshVisibility() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                swipeRefresh.setVisibility(View.GONE);
            } else {
                swipeRefresh.setVisibility(View.VISIBLE);
            }
        } else {
            swipeRefresh.setVisibility(View.VISIBLE);
        }
        resetAndLoad();
    }

    private void setupRefreshListener() {
        // A swipe calls refreshFiles, which stops the spinner itself when it ignores the swipe.
        // Otherwise onScanFinished stops it.
        swipeRefresh.setOnRefreshListener(this::refreshFiles);
    }

    private void refreshFiles() {
        // Ignored, with the spinner stopped, until the first scan has built an adapter.
        if (adapter == null || recyclerView == null) {
            swipeRefresh.setRefreshing(false);
            return;
        }
        // Clearing the flag makes displayFiles run FileSizeFormatter.runLayoutAnimation again after
        // this reload.
        AppState.allFilesListInitialized = false;
        loadFiles(false);
    }


    /**
     * Runs on a background thread started by loadFiles. It builds its own list, which replaces
     * files on the main thread, and leaves all view work to onScanFinished.
     */
    private void scanFiles() {
        ArrayList files = new ArrayList<>();
        files = new ArrayList<>(new HashSet(files));
        // Only this one folder is read, and activity is read here on the background thread.
        files.addAll(FileRepository.INSTANCE.getFilesFromFolder(activity, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/PDFfiles"));
        Exception e;
        // A null or unknown sortOrder keeps the folder order. Each known value picks a key for
        // FileRepository.sortFiles; for example "sizeAscending" picks "SizeSmall". If sortFiles
        // throws, the exception is caught and the unsorted list is kept.
        if (AppSettings.sortOrder != null) {
            String order = AppSettings.sortOrder;
            switch (order) {
                case "dateDescending":
                    try {
                        files = FileRepository.INSTANCE.sortFiles(files, "DateNewOld");
                        break;
                    } catch (Exception ex) {
                        e = ex;
                        break;
                    }
                case "dateAscending":
                    try {
                        files = FileRepository.INSTANCE.sortFiles(files, "DateOldNew");
                        break;

                    } catch (Exception ex) {
                        e = ex;
                        break;
                    }
                case "sizeAscending":
                    try {
                        files = FileRepository.INSTANCE.sortFiles(files, "SizeSmall");
                        break;
                    } catch (Exception ex) {
                        e = ex;
                        break;

                    }
                case "sizeDescending":
                    try {
                        files = FileRepository.INSTANCE.sortFiles(files, "SizeLarge");
                        break;
                    } catch (Exception ex) {
                        e = ex;

                        break;
                    }
                case "nameAscending":
                    try {
                        files = FileRepository.INSTANCE.sortFiles(files, "AscName");
                        break;
                    } catch (Exception ex) {
                        e = ex;

                        break;
                    }
                case "nameDescending":
                    try {
                        files = FileRepository.INSTANCE.sortFiles(files, "DesName");
                        break;
                    } catch (Exception ex) {
                        e = ex;
                    }
                default:
                    break;
            }
        }
        // Views and the shown list may only be touched on the main thread, so the result is handed
        // over there.
        ArrayList scanned = files;
        // The assignment and onScanFinished both run on the main thread, so files is swapped
        // between, not during, the main-thread reads in displayFiles and filterFiles.
        new Handler(Looper.getMainLooper()).post(() -> {
            this.files = scanned;
            onScanFinished();
        });
    }


    /**
     * items is cleared, not replaced, so it must already be non-null. The progress bar takes the
     * list's place only when showProgress is true; swipe refresh, rename and delete pass false, so
     * the old rows stay visible while the scan runs.
     */
    public void loadFiles(boolean showProgress) {
        items.clear();
        if (progressBar != null && showProgress) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        // Each call creates its own single-thread executor. shutdown only refuses further tasks
        // and still lets the queued scan run to completion.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(this::scanFiles);
        executor.shutdown();
    }


    /**
     * Builds items with a marker before every 25th file when ads are shown. For example, 60 files
     * get markers at i = 25 and 50, which gives 62 entries when both are allowed. An exception
     * while building is swallowed, and whatever was added so far is used.
     */
    public void displayFiles() {
        items.clear();
        try {
            if (!AdConfig.isAdsEnabled() || AdManager2.isPremium()) {
                items.addAll(files);
            } else {
                for (int i = 0; i < files.size(); i++) {
                    // a plain Object marks a native ad slot every 25 files
                    if (i != 0 && i % 25 == 0 && AppDataUtils.shouldShowNativeAd(AdsKeyData.SHOW_NATIVE_MY_CREATION_LIST)) {
                        items.add(new Object());
                    }
                    items.add(files.get(i));
                }
            }
        } catch (Exception unused) {
        }

        // The sections are built before the attach check. Everything after it needs an attached
        // fragment, because it reads getContext and getActivity and sets up a fresh layout
        // manager, animator and adapter.
        ArrayList sections = FileListAdapter.buildItemList(items);
        if (getActivity() == null || getContext() == null) return;

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter receives the files list, the sectioned rows, and views it can change itself,
        // such as emptyView and recyclerView.
        adapter = new FileListAdapter(getActivity(), files, sections, getActivity(), this, emptyView, recyclerView, AdsKeyData.SHOW_NATIVE_MY_CREATION_LIST);
        recyclerView.setAdapter(adapter);
        adapter.resetItemStates(adapter.getItemCount());

        // runLayoutAnimation runs once and then again only after refreshFiles clears the flag. The
        // flag lives in AppState.
        if (!AppState.allFilesListInitialized) {
            AppState.allFilesListInitialized = true;
            FileSizeFormatter.runLayoutAnimation(recyclerView);
        }

        // A search still held in AppSettings is reapplied to the new files. Its plain matches
        // replace the adapter's rows without ad markers, whereas filterFiles adds markers for an
        // empty query.
        if (!AppSettings.searchQuery.isEmpty() && adapter != null) {

            List filtered = FileRepository.INSTANCE.searchFiles(AppSettings.searchQuery, files);

            if (filtered.isEmpty()) {
                emptyView.setText(activity.getResources().getString(R.string.no_file_found));
                emptyView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                ArrayList newList = new ArrayList<>(filtered);

                adapter.setItems(newList);
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * All three lists are replaced before the permission check, so without permission the fragment
     * drops its old data. The progress bar and the scan start only when storage permission is
     * present.
     */
    public void resetAndLoad() {
        files = new ArrayList<>();
        cachedFiles = new ArrayList<>();
        items = new ArrayList<>();
        if (PermissionUtils.hasStoragePermission(activity)) {
            loadFiles(true);
        }
    }


}
