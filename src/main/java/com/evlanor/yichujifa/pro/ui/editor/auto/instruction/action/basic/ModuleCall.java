/*
 * Turns an external module's script into editor call cards and shows one such call as a card.
 * parseScriptAndGetPublicFunctionInstructions parses the script and picks each top-level VAR
 * instruction whose operand is a FunctionNode marked external. For each one it builds a ModuleCall
 * whose CallNode carries the function name plus the module path as an extra value. newInstruction
 * clones such a template at a given line. onBindView fills the card's "content" container with a
 * ParamView over the call's child nodes, and it reads the holder that getInstructionViewHolder
 * caches, so that method must run first.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic;

import android.content.Context;

import com.evlanor.yichujifa.pro.script.ScriptManager;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.ParamView;

import java.util.ArrayList;
import java.util.List;

import binder.ViewBinder;
import app.model.item.CallNode;
import app.model.item.FunctionNode;
import app.model.item.Instruction;
import app.model.item.MemberRef;
import app.model.item.Node;
import app.model.item.OpCode;
import error.ParseException;
import errors.ScriptException;
import app.view.InstructionViewHolder;

public class ModuleCall extends FunctionInstruction {
    /**
     * Parameter names of the external function, in declaration order; null for cards made by the
     * public constructors.
     */
    private List<String> paramsName;
    /**
     * Module path added to the CallNode's values; null for cards made by the public constructors.
     */
    private String tag;

    public InstructionViewHolder viewHolder;

    public ModuleCall(String path) {
        super(path, path);
        this.setInstruction(new CallNode(path));
    }

    /**
     * The display names come from the wrapped call's function name, so setInstruction has to run
     * before they are read.
     */
    public ModuleCall(Instruction instruction) {
        super("", "");
        setInstruction(instruction);
        setInstructionName(getFunction().getName());
        setInstructionEnName(getFunction().getName());
    }


    private ModuleCall(String tag, String name, List<String> paramsName) {
        super(name, name);
        this.paramsName = paramsName;
        this.tag = tag;
        CallNode callNode = new CallNode(name);
        // A null tag leaves values untouched, so the call then carries only the function name.
        if(tag != null){
            callNode.values.add(tag);
        }
        this.setInstruction(callNode);
    }

    public static List<ModuleCall> parseScriptAndGetPublicFunctionInstructions(String path, String script) throws ScriptException, ParseException {
        List<ModuleCall> start = new ArrayList<>();
        // Only instructions directly in the root block are scanned, so a function nested inside
        // another block is not listed.
        for (Instruction instruction : ScriptManager.getInstance().parse("empty",script).getRootBlock().getInstructions()) {

            if (instruction.opcode == OpCode.VAR) {
                Node operand = instruction.operand;

                if (operand instanceof FunctionNode) {
                    FunctionNode functionNode = (FunctionNode) operand;
                    // Non-external functions are skipped; for example, a script with one external
                    // and one non-external function yields a one-element list.
                    if (! functionNode.external) continue;
                    String name = functionNode.name;

                    List<String> list = new ArrayList<>();
                    for (MemberRef member : functionNode.params) {
                        list.add(member.getName());
                    }

                    start.add(new ModuleCall(path, name, list));
                }
            }
        }
        return start;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {


        // Built once and cached; later calls return the same holder and ignore the context passed
        // in.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create()
                    .withRoot(new LinearContainer(context)
                            .withChild(new LinearContainer(context)
                                    .withTag("content")
                            )
                    );
        }
        return viewHolder;
    }

    @Override
    public List<BaseInstruction> newInstruction(int line) {
        List<BaseInstruction> m = new ArrayList<>();

        // The copy shares this template's paramsName list instead of copying it.
        BaseInstruction instruction = new ModuleCall(tag,getInstructionName(), paramsName);
        instruction.setLine(line);

        m.add(instruction);
        return m;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);

        CallNode node = getFunction();
        // Clearing "content" first keeps repeated binds from stacking several ParamViews in the
        // container.
        ViewBinder.bind(viewHolder.getRootView()).removeAllViews("content")
                .addView("content", new ParamView(context, node.getChildList(),getAdapter().getVariables()));


    }

}
