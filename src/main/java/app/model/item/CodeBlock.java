/*
 * Holds an ordered list of instructions together with a scope kind, which is set at construction.
 * Cloning builds new instructions, cloning each operand and each extra node that is present.
 */
package app.model.item;

import java.util.ArrayList;
import java.util.Iterator;

public class CodeBlock {

    private ArrayList<Instruction> instructions;
    public enum ScopeKind{Context,Block,Module,Eval,Function,If,For,While,Switch}
    public CodeBlock.ScopeKind type=ScopeKind.Block;

    public CodeBlock(CodeBlock.ScopeKind type){
       this.type=type;
        this.instructions=new ArrayList<>();
    }

    public final void addInstruction(Instruction instruction){
        this.instructions.add(instruction);
    }

    @Override
    public CodeBlock clone(){
        CodeBlock block=new CodeBlock(type);
        for(Instruction e:instructions)
            block.instructions.add(new Instruction(e.line,e.opcode,e.operand.clone(),e.extra!=null?e.extra.clone():null));
        return block;
    }
    /**
     * The live list is returned, so callers can change the block's instructions directly.
     */
    public ArrayList<Instruction> getInstructions(){
        return instructions;
    }
    public Iterator<Instruction> iterator(){
        return instructions.iterator();
    }
    public void removeInstruction(Instruction e){
        instructions.remove(e);
    }
    @Override
    public String toString(){
        return instructions.toString();
    }
}
