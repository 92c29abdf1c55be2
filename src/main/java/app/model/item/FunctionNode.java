/*
 * Describes a function by its name, its parameter references, an external flag and a
 * Function-scoped code block. Cloning deep-copies the block and each parameter.
 */
package app.model.item;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class FunctionNode extends Node {
    public boolean external=false;
    public String name;
    public CodeBlock block=new CodeBlock(CodeBlock.ScopeKind.Function);
    public ArrayList<MemberRef> params=new ArrayList<>();
    public void addParam(MemberRef param){
        params.add(param);
    }
    @Override
    public FunctionNode clone(){
        FunctionNode node=new FunctionNode();
        node.external=external;
        node.name=name;
        node.block=block.clone();
        // Parameters are cloned in order, so the positions that getParam reads stay the same.
        for(MemberRef param:params)
            node.params.add(param.clone());
        return node;
    }
    public MemberRef getParam(int pos){
        return params.get(pos);
    }
    @NonNull
    @Override
    public String toString(){
        return "Function "+name+"()";
    }
}
