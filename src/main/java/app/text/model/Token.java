/*
 * Pairs an integer token type with its text.
 */
package app.text.model;

public class Token {

    public int type;
    public String text;

    public Token(int type, String text) {
        this.type = type;
        this.text = text;
    }

}
