/*
 * Singly linked node holding a label and a reference to the next node.
 */
package app.model.item;

public class Link {
    public Link next;
    public String label;
}
