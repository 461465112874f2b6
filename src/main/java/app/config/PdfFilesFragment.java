/*
 * Lists every file that FileRepository reports for the "pdf" extension, sorted by
 * AppSettings.sortOrder, with optional native ad markers every 12 files. A reload replaces the
 * lists and runs scanFiles on a short-lived background executor. The result then goes to the main
 * thread, where it is stored in the static files list and onScanFinished hides the progress bar
 * and has displayFiles build a new FileListAdapter. Because files is static, every instance of
 * this class sees the last scan result. Rename, delete, permission, premium, swipe refresh and the
 * "All_file" broadcast all end in loadFiles, while a search only refilters the last result.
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

/**
 * AppSettings delivers search and item callbacks here and PremiumManager delivers premium changes.
 * Scan results come back only through the Handler post in scanFiles.
 */
public class PdfFilesFragment extends Fragment implements FileListAdapter.ItemListener, SearchListener, PremiumListener{

    public RecyclerView recyclerView;
    /**
     * items holds the rows passed to the adapter: files plus ad markers. This class only ever
     * replaces cachedFiles with an empty list.
     */
    public ArrayList items, cachedFiles;
    /**
     * Static, so all instances share it and it holds its list beyond this fragment's view. Every
     * scan and every resetAndLoad replaces it.
     */
    public static ArrayList files;
    public FileListAdapter adapter;
    public TextView emptyView;
    public ProgressBar progressBar;
    public SwipeRefreshLayout swipeRefresh;
    public FragmentActivity activity;

    /**
     * The local "All_file" broadcast resets and rescans only once a first scan has produced an
     * adapter.
     */
    public BroadcastReceiver allFilesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (adapter!=null){
                resetAndLoad();
            }
        }
    };

    /**
     * Only rebinds the current rows on "unFav_file", without a rescan.
     */
    public BroadcastReceiver unFavReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (adapter!=null){
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pdf_files, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);

        // Here this only shows or hides the refresh layout. The first scan is started separately
        // by resetAndLoad below.
        updateRefreshVisibility();

        // Register broadcast receiver for local broadcast
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(allFilesReceiver, new IntentFilter("All_file"));
        // Both receivers are unregistered in onDestroyView, so they live exactly as long as the
        // view.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(unFavReceiver, new IntentFilter("unFav_file"));

        // Runs after the receivers are registered and before the refresh listener is set. Without
        // storage permission it skips the scan and leaves empty lists.
        resetAndLoad();
        setupRefreshListener();
        // Paired with the unregister in onDestroy.
        PremiumManager.registerListener(activity,this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The FileType.PDF preference is a one-shot reload flag, cleared as soon as it is read.
        if (PreferenceUtil.getBoolean(FileType.PDF.name(), false)) {
            PreferenceUtil.putBoolean(FileType.PDF.name(), false);
            boolean bool = false;
            // bool is true only on API 30 (R) and newer with all-files access. In every other
            // case, older Android included, resetAndLoad does the reload, so its permission check
            // decides whether a scan runs.
            if (Build.VERSION.SDK_INT >= 30 && Environment.isExternalStorageManager()) {
                bool = true;
            }
            // Unlike updateRefreshVisibility, this makes the refresh layout visible whatever the
            // access state.
            swipeRefresh.setVisibility(View.VISIBLE);
                    if (bool) {
                        // With access and an existing adapter, the lists are replaced and the
                        // rescan keeps the current rows on screen instead of showing the progress
                        // bar.
                        if (adapter != null) {
                            files = new ArrayList<>();
                            cachedFiles = new ArrayList<>();
                            items = new ArrayList<>();
                            loadFiles(false);
                        } else {
                            resetAndLoad();
                        }
                    } else {
                        resetAndLoad();
                    }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PremiumManager.unregisterListener(activity,this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(allFilesReceiver);
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(unFavReceiver);
    }

    // --------------------------------------------------------------------------------
    // Callbacks & Overrides
    // --------------------------------------------------------------------------------
    @Override
    public void onFilesRenamed() {
        // items is replaced at once, but a rescan without the progress bar runs only after a first
        // scan has built an adapter. The "update_file" broadcast is sent either way.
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
        // Same steps as onFilesRenamed.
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
        // Permission is checked again, so a grant callback without real storage access starts no
        // scan.
        if (PermissionUtils.hasStoragePermission(activity)) {
            files = new ArrayList<>();
            cachedFiles = new ArrayList<>();
            items = new ArrayList<>();
            loadFiles(true);
        }
    }

    @Override
    public void onSearchQueryChanged(String query) {
        // Posted to the RecyclerView, so the filter runs later on the main thread.
        recyclerView.post(() -> filterFiles(query));
    }


    /**
     * Does nothing until the first scan has built an adapter. Ad markers are added only when query
     * is empty.
     */
    private void filterFiles(String query) {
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
            if (query.isEmpty()) {
                if (!AdConfig.isAdsEnabled() || AdManager2.isPremium()) {
                    rows.addAll(filtered);
                } else {
                    // For example, 25 matches with ads shown get markers before the matches at i =
                    // 12 and 24, which gives 27 rows when shouldShowNativeAd allows both.
                    for (int i = 0; i < filtered.size(); i++) {
                        // a plain Object marks a native ad slot every 12 files
                        if (i != 0 && i % 12 == 0 && AppDataUtils.shouldShowNativeAd(AdsKeyData.SHOW_NATIVE_HOME_FILE_LIST)) {
                            rows.add(new Object());
                        }
                        rows.add(filtered.get(i));
                    }
                }
            } else {
                rows.addAll(filtered);
            }

            // The rows replace the existing adapter's list. The adapter object and the static
            // files list stay as they are.
            adapter.setItems(rows);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updatePremium() {
        // A premium change does a full reset, so displayFiles adds or drops the ad markers.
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
        // An empty VmPolicy builder turns off every StrictMode VM check for the whole process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        AppSettings.registerSearchListener(this,activity);
        AppSettings.registerItemListener(this,activity);

    }


    /**
     * On R and newer the refresh layout is shown only with all-files access, and before R it is
     * always shown. No scan starts here.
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
    }

    private void setupRefreshListener() {
        // A swipe calls reloadIfReady, which stops the spinner itself when it ignores the swipe.
        // Otherwise onScanFinished stops it.
        swipeRefresh.setOnRefreshListener(this::reloadIfReady);
    }

    private void reloadIfReady() {
        // Ignored, with the spinner stopped, until the first scan has built an adapter.
        if (adapter == null || recyclerView == null) {
            swipeRefresh.setRefreshing(false);
            return;
        }
        // Clearing the flag makes displayFiles run FileSizeFormatter.runLayoutAnimation again after
        // this reload.
        AppState.pdfFilesListInitialized = false;
        loadFiles(false);
    }


    /**
     * Runs on a background thread started by loadFiles. It builds its own list, which replaces
     * files on the main thread, and leaves view work to onScanFinished.
     */
    public final void scanFiles() {
        ArrayList files = new ArrayList<>();
        files = new ArrayList<>(new HashSet(files));
        FileRepository fileRepository = FileRepository.INSTANCE;
        // The list is whatever getFilesByExtension returns for "pdf", and activity is read here on
        // the background thread.
        files.addAll(fileRepository.getFilesByExtension(activity, "pdf"));
        Exception e;
        // Each known sortOrder value picks a key for sortFiles; for example "dateDescending" gives
        // "DateNewOld". A null or unknown value, or an exception from sortFiles, keeps the order
        // that getFilesByExtension returned.
        if (AppSettings.sortOrder != null) {
            String order = AppSettings.sortOrder;
            switch (order) {
                case "dateDescending":
                    try {
                        files = fileRepository.sortFiles(files, "DateNewOld");
                        break;
                    } catch (Exception ex) {
                        e = ex;
                        break;
                    }
                case "dateAscending":
                    try {
                        files = fileRepository.sortFiles(files, "DateOldNew");
                        break;

                    } catch (Exception ex) {
                        e = ex;
                        break;
                    }
                case "sizeAscending":
                    try {
                        files = fileRepository.sortFiles(files, "SizeSmall");
                        break;
                    } catch (Exception ex) {
                        e = ex;
                        break;

                    }
                case "sizeDescending":
                    try {
                        files = fileRepository.sortFiles(files, "SizeLarge");
                        break;
                    } catch (Exception ex) {
                        e = ex;

                        break;
                    }
                case "nameAscending":
                    try {
                        files = fileRepository.sortFiles(files, "AscName");
                        break;
                    } catch (Exception ex) {
                        e = ex;

                        break;
                    }
                case "nameDescending":
                    try {
                        files = fileRepository.sortFiles(files, "DesName");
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
        // The static field is written on the main thread, so the displayFiles call that follows,
        // and later filterFiles calls there, read the new list.
        new Handler(Looper.getMainLooper()).post(() -> {
            PdfFilesFragment.files = scanned;
            onScanFinished();
        });
    }

    /**
     * items is cleared, not replaced, so it must already be non-null. The progress bar hides the
     * list only when showProgress is true.
     */
    public void loadFiles(boolean showProgress) {
        items.clear();
        if (progressBar != null && showProgress) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        // A new single-thread executor is made per call. shutdown still lets the queued scan run
        // to completion.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(this::scanFiles);
        executor.shutdown();
    }

    /**
     * Called on the main thread from the post in scanFiles. The progressBar check also guards
     * recyclerView, since bindViews sets both, and the spinner stops whatever started the reload.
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
     * When ads are shown, a marker goes before every 12th file from index 12 on. For example, 13
     * files give 14 rows if shouldShowNativeAd allows the marker. An exception while building is
     * swallowed, and the partly built items list is used.
     */
    public void displayFiles() {
        items.clear();
        try {
            if (!AdConfig.isAdsEnabled() || AdManager2.isPremium()) {
                items.addAll(files);
            } else {
                for (int i = 0; i < files.size(); i++) {
                    // a plain Object marks a native ad slot every 12 files
                    if (i != 0 && i % 12 == 0 && AppDataUtils.shouldShowNativeAd(AdsKeyData.SHOW_NATIVE_HOME_FILE_LIST)) {
                        items.add(new Object());
                    }
                    items.add(files.get(i));
                }
            }
        } catch (Exception unused) {
        }

        // Everything below builds views and needs an attached fragment. When detached, items is
        // rebuilt but no adapter is made.
        if (getActivity() == null || getContext() == null) return;

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // A new adapter is made on every scan and receives the static files list and items as its
        // rows.
        adapter = new FileListAdapter(getActivity(), files, items, getActivity(), this, emptyView, recyclerView, AdsKeyData.SHOW_NATIVE_HOME_FILE_LIST);
        recyclerView.setAdapter(adapter);
        adapter.resetItemStates(adapter.getItemCount());

        // runLayoutAnimation runs once and then again only after reloadIfReady clears the flag.
        if (!AppState.pdfFilesListInitialized) {
            AppState.pdfFilesListInitialized = true;
            FileSizeFormatter.runLayoutAnimation(recyclerView);
        }

        // A search still held in AppSettings is reapplied to the new files. Its plain matches
        // replace the adapter rows without ad markers.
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
     * All lists are replaced before the permission check, so without permission only empty lists
     * remain. Since files is static, this also empties it for every other instance.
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
