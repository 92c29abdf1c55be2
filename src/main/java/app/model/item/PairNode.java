/*
 * Holds two mutable strings, first and second, with getters and setters; it overrides neither
 * clone nor toString.
 */
package app.model.item;

public class PairNode extends Node{
    public String first;
    public String second;

    public PairNode(String first,String second){
        this.first=first;
        this.second=second;
    }
    public String getFirst(){
        return first;
    }
    public String getSecond(){
        return second;
    }
    public void setFirst(String first){
        this.first=first;
    }
    public void setSecond(String second){
        this.second=second;
    }

}
