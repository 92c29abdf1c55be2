/*
 * Represents a named call with ordered child nodes as parameters plus a list of string values; the
 * param methods at the end are aliases for the child methods.
 */
package app.model.item;

import java.util.ArrayList;
import java.util.List;

public class CallNode extends Node{
    private String name;
    private ArrayList<Node> children=new ArrayList<>();
    public List<String> values=new ArrayList<>();

    @Override
    public Node clone(){
        CallNode node=new CallNode(name);
        // The value strings are copied into the new node's own list, while each child is cloned,
        // so the copy shares no child nodes.
        node.values.addAll(values);
        for(Node child:children)
            node.children.add(child.clone());
        return node;
    }

    public CallNode(String name){
        this.name=name;
    }
    public CallNode(String name,String value){
        this.name=name;
        this.values.add(value);
    }
    public void addChild(Node child){
        this.children.add(child);
    }
    public Node[] getChildren(){
        return children.toArray(new Node[0]);
    }

    public String getName() {
        return name;
    }

    public Node getChild(int pos){
        return children.get(pos);
    }

    public ArrayList<Node> getChildList() {
        return children;
    }
    public boolean isCallable(){return true;}

    /**
     * Replaces the child at index when one exists and otherwise inserts there: with two children,
     * setChild(2,x) appends, while setChild(3,x) throws IndexOutOfBoundsException.
     */
    public void setChild(int index, Node node){
        if(this.children.size()>index)
            this.children.remove(index);
        this.children.add(index,node);
    }
    /**
     * Keeps the given list object itself, so later changes to that list show in this node.
     */
    public CallNode setValues(List<String> valueList){
        values=valueList;
        return this;
    }

    @Override
    public String toString(){
        return name+"("+children.toString()+")";
    }
    public Node getParam(int pos){return getChild(pos);}
    public void addParam(Node param){addChild(param);}
    public void setParam(int index, Node param){setChild(index, param);}
}
