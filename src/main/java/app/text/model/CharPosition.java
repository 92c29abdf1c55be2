package app.text.model;

/**
 * Class to hold line, column and index of a character
 */
public final class CharPosition {

    /**
     * line
     */
    public int line;

    /**
     * column
     */
    public int column;

    /**
     * index
     */
    public int index;

    /**
     * Get column
     */
    public int getColumn() {
        return column;
    }

    /**
     * Get index
     */
    public int getIndex() {
        return index;
    }

    /**
     * Get line
     */
    public int getLine() {
        return line;
    }

    /**
     * 复制CharPosition对象
     */
    public CharPosition copy() {
        // All three fields are copied into a new object, so later changes to either one do not
        // affect the other.
        CharPosition obj = new CharPosition();
        obj.index = index;
        obj.line = line;
        obj.column = column;
        return obj;
    }

    /**
     * 设置所有属性为0
     */
    public CharPosition reset(){
        // Returns this, so the call can be chained.
        this.line = this.column = this.index = 0;
        return this;
    }

    @Override
    public String toString() {
        return "CharPosition(line = " + line + ",column = " + column + ",index = " + index + ")";
    }
}
