/*
 * A callback that receives the index of the chosen row in a language list.
 */
package callbacks;

public interface LanguageSelectionListener {
    void onSelected(int position);
}
