/*
 * Editor block for a GET call with two children: the URL as a StringValue at index 0 and an
 * OrderedMap of headers at index 1. The form, built once, has a URL input tagged url and a
 * collapsible section holding a header TableView created over child 1 and the adapter's variables.
 * onBindView fills the URL box from child 0 and keeps that same StringValue updated as the text
 * changes. The header table receives its map only when it is built and gets no callback in this
 * block.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.network;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Driver;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.ExpandLayout;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.NormalLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.SmallLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.TableView;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;

import app.ui.animation.DensityUtils;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.model.item.CallNode;
import app.model.item.Instruction;
import app.model.item.OrderedMap;

import value.StringValue;

import app.view.InstructionViewHolder;

public class HttpGet extends FunctionInstruction {
    public HttpGet(Instruction instruction) {
        super("访问网页", "httpGet");
        setInstruction(instruction);
    }

    public HttpGet() {
        super("访问网页", "httpGet");
        // New blocks start with an empty URL and an empty header map. Both slots are cast without
        // checks (StringValue at 0, OrderedMap at 1), so a wrapped instruction must have that
        // shape.
        CallNode callNode = new CallNode(getInstructionEnName());
        callNode.addChild(new StringValue(""));
        callNode.addChild(new OrderedMap());

        setInstruction(callNode);
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The view is cached, so repeated binds reuse the same controls and the header table is
        // created only once, over whatever child 1 holds at that time.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create()
                    .withView(
                            new LinearContainer(context)
                                    .withChild(
                                            new LinearContainer(context).withPaddingEdges(DensityUtils.dpToPx(10), 0, DensityUtils.dpToPx(10), 0)
                                                    .withOrientation(LinearLayout.HORIZONTAL)
                                                    .withHeight(BaseInstruction.LINE_HEIGHT)
                                                    .withChild(
                                                            new NormalLabel(context, "访问链接")
                                                    ).withChild(
                                                    new VariableEdittext(context).withHint("http://").withGravity(Gravity.CENTER_VERTICAL).withHeight(ViewGroup.LayoutParams.MATCH_PARENT).withTag("url")
                                            )
                                    )
                                    .withChild(
                                            new ExpandLayout(context)
                                                    .withContent(
                                                            new LinearContainer(context)
                                                                    .withChild(
                                                                            new SmallLabel(context, "请求头")
                                                                    )
                                                                    .withChild(
                                                                            new Driver(context)
                                                                    )
                                                                    .withChild(
                                                                            new TableView(context, (OrderedMap) getFunction().getChildren()[1], getAdapter().getVariables()).withTag("header")
                                                                    )
                                                    )
                                                    .withTitles("点击展开更多", "点击收起")
                                    )
                    );
        }
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);

        // The URL node is captured once and then mutated in place; Http and OpenUrl replace the
        // child instead. As a result the URL is always stored as the box's literal text.
        StringValue urlValue = (StringValue) getFunction().getChildren()[0];

        ViewBinder binder = ViewBinder.bind(viewHolder.getView());

        binder.setText("url", urlValue.getValue())

                .addWatcher("url", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // For example, typing a full address sets urlValue's value to exactly that
                        // text on each change. Child 0 remains the same StringValue object
                        // throughout.
                        urlValue.setValue(s.toString());
                    }
                });
    }
}
