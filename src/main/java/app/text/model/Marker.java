/*
 * Stores a marker's id, row and column, length, weight and flags. loadPosition uses the id as a
 * character index into a Content: it asks the Content's indexer for the CharPosition and copies
 * its line and column into row and col. reset, setWeight and loadPosition return this, so their
 * calls can be chained.
 */
package app.text.model;

import app.text.content.Content;

public class Marker {

    public int id;
    public int row;
    public int col;
    public int length;

    //Properties

    public int weight;
    /**
     * Stays 0 unless it is set by the five-argument constructor or by setFlags.
     */
    private int flags = 0;

    /**
     * Leaves row and col at 0 until loadPosition or a direct assignment sets them.
     */
    public Marker(int id, int length) {
        this.id = id;
        this.length = length;
    }

    public Marker(int id, int row, int col, int length) {
        this.id = id;
        this.row = row;
        this.col = col;
        this.length = length;
    }

    public Marker(int id, int row, int col, int flags, int length) {
        this.id = id;
        this.row = row;
        this.col = col;
        this.length = length;
        this.flags = flags;
    }

    /**
     * Clears only row and col; id, length, weight and flags keep their values.
     */
    public Marker reset() {
        row = col = 0;
        return this;
    }

    public int getCol() {
        return col;
    }

    public int getFlags() {
        return flags;
    }

    public int getRow() {
        return row;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public Marker setWeight(int p) {
        weight = p;
        return this;
    }

    public Marker loadPosition(Content c) {
        CharPosition position = c.getIndexer().getCharPosition(id);
        row = position.getLine();
        col = position.getColumn();
        return this;
    }

    @Override
    public String toString() {
        return "【"+ id +"," +col+","+row+"]";
    }
    
}
