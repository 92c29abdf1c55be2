/*
 * Reports the selected item as both its index and its text.
 */
package app.popup.callback;

public interface IndexedTextListener{
    void onItemSelected(int index, String text);
}
