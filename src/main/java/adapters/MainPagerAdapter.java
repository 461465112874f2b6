package adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * The pages of a ViewPager, one fragment each. A state adapter, so a second adapter with new
 * fragments on the same FragmentManager shows the new fragments, not old ones found by tag.
 */
public class MainPagerAdapter extends FragmentStatePagerAdapter {
    private final ArrayList fragments;

    public MainPagerAdapter(FragmentManager fm, Context context, ArrayList fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
