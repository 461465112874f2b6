/*
 * Robolectric tests of the PDF picker and the merge screen. Under the mergePDF tool, the picker
 * lists PDFs through its merge adapter and keeps taps in order in the static
 * PdfFileRepository.selectedFiles. It needs at least two before it starts MergePDFActivity; under
 * any other tool it returns one unprotected file as its result. The merge screen merges in the
 * order held by PdfListAdapter.orderedPaths, asks for a name, confirms overwriting, and can
 * encrypt through a reward-gated password dialog. It writes into the storage_location folder,
 * saves a record and opens the viewer. setUp clears the shared static selection and list state and
 * runs AsyncTasks inline.
 */
package com.talmelia.pdfcompressor.activities;

import static testing.Views.answerLatestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.exceptions.BadPasswordException;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.jaltanix.customadstimer.AdManager;
import com.talmelia.pdfcompressor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import adapters.PdfFileRepository;
import adapters.PdfListAdapter;
import app.adapters.PdfFileAdapter;
import app.config.ToolsFragment;
import dialogs.DialogAction;
import dialogs.DialogBuilder;
import files.FileSaveHelper;

/** The PDF picker (merge and pick modes) and the merge screen. */
@RunWith(RobolectricTestRunner.class)
public class MergeScreensTest {

    /**
     * Fixture PDFs are written to "fixtures" under external storage, where the picker's scan finds
     * them.
     */
    private File dir;
    /**
     * Sibling of the fixtures folder; openMerge stores it as storage_location so merged files land
     * here.
     */
    private File out;

    @Before
    public void setUp() {
        // The static tool name decides the picker's mode; mergePDF selects the multi-file merge
        // list.
        ToolsFragment.currentToolName = "mergePDF";
        PdfFileRepository.selectedFiles.clear();
        PdfListAdapter.orderedPaths = null;
        PdfFileAdapter.selectMode = false;
        SelectPDFFileActivity.allPdfFiles = new ArrayList();
        // Runs AsyncTasks on the calling thread, so loading and merging finish within the step
        // that starts them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        dir = new File(Environment.getExternalStorageDirectory(), "fixtures");
        dir.mkdirs();
        out = new File(dir.getParentFile(), "out");
    }

    /**
     * Writes a test PDF with the com.lowagie library: a paragraph naming the file and its page
     * number on each of `pages` pages of the given size. When a password is given, the file is
     * encrypted with 128-bit standard encryption, using it as the user password and "o" as the
     * owner password, with printing allowed.
     */
    static File pdf(File dir, String name, Rectangle size, int pages, String password) throws Exception {
        File file = new File(dir, name);
        Document doc = new Document(size);
        PdfWriter writer = PdfWriter.getInstance(doc, new FileOutputStream(file));
        if (password != null) {
            writer.setEncryption(password.getBytes(), "o".getBytes(), PdfWriter.ALLOW_PRINTING,
                    PdfWriter.STANDARD_ENCRYPTION_128);
        }
        doc.open();
        for (int i = 0; i < pages; i++) {
            // A new page is started before every page but the first, so `pages` = 2 yields exactly
            // two pages.
            if (i > 0) doc.newPage();
            doc.add(new Paragraph(name + " page " + (i + 1)));
        }
        doc.close();
        return file;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SelectPDFFileActivity openPicker() {
        SelectPDFFileActivity activity = Robolectric.buildActivity(SelectPDFFileActivity.class).setup().get();
        idle();
        // Two seconds of looper time lets the picker's delayed load fill its adapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    /** Binds row `position` of the picker's list by hand and taps it. */
    private static void tapRow(SelectPDFFileActivity activity, int position) {
        // Creates and binds the row by hand, so it can be clicked without the RecyclerView being
        // laid out.
        RecyclerView.Adapter adapter = activity.recyclerView.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(activity.recyclerView, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    private static int indexOf(SelectPDFFileActivity activity, File file) {
        // The merge tool fills mergeAdapter while other tools leave it null and use pdfAdapter, so
        // the index is taken from whichever is present.
        return activity.mergeAdapter != null ? activity.mergeAdapter.rows.indexOf(file) : activity.pdfAdapter.rows.indexOf(file);
    }

    @Test
    public void mergePickerListsPdfsSelectsInTapOrderAndNeedsTwo() throws Exception {
        File a = pdf(dir, "a.pdf", PageSize.A4, 1, null);
        pdf(dir, "b.pdf", PageSize.A4, 1, null);
        File c = pdf(dir, "c.pdf", PageSize.A4, 1, null);
        SelectPDFFileActivity activity = openPicker();
        assertEquals(3, activity.mergeAdapter.getItemCount());
        assertEquals(View.VISIBLE, activity.searchIcon.getVisibility());

        // c is tapped before a, so the selection order (c, a) differs from name order.
        tapRow(activity, indexOf(activity, c));
        // With a single file, merge is refused with a toast and no screen is started.
        activity.mergeLayout.performClick();
        assertEquals("There must be at least select two files to merge", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        tapRow(activity, indexOf(activity, a));
        assertEquals(Arrays.asList(c.getAbsolutePath(), a.getAbsolutePath()), PdfFileRepository.selectedFiles);
        activity.mergeLayout.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MergePDFActivity.class.getName(), next.getComponent().getClassName());

        // A second tap on a row takes it out of the selection again.
        tapRow(activity, indexOf(activity, a));
        assertEquals(Arrays.asList(c.getAbsolutePath()), PdfFileRepository.selectedFiles);
    }

    @Test
    public void searchFiltersByNameAndShowsNoFileFound() throws Exception {
        pdf(dir, "alpha.pdf", PageSize.A4, 1, null);
        pdf(dir, "beta.pdf", PageSize.A4, 1, null);
        SelectPDFFileActivity activity = openPicker();
        activity.searchIcon.performClick();
        assertEquals(View.VISIBLE, activity.searchInput.getVisibility());

        // The filter ignores case: "BET" keeps only beta.pdf.
        activity.searchInput.setText("BET");
        assertEquals(1, activity.mergeAdapter.getItemCount());
        assertEquals("beta.pdf", ((File) activity.mergeAdapter.rows.get(0)).getName());

        // With no match, the list is hidden and the not-found text takes its place.
        activity.searchInput.setText("zzz");
        assertEquals(View.VISIBLE, activity.emptyText.getVisibility());
        assertEquals(activity.getString(R.string.txt_no_file_found), activity.emptyText.getText().toString());
        assertEquals(View.GONE, activity.recyclerView.getVisibility());

        // Closing search hides the field and brings back the full list of two.
        activity.closeSearchIcon.performClick();
        assertEquals(View.GONE, activity.searchInput.getVisibility());
        assertEquals(2, activity.mergeAdapter.getItemCount());
    }

    @Test
    public void backButtonClearsSelectionAndCloses() throws Exception {
        File a = pdf(dir, "a.pdf", PageSize.A4, 1, null);
        SelectPDFFileActivity activity = openPicker();
        tapRow(activity, indexOf(activity, a));
        assertEquals(1, PdfFileRepository.selectedFiles.size());

        // Back empties the shared selection before closing, so the next picker starts with nothing
        // selected.
        activity.backButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(PdfFileRepository.selectedFiles.isEmpty());
    }

    @Test
    public void pickModeReturnsPlainPdfAndRefusesProtectedOne() throws Exception {
        // Any tool other than mergePDF puts the picker in single-pick mode, with the merge bar
        // hidden.
        ToolsFragment.currentToolName = "addText";
        File plain = pdf(dir, "plain.pdf", PageSize.A4, 1, null);
        File locked = pdf(dir, "locked.pdf", PageSize.A4, 1, "u");

        SelectPDFFileActivity activity = openPicker();
        assertEquals(View.GONE, activity.mergeBottomBar.getVisibility());
        // The encrypted file is refused with a toast and the picker stays open.
        tapRow(activity, indexOf(activity, locked));
        assertEquals("PDF is Password Protected", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The plain file's path is returned in the "file" extra with RESULT_OK, and the picker
        // closes.
        tapRow(activity, indexOf(activity, plain));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(plain.getPath(), shadowOf(activity).getResultIntent().getStringExtra("file"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selectModeDoesNothingWithoutTheSinglePickList() throws Exception {
        pdf(dir, "a.pdf", PageSize.A4, 1, null);
        // The merge tool lists its files through its own adapter.
        SelectPDFFileActivity merge = openPicker();
        // Under mergePDF, neither button turns on the static selectMode.
        merge.selectModeButton.performClick();
        merge.selectAllButton.performClick();
        assertFalse(PdfFileAdapter.selectMode);

        // The single-pick list only exists once loading finishes.
        ToolsFragment.currentToolName = "addText";
        // Built without idling, so the single-pick list has not loaded yet and the first click
        // changes nothing.
        SelectPDFFileActivity pick = Robolectric.buildActivity(SelectPDFFileActivity.class).setup().get();
        pick.selectModeButton.performClick();
        assertFalse(PdfFileAdapter.selectMode);
        // After loading, select mode works and select-all takes the one listed file.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        pick.selectModeButton.performClick();
        pick.selectAllButton.performClick();
        assertEquals(1, pick.selectedFiles.size());
    }

    private MergePDFActivity openMerge(File... files) {
        // The trailing slash is kept because the value is stored as a folder path; merges are
        // written into out.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putString("storage_location", out.getPath() + "/").commit();
        // The merge screen takes its files from the shared selection when created, so paths are
        // added before it is built.
        for (File f : files) PdfFileRepository.selectedFiles.add(f.getAbsolutePath());
        MergePDFActivity activity = Robolectric.buildActivity(MergePDFActivity.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void mergeFollowsDraggedOrderAndOpensResult() throws Exception {
        File p0 = pdf(dir, "p0.pdf", PageSize.A4, 1, null);
        File p1 = pdf(dir, "p1.pdf", PageSize.A5, 2, null);
        MergePDFActivity activity = openMerge(p0, p1);
        ((PdfListAdapter) activity.fileList.getAdapter()).onItemMove(0, 1);
        // Moving item 0 to position 1 swaps the two, so orderedPaths becomes p1 then p0.
        assertEquals(Arrays.asList(p1.getAbsolutePath(), p0.getAbsolutePath()), PdfListAdapter.orderedPaths);

        activity.mergeButton.performClick();
        // Answering the name dialog with "merged" makes the output out/merged.pdf.
        answerLatestDialog("merged");
        File merged = new File(out, "merged.pdf");
        PdfReader reader = new PdfReader(merged.getPath());
        // p1's two A5 pages come first, then p0's one A4 page: three pages, page 1 A5-wide and
        // page 3 A4-wide, each within 1 point.
        assertEquals(3, reader.getNumberOfPages());
        assertEquals(PageSize.A5.getWidth(), reader.getPageSize(1).getWidth(), 1f);
        assertEquals(PageSize.A4.getWidth(), reader.getPageSize(3).getWidth(), 1f);
        reader.close();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditedPDFShowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(merged.getPath(), next.getStringExtra("pdf_path"));
        // The merged file is also the first saved record.
        assertEquals(merged.getPath(), new FileSaveHelper(activity).getRecords().get(0).path);

        // Back closes the merge screen and keeps the picker's selection.
        activity.backButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(2, PdfFileRepository.selectedFiles.size());
    }

    @Test
    public void existingNameAsksToOverwriteAndEmptyNameIsRefused() throws Exception {
        File p0 = pdf(dir, "p0.pdf", PageSize.A4, 1, null);
        File p1 = pdf(dir, "p1.pdf", PageSize.A4, 1, null);
        // An empty merged.pdf already exists, so the name "merged" collides with it.
        out.mkdirs();
        File merged = new File(out, "merged.pdf");
        merged.createNewFile();
        MergePDFActivity activity = openMerge(p0, p1);

        activity.mergeButton.performClick();
        // An empty name is refused with the min_file_name toast.
        answerLatestDialog("");
        assertEquals(activity.getString(R.string.min_file_name), ShadowToast.getTextOfLatestToast());

        activity.mergeButton.performClick();
        // Kept so that the overwrite confirmation can be told apart from the name dialog.
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        answerLatestDialog("merged");
        DialogBuilder confirm = (DialogBuilder) ShadowDialog.getLatestDialog();
        assertTrue(confirm != nameDialog);
        // Declining closes the confirmation, leaves the existing file at 0 bytes and shows another
        // dialog, which the next answer fills in.
        confirm.getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() != confirm);
        assertEquals(0, merged.length());

        answerLatestDialog("merged");
        ((DialogBuilder) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Accepting overwrites the file with the two-page merge.
        idle();
        assertEquals(2, new PdfReader(merged.getPath()).getNumberOfPages());
    }

    @Test
    public void passwordThroughRewardMakesMergedPdfNeedIt() throws Exception {
        File p0 = pdf(dir, "p0.pdf", PageSize.A4, 1, null);
        File p1 = pdf(dir, "p1.pdf", PageSize.A4, 2, null);
        MergePDFActivity activity = openMerge(p0, p1);

        // The password is typed and confirmed, so the next merge is encrypted with it.
        typePassword(activity).getActionButton(DialogAction.POSITIVE).performClick();

        activity.mergeButton.performClick();
        answerLatestDialog("locked");
        String path = new File(out, "locked.pdf").getPath();
        // Opening without the password throws BadPasswordException; with "pw" the reader opens all
        // three merged pages.
        assertThrows(BadPasswordException.class, () -> new PdfReader(path));
        assertEquals(3, new PdfReader(path, "pw".getBytes()).getNumberOfPages());
    }

    /** Opens the password dialog through the reward step and types "pw" into it. */
    private static DialogBuilder typePassword(MergePDFActivity activity) {
        // The ad data names a reward placement, so the stand-in SDK can load and grant it.
        AdManager.rewardIdFirst = "reward";
        // The password button first offers a reward video; tapping tvWatchVideo and five seconds
        // of looper time let the reward complete and the password dialog open.
        activity.passwordButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvWatchVideo).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // rewardIdFirst is static, so it is cleared again before other tests run.
        AdManager.rewardIdFirst = "";
        DialogBuilder dialog = (DialogBuilder) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.etPassword)).setText("pw");
        return dialog;
    }

    @Test
    public void passwordTypedButNotConfirmedLeavesTheMergeOpen() throws Exception {
        File p0 = pdf(dir, "p0.pdf", PageSize.A4, 1, null);
        File p1 = pdf(dir, "p1.pdf", PageSize.A4, 1, null);
        MergePDFActivity activity = openMerge(p0, p1);

        // Cancelling drops the typed password, so the next merge is written unencrypted.
        typePassword(activity).cancel();

        activity.mergeButton.performClick();
        answerLatestDialog("open");
        assertFalse(new PdfReader(new File(out, "open.pdf").getPath()).isEncrypted());
    }
}
