/*
 * A Builder gathers text, colors and callbacks, and build hands it to the DialogBuilder
 * constructor, which builds the view tree once in buildContent. Views are added in a fixed order:
 * title, content, progress bar, custom view, input field, checkbox prompt, divider, then the
 * button row. All three buttons are always created, and those without text are GONE. Color
 * settings are resource ids, where 0 means unset and a fixed fallback color is used.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * A material-style dialog: title, content, a custom view or an input, a checkbox prompt and up to
 * three buttons. A button runs its callback, then dismisses the dialog, unless the caller set its
 * own listener on the button (getActionButton).
 */
public class DialogBuilder extends Dialog {

    /**
     * Receives the dialog and which button was pressed, so one callback can serve several buttons.
     */
    public interface SingleButtonCallback {
        void onClick(DialogBuilder dialog, DialogAction which);
    }

    /**
     * Called only by the positive button, with the field's current text, before onPositive runs.
     */
    public interface InputCallback {
        void onInput(DialogBuilder dialog, CharSequence input);
    }

    /**
     * Kept after construction; each click reads builder.inputCallback at that moment.
     */
    private final Builder builder;
    /**
     * Null unless the Builder was given a custom View or layout.
     */
    private View customView;
    private EditText inputField;
    /**
     * Null unless checkBoxPrompt was set; isPromptCheckBoxChecked guards for that.
     */
    private CheckBox promptCheckBox;
    private TextView positiveButton;
    private TextView negativeButton;
    private TextView neutralButton;

    protected DialogBuilder(Builder builder) {
        // themeRes is 0 from the one-argument Builder constructor, which makes Dialog use the
        // context's default dialog theme.
        super(builder.context, builder.themeRes);
        this.builder = builder;
        // Must come before setContentView; Android rejects window features requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(builder.cancelable);
        setContentView(buildContent());
    }

    private View buildContent() {
        Context context = getContext();
        // 20dp in pixels; at density 2.0 that is 40 px on three sides and 20 px at the bottom.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        root.setBackgroundColor(0xFFFFFFFF);

        if (builder.title != null) {
            TextView title = new TextView(context);
            title.setText(builder.title);
            title.setTextSize(20);
            // color() falls back to 0xFF212121 when titleColor was never set.
            title.setTextColor(color(builder.titleColor, 0xFF212121));
            root.addView(title);
        }
        if (builder.content != null) {
            TextView content = new TextView(context);
            content.setText(builder.content);
            content.setTextColor(color(builder.contentColor, 0xFF424242));
            content.setPadding(0, pad / 2, 0, 0);
            root.addView(content);
        }
        if (builder.progress) {
            // A default-style ProgressBar with no value set; nothing else updates it.
            root.addView(new ProgressBar(context));
        }
        if (builder.customView != null || builder.customLayout != 0) {
            // A given View wins over a layout id when both are set. The layout inflates against
            // root for its params but stays unattached, because it is added next, possibly into a
            // ScrollView.
            customView = builder.customView != null ? builder.customView
                    : LayoutInflater.from(context).inflate(builder.customLayout, root, false);
            if (builder.wrapInScroll) {
                ScrollView scroll = new ScrollView(context);
                scroll.addView(customView);
                root.addView(scroll);
            } else {
                root.addView(customView);
            }
        }
        // Created only when input() registered a callback; hint and prefill may be null.
        if (builder.inputCallback != null) {
            inputField = new EditText(context);
            inputField.setHint(builder.inputHint);
            inputField.setText(builder.inputPrefill);
            root.addView(inputField);
        }
        if (builder.promptText != null) {
            promptCheckBox = new CheckBox(context);
            promptCheckBox.setText(builder.promptText);
            promptCheckBox.setChecked(builder.promptChecked);
            // Set after setChecked, so the initial state does not fire the listener.
            promptCheckBox.setOnCheckedChangeListener(builder.promptListener);
            if (builder.widgetColor != 0) {
                // Runs only for a nonzero widgetColor, so the 0 fallback is never used here.
                promptCheckBox.setButtonTintList(ColorStateList.valueOf(color(builder.widgetColor, 0)));
            }
            root.addView(promptCheckBox);
        }
        if (builder.dividerColor != 0) {
            View divider = new View(context);
            divider.setBackgroundColor(color(builder.dividerColor, 0));
            // A 1-pixel-high, full-width line, present only when dividerColor is set.
            root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        // All three are built even without text, so getActionButton never returns null once the
        // dialog exists.
        neutralButton = button(builder.neutralText, builder.neutralColor, DialogAction.NEUTRAL, builder.onNeutral);
        negativeButton = button(builder.negativeText, builder.negativeColor, DialogAction.NEGATIVE, builder.onNegative);
        positiveButton = button(builder.positiveText, builder.positiveColor, DialogAction.POSITIVE, builder.onPositive);
        buttons.addView(neutralButton);
        View space = new View(context);
        // Width 0 with weight 1 takes all spare width, pushing neutral to the start and negative
        // and positive to the end.
        buttons.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);
        root.addView(buttons);
        return root;
    }

    private TextView button(CharSequence text, int colorRes, DialogAction which, SingleButtonCallback callback) {
        TextView button = new TextView(getContext());
        int pad = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        button.setAllCaps(true);
        // Order of choice: the button's own color, then buttonTextColor, then 0xFF1565C0. Example:
        // positiveColor 0 and buttonTextColor 0 give 0xFF1565C0.
        button.setTextColor(color(colorRes != 0 ? colorRes : builder.buttonTextColor, 0xFF1565C0));
        if (text == null) {
            // GONE takes no space, but the view and its click listener still exist.
            button.setVisibility(View.GONE);
        } else {
            button.setText(text);
        }
        button.setOnClickListener(v -> {
            // The input callback runs even when the field is empty, and always before onPositive.
            if (which == DialogAction.POSITIVE && builder.inputCallback != null) {
                builder.inputCallback.onInput(this, inputField.getText());
            }
            if (callback != null) {
                callback.onClick(this, which);
            }
            dismiss();
        });
        return button;
    }

    private int color(int colorRes, int fallback) {
        // Resource ids are never 0, so 0 marks "not set". Example: color(0, 0xFF424242) returns
        // 0xFF424242 without a resource lookup.
        return colorRes != 0 ? ContextCompat.getColor(getContext(), colorRes) : fallback;
    }

    public View getCustomView() {
        // Null when neither customView call was made.
        return customView;
    }

    public View getActionButton(DialogAction which) {
        switch (which) {
            case POSITIVE:
                return positiveButton;
            case NEGATIVE:
                return negativeButton;
            default:
                // Any value other than POSITIVE and NEGATIVE, that is NEUTRAL, lands here.
                return neutralButton;
        }
    }

    public boolean isPromptCheckBoxChecked() {
        // False when no checkbox prompt was added.
        return promptCheckBox != null && promptCheckBox.isChecked();
    }

    /**
     * Fields are package-private and read once by the DialogBuilder constructor, except
     * inputCallback, which clicks read later. Ints left at 0 mean default colors or no custom
     * layout.
     */
    public static class Builder {
        final Context context;
        final int themeRes;
        CharSequence title;
        CharSequence content;
        View customView;
        int customLayout;
        boolean wrapInScroll;
        CharSequence positiveText;
        CharSequence negativeText;
        CharSequence neutralText;
        SingleButtonCallback onPositive;
        SingleButtonCallback onNegative;
        SingleButtonCallback onNeutral;
        CharSequence inputHint;
        CharSequence inputPrefill;
        InputCallback inputCallback;
        CharSequence promptText;
        boolean promptChecked;
        CompoundButton.OnCheckedChangeListener promptListener;
        /**
         * Dialogs are cancelable unless cancelable(false) is called.
         */
        boolean cancelable = true;
        boolean progress;
        int titleColor;
        int contentColor;
        int positiveColor;
        int negativeColor;
        int neutralColor;
        int widgetColor;
        int dividerColor;
        int buttonTextColor;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int themeRes) {
            this.context = context;
            this.themeRes = themeRes;
        }

        public Builder title(int titleRes) {
            // getText keeps styled spans from the string resource, unlike getString.
            title = context.getText(titleRes);
            return this;
        }

        public Builder content(int contentRes) {
            content = context.getText(contentRes);
            return this;
        }

        public Builder content(CharSequence text) {
            content = text;
            return this;
        }

        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            // Has no effect when customView(View, boolean) was also called, because the View wins.
            customLayout = layoutRes;
            wrapInScroll = wrapInScrollView;
            return this;
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            customView = view;
            wrapInScroll = wrapInScrollView;
            return this;
        }

        public Builder positiveText(int textRes) {
            positiveText = context.getText(textRes);
            return this;
        }

        public Builder negativeText(int textRes) {
            negativeText = context.getText(textRes);
            return this;
        }

        public Builder neutralText(int textRes) {
            neutralText = context.getText(textRes);
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            onNeutral = callback;
            return this;
        }

        /**
         * Adds a text field; the positive button hands its text to the callback.
         */
        public Builder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
            inputHint = hint;
            inputPrefill = prefill;
            inputCallback = callback;
            // Fills in OK only if no positive text exists yet; a later positiveText call still
            // replaces it.
            if (positiveText == null) {
                positiveText = context.getText(android.R.string.ok);
            }
            return this;
        }

        public Builder checkBoxPrompt(CharSequence prompt, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
            promptText = prompt;
            promptChecked = checked;
            promptListener = listener;
            return this;
        }

        public Builder cancelable(boolean value) {
            // Passed to setCancelable in the constructor, before content is set.
            cancelable = value;
            return this;
        }

        public Builder progress() {
            progress = true;
            return this;
        }

        public Builder titleColor(int colorRes) {
            titleColor = colorRes;
            return this;
        }

        public Builder contentColor(int colorRes) {
            contentColor = colorRes;
            return this;
        }

        public Builder positiveColor(int colorRes) {
            positiveColor = colorRes;
            return this;
        }

        public Builder negativeColor(int colorRes) {
            negativeColor = colorRes;
            return this;
        }

        public Builder neutralColor(int colorRes) {
            neutralColor = colorRes;
            return this;
        }

        public Builder widgetColor(int colorRes) {
            widgetColor = colorRes;
            return this;
        }

        public Builder dividerColor(int colorRes) {
            dividerColor = colorRes;
            return this;
        }

        public Builder buttonTextColor(int colorRes) {
            buttonTextColor = colorRes;
            return this;
        }

        public DialogBuilder build() {
            // Each build makes a new dialog and view tree. A customView(View) instance can have
            // only one parent, so building twice with it fails.
            return new DialogBuilder(this);
        }

        public DialogBuilder show() {
            DialogBuilder dialog = build();
            // Returns the shown dialog so the caller can reach getActionButton or getCustomView.
            dialog.show();
            return dialog;
        }
    }
}
