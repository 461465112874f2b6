package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Runs the given action on each broadcast it receives. MainActivity only unregisters one in
 * onDestroy; nothing registers it.
 */
public class AppBroadcastReceiver extends BroadcastReceiver {
    private final Runnable action;

    public AppBroadcastReceiver(Runnable action) {
        this.action = action;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (action != null) {
            action.run();
        }
    }
}
