/*
 * Lists component nodes as rows showing each node's "名称" attribute and an icon chosen by the kind
 * of view it holds. Selected rows get a light grey background. Clicking a row calls select on that
 * node's SelectViewEvent, posts the event on the default EventBus, and rebinds all rows so every
 * background reflects the new selection. The list is held by reference, so a caller that changes
 * it must notify the adapter.
 */
package com.xq.yichujifa.uidesign.uidesign.project.inflater.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xq.yichujifa.uidesign.R;

import java.util.ArrayList;

import app.ui.component.ComponentNodes;

import t4.SelectViewEvent;

import org.greenrobot.eventbus.EventBus;

public class ViewListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<ComponentNodes.ComponentNode> items;
    private Context context;

    public ViewListAdapter(Context context, ArrayList<ComponentNodes.ComponentNode> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The count reads the shared list directly, so it reflects any changes the caller has made
        // to it.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The node is looked up by the holder's current adapter position; the event it returns
        // drives both the row's look and its click.
        SelectViewEvent selectViewEvent = items.get(holder.getAdapterPosition()).getProps();
        // For example, a row whose isSelected() is true gets "#FBFBFB" and any other row gets
        // plain white, so rebinding after a click updates the highlight.
        holder.itemView.setBackgroundColor(selectViewEvent.isSelected() ? Color.parseColor("#FBFBFB") : Color.WHITE);
        TextView textView = holder.itemView.findViewById(R.id.value);
        textView.setText(selectViewEvent.getAttributes().getString("名称"));
        ImageView imageView = holder.itemView.findViewById(R.id.icon);
        // The order matters: EditText and Button extend TextView, so TextView is tested last;
        // CheckBox and Switch extend Button, so they are tested before it.
        if (selectViewEvent.getView() instanceof ProgressBar) {
            imageView.setImageResource(R.drawable.icon_progressbar);
        } else if (selectViewEvent.getView() instanceof EditText) {
            imageView.setImageResource(R.drawable.icon_edit);
        } else if (selectViewEvent.getView() instanceof CheckBox) {
            imageView.setImageResource(R.drawable.icon_checkbox);
        } else if (selectViewEvent.getView() instanceof Switch) {
            imageView.setImageResource(R.drawable.icon_switch);
        } else if (selectViewEvent.getView() instanceof Spinner) {
            imageView.setImageResource(R.drawable.icon_spinner);
        } else if (selectViewEvent.getView() instanceof SeekBar) {
            imageView.setImageResource(R.drawable.icon_seekbar);
        } else if (selectViewEvent.getView() instanceof ImageView) {
            imageView.setImageResource(R.drawable.icon_image);
        } else if (selectViewEvent.getView() instanceof Button) {
            imageView.setImageResource(R.drawable.icon_button);
        } else if (selectViewEvent.getView() instanceof TextView) {
            imageView.setImageResource(R.drawable.icon_textview);
        }
        // A new listener is set on every bind so it captures the event of the node currently shown
        // in this recycled row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectViewEvent.select();
                EventBus.getDefault().post(selectViewEvent);
                // This rebinds every row, so each one re-reads isSelected() rather than only the
                // clicked row changing.
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent supplies layout params, and false leaves attaching the row to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.view_item, parent, false);
        // ViewHolder is abstract, so an empty anonymous subclass is used; child views are found at
        // bind time instead of being cached.
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        return holder;
    }
}
