/*
 * Describes a named entry with a label, description, priority and integer kind. BY_NAME orders
 * symbols by their name text. The two shorter constructors copy label into name, while the
 * four-argument one sets them separately. setPriority returns this so it can follow a constructor
 * call.
 */
package app.text.model;

import java.util.Comparator;

public class Symbol {

    public String label;
    public String name;
    public String description;
    public int priority = 0;
    public int kind;

    public static final int KIND_NONE = 0;
    public static final int KIND_WARNING = 1;
    public static final int KIND_NOTICE = 1;
    public static final int KIND_ERROR = 2;

    /**
     * Compares name fields with String.compareTo, so the order is case-sensitive and each compared
     * symbol needs a non-null name.
     */
    public static final Comparator<Symbol> BY_NAME = new Comparator<Symbol>() {
		@Override
		public int compare(Symbol p1, Symbol p2) {
            return p1.name.compareTo(p2.name);
		}
	};
	
    public Symbol(String label, String description, int kind) {
        this.label = label;
        this.name = label;
        this.description = description;
        this.kind = kind;
    }
    /**
     * Kind defaults to KIND_NONE, and name is the same string as label.
     */
    public Symbol(String label,String description){
        this.kind = KIND_NONE;
        this.name = label;
        this.label = label;
        this.description = description;
    }

    /**
     * The first argument becomes name and the second becomes label, the reverse of the parameter
     * order the other constructors use for label.
     */
    public Symbol(String name, String label, String description, int kind) {
        this.label = label;
        this.name = name;
        this.description = description;
        this.kind = kind;
    }
    

    public Symbol setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
