/*
 * Pairs a target node with a code block body. Cloning deep-copies both, and toString renders them
 * as (target){body}.
 */
package app.model.item;

public class BlockNode extends Node {
    public Node target;
    public CodeBlock body;
    public BlockNode(Node target,CodeBlock body){
        this.target=target;
        this.body=body;
    }

    @Override
    public BlockNode clone(){
        // Both parts must be non-null, since each is cloned.
        BlockNode node=new BlockNode(target.clone(),body.clone());
        return node;
    }
    public CodeBlock getBody(){
        return body;
    }
    @Override
    public String toString(){
        return "("+target+"){"+body.toString()+"}";
    }

}
