/*
 * Shows only the BaseInstruction entries of a mixed list, all in one grid layout. updateItems
 * drops every other entry, such as String category headers, so positions here count instructions
 * only. Tapping a cell asks the instruction for a new instance and passes it to the listener.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.autoInstruction.second;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;

import java.util.ArrayList;
import java.util.List;

import binder.ViewBinder;

import listener.InstructionListener;

public class GridAdapter extends RecyclerView.Adapter<ViewHolder> {
    private Context context;
    /**
     * Holds this adapter's own filtered list, rebuilt in place by updateItems, so it is never the
     * caller's list.
     */
    private ArrayList<BaseInstruction> instructions = new ArrayList<>();
    private InstructionListener listener;

    public GridAdapter(Context context, ArrayList<Object> items) {
        this.context = context;
        updateItems(items);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ViewHolder(R.layout.activity_auto_editor_bottom_tool_second_item_instruction_grid, context, viewGroup);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        BaseInstruction instruction = instructions.get(position);

        ViewBinder.of(viewHolder.itemView)
                .setRootClickListener( (v) -> this.onItemClick(instruction, position, v))
                .setImageResource(R.id.icon, instruction.getIcon())
                .setText(R.id.name, instruction.getInstructionName());
    }

    /**
     * The list is cleared and refilled without notifying the RecyclerView, so after a later call
     * the caller must trigger the refresh. For example, ["Basic", If, For] yields two cells.
     */
    public void updateItems(List<Object> items) {
        instructions.clear();

        for (Object object : items) {
            if (object instanceof BaseInstruction) {
                instructions.add((BaseInstruction) object);
            }
        }
    }
    private void onItemClick(BaseInstruction instruction, int position, View view) {
        if (listener != null) {
            // The position here skips headers, so the same instruction gets a smaller number than
            // in the list adapter whenever headers come before it.
            listener.onInstructionsAdded(instruction.newInstruction(position));
        }

    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return instructions.size();
    }
    public void setListener(InstructionListener listener) {
        this.listener = listener;
    }


}
