/*
 * Drives the main screen's tools tab under Robolectric and checks where each tool card leads:
 * which screen it starts, which static tool name it records, and which dialog appears when access,
 * a reward or a permission is missing. openTools builds the activity, switches to the tools tab,
 * lays the window out and idles. click then taps one card and returns the next started intent,
 * which assertOpens checks. Tool names live in static fields of ToolsFragment, so setUp clears
 * them and tearDown turns premium off, keeping one test's state out of the next.
 */
package app.config;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import app.common.FileType;
import app.common.PreferenceUtil;
import premium.PremiumManager;

import com.talmelia.pdfcompressor.R;
import com.talmelia.pdfcompressor.activities.*;
import com.talmelia.pdfcompressor.activities.MainScreenStartTest;
import com.talmelia.pdfcompressor.imagepicker.model.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;

/** The tools page, its 23 cards and their dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ToolsGridTest {
    /**
     * Gives each test its own folder, registered as external storage in setUp, so file-based
     * screens see a real directory that is removed after the test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private MainActivity main;
    private ToolsFragment tools;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir(tmp.newFolder("external").getAbsolutePath());
        // The tool and page-action names are static, so they would keep the previous test's
        // values; clearing them means each assertion sees only what this test's taps set.
        ToolsFragment.currentToolName = "";
        ToolsFragment.pageActionName = "";
        // Stored before MainActivity is built in openTools, so the activity can read it from its
        // first start.
        PreferenceUtil.putBoolean("tap_target_hint", true);
    }

    @After
    public void tearDown() {
        // Premium is switched on inside everyCardOpensItsScreen; resetting it here keeps later
        // tests on the locked, non-premium path.
        PremiumManager.setPremium(false);
    }

    /**
     * Runs main-looper tasks due within the next 600 ms of clock time, so work posted by taps and
     * tab changes has finished before anything is asserted.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private void openTools() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.toolsTab.performClick();
        View root = main.getWindow().getDecorView();
        // Measures and lays out the decor view at a fixed 1080 by 1920 before the fragment is
        // read, so the card views have real bounds when they are tapped.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idle();
        // Read only after the idle, so the work posted by the tab click has run first.
        tools = main.toolsFragment;
    }

    private Intent click(int card) {
        // Moves the clock on 3 seconds before each tap, so consecutive card taps within one test
        // are 3 seconds apart in clock time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        tools.getView().findViewById(card).performClick();
        idle();
        // Returns null when the tap started nothing; the locked-tool and permission tests rely on
        // that null.
        return shadowOf(main).getNextStartedActivity();
    }

    private void assertOpens(int card, Class<?> screen, String toolName) {
        Intent intent = click(card);
        // The tool name doubles as the failure message, so a null intent shows which card did not
        // start a screen.
        assertNotNull(toolName, intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // A card only chooses the screen; the chosen tool travels in the static currentToolName,
        // not as intent extras.
        assertNull(intent.getExtras());
        assertEquals(toolName, ToolsFragment.currentToolName);
    }

    @Test
    public void everyCardOpensItsScreen() {
        openTools();
        assertOpens(R.id.tool_compress, FilePickerActivity.class, "compress");
        assertOpens(R.id.tool_edit, FilePickerActivity.class, "editPDF");
        assertOpens(R.id.tool_text_to_pdf, TextFilePickerActivity.class, "textToPDF");
        assertOpens(R.id.tool_qr_scan, QrAndBarcodeScanActivity.class, "qrAndBarcode");
        assertOpens(R.id.tool_excel_to_pdf, ExcelFilePickerActivity.class, "excelToPDF");
        assertOpens(R.id.tool_view_history, HistoryActivity.class, "history");
        assertOpens(R.id.tool_add_text, AddTextActivity.class, "addText");
        assertOpens(R.id.tool_rotate, FilePickerActivity.class, "rotatePages");
        assertOpens(R.id.tool_merge, SelectPDFFileActivity.class, "mergePDF");
        assertOpens(R.id.tool_split, FilePickerActivity.class, "splitPDF");
        assertOpens(R.id.tool_invert, FilePickerActivity.class, "invertPDF");
        assertOpens(R.id.tool_delete_duplicates, FilePickerActivity.class, "removeDuplicatePages");
        assertOpens(R.id.tool_remove_pages, FilePickerActivity.class, "removePages");
        assertEquals("removePages", ToolsFragment.pageActionName);
        // The remove-pages and reorder cards share the tool name removePages and differ only by
        // pageActionName.
        assertOpens(R.id.tool_reorder_pages, FilePickerActivity.class, "removePages");
        assertEquals("Reorder pages", ToolsFragment.pageActionName);
        assertOpens(R.id.tool_extract_images, FilePickerActivity.class, "extractImages");
        assertOpens(R.id.tool_pdf_to_images, FilePickerActivity.class, "pdfToImages");
        assertOpens(R.id.tool_extract_text, FilePickerActivity.class, "extractText");
        assertOpens(R.id.tool_zip_to_pdf, ZipFileActivity.class, "ZIPtoPDF");
        assertOpens(R.id.tool_add_images, AddImagesActivity.class, "addImages");
        // Premium opens the three locked tools with no reward step.
        PremiumManager.setPremium(true);
        // After the idle, the premium change has reached the fragment's views: the ad area and the
        // lock badge on add password are both hidden.
        idle();
        assertEquals(View.GONE, tools.adLayout.getVisibility());
        assertEquals(View.GONE, tools.addPasswordBadge.getVisibility());
        assertOpens(R.id.tool_add_password, FilePickerActivity.class, "addPassword");
        assertOpens(R.id.tool_remove_password, FilePickerActivity2.class, "removePassword");
        assertOpens(R.id.tool_add_watermark, FilePickerActivity.class, "addWaterMark");
    }

    @Test
    public void imagesPickedGoToImageToPdf() {
        openTools();
        // The picker intent returned here is the one the result is delivered against below.
        Intent picker = click(R.id.tool_image_to_pdf);
        assertEquals("imageToPDF", ToolsFragment.currentToolName);
        ArrayList<Image> images = new ArrayList<>();
        images.add(new Image(1, "a.jpg", "/a.jpg"));
        images.add(new Image(2, "b.jpg", "/b.jpg"));
        // The picked images come back under the ImagePickerImages key; two entries in give a list
        // extra of size two on ImageToPDFActivity.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("ImagePickerImages", images));
        idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageToPDFActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getParcelableArrayListExtra("list").size());
    }

    @Test
    public void rewardOpensLockedTool() {
        openTools();
        // Without premium the locked card starts nothing and shows a reward dialog instead.
        assertNull(click(R.id.tool_add_password));
        Dialog reward = ShadowDialog.getLatestDialog();
        reward.findViewById(com.talmelia.pdfcompressor.R.id.tvWatchVideo).performClick();
        // Three seconds of looper time let the reward flow finish: the dialog closes and the file
        // picker starts with addPassword as the tool.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(reward.isShowing());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FilePickerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("addPassword", ToolsFragment.currentToolName);
    }

    @Test
    public void allFilesDialogGrantsThenRetriesCompress() {
        // Access is withdrawn before the activity is built, so the tools page starts without
        // all-files access; with premium off the ad area is shown.
        MainScreenStartTest.denyAllFiles(app);
        openTools();
        assertEquals(View.VISIBLE, tools.adLayout.getVisibility());
        // The compress tap starts no picker and shows the all-files access dialog instead.
        assertNull(click(R.id.tool_compress));
        ShadowDialog.getLatestDialog().findViewById(R.id.card_allow_access).performClick();
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        assertEquals("package:com.talmelia.pdfcompressor", settings.getDataString());
        // The allow tap also stores true under every FileType name, which is checked across all
        // enum values.
        for (FileType type : FileType.values()) assertTrue(PreferenceUtil.getBoolean(type.name(), false));

        // Access is granted before the result arrives; even a cancelled result then retries the
        // compress tap and starts the file picker for result.
        MainScreenStartTest.allowAllFiles(app);
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(FilePickerActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals("compress", ToolsFragment.currentToolName);
    }

    @Test
    public void deniedImagePermissionLeadsToAppSettings() {
        MainScreenStartTest.denyAllFiles(app);
        openTools();
        click(R.id.tool_image_to_pdf);
        // Without access, the image card asks for a runtime permission with request code 100.
        assertEquals(100, shadowOf(main).getLastRequestedPermission().requestCode);
        // A grant result of -1 is PackageManager.PERMISSION_DENIED, so the activity is told that
        // the image permission was refused.
        main.onRequestPermissionsResult(100, new String[]{android.Manifest.permission.READ_MEDIA_IMAGES}, new int[]{-1});
        Dialog denied = ShadowDialog.getLatestDialog();
        // The denied dialog hides its exit option, leaving the settings route as the only way on.
        assertEquals(View.GONE, denied.findViewById(R.id.tv_exit).getVisibility());
        denied.findViewById(R.id.tv_setting).performClick();
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }

    @Test
    public void promoOpensTheStoreLink() {
        openTools();
        // The promo card is tapped directly rather than through click, so no clock advance or idle
        // happens before the dialog is read.
        tools.getView().findViewById(R.id.top_promo_card).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.talmelia.pdfcompressor.R.id.open_button).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The dialog's open button hands the store listing to an ACTION_VIEW intent rather than to
        // an in-app screen.
        assertEquals("https://play.google.com/store/apps/details?id=com.pdftoword.converter", store.getDataString());
    }
}
