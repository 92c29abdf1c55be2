/*
 * Loop node that holds only a body block. clone deep-copies the body when present, and toString
 * prints it inside while(...).
 */
package app.model.item;

/**
 * while 循环
 */
public class WhileLoop extends Node {
    public BlockNode body;

    public WhileLoop() {

    }

    public WhileLoop(BlockNode body) {
        this.body = body;
    }

    @Override
    public Node clone() {
        return new WhileLoop(body != null ? body.clone() :  null);
    }

    @Override
    public String toString() {
        return "while(" + body + ")";
    }
}
