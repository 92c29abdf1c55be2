/*
 * Holds four public int edge values, left, right, top and bottom, with no check on their order.
 */
package app.text.model;

public class Bounds {
    public int left;
    public int right;
    public int top;
    public int bottom;
}
