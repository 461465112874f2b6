package com.talmelia.pdfcompressor.activities;

import app.common.BaseActivity;
import app.common.PreferenceUtil;

import android.content.Intent;
import android.os.Bundle;

import com.talmelia.pdfcompressor.R;

import np.AppIntegrityChecker;

/**
 * The launcher. Until a language has been chosen it opens the language list, later the main
 * screen; both are told they come from the splash.
 */
public class SplashActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!AppIntegrityChecker.verifyIntegrity(this)) {
            System.exit(0);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Class<?> next = PreferenceUtil.getBoolean("language_dialog", false)
                ? MainActivity.class : LanguageActivity.class;
        startActivity(new Intent(this, next).putExtra("IS_FROM_SPLASH", true));
        finish();
    }
}
