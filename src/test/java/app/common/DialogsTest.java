/*
 * Tests for the DialogBuilder dialogs made by DialogFactory, the FileNameHelper naming flow, the
 * name and number helpers of AppUtils, and the interstitial wrapper in AdManager2. Dialogs are
 * driven through their action buttons and found with ShadowDialog.getLatestDialog, so each step
 * reads the dialog shown most recently. A dialog that leads to another, such as the overwrite
 * check, is told apart from the next one by comparing instances.
 */
package app.common;

import static testing.Views.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talmelia.pdfcompressor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ads.AdManager2;
import common.AppUtils;
import dialogs.DialogAction;
import dialogs.DialogBuilder;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * JUnit makes a new test instance per method, so this initializer gives each test its own
     * resumed activity.
     */
    private final BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

    @Test
    public void promptDialogRunsItsCallbackThenCloses() {
        List<Boolean> checked = new ArrayList<>();
        // The positive callback records true only when it is called for POSITIVE and the prompt
        // check box is ticked; the box is ticked by finding the CheckBox in the window.
        DialogBuilder dialog = DialogFactory.getInstance().createDialog(activity, R.string.file_already_exists)
                .checkBoxPrompt("skip", false, null)
                .onPositive((d, which) -> checked.add(which == DialogAction.POSITIVE && d.isPromptCheckBoxChecked()))
                .show();
        find(dialog.getWindow().getDecorView(), CheckBox.class).setChecked(true);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(List.of(true), checked);
        assertFalse(dialog.isShowing());
        // No neutral text was given, so the neutral button stays hidden.
        assertEquals(View.GONE, dialog.getActionButton(DialogAction.NEUTRAL).getVisibility());
    }

    @Test
    public void replacedButtonListenerKeepsTheDialogOpen() {
        DialogBuilder dialog = DialogFactory.getInstance().customDialog(activity, 0)
                .customView(new LinearLayout(activity), true)
                .positiveText(android.R.string.ok).build();
        // Replacing the positive listener after build removes the builder's own handling, so a
        // click no longer closes the dialog; the neutral button still dismisses it.
        dialog.getActionButton(DialogAction.POSITIVE).setOnClickListener(v -> { });
        dialog.show();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fileNameDialogRefusesBlankAndConfirmsOverwrite() throws Exception {
        List<String> names = new ArrayList<>();
        FileNameHelper helper = new FileNameHelper(activity);
        // A blank suggested name confirmed as is gives the invalid-name toast, and the name
        // callback is not called.
        helper.showFileNameDialog("", ".pdf", names::add);
        DialogBuilder ask = (DialogBuilder) ShadowDialog.getLatestDialog();
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(activity.getString(R.string.invalid_file_name), ShadowToast.getTextOfLatestToast());
        assertTrue(names.isEmpty());

        // An existing scan.pdf in the default storage location makes the next name "scan" collide.
        assertTrue(new File(AppUtils.getInstance().getDefaultStorageLocation(), "scan.pdf").createNewFile());
        helper.showFileNameDialog("scan", ".pdf", names::add);
        DialogBuilder again = (DialogBuilder) ShadowDialog.getLatestDialog();
        again.getActionButton(DialogAction.POSITIVE).performClick();
        DialogBuilder confirm = (DialogBuilder) ShadowDialog.getLatestDialog();
        // A collision opens a separate confirmation dialog instead of calling back with the name.
        assertNotSame(again, confirm);
        // Declining the overwrite reopens the name dialog with the old name "scan" filled in.
        confirm.getActionButton(DialogAction.NEGATIVE).performClick();
        DialogBuilder rename = (DialogBuilder) ShadowDialog.getLatestDialog();
        EditText field = find(rename.getWindow().getDecorView(), EditText.class);
        assertEquals("scan", field.getText().toString());
        field.setText("scan2");
        rename.getActionButton(DialogAction.POSITIVE).performClick();
        // The callback receives the bare name without the .pdf extension, and only once, for the
        // accepted name.
        assertEquals(List.of("scan2"), names);
    }

    @Test
    public void nameChecksAndToastFromAWorker() throws Exception {
        AppUtils utils = AppUtils.getInstance();
        // A slash or a name of only whitespace is invalid, while letters, digits and spaces pass.
        assertTrue(utils.isInvalidName("a/b"));
        assertTrue(utils.isInvalidName(" "));
        assertFalse(utils.isInvalidName("report 1"));
        // parseIntOrDefault trims before parsing: " 42 " gives 42, while "x7" is not a number and
        // gives the default 7.
        assertEquals(7, utils.parseIntOrDefault("x7", 7));
        assertEquals(42, utils.parseIntOrDefault(" 42 ", 7));

        // showToast is called off the main thread; the toast only appears once the main looper has
        // run what was posted to it.
        Thread worker = new Thread(() -> utils.showToast(activity, R.string.invalid_file_name));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.invalid_file_name), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void interstitialFlowContinuesExactlyOnce() {
        int[] runs = new int[1];
        // No interstitial loads here, yet the continuation must still run, and exactly once, after
        // the looper is drained.
        AdManager2.showInterstitialAndRun(activity, "show_inter_share_back", () -> runs[0]++);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, runs[0]);
    }
}
