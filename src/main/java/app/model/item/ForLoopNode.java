/*
 * Wraps a for-loop body as a BlockNode; the body may be null, and clones then keep it null.
 */
package app.model.item;

public class ForLoopNode extends Node{
    public BlockNode body;


    public ForLoopNode(){

    }
    public ForLoopNode(BlockNode body){
        this.body=body;
    }
    @Override
    public Node clone(){
        ForLoopNode node=new ForLoopNode(body!=null?body.clone():null);
        return node;
    }

    @Override
    public String toString(){
        return "for("+body+")";
    }
}
