/*
 * Editor block for an HTTP request call with six positional children: 0 is the URL, 1 the method
 * index, 2 the request-data type index, 3 the request data, 4 the headers and 5 the return-mode
 * index. getInstructionViewHolder builds the form once. onBindView then reads the children, fills
 * the controls and adds listeners that write each change back into the CallNode, so the node is
 * the one state the form edits. Visibility comes from the indexes: the data section shows only
 * when the method is 1 (POST), and inside it the text box shows for data type 0 while the table
 * shows otherwise.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.network;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Driver;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.ExpandItemView;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.ExpandLayout;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.NormalLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.TableView;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;
import com.evlanor.yichujifa.pro.ui.widget.segment.SegmentView;

import app.ui.animation.DensityUtils;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.model.item.CallNode;
import app.model.item.Instruction;
import app.model.item.OrderedMap;

import value.NullValue;
import value.NumberParam;
import value.StringValue;

import app.view.InstructionViewHolder;

public class Http extends FunctionInstruction {
    public Http(Instruction instruction) {
        super("访问网页", "httpRequest");
        setInstruction(instruction);
    }

    public Http() {
        super("访问网页", "httpRequest");
        // A new request has an empty URL, method 0 (GET), data type 0, NullValue for data and
        // headers, and return mode 0. onBindView casts children 0, 1, 2 and 5 to StringValue and
        // NumberParam, so those slots must keep those types.
        CallNode callNode = new CallNode(getInstructionEnName());
        callNode.addChild(new StringValue(""));
        callNode.addChild(new NumberParam(0));
        callNode.addChild(new NumberParam(0));
        callNode.addChild(NullValue.INSTANCE);
        callNode.addChild(NullValue.INSTANCE);
        callNode.addChild(new NumberParam(0));

        setInstruction(callNode);
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The form is built once. The header and data TableViews receive children 4 and 3 as they
        // are at that moment, and later changes reach the node through the tables' content-changed
        // callbacks set in onBindView.
        if (viewHolder == null) {
            // The URL row (tag url) and the method segment (tag method) are always shown. An
            // ExpandLayout holds the return-mode segment (returnVal), the header table (header)
            // and a data item (data). The data item's header segment picks one of three data types
            // (dataType), and its content holds both the postData table and the postText box, of
            // which onBindView shows one. Child 3 goes to the table only when it is an OrderedMap;
            // text data stored as another node gives the table NullValue instead.
            viewHolder = InstructionViewHolder.create().withView(
                    new LinearContainer(context)
                            .withChild(
                                    new LinearContainer(context)
                                            .withHeight(BaseInstruction.LINE_HEIGHT)
                                            .withPaddingEdges(DensityUtils.dpToPx(10), DensityUtils.dpToPx(7.5f), DensityUtils.dpToPx(10), DensityUtils.dpToPx(7.5f))
                                            .withGravity(Gravity.CENTER_VERTICAL)
                                            .withOrientation(LinearLayout.HORIZONTAL)
                                            .withChild(
                                                    new NormalLabel(context, "访问链接").withWidth(ViewGroup.LayoutParams.WRAP_CONTENT).withWeight(0)
                                            )
                                            .withChild(
                                                    new VariableEdittext(context).withHint("http://").withGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT).withWeight(1).withHeight(ViewGroup.LayoutParams.MATCH_PARENT).withTag("url")
                                            )
                            )
                            .withChild(
                                    new Driver(context).withType(1)
                            )
                            .withChild(
                                    new LinearContainer(context).withHeight(BaseInstruction.LINE_HEIGHT).withPaddingEdges(DensityUtils.dpToPx(10), DensityUtils.dpToPx(7.5f), DensityUtils.dpToPx(10), DensityUtils.dpToPx(7.5f))
                                            .withGravity(Gravity.CENTER_VERTICAL)
                                            .withOrientation(LinearLayout.HORIZONTAL)
                                            .withChild(
                                                    new NormalLabel(context, "访问方式").withWidth(ViewGroup.LayoutParams.MATCH_PARENT).withWeight(1)
                                            )
                                            .withChild(
                                                    new SegmentView(context).withGravity(Gravity.NO_GRAVITY)
                                                            .withWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                                                            .withCount(2)
                                                            .withTag("method")
                                                            .withItem(0, "GET")
                                                            .withItem(1, "POST")
                                            )
                            )
                            .withChild(
                                    new ExpandLayout(context).withContent(
                                            new LinearContainer(context).withChild(
                                                    new LinearContainer(context).withHeight(BaseInstruction.LINE_HEIGHT).withPaddingEdges(DensityUtils.dpToPx(10), DensityUtils.dpToPx(7.5f), DensityUtils.dpToPx(10), DensityUtils.dpToPx(7.5f))
                                                            .withGravity(Gravity.CENTER_VERTICAL)
                                                            .withOrientation(LinearLayout.HORIZONTAL)
                                                            .withChild(
                                                                    new NormalLabel(context, "数据返回").withWidth(ViewGroup.LayoutParams.MATCH_PARENT).withWeight(1)
                                                            )
                                                            .withChild(
                                                                    new SegmentView(context).withGravity(Gravity.NO_GRAVITY)
                                                                            .withWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                                                                            .withCount(2)
                                                                            .withTag("returnVal")
                                                                            .withItem(0, "返回数据")
                                                                            .withItem(1, "全部返回")
                                                            )
                                            ).withChild(
                                                    new Driver(context)
                                            ).withChild(
                                                    new ExpandItemView(context).withTitle("请求头")
                                                            .withContent(
                                                                    new TableView(context, getFunction().getChild(4), getAdapter().getVariables()).withTag("header")
                                                            )
                                            ).withChild(
                                                    new Driver(context)
                                            ).withChild(
                                                    new ExpandItemView(context).withTag("data").withTitle("请求数据")
                                                            .withHeader(
                                                                    new SegmentView(context)
                                                                            .withCount(3)
                                                                            .withTag("dataType")
                                                                            .withItem(0, "文本")
                                                                            .withItem(1, "JSON")
                                                                            .withItem(2, "表单")
                                                            )
                                                            .withContent(
                                                                    new LinearContainer(context)
                                                                            .withChild(
                                                                                    new TableView(
                                                                                            context,
                                                                                            getFunction().getChild(3) instanceof OrderedMap ? getFunction().getChild(3) : NullValue.INSTANCE,
                                                                                            getAdapter().getVariables()
                                                                                    )
                                                                                            .withTag("postData")
                                                                            )
                                                                            .withChild(
                                                                                    new VariableEdittext(context).withTag("postText").withHint("请输入发送的数据")
                                                                            )
                                                            )
                                            )
                                    ).withTitles("点击展开更多", "点击收起")
                            )
            );
        }
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);

        CallNode function = getFunction();
        // Children are read by fixed index. The data type lives at 2 and the return mode at 5,
        // which is not the order the controls appear in on screen.
        StringValue urlParam = (StringValue) function.getChildren()[0];
        NumberParam methodParam = (NumberParam) function.getChild(1);
        // returnValueParam may be null; in that case the returnVal segment below starts at 0.
        NumberParam returnValueParam = (NumberParam) function.getChild(5);
        NumberParam dataTypeParam = (NumberParam) function.getChild(2);

        ViewBinder binder = ViewBinder.bind(viewHolder.getView());

        // Both tables report edits through setContentChanged, which replaces child 3 or 4 with the
        // value they pass. The data table's callback writes child 3 whatever the current data type
        // is, while the postText watcher below checks for type 0.
        TableView headerTable = (TableView) binder.findView("header");
        TableView postDataTable = (TableView) binder.findView("postData");

        postDataTable.setContentChanged(y -> function.setChild(3, y));
        headerTable.setContentChanged(y -> function.setChild(4, y));

        // Along the chain, each control's initial value is set before its watcher or listener is
        // added, so filling the form does not write back into the node.
        binder
                .setText("url", urlParam.getValue())
                .addWatcher("url", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each URL edit replaces child 0 with a new node instead of mutating
                        // urlParam, so urlParam only holds the value read when the form was bound.
                        function.setChild(0, getParamFormMemberOrString(s));
                    }
                })
                .setVisible("postData", dataTypeParam.getValue().intValue() != 0)
                .setVisible("postText", dataTypeParam.getValue().intValue() == 0)

                .setVisible("data", methodParam.getValue().intValue() == 1)

                .setText("postText", function.getChild(3).toString())

                .addWatcher("postText", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Only text mode (type 0) lets the box write child 3; in the other modes
                        // child 3 belongs to the table. The type is read again from the node
                        // rather than from dataTypeParam, because the dataType listener replaces
                        // child 2 with a new NumberParam and leaves dataTypeParam stale.
                        if (((NumberParam) function.getChild(2)).getValue().intValue() == 0) {
                            function.setChild(3, getParamFormMemberOrString(s));
                        }
                    }
                })

                .setSegmentSelected("method", methodParam.getValue().intValue())
                .setSegmentListener("method", new SegmentView.OnSegmentSelectListener() {
                    @Override
                    public void onSegmentSelected(int index) {
                        // The method is changed by mutating the existing NumberParam in place, so
                        // methodParam stays current for this check. For example, picking index 1
                        // (POST) shows the data section, and picking 0 hides it again.
                        methodParam.setValue(index);
                        binder.setVisible("data", methodParam.getValue().intValue() == 1);
                    }
                })

                .setSegmentSelected("dataType", dataTypeParam.getValue().intValue())
                .setSegmentListener("dataType", new SegmentView.OnSegmentSelectListener() {
                    @Override
                    public void onSegmentSelected(int index) {
                        // Child 2 gets a new node here, which is why the postText watcher reads
                        // child 2 from the node each time.
                        function.setChild(2, new NumberParam(index));
                        // Switching, for example, from 0 to 2 hides postText and shows the table.
                        // Child 3 is then reassigned so that the stored data matches the control
                        // now visible: the table's getSwallowTable() for non-text types, or the
                        // converted box text for type 0.
                        binder
                                .setVisible("postData", index != 0)
                                .setVisible("postText", index == 0)
                        ;
                        // text mode posts the edit text, the other modes post the table
                        function.setChild(3, index == 0
                                ? getParamFormMemberOrString(((TextView) binder.findView("postText")).getEditableText())
                                : postDataTable.getSwallowTable()
                        );
                    }
                })

                .setSegmentSelected("returnVal", returnValueParam != null ? returnValueParam.getValue().intValue() : 0)
                .setSegmentListener("returnVal", new SegmentView.OnSegmentSelectListener() {
                    @Override
                    public void onSegmentSelected(int index) {
                        // The return mode is stored as a new NumberParam at child 5. No other
                        // control on this form reads it.
                        function.setChild(5, new NumberParam(index));
                    }
                })
        ;

    }
}
