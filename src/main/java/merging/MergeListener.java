/*
 * Callback told when a merge starts, then whether it succeeded and its output path.
 */
package merging;

public interface MergeListener {
    void showProgressDialog();

    void onMergeComplete(boolean success, String path);
}
