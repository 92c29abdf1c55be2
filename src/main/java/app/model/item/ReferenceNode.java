/*
 * Refers to a value by name. toString prints the name with a leading &, and
 * NativeFunction.toFunction resolves the name through the script context.
 */
package app.model.item;

public class ReferenceNode extends Node {
    private String name;
    public ReferenceNode(String name){
        this.name=name;
    }

    @Override
    public ReferenceNode clone(){
        ReferenceNode node=new ReferenceNode(name);
        return node;
    }
    public String getName(){
        return name;
    }
    public void setName(String name){
        this.name=name;
    }

    @Override
    public String toString(){
        return"&"+name;
    }
}
