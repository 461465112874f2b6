/*
 * Robolectric tests for the file list tabs (PDF, Word, PPT, All and Favourites) reading files from
 * the test's external storage. Files are made with put, and each tab is hosted either in a bare
 * FragmentActivity or inside MainActivity. Scans run off the main thread, so waitUntil polls until
 * a tab's adapter appears or is replaced by a new one, which marks a finished scan. Rows are bound
 * by hand with row and driven through their overflow menu and the latest dialog. setUp resets the
 * static search, sort order, ready flags and cached lists, since they outlive each test.
 */
package app.config;

import static testing.Views.answerLatestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import org.robolectric.RuntimeEnvironment;

import com.jaltanix.customadstimer.PrefUtils;
import com.talmelia.pdfcompressor.R;
import com.talmelia.pdfcompressor.activities.MainActivity;
import com.talmelia.pdfcompressor.activities.MainScreenStartTest;
import com.talmelia.pdfcompressor.ads.AdsKeyData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import adapter.FileScanHelper;
import app.common.AppState;
import app.common.FileSizeFormatter;
import app.common.PreferenceUtil;
import app.favorite.FavoriteStore;
import app.files.FileRepository;
import dialogs.DialogAction;
import dialogs.DialogBuilder;
import files.FileSaveHelper;
import premium.PremiumManager;

/** The file tabs on files put on the device's storage. */
@RunWith(RobolectricTestRunner.class)
public class FileTabsTest {
    /**
     * storage is the root of external storage; created is Documents/PDFfiles, the folder the app
     * writes its own output to.
     */
    private Context ctx;
    private File storage, created;

    @Before
    public void setUp() {
        // Adds an external directory to the test environment so getExternalStorageDirectory points
        // at a folder the tests can write to.
        ShadowEnvironment.addExternalDir("sdcard");
        ctx = RuntimeEnvironment.getApplication();
        storage = Environment.getExternalStorageDirectory();
        created = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "PDFfiles");
        AppSettings.searchQuery = "";
        // Every test starts from newest-first order unless it sets another.
        AppSettings.sortOrder = "dateDescending";
        // All ready flags are false, so every tab performs a fresh scan instead of reusing an
        // earlier result.
        AppState.allFilesListInitialized = AppState.pdfFilesListInitialized = AppState.isListReady = AppState.wordsReady = AppState.favoritesReady = false;
        // The PDF list and the scan listener are static; clearing them stops a previous test's
        // files or listener being reused.
        PdfFilesFragment.files = null;
        FileScanHelper.scanListener = null;
    }

    /**
     * Writes size zero bytes and then sets the modification time; the time is set after the write
     * because writing updates it. Times such as 1000 and 2000 ms fix the date order.
     */
    static File put(File dir, String name, int size, long modified) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), new byte[size]);
        f.setLastModified(modified);
        return f;
    }

    /**
     * commitNow adds the tab synchronously, so its view exists and its scan has started when this
     * returns.
     */
    static ActivityController<FragmentActivity> host(Fragment tab) {
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return c;
    }

    /**
     * Polls up to 1000 times at 10 ms, about ten seconds: the sleep lets background scans progress
     * and the idle runs the results they post; the final assert fails the test if the condition
     * never holds.
     */
    static void waitUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static List<String> names(List<?> files) {
        List<String> names = new ArrayList<>();
        for (Object f : files) names.add(((File) f).getName());
        return names;
    }

    /** Binds a row by hand (no layout pass under the host) and returns its view. */
    static View row(RecyclerView.Adapter adapter, RecyclerView rv, int position) {
        // The view type comes from the position, so an ad position gets an ad holder rather than a
        // file row.
        RecyclerView.ViewHolder vh = adapter.onCreateViewHolder(rv, adapter.getItemViewType(position));
        adapter.onBindViewHolder(vh, position);
        return vh.itemView;
    }

    static PdfFilesFragment pdfTab() throws Exception {
        PdfFilesFragment tab = new PdfFilesFragment();
        host(tab);
        // The adapter is set only when the first scan result arrives, so returning here means the
        // list is loaded.
        waitUntil(() -> tab.adapter != null);
        return tab;
    }

    static void menu(View row, int item) {
        // The more button opens a PopupMenu; the chosen item is then passed straight to the menu's
        // click listener.
        row.findViewById(R.id.moreButton).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    static void renameTo(View row, String name) {
        menu(row, R.id.action_rename);
        // The rename prompt is answered through testing.Views.answerLatestDialog with the given
        // name.
        answerLatestDialog(name);
    }

    @Test
    public void pdfWordAndPptTabsListOnlyTheirKind() throws Exception {
        // The nested folder shows the scan goes into subfolders, c.PPTX shows the extension check
        // ignores case, and .e.pdf shows hidden files are skipped; d.txt belongs in none of the
        // three tabs.
        File pdf = put(new File(storage, "Download/inner"), "a.pdf", 2048, 1000);
        put(storage, "b.docx", 10, 1000);
        put(storage, "c.PPTX", 10, 1000);
        put(storage, "d.txt", 10, 1000);
        put(storage, ".e.pdf", 10, 1000);
        PdfFilesFragment pdfTab = pdfTab();
        WordFilesFragment word = new WordFilesFragment();
        host(word);
        PptFilesFragment ppt = new PptFilesFragment();
        host(ppt);
        waitUntil(() -> word.adapter != null && ppt.adapter != null);

        assertEquals(List.of("a.pdf"), names(PdfFilesFragment.files));
        assertEquals(List.of("b.docx"), names(word.allFiles));
        assertEquals(List.of("c.PPTX"), names(ppt.allFiles));
        View row = row(pdfTab.adapter, pdfTab.recyclerView, 0);
        assertEquals("a.pdf", ((TextView) row.findViewById(R.id.fileName)).getText().toString());
        // The details line starts with the size as formatted by FileSizeFormatter.format.
        assertTrue(((TextView) row.findViewById(R.id.fileDetails)).getText().toString().startsWith(FileSizeFormatter.format(pdf.length())));
        // Once loaded, the progress bar is hidden.
        assertEquals(View.GONE, pdfTab.progressBar.getVisibility());
    }

    @Test
    public void emptyTabShowsItsNoFileText() throws Exception {
        WordFilesFragment word = new WordFilesFragment();
        host(word);
        waitUntil(() -> word.adapter != null);
        assertEquals(View.VISIBLE, word.emptyView.getVisibility());
        // An empty scan shows no_files_found, unlike a search with no match, which shows
        // no_file_found.
        assertEquals(ctx.getString(R.string.no_files_found), word.emptyView.getText().toString());
    }

    @Test
    public void allTabListsTheOutputFolderAndARecordedFileWithoutRestart() throws Exception {
        // The All tab lists only the app's output folder, so elsewhere.pdf in the storage root is
        // left out.
        put(created, "small.pdf", 10, 1000);
        put(created, "big.pdf", 20, 1000);
        put(storage, "elsewhere.pdf", 30, 1000);
        AppSettings.sortOrder = "sizeDescending";
        AllFilesFragment all = new AllFilesFragment();
        host(all);
        waitUntil(() -> all.adapter != null);
        // sizeDescending puts big.pdf (20 bytes) before small.pdf (10 bytes).
        assertEquals(List.of("big.pdf", "small.pdf"), names(all.files));

        Object before = all.adapter;
        File made = put(created, "merged.pdf", 5, 1000);
        // Recording a file through saveToDownloads makes the open All tab rebuild its adapter,
        // with no restart of the fragment.
        new FileSaveHelper(ctx).saveToDownloads(made.getPath(), "Merge");
        waitUntil(() -> all.adapter != before);
        // merged.pdf (5 bytes) joins the list, so the tab now holds three files.
        assertEquals(List.of("big.pdf", "small.pdf", "merged.pdf"), names(all.files));
        assertEquals(3, all.adapter.getItemCount());
    }

    /**
     * Returns the first child fragment of the given type, or fails with the type's name when there
     * is none.
     */
    static <T> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type.getName());
    }

    /**
     * Measures and lays out the whole window at 1080 by 1920, then drains the looper, so that
     * views which build their content during layout, such as pagers and their page fragments, have
     * done so.
     */
    static void layout(MainActivity main) {
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeSearchAndSortReachTheTabsOfTheMainScreen() throws Exception {
        put(storage, "Alpha.pdf", 10, 1000);
        put(storage, "beta.pdf", 20, 2000);
        put(created, "made.pdf", 10, 1000);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        PreferenceUtil.putBoolean("tap_target_hint", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        layout(main);
        AppSettings home = main.homeFragment;
        PdfFilesFragment tab = child(home, PdfFilesFragment.class);
        waitUntil(() -> tab.adapter != null);
        // The PDF tab is newest first: beta.pdf (2000) before Alpha.pdf (1000); made.pdf in the
        // output folder is not in this list.
        assertEquals(List.of("beta.pdf", "Alpha.pdf"), names(PdfFilesFragment.files));

        // A query matching nothing shows the empty view with no_file_found and hides the list.
        home.searchInput.setText("zzz");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, tab.emptyView.getVisibility());
        assertEquals(ctx.getString(R.string.no_file_found), tab.emptyView.getText().toString());
        assertEquals(View.GONE, tab.recyclerView.getVisibility());
        // "alp" matches Alpha.pdf although the case differs, leaving one row and hiding the empty
        // view.
        home.searchInput.setText("alp");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tab.adapter.getItemCount());
        assertEquals(View.GONE, tab.emptyView.getVisibility());
        // Clearing the query brings back both files.
        home.searchInput.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tab.adapter.getItemCount());

        Object before = tab.adapter;
        home.getView().findViewById(R.id.sortButton).performClick();
        // Choosing the first item in the sort dialog reorders the list to Alpha.pdf then beta.pdf,
        // and a new adapter is built.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        waitUntil(() -> tab.adapter != before);
        assertEquals(List.of("Alpha.pdf", "beta.pdf"), names(PdfFilesFragment.files));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        main.filesTab.performClick();
        layout(main);
        AllFilesFragment all = child(main.filesFragment, AllFilesFragment.class);
        waitUntil(() -> all.adapter != null);
        // The Files tab's All list shows only made.pdf from the output folder.
        assertEquals(List.of("made.pdf"), names(all.files));
    }

    @Test
    public void repositorySortsEachWayAndScansEachKind() throws Exception {
        File a = put(storage, "a.xlsx", 30, 3000);
        File b = put(storage, "B.txt", 10, 1000);
        File c = put(storage, "c.zip", 20, 2000);
        ArrayList<File> files = new ArrayList<>(List.of(b, c, a));
        FileRepository repo = FileRepository.INSTANCE;
        // With sizes a=30, B=10, c=20 and times a=3000, B=1000, c=2000: name order ignores case
        // (a, B, c), oldest first gives B, c, a, largest first gives a, c, B, and an unknown key
        // keeps the input order.
        assertEquals(List.of(a, b, c), repo.sortFiles(files, "AscName"));
        assertEquals(List.of(c, b, a), repo.sortFiles(files, "DesName"));
        assertEquals(List.of(b, c, a), repo.sortFiles(files, "DateOldNew"));
        assertEquals(List.of(a, c, b), repo.sortFiles(files, "DateNewOld"));
        assertEquals(List.of(b, c, a), repo.sortFiles(files, "SizeSmall"));
        assertEquals(List.of(a, c, b), repo.sortFiles(files, "SizeLarge"));
        assertEquals(files, repo.sortFiles(files, "other"));
        // The search ignores case, so "b.T" finds B.txt.
        assertEquals(List.of(b), repo.searchFiles("b.T", files));
        // The kind names map to extensions: excel finds the .xlsx, text the .txt and zip the .zip
        // in the storage.
        assertEquals(List.of(a), repo.getFilesByExtension(ctx, "excel"));
        assertEquals(List.of(b), repo.getFilesByExtension(ctx, "text"));
        assertEquals(List.of(c), repo.getFilesByExtension(ctx, "zip"));
        // A folder that does not exist gives an empty list.
        assertTrue(repo.getFilesFromFolder(ctx, new File(storage, "none").getPath()).isEmpty());
    }

    @Test
    public void favouritesSortByDateLikeTheOtherTabs() throws Exception {
        File old = put(storage, "old.pdf", 10, 1000);
        File recent = put(storage, "new.pdf", 10, 9000);
        FavoriteStore store = new FavoriteStore(ctx);
        // recent is added first, so old coming first below proves the tab sorts by date and not by
        // the order favourites were added.
        store.addFavorite(recent.getPath());
        store.addFavorite(old.getPath());
        AppSettings.sortOrder = "dateAscending";
        FavoriteFilesFragment fav = new FavoriteFilesFragment();
        host(fav);
        assertEquals(old.getPath(), ((app.model.FileItem) fav.favoriteFiles.get(0)).getPath());
        AppSettings.sortOrder = "dateDescending";
        // onPermissionGranted reloads the favourites using the current sort order, now newest
        // first.
        fav.onPermissionGranted();
        assertEquals(recent.getPath(), ((app.model.FileItem) fav.favoriteFiles.get(0)).getPath());
    }

    @Test
    public void starredFileIsListedInFavouritesFollowsRenameAndUnstarEmptiesIt() throws Exception {
        File a = put(storage, "a.pdf", 10, 1000);
        PdfFilesFragment tab = pdfTab();
        // The star on a PDF row stores the path as a favourite, and a row bound again shows the
        // star as selected.
        row(tab.adapter, tab.recyclerView, 0).findViewById(R.id.favoriteButton).performClick();
        assertTrue(new FavoriteStore(ctx).isFavorite(a.getPath()));
        assertTrue(row(tab.adapter, tab.recyclerView, 0).findViewById(R.id.favoriteButton).isSelected());

        FavoriteFilesFragment fav = new FavoriteFilesFragment();
        host(fav);
        // The favourites tab is used straight after host without waiting, so its list is loaded
        // during hosting.
        assertEquals(1, fav.adapter.getItemCount());
        assertEquals(View.GONE, fav.emptyView.getVisibility());

        // Renaming in the PDF tab also updates the favourite's path, so the favourites row shows
        // renamed.pdf.
        renameTo(row(tab.adapter, tab.recyclerView, 0), "renamed");
        View favRow = row(fav.adapter, fav.recyclerView, 0);
        assertEquals("renamed.pdf", ((TextView) favRow.findViewById(R.id.fileName)).getText().toString());

        // Unstarring from the favourites tab removes the row and shows the empty view.
        favRow.findViewById(R.id.favoriteButton).performClick();
        assertEquals(0, fav.adapter.getItemCount());
        assertEquals(View.VISIBLE, fav.emptyView.getVisibility());
    }

    @Test
    public void rowOpensInAViewerAndSharesThroughTheFileProvider() throws Exception {
        put(storage, "a.pdf", 10, 1000);
        PdfFilesFragment tab = pdfTab();
        View row = row(tab.adapter, tab.recyclerView, 0);

        row.performClick();
        // The started intent carries the real viewer intent in EXTRA_INTENT.
        Intent view = shadowOf(tab.getActivity()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The file is passed as a content URI under the app's FileProvider authority, with the
        // read grant set.
        assertTrue(view.getData().toString().startsWith("content://com.talmelia.pdfcompressor.provider/"));
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        menu(row, R.id.action_share);
        Intent send = shadowOf(tab.getActivity()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Sharing sends the same content URI as the viewer got.
        assertEquals(view.getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void renameRefusesATakenOrEmptyNameThenRenamesAndTellsTheOtherLists() throws Exception {
        File a = put(storage, "a.pdf", 10, 1000);
        put(storage, "b.pdf", 10, 2000);
        PdfFilesFragment tab = pdfTab();
        int[] updates = {0};
        LocalBroadcastManager.getInstance(ctx).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates[0]++;
            }
        }, new IntentFilter("update_file"));
        // The list is newest first, so b.pdf (2000) comes before a.pdf (1000); the row of a.pdf is
        // looked up instead of assumed.
        int aRow = names(PdfFilesFragment.files).indexOf("a.pdf");

        // "b" collides with b.pdf and gives the already-exists toast, while " " gives the
        // invalid-name toast; a.pdf is left in place.
        renameTo(row(tab.adapter, tab.recyclerView, aRow), "b");
        assertEquals(ctx.getString(R.string.file_already_exists), ShadowToast.getTextOfLatestToast());
        renameTo(row(tab.adapter, tab.recyclerView, aRow), " ");
        assertEquals(ctx.getString(R.string.invalid_name), ShadowToast.getTextOfLatestToast());
        assertTrue(a.exists());

        Object before = tab.adapter;
        renameTo(row(tab.adapter, tab.recyclerView, aRow), "c");
        waitUntil(() -> tab.adapter != before);
        assertFalse(a.exists());
        assertTrue(new File(storage, "c.pdf").exists());
        assertTrue(names(PdfFilesFragment.files).contains("c.pdf"));
        // Only the successful rename sends the update_file broadcast, once; the refused attempts
        // send nothing.
        assertEquals(1, updates[0]);
    }

    @Test
    public void deleteRemovesTheFileFromDiskListAndFavourites() throws Exception {
        File p = put(storage, "p.ppt", 10, 1000);
        new FavoriteStore(ctx).addFavorite(p.getPath());
        PptFilesFragment ppt = new PptFilesFragment();
        host(ppt);
        waitUntil(() -> ppt.adapter != null);

        Object before = ppt.adapter;
        menu(row(ppt.adapter, ppt.recyclerView, 0), R.id.action_delete);
        ((DialogBuilder) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> ppt.adapter != before);
        assertFalse(p.exists());
        assertEquals(0, ppt.adapter.getItemCount());
        assertEquals(View.VISIBLE, ppt.emptyView.getVisibility());
        assertFalse(new FavoriteStore(ctx).isFavorite(p.getPath()));
    }

    @Test
    public void pullToRefreshAndReturnFromSettingsRescan() throws Exception {
        put(storage, "a.pdf", 10, 1000);
        PdfFilesFragment tab = new PdfFilesFragment();
        ActivityController<FragmentActivity> c = host(tab);
        waitUntil(() -> tab.adapter != null);

        put(storage, "b.pdf", 10, 1000);
        Object before = tab.adapter;
        // setRefreshing(true) reproduces the spinner state of a real pull before the listener is
        // called.
        tab.swipeRefresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(tab.swipeRefresh, "mListener")).onRefresh();
        waitUntil(() -> tab.adapter != before);
        assertEquals(2, tab.adapter.getItemCount());
        // The new file is listed and the spinner is turned off when the rescan ends.
        assertFalse(tab.swipeRefresh.isRefreshing());

        put(storage, "c.pdf", 10, 1000);
        Object before2 = tab.adapter;
        // The "PDF" flag set before resuming makes the tab rescan on resume, and the flag is
        // cleared after that.
        PreferenceUtil.putBoolean("PDF", true);
        c.pause().resume();
        waitUntil(() -> tab.adapter != before2);
        assertEquals(3, tab.adapter.getItemCount());
        assertFalse(PreferenceUtil.getBoolean("PDF", false));
    }

    /**
     * Starts a refresh the same way as a user pull, through the listener stored in mListener.
     */
    static void pull(SwipeRefreshLayout swipe) {
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    @Test
    public void rescanLeavesTheShownListWholeUntilItsResultIsIn() throws Exception {
        put(storage, "a.pdf", 10, 1000);
        put(storage, "c.docx", 10, 1000);
        put(storage, "d.pptx", 10, 1000);
        put(created, "b.pdf", 10, 1000);
        PdfFilesFragment tab = pdfTab();
        AllFilesFragment all = new AllFilesFragment();
        host(all);
        WordFilesFragment word = new WordFilesFragment();
        host(word);
        PptFilesFragment ppt = new PptFilesFragment();
        host(ppt);
        waitUntil(() -> all.adapter != null && word.adapter != null && ppt.adapter != null);
        // Keeps the list objects shown before the refresh to check them after it.
        List<?> shown = PdfFilesFragment.files, allShown = all.files, wordShown = word.allFiles, pptShown = ppt.allFiles;

        Object before = tab.adapter, allBefore = all.adapter, wordBefore = word.adapter, pptBefore = ppt.adapter;
        // Two pulls in a row on the PDF tab, so overlapping rescans must also leave the shown list
        // intact.
        pull(tab.swipeRefresh);
        pull(tab.swipeRefresh);
        pull(all.swipeRefresh);
        pull(word.swipeRefresh);
        pull(ppt.swipeRefresh);
        waitUntil(() -> tab.adapter != before && all.adapter != allBefore && word.adapter != wordBefore && ppt.adapter != pptBefore);
        // The lists shown before still hold their files: a rescan builds a new list and swaps it
        // in instead of clearing the one on screen.
        assertEquals(List.of("a.pdf"), names(shown));
        assertEquals(List.of("b.pdf"), names(allShown));
        assertEquals(List.of("c.docx"), names(wordShown));
        assertEquals(List.of("d.pptx"), names(pptShown));
    }

    @Test
    public void accessGrantedFromHomeShowsEveryList() throws Exception {
        // Starts with all-files access denied through MainScreenStartTest.denyAllFiles, so the
        // lists cannot load on launch.
        MainScreenStartTest.denyAllFiles(RuntimeEnvironment.getApplication());
        put(storage, "a.pdf", 10, 1000);
        put(storage, "b.docx", 10, 1000);
        put(storage, "c.pptx", 10, 1000);
        new FavoriteStore(ctx).addFavorite(put(created, "made.pdf", 10, 1000).getPath());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        PreferenceUtil.putBoolean("tap_target_hint", true);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        layout(main);
        // The grant button opens a settings screen for a result; the test then leaves the screen,
        // grants access and returns RESULT_OK before restarting.
        main.homeFragment.grantAccessButton.performClick();
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        c.pause().stop();
        MainScreenStartTest.allowAllFiles(RuntimeEnvironment.getApplication());
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        c.restart().resume();

        // Each tab is reached as a child fragment of its page, since MainActivity creates them
        // inside its pagers.
        Fragment[] lists = {child(main.homeFragment, PdfFilesFragment.class), child(main.homeFragment, WordFilesFragment.class),
                child(main.homeFragment, PptFilesFragment.class), child(main.filesFragment, AllFilesFragment.class),
                child(main.filesFragment, FavoriteFilesFragment.class)};
        // Paging through the home pager and the files pager gets every list's view created.
        for (int i = 1; i < 3; i++) main.homeFragment.homePager.setCurrentItem(i);
        main.filesTab.performClick();
        main.filesFragment.filesPager.setCurrentItem(1);
        layout(main);
        for (Fragment list : lists) {
            // Reflection reads adapter because the array is typed as Fragment; each list must hold
            // its one file.
            waitUntil(() -> ((RecyclerView.Adapter) ReflectionHelpers.getField(list, "adapter")) != null
                    && ((RecyclerView.Adapter) ReflectionHelpers.getField(list, "adapter")).getItemCount() == 1);
            // Each list's swipeRefresh must be visible after access is granted.
            assertEquals(list.getClass().getName(), View.VISIBLE, ((View) ReflectionHelpers.getField(list, "swipeRefresh")).getVisibility());
        }
    }

    @Test
    public void listsLetGoOfTheirReceiversWithTheirView() throws Exception {
        put(storage, "a.pdf", 10, 1000);
        new FavoriteStore(ctx).addFavorite(put(created, "b.pdf", 10, 1000).getPath());
        PdfFilesFragment pdf = new PdfFilesFragment();
        WordFilesFragment word = new WordFilesFragment();
        PptFilesFragment ppt = new PptFilesFragment();
        AllFilesFragment all = new AllFilesFragment();
        FavoriteFilesFragment fav = new FavoriteFilesFragment();
        Fragment[] lists = {pdf, word, ppt, all, fav};
        // A plain fragment is hosted only to get an activity; the five lists are then added to the
        // same container.
        FragmentManager fm = host(new Fragment()).get().getSupportFragmentManager();
        for (Fragment f : lists) fm.beginTransaction().add(android.R.id.content, f).commitNow();
        waitUntil(() -> pdf.adapter != null && word.adapter != null && ppt.adapter != null && all.adapter != null && fav.adapter != null);
        // Detaching destroys each fragment's view while the fragment itself stays.
        for (Fragment f : lists) fm.beginTransaction().detach(f).commitNow();
        // LocalBroadcastManager keeps its registered receivers in the private map mReceivers,
        // keyed by receiver.
        Map<?, ?> registered = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(ctx), "mReceivers");
        for (BroadcastReceiver r : List.of(pdf.allFilesReceiver, pdf.unFavReceiver, word.allFilesReceiver, word.unFavReceiver,
                ppt.allFilesReceiver, ppt.unFavReceiver, all.allFilesReceiver, all.unFavReceiver, fav.favoritesReceiver)) {
            // No receiver may stay registered once its list's view is gone.
            assertFalse(registered.containsKey(r));
        }
    }

    @Test
    public void adSlotsOnlyForUsersWithoutPremium() throws Exception {
        // Thirteen PDFs with times 1000 to 1012 ms, so their date order is fixed.
        for (int i = 0; i < 13; i++) put(storage, "f" + i + ".pdf", 10, 1000 + i);
        PrefUtils.init(ctx);
        // Turns the native ad slot of the file list on.
        PrefUtils.putBoolean(AdsKeyData.SHOW_NATIVE_HOME_FILE_LIST, true);
        PdfFilesFragment tab = pdfTab();
        // 13 files plus one ad row give 14 items; position 12 has view type 1, the ad row holding
        // native_ad_container.
        assertEquals(14, tab.adapter.getItemCount());
        assertEquals(1, tab.adapter.getItemViewType(12));
        assertNotNull(row(tab.adapter, tab.recyclerView, 12).findViewById(R.id.native_ad_container));

        Object before = tab.adapter;
        // With premium on, the tab rebuilds its adapter without the ad row, leaving 13 items.
        PremiumManager.setPremium(true);
        try {
            waitUntil(() -> tab.adapter != before);
            assertEquals(13, tab.adapter.getItemCount());
        } finally {
            // Premium is static, so it is reset even if the wait or the check fails.
            PremiumManager.setPremium(false);
        }
    }
}
