package listener;

import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;

import java.util.List;

/** Told the cards picked in an instruction list. */
public interface InstructionListener {
    void onInstructionsAdded(List<BaseInstruction> instructions);
}
