/*
 * Single-method callback that hands over an input string.
 */
package app.popup.callback;

public interface TextListener{
    void onInput(String text);
}
