/*
 * Holds one operator with its left and right operands. clone copies the operator and clones both
 * operands, so a null operand makes clone throw.
 */
package app.model.item;

import syntax.Operator;
import value.BaseNode;

public class Operation extends BaseNode {
    // 运算符
    public Operator operator;
    // 左值
    public Node left;
    // 右值
    public Node right;

    public Operation(Operator op, Node left, Node right) {
        operator = op;
        this.left = left;
        this.right = right;
    }

    @Override
    public Operation clone() {
        return new Operation(operator, left.clone(), right.clone());
    }
}
