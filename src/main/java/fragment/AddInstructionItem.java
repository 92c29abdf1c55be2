package fragment;

import android.content.Context;
import android.graphics.Color;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;

import binder.ViewBinder;

import app.model.item.Instruction;
import app.model.item.OpCode;

/**
 * List entry for adding an instruction. It yields an OpCode.NONE instruction at its own line.
 */
public class AddInstructionItem extends BaseInstruction {
    private Object data;

    public AddInstructionItem(Object data) {
        super("添加指令");
        this.data = data;
    }

    @Override
    public Instruction getInstruction() {
        return new Instruction(getLine(), OpCode.NONE, null);
    }

    @Override
    public OpCode getInstructionCode() {
        return OpCode.NONE;
    }

    public Object getData() {
        return data;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        ViewBinder binder = ViewBinder.with(getViewHolder().itemView).setVisible(R.id.connactLastView, getLevel() > 0);
        // One colour per nesting level, so getLevel() must be 0 to 5 or this throws
        // ArrayIndexOutOfBoundsException. The connector is shown only above level 0 but coloured
        // at every level.
        int[] colors = new int[]{Color.parseColor("#DAD8D8"), Color.parseColor("#FAE7E7"), Color.parseColor("#DEFBEC"), Color.parseColor("#D9E8F6"), Color.parseColor("#FBE9D7"), Color.parseColor("#F8CFF8")};
        binder.setColor(R.id.connactLastView, colors[getLevel()]);
    }

}
