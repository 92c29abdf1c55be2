package event;

/** One change of the card list that undo can reverse: 0 insert, 1 swap, 2 delete. */
public class AdapterEvent {
    private final int type;
    private final Object[] args;

    public AdapterEvent(int type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public int getType() {
        return type;
    }

    public Object getArg(int index) {
        return args[index];
    }
}
