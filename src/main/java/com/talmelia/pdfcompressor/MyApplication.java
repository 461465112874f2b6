/*
 * Sets up the process: both preference stores are initialised first. A lifecycle tracker then
 * counts started activities and shows the app-open ad when the app comes back to the foreground.
 * The language names and flag drawables are parallel arrays read by the same index.
 */
package com.talmelia.pdfcompressor;

import android.app.Activity;
import android.app.Application;

import ads.AdManager2;
import app.common.PreferenceUtil;

import com.jaltanix.customadstimer.CustomAds;
import com.jaltanix.customadstimer.PrefUtils;

public class MyApplication extends Application {

    /**
     * The rows of the language list. Index i is the language LanguageActivity.languageForIndex
     * gives for i, and the same index is saved under "selected_language".
     */
    public static String[] languageNames = {
            "Default", "English", "Chinese", "Español", "Arabic", "Français", "Russian",
            "Hindi", "Português", "Indonesia", "Deutsch", "Japanese", "Türkçe", "Tiếng Việt",
            "Korean", "Italiano", "Polski", "Română", "Nederlands", "Čeština", "Gujarati"
    };

    /**
     * Entry i is the flag for languageNames[i]; both arrays hold 21 entries and must keep the same
     * length and order.
     */
    public static int[] languageFlags = {
            R.drawable.flag_default, R.drawable.flag_en, R.drawable.flag_zh, R.drawable.flag_es,
            R.drawable.flag_ar, R.drawable.flag_fr, R.drawable.flag_ru, R.drawable.flag_hi,
            R.drawable.flag_pt, R.drawable.flag_in, R.drawable.flag_de, R.drawable.flag_ja,
            R.drawable.flag_tr, R.drawable.flag_vi, R.drawable.flag_ko, R.drawable.flag_it,
            R.drawable.flag_pl, R.drawable.flag_ro, R.drawable.flag_nl, R.drawable.flag_cs,
            R.drawable.flag_gu
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Both init calls come before anything else, since PrefUtils reads fail until its
        // preferences are set.
        PreferenceUtil.init(this);
        PrefUtils.init(this);
        registerActivityLifecycleCallbacks(new CustomAds.ActivityLifecycleTracker() {
            // startedScreens counts activities between onStart and onStop. returning records
            // whether the last drop to zero was a real leave rather than a configuration change.
            private int startedScreens;
            private boolean returning;

            @Override
            public void onActivityStarted(Activity activity) {
                super.onActivityStarted(activity);
                // The app comes back to the foreground (not its first start): the app-open ad.
                if (startedScreens++ == 0 && returning) {
                    AdManager2.showAppOpenAd(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                super.onActivityStopped(activity);
                if (--startedScreens == 0) {
                    // During a configuration change the count briefly reaches zero while the
                    // activity is recreated. isChangingConfigurations sets returning false then,
                    // so a rotation shows no ad.
                    returning = !activity.isChangingConfigurations();
                }
            }
        });
    }
}
