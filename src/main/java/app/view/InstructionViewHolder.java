package app.view;

import android.content.Context;
import android.view.View;

public class InstructionViewHolder {
    private Context context;
    private View view;

    private InstructionViewHolder(Context context){
        this.context = context;
    }

    public static InstructionViewHolder create(){
        return new InstructionViewHolder(null);
    }

    public View getView() {
        return view;
    }

    public InstructionViewHolder setView(View view) {
        this.view = view;
        return this;
    }
}
