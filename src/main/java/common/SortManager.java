package common;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Sorts image paths in place by the option index of R.array.sort_option_names: 0 keeps the order,
 * 1 name A-Z, 2 name Z-A, 3 newest first, 4 oldest first.
 */
public class SortManager {

    private static SortManager instance;

    public static SortManager getInstance() {
        if (instance == null) instance = new SortManager();
        return instance;
    }

    public void sort(int option, ArrayList<String> paths) {
        Comparator<String> byName = (a, b) -> new File(a).getName().compareToIgnoreCase(new File(b).getName());
        Comparator<String> byDate = Comparator.comparingLong(p -> new File(p).lastModified());
        switch (option) {
            case 1:
                Collections.sort(paths, byName);
                break;
            case 2:
                Collections.sort(paths, byName.reversed());
                break;
            case 3:
                Collections.sort(paths, byDate.reversed());
                break;
            case 4:
                Collections.sort(paths, byDate);
                break;
        }
    }
}
