/*
 * Builds the home pager of PDF, Word and PPT list fragments and acts as their hub. Lists register
 * per activity, and search text, sort choice and reload requests reach them through static fields
 * and calls on the registered SearchListeners. The search box dispatches on every edit, and the
 * sort dialog stores a key from SORT_ORDERS and reloads every list. Returning from the storage
 * settings screen reloads the lists once access is granted. A countdown kept on the host activity
 * shows the offer timer until it ends.
 */
package app.config;

import ads.AdManager2;
import adapters.MainPagerAdapter;
import app.common.FileType;
import app.common.PreferenceUtil;
import app.common.SimpleTextWatcher;
import app.permission.PermissionUtils;
import app.permission.SearchListener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.jaltanix.customadstimer.AdManager;
import com.talmelia.pdfcompressor.R;
import com.talmelia.pdfcompressor.activities.LanguageActivity;
import com.talmelia.pdfcompressor.activities.MainActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.WeakHashMap;

/**
 * The home page: the device's PDF, Word and PPT lists under three tabs, with the search box and
 * the sort choice those lists read, the all-files access control, the offer countdown and the
 * language control.
 */
public class AppSettings extends Fragment {

    /** The sort keys the file lists switch on, in the order of R.array.sort_labels. */
    public static final String[] SORT_ORDERS = {"nameAscending", "nameDescending", "dateAscending",
            "dateDescending", "sizeAscending", "sizeDescending"};

    /**
     * Static and set before each dispatch, so a list can read the current query and sort key at
     * any time.
     */
    public static String searchQuery = "";
    public static String sortOrder = "dateDescending";
    /**
     * Keyed weakly by activity, so an activity's entry goes once the activity is collected; the
     * ordered set keeps registration order and ignores a listener registered twice.
     */
    private static final WeakHashMap<FragmentActivity, LinkedHashSet<Object>> listeners = new WeakHashMap<>();

    public MainActivity host;
    public EditText searchInput;
    public TextView grantAccessButton, offerTimerText;
    public LinearLayout offerLayout;
    public ViewPager homePager;

    /**
     * Registered during field initialisation, which runs before the fragment is created, as the
     * result API requires; the callback re-checks access.
     */
    public final ActivityResultLauncher<Intent> grantAccessLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> onAccessResult());

    /**
     * The framework recreates the fragment through this constructor, and onAttach then takes host
     * from the activity.
     */
    public AppSettings() {
    }

    public AppSettings(MainActivity host) {
        this.host = host;
    }

    public static void registerSearchListener(SearchListener listener, FragmentActivity activity) {
        register(listener, activity);
    }

    public static void registerItemListener(Object listener, FragmentActivity activity) {
        register(listener, activity);
    }

    private static void register(Object listener, FragmentActivity activity) {
        // Registration without an activity is ignored.
        if (activity == null) {
            return;
        }
        LinkedHashSet<Object> set = listeners.get(activity);
        if (set == null) {
            set = new LinkedHashSet<>();
            listeners.put(activity, set);
        }
        set.add(listener);
    }

    /** The registered lists of the activity that are still added to it. */
    private static ArrayList<SearchListener> listenersOf(FragmentActivity activity) {
        ArrayList<SearchListener> result = new ArrayList<>();
        LinkedHashSet<Object> set = activity == null ? null : listeners.get(activity);
        if (set != null) {
            for (Object listener : set) {
                // Item listeners that aren't SearchListeners are skipped, as are fragments no
                // longer added, so detached lists get no calls.
                if (listener instanceof SearchListener && (!(listener instanceof Fragment) || ((Fragment) listener).isAdded())) {
                    result.add((SearchListener) listener);
                }
            }
        }
        return result;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Covers construction without arguments, where host was not passed in.
        if (host == null && getActivity() instanceof MainActivity) {
            host = (MainActivity) getActivity();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchInput = view.findViewById(R.id.searchInput);
        grantAccessButton = view.findViewById(R.id.grantAccessButton);
        offerLayout = view.findViewById(R.id.offerLayout);
        offerTimerText = view.findViewById(R.id.offerTimerText);
        homePager = view.findViewById(R.id.homePager);

        // The tab order here matches the order the tab views are bound below: PDF, Word, PPT.
        ArrayList pages = new ArrayList();
        pages.add(new PdfFilesFragment());
        pages.add(new WordFilesFragment());
        pages.add(new PptFilesFragment());
        homePager.setAdapter(new MainPagerAdapter(getChildFragmentManager(), getContext(), pages));
        // With three pages this keeps all list fragments alive, not only the visible one and its
        // neighbour.
        homePager.setOffscreenPageLimit(3);
        MainPagerAdapter.bindTabs(homePager, view.findViewById(R.id.tabPdf), view.findViewById(R.id.tabWord), view.findViewById(R.id.tabPpt));

        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the box, sends the full current text to the
                // lists.
                dispatchSearch(s.toString());
            }
        });
        view.findViewById(R.id.sortButton).setOnClickListener(v -> showSortChoice());
        view.findViewById(R.id.languageButton).setOnClickListener(
                v -> startActivity(new Intent(getActivity(), LanguageActivity.class)));
        grantAccessButton.setOnClickListener(v -> requestAccess());
        // The access button shows only while storage permission is missing.
        grantAccessButton.setVisibility(PermissionUtils.hasStoragePermission(getContext()) ? View.GONE : View.VISIBLE);

        startCountdown();
    }

    public final void startCountdown() {
        long seconds = MainActivity.getSecondsUntilNextReward();
        // No timer runs without a host, for premium or lifetime users, or once the offer time has
        // run out.
        if (host == null || AdManager2.isPremium() || PreferenceUtil.getBoolean("is_life_time", false) || seconds <= 0) {
            return;
        }
        // The timer lives on the host, so cancelling one started by an earlier view keeps a single
        // timer updating this view.
        if (host.countDownTimer != null) {
            host.countDownTimer.cancel();
        }
        host.countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long s = millisUntilFinished / 1000;
                // Formats whole seconds as hours, minutes and seconds; for example, 3725 s gives
                // 01:02:05.
                updateTimer(String.format(Locale.US, "%02d:%02d:%02d", s / 3600, (s % 3600) / 60, s % 60), false);
            }

            @Override
            public void onFinish() {
                // Hides the offer layout when time runs out.
                updateTimer("", true);
            }
        }.start();
    }

    /** The home page looks the same however the app was started. */
    public void setFromLaunch(boolean fromLaunch) {
    }

    /** Empties the search box and tells the lists the search is cleared. */
    public void resetState() {
        // The box is cleared only when it has text; the dispatch below runs even when it is empty
        // or the view doesn't exist yet.
        if (searchInput != null && searchInput.getText().length() > 0) {
            searchInput.setText("");
        }
        dispatchSearch("");
    }

    /** Asks every list to load its files again. */
    public void refreshData() {
        for (SearchListener listener : listenersOf(getActivity())) {
            // onPermissionGranted serves as each list's reload request.
            listener.onPermissionGranted();
        }
    }

    public void updateTimer(String text, boolean finished) {
        // Ticks may arrive before the views are bound, and then nothing changes.
        if (offerLayout == null || offerTimerText == null) {
            return;
        }
        offerLayout.setVisibility(finished ? View.GONE : View.VISIBLE);
        offerTimerText.setText(finished ? "" : text);
    }

    public final void dispatchSearch(String query) {
        searchQuery = query;
        for (SearchListener listener : listenersOf(getActivity())) {
            listener.onSearchQueryChanged(query);
        }
    }

    public final void showSortChoice() {
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.sort_by)
                .setSingleChoiceItems(R.array.sort_labels, java.util.Arrays.asList(SORT_ORDERS).indexOf(sortOrder), (dialog, which) -> {
                    sortOrder = SORT_ORDERS[which];
                    dialog.dismiss();
                    // Reloading makes each list sort again by the new key.
                    refreshData();
                })
                .show();
    }

    public final void requestAccess() {
        Intent intent;
        // On Android 11 and later this opens the all-files access page for this package; before
        // that, the app details page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            intent.setData(Uri.parse("package:" + requireContext().getPackageName()));
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", requireContext().getPackageName(), null));
        }
        // As on the Tools page's route to the same settings: no app-open ad on the way back.
        AdManager.skipAppOpenAd = true;
        grantAccessLauncher.launch(intent);
    }

    public final void onAccessResult() {
        // Nothing changes while access is still missing, and the button stays shown.
        if (PermissionUtils.hasStoragePermission(getContext())) {
            if (grantAccessButton != null) {
                grantAccessButton.setVisibility(View.GONE);
            }
            // The reload flags that each list's onResume reads, as the Tools page's route sets them,
            // so every list shows its files again.
            for (FileType type : FileType.values()) PreferenceUtil.putBoolean(type.name(), true);
            refreshData();
        }
    }
}
