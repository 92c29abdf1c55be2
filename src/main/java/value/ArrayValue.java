/*
 * A script array backed by a growable list of nodes; most getters and setters are aliases of each
 * other, and getItems and getValue return new arrays, so changing those arrays leaves the list
 * alone.
 */
package value;

import java.util.ArrayList;
import java.util.Collections;

import app.model.item.Node;
import app.model.item.Reflector;
import format.MapFormatter;

/** A list of values; it prints as the script's array literal. */
public class ArrayValue extends BaseNode {
    private final ArrayList<Node> items = new ArrayList<>();

    public ArrayValue() {
    }

    public ArrayValue(Node[] items) {
        // The given array's items are copied in; later writes to that array do not reach this
        // value.
        Collections.addAll(this.items, items);
    }

    public static ArrayValue of(Node... items) {
        return new ArrayValue(items);
    }

    public Node[] getItems() {
        return items.toArray(new Node[0]);
    }

    public Node[] getElements() {
        return getItems();
    }

    public Node getElement(int index) {
        return items.get(index);
    }

    public Node get(int index) {
        return items.get(index);
    }

    public void setElement(int index, Node node) {
        items.set(index, node);
    }

    public void set(int index, Node node) {
        setElement(index, node);
    }

    public Node getItem(int index) {
        return get(index);
    }

    public Node[] getValues() {
        return getItems();
    }

    public Node[] getNodes() {
        return getItems();
    }

    public void setItems(Node[] nodes) {
        // Clearing first makes this a full replacement rather than an append.
        items.clear();
        items.addAll(java.util.Arrays.asList(nodes));
    }

    public void remove(int index) {
        items.remove(index);
    }

    public void add(Node node) {
        items.add(node);
    }

    public int size() {
        return items.size();
    }

    /** The items as Java values, for a Java method that takes an array. */
    public Object[] getValue() {
        Object[] values = new Object[items.size()];
        for (int i = 0; i < values.length; i++) {
            // Each item is turned into a plain Java value through Reflector, with null as the
            // second argument.
            values[i] = Reflector.unwrap(items.get(i), null);
        }
        return values;
    }

    @Override
    public ArrayValue clone() {
        ArrayValue copy = new ArrayValue();
        for (Node item : items) {
            // Each item is cloned in turn, so the copy holds its own items rather than shared
            // ones.
            copy.add(item.clone());
        }
        return copy;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (Node item : items) {
            // The separator is added once the builder holds more than the opening "[", so items a
            // and b print as "[a, b]", each written by MapFormatter.
            sb.append(sb.length() > 1 ? ", " : "").append(MapFormatter.formatValue(item));
        }
        return sb.append("]").toString();
    }
}
