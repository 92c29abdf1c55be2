/*
 * Hosts one BaseInstruction in a shared instruction card layout. setInstruction stores the
 * instruction, and refresh then rebuilds the card from it: it swaps in the instruction's own
 * content view, resets the header, lets the instruction bind, and starts or stops it. The holder
 * keeps its constructor Context because every refresh passes it to the instruction.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.BaseViewHolder;

import binder.ViewBinder;

public class BaseInstructionViewHolder extends BaseViewHolder {
    private BaseInstruction instruction;
    /**
     * Kept separately so refresh can pass the construction Context to getInstructionViewHolder and
     * onBindView.
     */
    private Context context2;

    public BaseInstructionViewHolder(@NonNull Context context, @Nullable ViewGroup parent){
        super(R.layout.activity_auto_editor_instruction, context,parent);
        this.context2 = context;
    }

    public BaseInstruction getInstruction() {
        return instruction;
    }

    /**
     * Requires setInstruction to have been called first, since every step reads the instruction.
     */
    public void refresh(){
        // Clears holder_content first so that repeated refreshes of the same holder do not stack
        // old content views.
        ViewBinder
                .of(itemView)
                .removeAllViews(R.id.holder_content)
                .addView(R.id.holder_content, instruction.getInstructionViewHolder(context2).getView());
        ViewBinder.of(itemView)
                .setVisible(R.id.holder_running,false)
                .setVisible(R.id.holder_close,true)
                .setVisible(R.id.holder_title2,false)
                .setVisible(R.id.holder_title_prefix,false)
                .setText(R.id.holder_title,instruction.getInstructionName())
                .setImage(R.id.holder_icon,instruction.getIcon());

        instruction.onBindView(context2);

        // Runs after onBindView, so run or stop acts on freshly bound views and follows the
        // instruction's current isRunning flag.
        if(instruction.isRunning()){
            instruction.run();
        }else{
            instruction.stop();
        }
    }

    public void setInstruction(BaseInstruction instruction) {
        this.instruction = instruction;
    }
}
