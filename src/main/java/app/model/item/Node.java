/*
 * Base type for every node. clone returns this same instance unless a subclass overrides it, and
 * getType reports the runtime class.
 */
package app.model.item;

/**
 * 基本节点类型
 */
public class Node {
    /**
     * 克隆自己
     */
    @Override
    public Node clone() {
        return this;
    }

    public Class<?> getType() {
        return getClass();
    }
}
