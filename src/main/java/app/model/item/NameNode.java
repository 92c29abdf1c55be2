/*
 * Holds a mutable name string that toString returns as is.
 */
package app.model.item;

public class NameNode extends Node{
    private String name;
    public NameNode(String name){
        this.name=name;
    }
    public String  getName(){
        return name;
    }
    public void  setName(String name){
        this.name=name;
    }
    @Override
    public String toString(){return name;}
}
