/*
 * Holds a single View behind many alias methods: every setter or with method, whatever its name,
 * stores into the same field and returns this for chaining, and every getter returns that field.
 */
package app.view;

import android.content.Context;
import android.view.View;

public class InstructionViewHolder {
    private Context context;
    private View view;

    private InstructionViewHolder(Context context){
        this.context = context;
    }

    /**
     * Both factories build the holder with a null context, and nothing here assigns it later.
     */
    public static InstructionViewHolder create(){
        return new InstructionViewHolder(null);
    }

    public static InstructionViewHolder builder() {
        return create();
    }

    /**
     * Returns null until one of the setters has run.
     */
    public View getView() {
        return view;
    }

    /**
     * Accepts null, which clears the held view.
     */
    public InstructionViewHolder setView(View view) {
        this.view = view;
        return this;
    }

    public InstructionViewHolder withView(View view) {
        return setView(view);
    }

    public InstructionViewHolder withRoot(View view) {
        return setView(view);
    }

    public InstructionViewHolder setRoot(View view) {
        return setView(view);
    }

    public InstructionViewHolder withContent(View view) {
        return setView(view);
    }

    public InstructionViewHolder setContent(View view) {
        return setView(view);
    }

    public InstructionViewHolder withContainer(View view) {
        return setView(view);
    }

    public InstructionViewHolder setContainer(View view) {
        return setView(view);
    }

    public View getRoot() {
        return view;
    }

    public View getRootView() {
        return view;
    }

    public View getContentView() {
        return view;
    }

    public View getContent() {
        return getView();
    }

    public View getContainer() {
        return view;
    }
}
