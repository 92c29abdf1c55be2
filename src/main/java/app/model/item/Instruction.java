/*
 * Stores one instruction: a line number, an opcode, an operand node and an optional extra node.
 */
package app.model.item;

import value.NullValue;

public class Instruction {
    public int line=0;
    public OpCode opcode=OpCode.values()[0];
    public Node operand=NullValue.INSTANCE;
    public Node extra=NullValue.INSTANCE;
    public Instruction(int line,OpCode opcode,Node operand){
        // Here extra becomes null rather than the NullValue default; toString and CodeBlock.clone
        // both check for that null.
        this(line,opcode,operand,null);
    }
    public Instruction(int line,OpCode opcode,Node operand,Node extra){
        this.line=line;
        this.opcode=opcode;
        this.operand=operand;
        this.extra=extra;
    }

    @Override
    public String toString(){
        return "\nInstruction("+opcode+"  "+(operand==null?"":operand.toString())+(this.extra!=null?","+this.extra.toString():"")+")";
    }
}
