/*
 * Shows two pages in a ViewPager, one built from AllFilesFragment and one from
 * FavoriteFilesFragment, with the two tab views bound to the pager by MainPagerAdapter.bindTabs.
 * The layout is inflated in onCreateView, and the pager is wired in onViewCreated once its views
 * exist.
 */
package fragments;

import adapters.MainPagerAdapter;
import app.config.AllFilesFragment;
import app.config.FavoriteFilesFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talmelia.pdfcompressor.R;

import java.util.ArrayList;

/** The files page: the files the app made ("My files") and the favourites, under two tabs. */
public class FilesFragment extends Fragment {

    public ViewPager filesPager;

    public FilesFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_files, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        filesPager = view.findViewById(R.id.filesPager);
        // The order of adding sets the page index: 0 is the all-files page and 1 the favourites,
        // matching the order of the tabs passed to bindTabs below.
        ArrayList pages = new ArrayList();
        pages.add(new AllFilesFragment());
        pages.add(new FavoriteFilesFragment());
        // The child fragment manager is used because the pages are fragments nested in this one,
        // so their lifecycle follows this fragment's.
        filesPager.setAdapter(new MainPagerAdapter(getChildFragmentManager(), getContext(), pages));
        MainPagerAdapter.bindTabs(filesPager, view.findViewById(R.id.tabMyFiles), view.findViewById(R.id.tabFavorites));
    }
}
