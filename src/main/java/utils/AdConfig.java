/*
 * Static helpers the ad dialogs call: whether an activity can still show UI, orientation and
 * screen width, view visibility and short toasts.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Toast;

/**
 * View and screen helpers of the ad dialogs.
 */
public class AdConfig {

    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isPortrait(Activity activity) {
        // Any orientation other than landscape, including an undefined one, counts as portrait.
        return activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int screenWidth(Activity activity) {
        // Pixel width in the current orientation, so the value changes when the screen rotates.
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static void updateVisibility(View view, boolean visible) {
        // The hidden state is GONE, which frees the view's space, unlike invisible below, which
        // keeps it.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void visible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void invisible(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    public static void gone(View view) {
        view.setVisibility(View.GONE);
    }
}
