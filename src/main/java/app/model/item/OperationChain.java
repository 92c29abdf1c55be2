/*
 * Groups Operation entries in insertion order under one operator. Entries are added through add,
 * and getOperations returns the live list.
 */
package app.model.item;

import java.util.ArrayList;

import syntax.Operator;

/**
 * 运算的链
 */
public class OperationChain extends Node {
    public Operator operator;
    private ArrayList<Operation> operations = new ArrayList<>();

    public OperationChain(Operator operator) {
        this.operator = operator;
    }

    @Override
    public Node clone() {
        // Each entry is cloned, so the copy and the original never share Operation objects.
        OperationChain chain = new OperationChain(operator);
        for (Operation operation : operations) {
            chain.operations.add(operation.clone());
        }
        return chain;
    }

    public void add(Operation operation) {
        operations.add(operation);
    }

    public ArrayList<Operation> getOperations() {
        return operations;
    }

    public Operator getOperator() {
        return operator;
    }

    public void setOperator(Operator operator) {
        this.operator = operator;
    }
}
