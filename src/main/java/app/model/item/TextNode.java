/*
 * Wraps a public text string that toString returns unchanged.
 */
package app.model.item;

public class TextNode extends Node{
    public String text;
    public TextNode(String s){this.text=s;}

    @Override
    public String toString(){
        return text;
    }
}
