/*
 * Lets the user pick the app language from a list, saves the chosen row index under
 * "selected_language", applies the matching locale and, after an interstitial ad, moves on. A row
 * tap reaches onLanguageSelected through languageListener, which posts refreshSelection to update
 * selectedIndex and redraw. The confirm button calls setLocale, which hands openNextScreen to the
 * ad helper. The IS_FROM_SPLASH extra, read once in onCreate, decides both what back does and
 * where openNextScreen goes. The row index is the only link between the adapter's names and
 * languageForIndex, so MyApplication.languageNames must follow the same order as that switch.
 */
package com.talmelia.pdfcompressor.activities;

import ads.AdManager2;
import callbacks.LanguageSelectionListener;
import app.common.AppState;
import app.common.BaseActivity;
import app.common.PreferenceUtil;
import app.common.SplashAdRouter;
import compat.ColorCompat;
import premium.PremiumListener;
import premium.PremiumManager;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.talmelia.pdfcompressor.MyApplication;
import com.talmelia.pdfcompressor.R;
import com.talmelia.pdfcompressor.ads.AdsKeyData;
import com.jaltanix.customadstimer.AppDataUtils;

import java.util.Locale;

import np.AppIntegrityChecker;

public class LanguageActivity extends BaseActivity implements PremiumListener {

    public RecyclerView languageRecycler;
    public RelativeLayout premiumBanner;
    /**
     * Row index of the current choice. It is what gets saved and mapped to a locale, and it starts
     * as the saved value.
     */
    public int selectedIndex = 0;
    public int initialIndex = 0;
    public LanguageAdapter languageAdapter;
    public LinearLayout adContainer;
    public ImageView confirmButton;
    public ShimmerFrameLayout shimmerLayout;
    /**
     * False unless the launching intent carries IS_FROM_SPLASH set to true.
     */
    public boolean isFromSplash;
    public AppCompatImageView backButton;
    public LanguageSelectionListener languageListener;

    private void onBackButtonClicked(View view) {
        onBackPressed();
    }

    private void onConfirmClicked(View view) {
        PreferenceUtil.putInt("selected_language", selectedIndex);
        setLocale(languageForIndex(LanguageActivity.this, selectedIndex).getLanguage());
    }
    @Override
    public void onBackPressed() {
        // Coming from the splash there is nothing to go back to, so back commits English (row 1)
        // instead and continues through the same setLocale path as confirm.
        if (isFromSplash) {
            selectedIndex = 1;
            PreferenceUtil.putInt("selected_language", selectedIndex);
            setLocale(languageForIndex(LanguageActivity.this, selectedIndex).getLanguage());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Abort when the app integrity check fails
        if (!AppIntegrityChecker.verifyIntegrity(this)) {
            System.exit(0);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        adContainer = findViewById(R.id.adContainer);
        shimmerLayout = findViewById(R.id.loadingLayout);

        languageRecycler = findViewById(R.id.languageRecycler);
        confirmButton = findViewById(R.id.buttonNext);
        backButton = findViewById(R.id.languageBack);
        premiumBanner = findViewById(R.id.gotopremium);

        // Without extras isFromSplash stays false and the back button stays visible. INVISIBLE
        // rather than GONE keeps the button's space in the layout.
        if (getIntent().getExtras() != null) {
            isFromSplash = getIntent().getExtras().getBoolean("IS_FROM_SPLASH", false);
            if (isFromSplash) {
                backButton.setVisibility(View.INVISIBLE);
            }
        }
        languageListener = (index) -> onLanguageSelected(index);

        backButton.setOnClickListener(this::onBackButtonClicked);

        // The activity's selection and the adapter's highlighted row both start from the same
        // saved index, which is 0 when nothing has been stored yet.
        initialIndex = selectedIndex = PreferenceUtil.getInt("selected_language", 0);
        languageRecycler.setLayoutManager(new LinearLayoutManager(this));
        languageAdapter = new LanguageAdapter(MyApplication.languageNames, MyApplication.languageFlags, languageListener, this);
        languageRecycler.setAdapter(languageAdapter);

        confirmButton.setOnClickListener(this::onConfirmClicked);

        AdManager2.loadNativeAd(this, AdsKeyData.SHOW_NATIVE_LANGUAGE_ACTIVITY, shimmerLayout, adContainer,
                R.layout.facebook_native_big_ad_layout, null);

        // Premium changes arrive through updatePremium from here on. The matching unregister is in
        // onDestroy.
        PremiumManager.registerListener(this, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PremiumManager.unregisterListener(this, this);
    }

    /**
     * Saves selectedIndex and applies the language through AppDataUtils. It then passes
     * openNextScreen to the interstitial helper as the action to run once the ad step is done.
     */
    public void setLocale(String languageCode) {
        PreferenceUtil.putInt("selected_language", selectedIndex);
        AppDataUtils.applyLanguage(this, languageCode);

        AdManager2.showInterstitialAndRun(this, AdsKeyData.SHOW_INTER_LANGUAGE_ACTIVITY, () -> openNextScreen());
    }

    /**
     * Maps a list row to a Locale. Row 0 reads the device locale from Resources.getSystem(), so
     * any override in the app's own configuration is ignored. Rows 1 to 20 are fixed; for example,
     * 8 gives pt_PT and 10 gives de_DE with its country. Any other index, such as -1 or 21, takes
     * the context's current locale.
     */
    public static Locale languageForIndex(Context context, int index) {
        Locale language;
        switch (index) {
            case 0:
                language = Resources.getSystem().getConfiguration().locale;
                break;
            case 1: language = Locale.ENGLISH; break;
            case 2: language = Locale.SIMPLIFIED_CHINESE; break;
            case 3: language = new Locale("es"); break;
            case 4: language = new Locale("ar"); break;
            case 5: language = Locale.FRENCH; break;
            case 6: language = new Locale("ru"); break;
            case 7: language = new Locale("hi"); break;
            case 8: language = new Locale("pt", "PT"); break;
            case 9: language = new Locale("in"); break;
            case 10: language = Locale.GERMANY; break;
            case 11: language = new Locale("ja"); break;
            case 12: language = new Locale("tr"); break;
            case 13: language = new Locale("vi"); break;
            case 14: language = new Locale("ko"); break;
            case 15: language = Locale.ITALIAN; break;
            case 16: language = new Locale("pl"); break;
            case 17: language = new Locale("ro"); break;
            case 18: language = new Locale("nl"); break;
            case 19: language = new Locale("cs"); break;
            case 20: language = new Locale("gu"); break;
            default:
                Resources resources = context.getResources();
                Configuration configuration = resources.getConfiguration();
                language = configuration.locale;
                // Any Chinese locale outside mainland China becomes zh_TW. For example, zh_HK
                // gives Locale.TRADITIONAL_CHINESE, while zh_CN is kept as it is.
                if (language.getLanguage().equalsIgnoreCase("zh") &&
                        !language.getCountry().equalsIgnoreCase("CN")) {
                    language = Locale.TRADITIONAL_CHINESE;
                }
                break;
        }
        return language;
    }

    /**
     * Only the activity's copy of the selection changes here. The adapter set its own
     * selectedPosition before calling the listener, and the full refresh redraws every row's
     * highlight.
     */
    public final void refreshSelection(int position) {
        selectedIndex = position;
        languageAdapter.notifyDataSetChanged();
    }

    @Override
    public void updatePremium() {
        premiumBanner.setVisibility(View.GONE);
    }

    /**
     * Posting defers the refresh until the current click callback has returned, so the adapter is
     * not redrawn from inside its own click dispatch.
     */
    public final void onLanguageSelected(int position) {
        languageRecycler.post(() -> refreshSelection(position));
    }

    /**
     * Marks the language step as done, then routes. From the splash, a first-time user goes to the
     * welcome screen. Otherwise init_count is compared with key_after_splash_count (default 5);
     * with counts 0 through 5 the ad router is used and the count goes up by one, so six launches
     * pass through it before MainActivity opens directly. Premium users skip the router.
     */
    public final void openNextScreen() {
        PreferenceUtil.putBoolean("language_dialog", true);

        if (isFromSplash) {
            boolean isFirstTime = PreferenceUtil.getBoolean("user_first_time", true);

            if (isFirstTime) {
                startActivity(new Intent(this, WelcomeScreenActivity.class)
                        .putExtra("IS_FROM_SPLASH", isFromSplash));
                finish();
            } else {
                int initCount = PreferenceUtil.getInt("init_count", 0);
                int afterSplashCount = PreferenceUtil.getInt("key_after_splash_count", 5);

                if (initCount <= afterSplashCount && !AdManager2.isPremium()) {
                    PreferenceUtil.putInt("init_count", initCount + 1);
                    SplashAdRouter.navigate(this, "IS_FROM_SPLASH", isFromSplash, "splash");
                } else {
                    startActivity(new Intent(this, MainActivity.class)
                            .putExtra("IS_FROM_SPLASH", isFromSplash));
                }
                finish();
            }
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra(AppState.EXTRA_LANGUAGE_CHANGED, true);
            startActivity(intent);
        }
    }

    /**
     * Adapter for the language rows. It keeps its own selectedPosition, set on tap, and draws the
     * highlight from it on each bind.
     */
    public static class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

        public int[] flagResIds;
        public String[] languageNames;
        public Context context;
        public LanguageSelectionListener listener;
        public int selectedPosition;

        public LanguageAdapter(String[] languages, int[] flags, LanguageSelectionListener listener, Context context) {
            this.flagResIds = flags;
            this.languageNames = languages;
            this.context = context;
            this.listener = listener;

            // Read from preferences directly, so it matches the activity's starting selection
            // without being passed in.
            selectedPosition = PreferenceUtil.getInt("selected_language", 0);
        }

        public final void onItemClicked(LanguageViewHolder holder, View v) {
            // The row as last laid out, which is the row tapped: getAdapterPosition() would give
            // RecyclerView.NO_POSITION (-1) while a full refresh is pending. The list never
            // changes, so the two are otherwise the same.
            selectedPosition = holder.getLayoutPosition();
            listener.onSelected(holder.getLayoutPosition());
        }

        public void bindLanguage(LanguageViewHolder holder, int position) {
            holder.nameView.setText(languageNames[position]);
            Glide.with(holder.flagView).load(flagResIds[position]).into(holder.flagView);

            // The selected row gets the uiRoot background and buttonSecondary text. Other rows get
            // a buttonSecondary background and onBackground text.
            if (position == selectedPosition) {
                // Only row 0, the device-language entry in languageForIndex, has its image tinted
                // to follow the text colour.
                if (position == 0) {
                    holder.flagView.setImageTintList(ColorStateList.valueOf(
                            ColorCompat.getColor(context, R.color.buttonSecondary)));
                }
                holder.itemView.setBackgroundTintList(ColorStateList.valueOf(
                        ColorCompat.getColor(context, R.color.uiRoot)));
                holder.nameView.setTextColor(ColorStateList.valueOf(
                        ColorCompat.getColor(context, R.color.buttonSecondary)));
            } else {
                if (position == 0) {
                    holder.flagView.setImageTintList(ColorStateList.valueOf(
                            ColorCompat.getColor(context, R.color.onBackground)));
                }
                holder.itemView.setBackgroundTintList(ColorStateList.valueOf(
                        ColorCompat.getColor(context, R.color.buttonSecondary)));
                holder.nameView.setTextColor(ColorStateList.valueOf(
                        ColorCompat.getColor(context, R.color.onBackground)));
            }

            // Set on every bind, replacing the listener from this holder's previous bind.
            holder.itemView.setOnClickListener(v -> onItemClicked(holder, v));
        }

        @Override
        public int getItemCount() {
            // The name array sets the count, so flagResIds must be at least as long. Otherwise
            // binding a late row throws ArrayIndexOutOfBoundsException.
            return languageNames.length;
        }

        @NonNull
        @Override
        public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_language, parent, false);
            return new LanguageViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position) {
            bindLanguage(holder, position);
        }

        @Override
        public long getItemId(int position) { return position; }

        /**
         * Each row is its own view type, and RecyclerView pools holders per type, so a holder only
         * comes back for the same row. That keeps the row-0 tint from ever reaching another row's
         * image.
         */
        @Override
        public int getItemViewType(int position) { return position; }

        /**
         * Holds the flag image and the name text of one item_language row.
         */
        public static class LanguageViewHolder extends RecyclerView.ViewHolder {
            public ImageView flagView;
            public TextView nameView;

            public LanguageViewHolder(@NonNull View itemView) {
                super(itemView);
                flagView = itemView.findViewById(R.id.flag);
                nameView = itemView.findViewById(R.id.country_name);
            }
        }
    }
}
