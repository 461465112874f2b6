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
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private MainActivity main;
    private ToolsFragment tools;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir(tmp.newFolder("external").getAbsolutePath());
        ToolsFragment.currentToolName = "";
        ToolsFragment.pageActionName = "";
        PreferenceUtil.putBoolean("tap_target_hint", true);
    }

    @After
    public void tearDown() {
        PremiumManager.setPremium(false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private void openTools() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.toolsTab.performClick();
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idle();
        tools = main.toolsFragment;
    }

    private Intent click(int card) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        tools.getView().findViewById(card).performClick();
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    private void assertOpens(int card, Class<?> screen, String toolName) {
        Intent intent = click(card);
        assertNotNull(toolName, intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertNull(intent.getExtras());
        assertEquals(toolName, ToolsFragment.currentToolName);
    }

    @Test
    public void everyCardOpensItsScreen() {
        openTools();
        assertOpens(0x7f0a0177, FilePickerActivity.class, "compress");
        assertOpens(0x7f0a017c, FilePickerActivity.class, "editPDF");
        assertOpens(0x7f0a01c2, TextFilePickerActivity.class, "textToPDF");
        assertOpens(0x7f0a01a5, QrAndBarcodeScanActivity.class, "qrAndBarcode");
        assertOpens(0x7f0a017f, ExcelFilePickerActivity.class, "excelToPDF");
        assertOpens(0x7f0a01c8, HistoryActivity.class, "history");
        assertOpens(0x7f0a016c, AddTextActivity.class, "addText");
        assertOpens(0x7f0a01ad, FilePickerActivity.class, "rotatePages");
        assertOpens(0x7f0a0194, SelectPDFFileActivity.class, "mergePDF");
        assertOpens(0x7f0a01bf, FilePickerActivity.class, "splitPDF");
        assertOpens(0x7f0a0190, FilePickerActivity.class, "invertPDF");
        assertOpens(0x7f0a017b, FilePickerActivity.class, "removeDuplicatePages");
        assertOpens(0x7f0a01a7, FilePickerActivity.class, "removePages");
        assertEquals("removePages", ToolsFragment.pageActionName);
        assertOpens(0x7f0a01a9, FilePickerActivity.class, "removePages");
        assertEquals("Reorder pages", ToolsFragment.pageActionName);
        assertOpens(0x7f0a0180, FilePickerActivity.class, "extractImages");
        assertOpens(0x7f0a019d, FilePickerActivity.class, "pdfToImages");
        assertOpens(0x7f0a0181, FilePickerActivity.class, "extractText");
        assertOpens(0x7f0a01ca, ZipFileActivity.class, "ZIPtoPDF");
        assertOpens(0x7f0a0169, AddImagesActivity.class, "addImages");
        // Premium opens the three locked tools with no reward step.
        PremiumManager.setPremium(true);
        idle();
        assertEquals(View.GONE, tools.adLayout.getVisibility());
        assertEquals(View.GONE, tools.firstAnimation.getVisibility());
        assertOpens(0x7f0a016b, FilePickerActivity.class, "addPassword");
        assertOpens(0x7f0a01a8, FilePickerActivity2.class, "removePassword");
        assertOpens(0x7f0a016d, FilePickerActivity.class, "addWaterMark");
    }

    @Test
    public void imagesPickedGoToImageToPdf() {
        openTools();
        Intent picker = click(0x7f0a018b);
        assertEquals("imageToPDF", ToolsFragment.currentToolName);
        ArrayList<Image> images = new ArrayList<>();
        images.add(new Image(1, "a.jpg", "/a.jpg"));
        images.add(new Image(2, "b.jpg", "/b.jpg"));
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
        assertNull(click(0x7f0a016b));
        Dialog reward = ShadowDialog.getLatestDialog();
        reward.findViewById(com.talmelia.pdfcompressor.R.id.tvWatchVideo).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(reward.isShowing());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FilePickerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("addPassword", ToolsFragment.currentToolName);
    }

    @Test
    public void allFilesDialogGrantsThenRetriesCompress() {
        MainScreenStartTest.denyAllFiles(app);
        openTools();
        assertEquals(View.VISIBLE, tools.adLayout.getVisibility());
        assertNull(click(0x7f0a0177));
        ShadowDialog.getLatestDialog().findViewById(0x7f0a010d).performClick();
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        assertEquals("package:com.talmelia.pdfcompressor", settings.getDataString());
        for (FileType type : FileType.values()) assertTrue(PreferenceUtil.getBoolean(type.name(), false));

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
        click(0x7f0a018b);
        assertEquals(100, shadowOf(main).getLastRequestedPermission().requestCode);
        main.onRequestPermissionsResult(100, new String[]{android.Manifest.permission.READ_MEDIA_IMAGES}, new int[]{-1});
        Dialog denied = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, denied.findViewById(0x7f0a0849).getVisibility());
        denied.findViewById(0x7f0a0887).performClick();
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }

    @Test
    public void promoOpensTheStoreLink() {
        openTools();
        tools.getView().findViewById(0x7f0a07b4).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.talmelia.pdfcompressor.R.id.open_button).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.pdftoword.converter", store.getDataString());
    }
}
