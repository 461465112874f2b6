/*
 * Callback told the position of a colour picked from a list.
 */
package listeners;

public interface ItemSelectListener {
    void onColorSelected(int position);
}
