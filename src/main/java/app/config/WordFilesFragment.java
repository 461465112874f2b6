/*
 * Lists Word documents found by FileRepository in a swipe-to-refresh RecyclerView backed by
 * FileListAdapter. loadFiles starts a background scan on a one-off executor. loadFilesInBackground
 * sorts the result by AppSettings.sortOrder and posts it back to the main thread, where
 * onLoadFinished hides the progress bar and populateAdapter rebuilds the adapter with ad
 * placeholder rows and any active search. allFiles holds the scanned files and displayedFiles the
 * rows shown; reset paths replace both, and they are read on the main thread. Renames and deletes
 * trigger a rescan and an update_file broadcast that FavoriteFilesFragment listens for.
 */
package app.config;

import app.permission.PermissionUtils;
import app.permission.SearchListener;

import premium.PremiumListener;
import premium.PremiumManager;

import adconfig.AdConfig;

import ads.AdManager2;

import app.common.FileSizeFormatter;
import app.common.AppState;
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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

public class WordFilesFragment extends Fragment implements FileListAdapter.ItemListener, SearchListener, PremiumListener {
    public RecyclerView recyclerView;
    public TextView emptyView;
    public ProgressBar progressBar;
    public ArrayList pendingFiles;
    public TextView infoText;
    /**
     * Latest scan result, sorted. It is written on the main thread once a scan finishes and is the
     * list that searches run over.
     */
    public ArrayList allFiles;
    /**
     * Rows handed to the adapter: allFiles plus Object placeholders for ads. It must be non-null
     * before loadFiles, which clears it first.
     */
    public ArrayList displayedFiles;
    public SwipeRefreshLayout swipeRefresh;
    public FileListAdapter adapter;
    public FragmentActivity activity;

    public WordFilesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_word_files, container, false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the premium registration made in initViews.
        PremiumManager.unregisterListener(activity, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receivers are registered in onViewCreated, once per view.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(allFilesReceiver);
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(unFavReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A preference flag keyed by FileType.WORD asks for a reload on resume and is cleared so
        // it acts once. Below R, hasPermission stays false, which routes to resetAndLoad, and that
        // checks access through PermissionUtils.
        if (PreferenceUtil.getBoolean(FileType.WORD.name(), false)) {
            PreferenceUtil.putBoolean(FileType.WORD.name(), false);
            boolean hasPermission;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                hasPermission = Environment.isExternalStorageManager();
            } else {
                hasPermission = false;
            }
            swipeRefresh.setVisibility(View.VISIBLE);
            if (hasPermission) {
                // With an adapter, the lists are reset here and rescanned with the progress bar
                // shown; otherwise resetAndLoad does the same reset but scans only if
                // PermissionUtils grants access.
                if (this.adapter != null) {
                    allFiles = new ArrayList<>();
                    pendingFiles = new ArrayList<>();
                    displayedFiles = new ArrayList<>(); // ensure initialization
                    loadFiles(true);
                } else {
                    resetAndLoad();
                }
            } else {
                resetAndLoad();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // activity must be set before initViews, which passes it when registering the search, item
        // and premium listeners.
        activity = getActivity();
        initViews(view);
        // refreshVisibility also starts the first load through resetAndLoad.
        refreshVisibility();

        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(allFilesReceiver, new IntentFilter("All_file"));
        // unFav_file only redraws the current rows; it does not start a rescan.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(unFavReceiver, new IntentFilter("unFav_file"));
        setupRefresh();


    }

    private void setupRefresh() {
        swipeRefresh.setOnRefreshListener(this::onSwipeRefresh);
    }

    /**
     * Clearing wordsReady lets the list animation replay after the swipe-triggered load. The
     * spinner is stopped in onLoadFinished, or here when no load starts.
     */
    private void onSwipeRefresh() {
        // reload files on manual refresh
        AppState.wordsReady = false;
        if (adapter != null && recyclerView != null) {
            loadFiles(false);
        } else {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * With showProgress true, the list hides behind the progress bar until onLoadFinished; the
     * swipe, rename and delete paths pass false so the list stays visible during the scan.
     */
    public final void loadFiles(boolean showProgress) {
        displayedFiles.clear();
        if (progressBar != null && showProgress) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        // Each call creates its own single-thread executor for one scan; shutdown lets that queued
        // task finish and then lets the thread end.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(()->{
            loadFilesInBackground();
        });
        executor.shutdown();
    }
    public void initViews(View view) {
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        recyclerView = view.findViewById(R.id.fileRecycler);
        emptyView = view.findViewById(R.id.empty_view);
        progressBar = view.findViewById(R.id.progressBar);
        infoText = view.findViewById(R.id.sdcardText_word);
        // Installs a VM policy built with no detections, replacing whatever policy the process
        // had.
        StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(policy);

        AppSettings.registerSearchListener(this,activity);
        AppSettings.registerItemListener(this,activity);
        // The premium listener is registered here and removed in onDestroy.
        PremiumManager.registerListener(activity, this);
    }
    public final void loadFilesInBackground() {
        // The scan fills a list of its own, which replaces allFiles on the main thread.
        ArrayList allFiles = new ArrayList<>();
        allFiles = new ArrayList<>( new HashSet<>(allFiles) );
        allFiles.addAll(FileRepository.INSTANCE.getFilesByExtension(activity,"word"));
        // Each sortOrder maps to a repository sort key. If sortFiles throws, the exception is
        // dropped and the unsorted scan is kept; a null or unknown order also keeps repository
        // order.
        if (AppSettings.sortOrder != null) {
            switch (AppSettings.sortOrder) {
                case "nameAscending":
                    try {
                        allFiles = FileRepository.INSTANCE.sortFiles(allFiles,"AscName");
                    } catch (Exception e) {
                    }
                    break;
                case "nameDescending":
                    try {
                        allFiles = FileRepository.INSTANCE.sortFiles(allFiles,"DesName");
                    } catch (Exception e) {
                    }
                    break;
                case "dateAscending":
                    try {
                        allFiles = FileRepository.INSTANCE.sortFiles(allFiles,"DateOldNew");
                    } catch (Exception e) {
                    }
                    break;
                case "dateDescending":
                    try {
                        allFiles = FileRepository.INSTANCE.sortFiles(allFiles,"DateNewOld");
                    } catch (Exception e) {
                    }
                    break;
                case "sizeAscending":
                    try {
                        allFiles = FileRepository.INSTANCE.sortFiles(allFiles,"SizeSmall");
                    } catch (Exception e) {
                    }
                    break;
                case "sizeDescending":
                    try {
                        allFiles = FileRepository.INSTANCE.sortFiles(allFiles,"SizeLarge");
                    } catch (Exception e) {
                    }
                    break;
            }
        }
        // Update UI on main thread
        ArrayList scanned = allFiles;
        // scanned exists because a lambda may only capture an effectively final local, and the
        // local allFiles is reassigned above.
        new Handler(Looper.getMainLooper()).post(() -> {
            this.allFiles = scanned;
            onLoadFinished();
        });
    }

    /**
     * Runs on the main thread for both progress and swipe loads, so it restores the list and stops
     * the swipe spinner in one place.
     */
    public final void onLoadFinished() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        populateAdapter();
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    public void populateAdapter() { // create adapter
        displayedFiles.clear();
        // Uses the same placeholder rule as the favorites list but with
        // SHOW_NATIVE_HOME_FILE_LIST: with 13 files, one Object goes before index 12, giving 14
        // rows.
        if (AdConfig.isAdsEnabled() && !AdManager2.isPremium() ) {
            for (int i = 0; i < allFiles.size(); i++) {
                if (i != 0 && (i % 12 == 0) && AppDataUtils.shouldShowNativeAd(AdsKeyData.SHOW_NATIVE_HOME_FILE_LIST)) {
                    displayedFiles.add(new Object());
                }
                displayedFiles.add(allFiles.get(i));
            }
        }else{
            displayedFiles.addAll(allFiles);
        }
        // The adapter is rebuilt only while attached; resetItemStates is sized from the new
        // adapter's item count.
        if (getActivity() != null && getContext() != null) {
            recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            adapter = new FileListAdapter(getActivity(), allFiles , displayedFiles, getActivity(), this, emptyView, recyclerView, AdsKeyData.SHOW_NATIVE_HOME_FILE_LIST );
            recyclerView.setAdapter(adapter);
            adapter.resetItemStates(adapter.getItemCount());

            // wordsReady lets the layout animation run on the first build and again after each
            // swipe refresh clears it.
            if (!AppState.wordsReady) {
                AppState.wordsReady = true;
                FileSizeFormatter.runLayoutAnimation(recyclerView);
            }

            // With an active query, the shown rows are replaced by repository search results over
            // allFiles, without ad placeholders; no matches swap the list for the no_files_found
            // message.
            if (!AppSettings.searchQuery.isEmpty() && adapter != null) {
                // Re-apply the current search query
                List filtered = FileRepository.INSTANCE.searchFiles(AppSettings.searchQuery,allFiles);
                if (filtered.isEmpty()) {
                    emptyView.setText(activity.getResources().getString(R.string.no_files_found));
                    emptyView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    ArrayList filteredList = new ArrayList(filtered);
                    adapter.setItems(filteredList);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void refreshVisibility() {
        boolean hasPermission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            hasPermission = Environment.isExternalStorageManager();
        } else {
            // Below R, access is assumed only for the layout; resetAndLoad still checks
            // PermissionUtils before scanning.
            hasPermission = true;
        }
        if (!hasPermission) {
            swipeRefresh.setVisibility(View.GONE);
        } else {
            swipeRefresh.setVisibility(View.VISIBLE);
        }
        resetAndLoad();
    }

    // Resets everything then loads files if allowed
    public void resetAndLoad() {
        // Fresh lists are created before the permission check, so a denied check still leaves
        // empty, non-null lists for later callbacks and loads.
        allFiles = new ArrayList<>();
        pendingFiles = new ArrayList<>();
        displayedFiles = new ArrayList<>();

        boolean hasPermission = PermissionUtils.hasStoragePermission(activity);
        if (hasPermission) {
            loadFiles(true);
        }
    }

    @Override
    public void onFilesRenamed() {
        // Rescans without the progress bar only when an adapter exists; the update_file broadcast
        // is sent either way so the favorites screen reloads too.
        displayedFiles = new ArrayList<>();
        if(this.adapter !=null) {
            allFiles = new ArrayList<>();
            pendingFiles = new ArrayList<>();
            loadFiles(false);
        }
        Intent intent = new Intent("update_file");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    @Override
    public void onFileDeleted() {
        // Follows the same flow as onFilesRenamed, so both screens stay in step after a delete.
        displayedFiles = new ArrayList<>();
        if(this.adapter !=null) {
            allFiles = new ArrayList<>();
            pendingFiles = new ArrayList<>();
            loadFiles(false);
        }
        Intent intent = new Intent("update_file");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    public BroadcastReceiver allFilesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };
    public BroadcastReceiver unFavReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only redraws existing rows; the file list itself is not rescanned.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onPermissionGranted() {
        // Rescans with the progress bar once PermissionUtils confirms access, after replacing the
        // lists that loadFiles expects to be non-null.
        if (PermissionUtils.hasStoragePermission(activity)) {
            allFiles = new ArrayList<>();
            pendingFiles = new ArrayList<>();
            displayedFiles = new ArrayList<>(); // ensure initialization
            loadFiles(true);
        }
    }


    @Override
    public void onSearchQueryChanged(String query) {
        // Posted so the search runs on the main thread after pending UI work.
        recyclerView.post(() -> applySearch(query));
    }
    private void applySearch(String query) {
        // Queries are ignored until the first adapter exists; populateAdapter applies
        // AppSettings.searchQuery once it builds one.
        if (adapter != null) {
            List filtered = FileRepository.INSTANCE.searchFiles(query,allFiles);
            if (filtered.isEmpty()) {
                emptyView.setText(activity.getResources().getString(R.string.no_files_found));
                emptyView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                ArrayList filteredList = new ArrayList();
                // An empty query gets ad placeholders with the same every-12th rule as
                // populateAdapter, while a non-empty query shows matches only; 30 results with an
                // empty query and ads allowed would get placeholders before items 12 and 24.
                if(query.isEmpty()){
                    if (AdConfig.isAdsEnabled() && !AdManager2.isPremium()) {
                        for (int i = 0; i < filtered.size(); i++) {
                            if (i != 0 && (i % 12 == 0) && AppDataUtils.shouldShowNativeAd(AdsKeyData.SHOW_NATIVE_HOME_FILE_LIST)) {
                                filteredList.add(new Object());
                            }
                            filteredList.add(filtered.get(i));
                        }
                    }else{
                        filteredList.addAll(filtered);
                    }
                }else{
                    filteredList.addAll(filtered);
                }

                adapter.setItems(filteredList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void updatePremium() {
        // Rescans so that populateAdapter checks premium status again and adds or drops
        // placeholder rows.
        resetAndLoad();
    }
}
