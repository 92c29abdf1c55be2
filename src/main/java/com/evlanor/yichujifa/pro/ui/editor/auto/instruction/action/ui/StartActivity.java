/*
 * Editor block that opens a window defined either by a file path or by inline markup, kept in one
 * StringValue at child 0 of its call node. onBindView chooses the mode from that string: text
 * beginning with "<" shows the editable markup box, and anything else shows the file row with its
 * picker. Picking a script file rewrites the instruction into a variable declaration and binds the
 * view again.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.widget.LinearLayout;

import app.model.item.CallNode;
import app.model.item.Instruction;
import app.model.item.MemberRef;
import app.model.item.OpCode;

import app.ui.animation.DensityUtils;
import app.ui.animation.FileOps;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Icon;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableText;
import com.evlanor.yichujifa.pro.ui.home.auto.script.ScriptFragment;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.view.InstructionViewHolder;

import value.StringValue;

public class StartActivity extends FunctionInstruction{

    public StartActivity(){
        super("打开窗口","startActivity");

        // The single slot starts as an empty string, which does not begin with "<", so a new block
        // opens in file mode.
        CallNode functionNode = new CallNode(getInstructionEnName());
        functionNode.addChild(new StringValue(""));

        setInstruction(functionNode);
    }

    public StartActivity(Instruction instruction){
        super("打开窗口","startActivity");
        setInstruction(instruction);
    }

    /**
     * Cached view; "file" tags the whole icon-and-name row, "param" the name text inside it, and
     * "xml" the 150dp markup editor.
     */
    public InstructionViewHolder viewHolder;
    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        if(viewHolder == null){
            viewHolder = InstructionViewHolder.builder()
                    .withRoot(new LinearContainer(context)
                            .withChild(new LinearContainer(context).withOrientation(LinearLayout.HORIZONTAL)
                                    .withPaddingEdges(DensityUtils.dp(10),0,0,DensityUtils.dp(5))
                                    .withChild(new Icon(context,DensityUtils.dp(25),DensityUtils.dp(25),R.mipmap.ic_launcher_round)
                                        .withPadding(DensityUtils.dp(5))
                                        .withTag("icon")
                                    )
                                    .withChild(new VariableText(context)
                                            .ellipsizeMiddle()
                                            .withTextSize(12)
                                            .withHint("请选择")
                                            .withHeight(DensityUtils.dp(25))
                                            .withTag("param")
                                    )
                        .withTag("file")
                            )
                            .withChild(new VariableEdittext(context)
                                    .withHeight(DensityUtils.dp(150))
                                    .withTextColor(Color.parseColor("#a1a1a1"))
                                    .withTag("xml")
                            )

                    );
        }
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        ViewBinder viewBinder = ViewBinder.bind(viewHolder.getView());
        CallNode functionNode = getFunction();
        // Read once here: the markup watcher below edits this same object in place, while the file
        // picker swaps in a new child, which is why the picker calls onBindView again.
        StringValue stringValue = (StringValue)functionNode.getChildren()[0];
        // The mode is chosen by the first character: "<LinearLayout/>" selects the markup editor,
        // while "" or a file path selects the file row.
        if(stringValue.getValue().startsWith("<")){
            viewBinder.setVisible("file",false)
                    .setVisible("icon",false);

            viewBinder.setVisible("xml",true)
                    .setText("xml",stringValue.getValue())
                    .addTextWatcher("xml", new SimpleTextWatcher() {
                        @Override
                        public void afterTextChanged(Editable s) {
                            stringValue.setValue(s.toString());
                        }
                    });
        }else{
            viewBinder.setVisible("file",true)
                    .setVisible("icon",true);

            viewBinder.setVisible("xml",false)
            ;
            viewBinder.setText("param",FileOps.getDisplayName(stringValue.getValue()))
                    .setOnClick("param",(v)->{
                        // The script chooser is shown with the context's fragment manager, so the
                        // context must be a BaseActivity or the cast throws.
                        new ScriptFragment(false,(script)->{
                                    // The stored value becomes the chosen file's absolute path,
                                    // while the label shows FileOps.getFileName of that file.
                                    functionNode.setChild(0,StringValue.of(script.file.getAbsolutePath()));
                                    ((VariableText)v).setText(
                                            FileOps.getFileName(script.file));
                                    ViewBinder.bind(viewHolder.getView()).setVisible("icon",true);

                            // The new variable is named "窗口_" plus the file's display name. The
                            // instruction becomes an OpCode.VAR whose operand is that reference
                            // and whose extra carries the call node, and setInstruction applies it
                            // again.
                            MemberRef reference = new MemberRef("窗口_"+FileOps.getDisplayName(script.file));
                            getInstruction().opcode = OpCode.VAR;
                                               getInstruction().operand = reference;
                                               getInstruction().extra = getFunction();
                                       setInstruction(getInstruction());
                            // Binding again picks up the replaced child 0 and refreshes which
                            // widgets are visible.
                            onBindView(context);
                                }
                        ).show(((BaseActivity)context).getSupportFragmentManager(),"script");
                    });
        }

    }
}
