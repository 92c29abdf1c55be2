/*
 * Names a variable, with an optional list of dotted prefix parts and an optional target node.
 * parseExpression in BinaryExpr creates it with at most one prefix part.
 */
package app.model.item;

import java.util.ArrayList;
import java.util.List;

/**
 * 变量引用
 */
public class MemberRef extends Node {
    private List<String > parts = new ArrayList<>();
    private String name;
    private Node target;

    public MemberRef(String name) {
        this.name = name;
    }

    public MemberRef(String name, Node target) {
        this.name = name;
        this.target = target;
    }

    @Override
    public MemberRef clone() {
        MemberRef ref = new MemberRef(name);
        // The target is cloned when present, and the prefix parts are copied into the new list, so
        // the clone never shares this list.
        ref.setTarget(getTarget() != null ? getTarget().clone() : null);
        ref.parts.addAll(parts);
        return ref;
    }

    public String getName() {
        return name;
    }

    public List<String> getParts() {
        return parts;
    }

    public Node getTarget() {
        return target;
    }

    /**
     * Returns the same node as getTarget.
     */
    public Node getValue() {
        return target;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stores the given list itself, not a copy, and returns this so it can be chained after the
     * constructor.
     */
    public MemberRef setParts(List<String> parts) {
        this.parts = parts;
        return this;
    }

    public void setTarget(Node target) {
        this.target = target;
    }

    @Override
    public String toString() {
        // Prints only the first prefix part before the name, so "a.b" prints as "a.b".
        return (parts.size() > 0 ? (parts.get(0)+ ".") : "") + name;
    }
}
