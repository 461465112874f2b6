/*
 * Robolectric tests cover the picker routing, password add and remove, splitting, compression and
 * the two result screens, and provide the static helpers that PageToolsTest reuses. useStorage
 * points emulated external storage at a temporary folder. pickWith sets the static tool name,
 * opens FilePickerActivity and taps its first row. waitFor and nextStarted poll while alternately
 * sleeping and running the main looper, so work finished on background threads can post its
 * results. Tool screens are started either through the picker or directly with a "stringFilePath"
 * extra, and dialogs are answered through the latest shown DialogBuilder.
 */
package com.talmelia.pdfcompressor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.config.ToolsFragment;

import com.lowagie.text.exceptions.BadPasswordException;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfWriter;
import app.common.PdfProcessorTest;
import com.talmelia.pdfcompressor.R;

import dialogs.DialogAction;
import dialogs.DialogBuilder;
import files.FileSaveHelper;
import premium.PremiumManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PdfToolScreensTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void setUp() {
        useStorage(storage);
    }

    /** External storage and its public folders under the test's folder, with the clock moved on. */
    static void useStorage(TemporaryFolder storage) {
        ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.getRoot().toPath());
        ShadowEnvironment.addExternalDir("sd");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
    }

    /**
     * Checks once, then for up to 500 rounds sleeps 20 ms of real time so background threads can
     * run and advances the main looper by 100 ms so posted and short-delayed tasks execute; it
     * fails after about 10 seconds of sleeping if the condition never holds.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean reached = done.getAsBoolean();
        for (int i = 0; i < 500 && !reached; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            reached = done.getAsBoolean();
        }
        assertTrue(reached);
    }

    /**
     * Pops started intents until one appears; the array carries the value out of the lambda.
     */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the picker for a tool, as ToolsFragment does, and taps the only PDF on storage. */
    public static FilePickerActivity pickWith(String tool) throws InterruptedException {
        // The picker reads this static field to decide what to do with the chosen file.
        ToolsFragment.currentToolName = tool;
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class).setup().get();
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        // Row 0 is tapped, so each caller must leave exactly one PDF in storage.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        return picker;
    }

    /**
     * Opens the password and split screen directly on a file, skipping the picker; which tool it
     * runs comes from the static name.
     */
    static AddRemovePasswordActivity startTool(String tool, File pdf) {
        ToolsFragment.currentToolName = tool;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddRemovePasswordActivity.class)
                .putExtra("stringFilePath", pdf.getPath());
        return Robolectric.buildActivity(AddRemovePasswordActivity.class, intent).setup().get();
    }

    /**
     * Types the password into the latest dialog and presses its positive button; the dialog is
     * returned so that a caller can check it stayed open.
     */
    static DialogBuilder enterPassword(String password) {
        DialogBuilder dialog = (DialogBuilder) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.etPassword)).setText(password);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        return dialog;
    }

    /**
     * Copies a 1-page PDF with the given user password and a separate owner password, printing
     * allowed and 128-bit standard encryption, then deletes the plain copy so only the encrypted
     * file remains.
     */
    static File encrypted(String name, String password) throws Exception {
        File plain = PdfProcessorTest.makePdf("plain_" + name, 1, false);
        File out = new File(PdfProcessorTest.pdfDir(), name);
        PdfStamper stamper = new PdfStamper(new PdfReader(plain.getPath()), new FileOutputStream(out));
        stamper.setEncryption(password.getBytes(), "owner".getBytes(), PdfWriter.ALLOW_PRINTING, PdfWriter.STANDARD_ENCRYPTION_128);
        stamper.close();
        plain.delete();
        return out;
    }

    @Test
    public void compressFromThePickerWritesASmallerCopyAndShowsBothSizes() throws Exception {
        File src = PdfProcessorTest.makePdf("report.pdf", 2, true);
        FilePickerActivity picker = pickWith("compress");

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The save dialog proposes the source name with a "_compressed" suffix.
        assertEquals("report_compressed", ((TextView) dialog.findViewById(R.id.pdfNameInput)).getText().toString());
        dialog.findViewById(R.id.saveButton).performClick();

        Intent share = nextStarted(picker);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File out = new File(PdfProcessorTest.pdfDir(), "report_compressed.pdf");
        assertEquals(src.getPath(), share.getStringExtra("original"));
        assertEquals(out.getPath(), share.getStringExtra("compressed"));
        // The output must be non-empty and strictly smaller than the source while keeping both
        // pages.
        assertTrue(out.length() > 0 && out.length() < src.length());
        assertEquals(2, new PdfReader(out.getPath()).getNumberOfPages());
        assertTrue(picker.isFinishing());
        // The saved-files history lists the new output as its first record.
        assertEquals(out.getPath(), new FileSaveHelper(picker).getRecords().get(0).path);
    }

    @Test
    public void pickerSendsEditToTheEditMenuAndPasswordToolsToTheirScreen() throws Exception {
        File src = PdfProcessorTest.makePdf("edit_me.pdf", 1, false);
        FilePickerActivity picker = pickWith("editPDF");
        // Edit sends the file to the edit menu and closes the picker.
        assertEquals(EnhanceCreatedPDFActivity.class.getName(), nextStarted(picker).getComponent().getClassName());
        assertTrue(picker.isFinishing());

        picker = pickWith("splitPDF");
        Intent tool = nextStarted(picker);
        assertEquals(AddRemovePasswordActivity.class.getName(), tool.getComponent().getClassName());
        assertEquals(src.getAbsolutePath(), tool.getStringExtra("stringFilePath"));
        // The split tool is opened with the absolute path, and the picker stays in the back stack.
        assertFalse(picker.isFinishing());
    }

    @Test
    public void addPasswordWritesAProtectedCopyOnlyForANonEmptyPassword() throws Exception {
        File src = PdfProcessorTest.makePdf("letter.pdf", 1, false);
        AddRemovePasswordActivity screen = startTool("addPassword", src);
        screen.findViewById(R.id.cstLayout_conert).performClick();

        // An empty password leaves the dialog open and writes nothing.
        DialogBuilder dialog = enterPassword("");
        File out = new File(PdfProcessorTest.pdfDir(), "letter_protected.pdf");
        assertTrue(dialog.isShowing());
        assertFalse(out.exists());

        enterPassword("s3cret");
        Intent result = nextStarted(screen);
        assertEquals(EditedPDFShowActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(out.getPath(), result.getStringExtra("pdf_path"));
        // Opening without the user password must throw BadPasswordException; reaching the next
        // line means the file was not protected.
        try {
            new PdfReader(out.getPath());
            throw new AssertionError("opened without the password");
        } catch (BadPasswordException expected) {
        }
        assertTrue(new PdfReader(out.getPath(), "s3cret".getBytes()).isEncrypted());
    }

    @Test
    public void removePasswordNeedsTheRightPasswordAndAProtectedFile() throws Exception {
        File src = encrypted("locked.pdf", "pw");
        AddRemovePasswordActivity screen = startTool("removePassword", src);
        screen.findViewById(R.id.cstLayout_conert).performClick();
        enterPassword("wrong");
        // A wrong password produces the generic file-error toast and no result screen.
        waitFor(() -> screen.getString(R.string.no_file_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.findViewById(R.id.cstLayout_conert).performClick();
        enterPassword("pw");
        Intent result = nextStarted(screen);
        assertFalse(new PdfReader(result.getStringExtra("pdf_path")).isEncrypted());

        AddRemovePasswordActivity plain = startTool("removePassword", PdfProcessorTest.makePdf("open.pdf", 1, false));
        plain.findViewById(R.id.cstLayout_conert).performClick();
        // For an unencrypted file the toast appears straight from the click, without a password
        // dialog.
        assertEquals(plain.getString(R.string.pdf_not_protected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void splitWritesOneFilePerItemAndListsThem() throws Exception {
        File src = PdfProcessorTest.makePdf("book.pdf", 3, false);
        AddRemovePasswordActivity screen = startTool("splitPDF", src);
        EditText range = screen.findViewById(R.id.pdf_pageRange);
        // The range field defaults to every page number of the 3-page file.
        assertEquals("1,2,3", range.getText().toString());
        // Items are split on commas: "1" and "2-3" fit the 3 pages, while "9", "0" and "7-9" fall
        // outside 1 to 3 and must produce no file.
        range.setText("1,2-3, 9, 0, 7-9");
        screen.findViewById(R.id.cstLayout_conert).performClick();

        Intent list = nextStarted(screen);
        assertEquals(Split_PDF_List_Activity.class.getName(), list.getComponent().getClassName());
        assertEquals(2, AddRemovePasswordActivity.splitPdfList.size());
        for (String outside : new String[]{"9", "0", "7-9"}) {
            assertFalse(new File(PdfProcessorTest.pdfDir(), "book_" + outside + ".pdf").exists());
        }
        // The second output is the "2-3" item, so it has two pages.
        assertEquals(2, new PdfReader(AddRemovePasswordActivity.splitPdfList.get(1).toString()).getNumberOfPages());

        Split_PDF_List_Activity listScreen = Robolectric.buildActivity(Split_PDF_List_Activity.class, list).setup().get();
        ListView listView = listScreen.findViewById(R.id.split_list);
        assertEquals(2, listView.getAdapter().getCount());
        // Tapping an entry opens a chooser that wraps an ACTION_VIEW intent for that split file.
        shadowOf(listView).performItemClick(0);
        Intent chooser = shadowOf(listScreen).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().getPath().endsWith("book_1.pdf"));
    }

    /**
     * Registers a package with the shadow package manager so that the app's installed-app check
     * finds it.
     */
    static void installPackage(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void resultScreenShowsTheFileAndSharesToInstalledApps() throws Exception {
        File file = PdfProcessorTest.makePdf("made.pdf", 1, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditedPDFShowActivity.class).putExtra("pdf_path", file.getPath());
        EditedPDFShowActivity screen = Robolectric.buildActivity(EditedPDFShowActivity.class, intent).setup().get();
        // The result screen shows a dialog as soon as it opens.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("made.pdf", ((TextView) screen.findViewById(R.id.valueSavePdfPath)).getText().toString());
        assertEquals(file.getAbsolutePath(), ((TextView) screen.findViewById(R.id.valueSavePdfDirectory)).getText().toString());

        screen.findViewById(R.id.icTwitterSend).performClick();
        // A share target whose app is not installed only shows a toast.
        assertEquals("Please Install Twitter", ShadowToast.getTextOfLatestToast());

        installPackage("com.whatsapp");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        screen.findViewById(R.id.icWhatsAppSend).performClick();
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share intent is limited to the installed app's package and, inside a chooser, sends
        // the PDF through the app's FileProvider authority.
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("application/pdf", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.talmelia.pdfcompressor.provider", stream.getAuthority());

        screen.findViewById(R.id.back_button).performClick();
        // Back returns to the main screen and finishes this one.
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    static ShareActivity shareScreen(File original, File compressed) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("original", original.getPath()).putExtra("compressed", compressed.getPath());
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    /**
     * Writes a file of the given number of zero bytes; only the sizes matter to ShareActivity's
     * comparison.
     */
    static File bytes(String name, int size) throws Exception {
        File file = new File(PdfProcessorTest.pdfDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @Test
    public void compressResultKeepsTheOriginalWhenTheCopyIsNotSmaller() throws Exception {
        // When the copy is smaller (1000 against 2000), its name is shown with the savings text.
        ShareActivity smaller = shareScreen(bytes("a.pdf", 2000), bytes("a_small.pdf", 1000));
        assertEquals("a_small.pdf", ((TextView) smaller.findViewById(R.id.file_name)).getText().toString());
        assertEquals(View.VISIBLE, smaller.findViewById(R.id.savings_text).getVisibility());

        File original = bytes("b.pdf", 1000);
        File bigger = bytes("b_big.pdf", 1500);
        ShareActivity screen = shareScreen(original, bigger);
        // When the copy is larger (1500 against 1000), it is deleted and the screen reports that
        // the file cannot be compressed further, showing the original's path.
        assertFalse(bigger.exists());
        assertEquals(screen.getString(R.string.cannot_compress_more_1), ((TextView) screen.findViewById(R.id.message_text)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.root_layout).getVisibility());
        assertTrue(((TextView) screen.findViewById(R.id.path_text)).getText().toString().endsWith("b.pdf"));

        installPackage("com.facebook.katana");
        screen.findViewById(R.id.share_facebook).performClick();
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Sharing from that state sends the original b.pdf.
        assertTrue(stream.getPath().endsWith("/b.pdf"));
        assertEquals("application/pdf", send.getType());
    }

    @Test
    public void editMenuOpensFreeToolsAndLockedOnesAfterARewardOrForPremium() throws Exception {
        // a rewarded ad unit configured, as the stored ad config gives on a device
        RuntimeEnvironment.getApplication().getSharedPreferences("customadstimer", 0).edit()
                .putString("reward_id_first", "test-reward").apply();
        EnhanceCreatedPDFActivity menu = Robolectric.buildActivity(EnhanceCreatedPDFActivity.class).setup().get();
        // Rotate is a free tool and opens the picker directly.
        menu.findViewById(R.id.rotatePagesCard).performClick();
        Intent rotate = nextStarted(menu);
        assertEquals(FilePickerActivity.class.getName(), rotate.getComponent().getClassName());
        assertEquals("rotatePages", ToolsFragment.currentToolName);

        menu.findViewById(R.id.removePasswordCard).performClick();
        // A locked tool first shows a dialog instead of starting anything; choosing the video
        // option in it leads on to the picker.
        assertNull(shadowOf(menu).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvWatchVideo).performClick();
        assertEquals(FilePickerActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
        assertEquals("removePassword", ToolsFragment.currentToolName);

        // With premium on, a locked tool opens the picker directly; the finally block turns
        // premium off even if an assertion fails, so later tests do not run as premium.
        PremiumManager.setPremium(true);
        try {
            menu.findViewById(R.id.addPasswordCard).performClick();
            assertEquals(FilePickerActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
            assertEquals("addPassword", ToolsFragment.currentToolName);
        } finally {
            PremiumManager.setPremium(false);
        }
    }
}
