/*
 * First-run screen whose single button clears the "user_first_time" flag, opens the main screen
 * marked with "IS_FROM_WELCOME", and closes itself so that back does not return here.
 */
package com.talmelia.pdfcompressor.activities;

import app.common.BaseActivity;
import app.common.PreferenceUtil;

import android.content.Intent;
import android.os.Bundle;

import com.talmelia.pdfcompressor.R;

import np.AppIntegrityChecker;

/** The first-run screen shown once after the language list. */
public class WelcomeScreenActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the integrity check fails, the process is ended before the layout is set.
        if (!AppIntegrityChecker.verifyIntegrity(this)) {
            System.exit(0);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_screen);
        findViewById(R.id.btnGetStarted).setOnClickListener(view -> {
            PreferenceUtil.putBoolean("user_first_time", false);
            startActivity(new Intent(this, MainActivity.class).putExtra("IS_FROM_WELCOME", true));
            finish();
        });
    }
}
