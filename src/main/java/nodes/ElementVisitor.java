package nodes;

/**
 * Receives the parts of a binary XML document from axml.AxmlReader: namespaces and root elements
 * on the top visitor, then for each element its line, attributes, children and end. A null child
 * visitor skips that element.
 */
public abstract class ElementVisitor {

    /** A namespace declaration; only the top visitor receives these. */
    public void namespace(String prefix, String uri, int line) {
    }

    /** A child element; the returned visitor receives its content, or null to skip it. */
    public ElementVisitor child(String ns, String name) {
        return null;
    }

    public void line(int line) {
    }

    /**
     * An attribute. ns is null for attributes without a namespace, resourceId is -1 when the name
     * has no resource id, and value is a String for string values, else an Integer holding the
     * data of the given Res_value type.
     */
    public void attr(String ns, String name, int resourceId, int type, Object value) {
    }

    public void end() {
    }
}
