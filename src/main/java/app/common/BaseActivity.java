package app.common;

import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatActivity;

import com.talmelia.pdfcompressor.activities.LanguageActivity;

/**
 * The base of the app's screens: each screen shows the language chosen on the language screen.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        int index = PreferenceUtil.getInt("selected_language", 0);
        if (index > 0) {
            Configuration configuration = new Configuration(base.getResources().getConfiguration());
            configuration.setLocale(LanguageActivity.languageForIndex(base, index));
            base = base.createConfigurationContext(configuration);
        }
        super.attachBaseContext(base);
    }
}
