/*
 * Shows the user's favorite files in a swipe-to-refresh list. It reads them from FavoriteStore,
 * sorts them by the shared AppSettings.sortOrder, and inserts ad placeholder rows before handing
 * both lists to FavoriteListAdapter. Loading always runs reloadFavorites, then sortFavorites, then
 * populateList, which builds a new adapter whenever the fragment has an activity. The first load
 * happens in onViewCreated. Later loads come from a preference flag in onResume, a local
 * broadcast, a swipe, a premium change, a favorites change or a permission grant. On Android R and
 * later the list loads only when the app is an external storage manager; otherwise the refresh
 * layout is hidden.
 */
package app.config;

import app.permission.PermissionUtils;
import app.permission.SearchListener;

import app.model.FileItem;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talmelia.pdfcompressor.R;
import com.talmelia.pdfcompressor.ads.AdsKeyData;
import com.talmelia.pdfcompressor.utils.WrapContentLinearLayoutManager;
import com.jaltanix.customadstimer.AppDataUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.favorite.FavoriteStore;

import app.adapter.FavoriteListAdapter;

public class FavoriteFilesFragment extends Fragment implements FavoriteListAdapter.Listener, SearchListener, PremiumListener {
    public RecyclerView recyclerView;
    public TextView emptyView;
    public FavoriteListAdapter adapter;
    /**
     * Sorted favorites as read from FavoriteStore, with no placeholder rows; each reload replaces
     * this list with a new one.
     */
    public ArrayList favoriteFiles;
    /**
     * Rows shown in the list: favoriteFiles in order, plus plain Object placeholders for ads. Each
     * reload resets it to a new empty list so populateList never appends to rows from an earlier
     * load.
     */
    public ArrayList displayedFiles = new ArrayList();
    public RecyclerView.LayoutManager layoutManager;
    public SwipeRefreshLayout swipeRefresh;
    public FavoriteStore favoriteStore;
    /**
     * Host activity cached in initViews and null until then, so every FavoriteStore created here
     * depends on initViews having run first in onViewCreated.
     */
    public FragmentActivity activity;

    public FavoriteFilesFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_favorite_files, container, false);
    }

    /**
     * Does nothing before populateList has built an adapter, so queries that arrive earlier are
     * dropped here; populateList reapplies AppSettings.searchQuery when it builds one.
     */
    public final void filterAdapter(String query) {
        if (adapter != null) {
            adapter.filter(query);
        }
    }
    @Override
    public void onSearchQueryChanged(String query) {
        // Posting to the RecyclerView defers filtering to the main thread's queue, so it runs on
        // the UI thread after any pending layout work.
        recyclerView.post(() -> filterAdapter(query));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the activity captured in initViews, matching the registration made at the end of
        // onViewCreated.
        PremiumManager.unregisterListener(activity, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // One call removes the receiver for both filters registered in onViewCreated, because
        // LocalBroadcastManager drops every entry held for that receiver.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(favoritesReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A preference flag keyed by FileType.FAVORITE requests a reload on the next resume; it is
        // cleared first so one request causes one reload.
        if (PreferenceUtil.getBoolean(FileType.FAVORITE.name(), false)) {
            PreferenceUtil.putBoolean(FileType.FAVORITE.name(), false);
            // On R and later the list depends on all-files access; without it the refresh layout
            // is hidden and nothing loads.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    swipeRefresh.setVisibility(View.GONE);
                } else {
                    swipeRefresh.setVisibility(View.VISIBLE);
                    if (this.adapter != null) {
                        if (favoriteStore == null) {
                            favoriteStore = new FavoriteStore(activity);
                        }
                        // reloadFavorites builds a new adapter through populateList, so the
                        // setItems call that follows hands the freshly built displayedFiles to
                        // that adapter.
                        reloadFavorites();
                        adapter.setItems(displayedFiles);
                    } else {
                        // No adapter yet means no load has produced one, so the store and lists
                        // are created before loading.
                        layoutManager = new LinearLayoutManager(activity);
                        favoriteStore = new FavoriteStore(activity);
                        favoriteFiles = new ArrayList<>();
                        reloadFavorites();
                    }
                }
            } else {
                swipeRefresh.setVisibility(View.VISIBLE);
                if (this.adapter != null) {
                    if (favoriteStore == null) {
                        favoriteStore = new FavoriteStore(activity);
                    }
                    reloadFavorites();
                } else {
                    layoutManager = new LinearLayoutManager(activity);
                    favoriteStore = new FavoriteStore(activity);
                    reloadFavorites();
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setupRefresh();
        // The same receiver is registered for both actions; WordFilesFragment sends update_file
        // after a rename or delete.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(favoritesReceiver, new IntentFilter("unFav_file"));
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(favoritesReceiver, new IntentFilter("update_file"));
        // Below R the load is unconditional; from R on it waits for external storage manager
        // access.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            swipeRefresh.setVisibility(View.VISIBLE);
            layoutManager = new LinearLayoutManager(activity);
            favoriteStore = new FavoriteStore(activity);
            reloadFavorites();

        } else {
            boolean hasPermission = Environment.isExternalStorageManager();
            if (!hasPermission) {
                swipeRefresh.setVisibility(View.GONE);
            } else {
                swipeRefresh.setVisibility(View.VISIBLE);
                layoutManager = new LinearLayoutManager(activity);
                favoriteStore = new FavoriteStore(activity);
                reloadFavorites();
            }
        }
        PremiumManager.registerListener(activity, this);
    }

    @Override
    public void updatePremium() {
        // Reloading reruns populateList, which checks premium status again and so adds or drops ad
        // placeholder rows.
        reloadFavorites();
    }

    public void populateList() {
        // Placeholders are added only when ads are enabled and the user is not premium. Before
        // each index that is a nonzero multiple of 12, a plain Object is added if
        // shouldShowNativeAd allows it; with 25 favorites that puts placeholders before items 12
        // and 24, giving 27 rows.
        if (AdConfig.isAdsEnabled() && !AdManager2.isPremium()) {
            for (int i = 0; i < favoriteFiles.size(); i++) {
                if (i != 0 && (i % 12 == 0) && AppDataUtils.shouldShowNativeAd(AdsKeyData.SHOW_NATIVE_FAVORITE_LIST)) {
                    displayedFiles.add(new Object());
                }
                displayedFiles.add(favoriteFiles.get(i));
            }
        } else {
            displayedFiles.addAll(favoriteFiles);
        }
        // The adapter is built only while attached to an activity; otherwise displayedFiles is
        // filled but not shown.
        if (getActivity() != null && activity != null) {
            recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // The adapter receives both the unpadded favorites and the padded display rows, with
            // this fragment as its listener and the empty view to toggle.
            adapter = new FavoriteListAdapter(getActivity(), favoriteFiles, displayedFiles, this, emptyView);
            recyclerView.setAdapter(adapter);
            // favoritesReady makes the layout animation run once, until a swipe refresh clears it.
            if (!AppState.favoritesReady) {
                AppState.favoritesReady = true;
                FileSizeFormatter.runLayoutAnimation(recyclerView);
            }
            // Reapplies the current search so a rebuilt adapter keeps the user's filter.
            if (!AppSettings.searchQuery.isEmpty() && adapter != null) {
                adapter.filter(AppSettings.searchQuery);
            }
        }
    }


    /**
     * Must run before any load, since it sets activity and the views that sortFavorites and
     * populateList use; it also registers this fragment for search and item callbacks.
     */
    public final void initViews(View v) {
        activity = getActivity();
        recyclerView = v.findViewById(R.id.fre_rv_content);
        emptyView = v.findViewById(R.id.empty_view);
        swipeRefresh = v.findViewById(R.id.swipeRefresh);
        favoriteFiles = new ArrayList();
        AppSettings.registerSearchListener(this,activity);
        AppSettings.registerItemListener(this,activity);
    }
    public void reloadFavorites() {
        if (favoriteStore == null) {
            favoriteStore = new FavoriteStore(activity);
        }
        // A new empty list ensures populateList does not append to the rows of the previous load.
        displayedFiles = new ArrayList();
        favoriteFiles = favoriteStore.getFavorites();
        sortFavorites();
    }

    public void sortFavorites() {
        // Any sortOrder value other than these six keeps the order returned by FavoriteStore.
        switch (AppSettings.sortOrder) {
            case "nameAscending":
                favoriteFiles.sort((a, b) -> FavoriteFilesFragment.compareByNameAsc((FileItem) a, (FileItem) b));
                break;
            case "nameDescending":
                favoriteFiles.sort((a, b) -> FavoriteFilesFragment.compareByNameDesc((FileItem) a, (FileItem) b));
                break;
            case "dateAscending":
                favoriteFiles.sort((a, b) -> FavoriteFilesFragment.compareByModifiedAsc((FileItem) a, (FileItem) b));
                break;
            case "dateDescending":
                favoriteFiles.sort((a, b) -> FavoriteFilesFragment.compareByModifiedDesc((FileItem) a, (FileItem) b));
                break;
            case "sizeAscending":
                favoriteFiles.sort((a, b) -> FavoriteFilesFragment.compareBySizeAsc((FileItem) a, (FileItem) b));
                break;
            case "sizeDescending":
                favoriteFiles.sort((a, b) -> FavoriteFilesFragment.compareBySizeDesc((FileItem) a, (FileItem) b));
                break;
        }
        // The empty view is decided from a fresh read of FavoriteStore, not from the sorted list.
        favoriteStore = new FavoriteStore(activity);
        List favlist = favoriteStore.getFavorites();
        if (favoriteStore.getFavorites().isEmpty() || favlist.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // populateList runs even when the store is empty, so an empty store still gets a new,
        // empty adapter.
        populateList();
    }

    public BroadcastReceiver favoritesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before the first adapter exists are ignored; the initial load
            // covers that state.
            if (adapter != null) reloadFavorites();
        }
    };

    private void setupRefresh() {
        // The reload runs synchronously on the main thread, so the spinner can be stopped right
        // after it; clearing favoritesReady lets the layout animation replay on that reload.
        swipeRefresh.setOnRefreshListener(() -> {
            // reload favorites on manual refresh
            AppState.favoritesReady = false;
            if (adapter != null && recyclerView != null) {
                reloadFavorites();
            }
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void onFavoritesChanged() {
        if (adapter != null && recyclerView != null) {
            reloadFavorites();
        }
    }

    @Override
    public void onPermissionGranted() {
        // Does the same work as reloadFavorites with a newly created store, but only when
        // PermissionUtils reports storage access.
        if (PermissionUtils.hasStoragePermission(activity)) {
            favoriteStore = new FavoriteStore(activity);
            displayedFiles = new ArrayList();
            favoriteFiles = favoriteStore.getFavorites();
            sortFavorites();
        }
    }

    /**
     * Names come from the last path segment and are compared without case, so a.pdf sorts before
     * B.pdf.
     */
    public static int compareByNameAsc(FileItem a, FileItem b) {
        File f1 = new File(a.getPath());
        File f2 = new File(b.getPath());
        return f1.getName().compareToIgnoreCase(f2.getName());
    }

    public static int compareByNameDesc(FileItem a, FileItem b) {
        File f1 = new File(a.getPath());
        File f2 = new File(b.getPath()); // opposite order for descending
        return f2.getName().compareToIgnoreCase(f1.getName());
    }

    /**
     * Reduces the timestamp difference to its sign; 1000 versus 400 gives 600 and returns 1, which
     * puts the older file first. A missing file reports 0 from lastModified and so sorts as
     * oldest.
     */
    public static int compareByModifiedAsc(FileItem a, FileItem b) {
        File f1 = new File(a.getPath());
        File f2 = new File(b.getPath());
        long diff = f1.lastModified() - f2.lastModified(); // oldest first
        if (diff > 0) return 1;
        else if (diff == 0) return 0;
        else return -1;
    }

    /**
     * Subtracts in reverse order, so the newer file gets the negative result and comes first.
     */
    public static int compareByModifiedDesc(FileItem a, FileItem b) {
        File f1 = new File(a.getPath());
        File f2 = new File(b.getPath());
        long diff = f2.lastModified() - f1.lastModified(); // newest first
        if (diff > 0) return 1;
        else if (diff == 0) return 0;
        else return -1;
    }

    /**
     * Uses File.length, which is 0 for a missing file, so missing entries sort among the smallest.
     */
    public static int compareBySizeAsc(FileItem a, FileItem b) {
        File f1 = new File(a.getPath());
        File f2 = new File(b.getPath());
        return Long.compare(f1.length(), f2.length()); // smallest first
    }

    public static int compareBySizeDesc(FileItem a, FileItem b) {
        File f1 = new File(a.getPath());
        File f2 = new File(b.getPath());
        return Long.compare(f2.length(), f1.length()); // largest first
    }
}
