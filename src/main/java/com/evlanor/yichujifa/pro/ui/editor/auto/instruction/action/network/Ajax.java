/*
 * Editor block for an ajax-style call whose only child is an OrderedMap of options. A new block
 * gets a "url" entry holding an empty string and a "type" entry holding "GET". The cached view is
 * one TableView tagged "param", built over that map and the adapter's variables. onBindView logs
 * the map and passes the same map to the table through setData.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.network;

import android.content.Context;
import android.util.Log;

import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.TableView;

import binder.ViewBinder;

import app.model.item.CallNode;
import app.model.item.Instruction;
import app.model.item.OrderedMap;

import value.StringValue;

import app.view.InstructionViewHolder;

public class Ajax extends FunctionInstruction {
    public Ajax(Instruction instruction) {
        super("访问网页", "httpGet");
        setInstruction(instruction);
    }

    public Ajax() {
        super("ajax", "ajax");
        // Child 0 must be an OrderedMap. Both getInstructionViewHolder and onBindView cast
        // getChildren()[0] without checking, so a wrapped instruction with any other first child
        // throws ClassCastException.
        CallNode callNode = new CallNode(getInstructionEnName());
        OrderedMap orderedMap = new OrderedMap();
        callNode.addChild(orderedMap);
        // Entries are added after the map is attached to the call, which works because the call
        // holds the map itself, not a snapshot of it.
        orderedMap.put("url", new StringValue(""));
        orderedMap.put("type", new StringValue("GET"));

        setInstruction(callNode);
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create()
                    .withView(
                            new LinearContainer(context).withChild(
                                    new TableView(context, (OrderedMap) getFunction().getChildren()[0], getAdapter().getVariables()).withTag("param")
                            )
                    );
        }
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        OrderedMap orderedMap = (OrderedMap) getFunction().getChildren()[0];
        Log.d("ajax", orderedMap.toString());
        ViewBinder binder = ViewBinder.bind(viewHolder.getView());
        // The table is looked up by its "param" tag, so this requires the view built by
        // getInstructionViewHolder.
        TableView tableView = (TableView) binder.findView("param");
        tableView.setData(orderedMap);
    }
}
