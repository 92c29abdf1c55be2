/*
 * Models an if statement as an if branch, ordered else-if branches and an optional else branch,
 * each held as a BlockNode.
 */
package app.model.item;

import java.util.ArrayList;

public class IfNode extends Node {
    public BlockNode ifBranch;
    public ArrayList<BlockNode> elseIfBranches=new ArrayList<>();
    public BlockNode elseBranch;

    public void addElseIf(BlockNode node){
        elseIfBranches.add(node);
    }

    @Override
    public IfNode clone(){
        IfNode node=new IfNode();
        // The if and else branches may be null and stay null in the copy; else-if branches are
        // cloned in their original order.
        node.ifBranch=ifBranch!=null?ifBranch.clone():null;
        node.elseBranch=elseBranch!=null?elseBranch.clone():null;
        for(BlockNode branch:elseIfBranches)
            node.elseIfBranches.add(branch.clone());
        return node;
    }

    public void setElseBranch(BlockNode node){
        elseBranch=node;
    }
    public void setIfBranch(BlockNode node){
        ifBranch=node;
    }
    @Override
    public String toString(){
        return "if("+ifBranch+")\nelseIf("+elseIfBranches+")\nelse("+elseBranch+")";
    }
}
