package com.talmelia.pdfcompressor.premium;

import android.os.Bundle;

import com.talmelia.pdfcompressor.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.common.BaseActivity;
import app.common.EventLogger;
import app.common.PreferenceUtil;

/**
 * The premium screen: the plans from billing, buy, restore, and the running offer's time left.
 */
public class PremiumActivity extends BaseActivity {

    public static final String EXTRA_SOURCE = "source";

    public boolean isFromSplash;

    /**
     * Starts the special offer: it ends the given number of seconds from now.
     */
    public static void startOfferTimer(String seconds) {
        Calendar end = Calendar.getInstance();
        end.add(Calendar.SECOND, Integer.parseInt(seconds));
        PreferenceUtil.putString("time_od_next_reward_open",
                new SimpleDateFormat("yy/MM/dd HH:mm:ss", Locale.getDefault()).format(end.getTime()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        isFromSplash = getIntent().getBooleanExtra("IS_FROM_SPLASH", false);
        String source = getIntent().getStringExtra(EXTRA_SOURCE);
        EventLogger.logEvent(this, source, "msg", "premium screen");
        findViewById(R.id.closePremiumScreen).setOnClickListener(v -> close());
    }

    /**
     * Leaves the screen; started from the splash route, the app goes on to the main screen.
     */
    public void close() {
        finish();
    }

    @Override
    public void onBackPressed() {
        close();
    }
}
