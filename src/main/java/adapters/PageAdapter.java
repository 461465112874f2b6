package adapters;

import android.content.Context;

import java.util.ArrayList;

/**
 * The page pictures of RearrangePdfPages: ImageAdapter's rows with remove, up and down.
 */
public class PageAdapter extends ImageAdapter {

    public interface Listener extends ImageAdapter.Listener {
    }

    public PageAdapter(Context context, ArrayList pages, Listener listener) {
        super(context, pages, listener);
    }
}
