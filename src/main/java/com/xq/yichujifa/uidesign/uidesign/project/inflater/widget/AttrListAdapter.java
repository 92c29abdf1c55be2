/*
 * Binds an AttributeMap to a RecyclerView. setAttributes takes the map's keys as a list, which
 * fixes the row count and order. Each holder builds its own label and edit box in code, and
 * binding fills them from the key at that position. Edits flow back through the holder's text
 * watcher, which writes into whichever map is current, under the key the holder was last bound to.
 */
package com.xq.yichujifa.uidesign.uidesign.project.inflater.widget;

import android.content.Context;
import android.text.Editable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import binder.SimpleTextWatcher;
import v4.AttributeMap;

/**
 * The attribute panel of the designer: one row per attribute, its name and an edit box whose
 * text is written back into the map as it is typed.
 */
public class AttrListAdapter extends RecyclerView.Adapter<AttrListAdapter.AttrHolder> {
    private final Context context;
    private AttributeMap attributes;
    private List<String> keys;

    public AttrListAdapter(Context context, AttributeMap attributes) {
        this.context = context;
        setAttributes(attributes);
    }

    public void setAttributes(AttributeMap attributes) {
        this.attributes = attributes;
        // The row list comes from keys() at this point, and notifyDataSetChanged then redraws
        // every row against the new map.
        this.keys = attributes.keys();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AttrHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new AttrHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull AttrHolder holder, int position) {
        holder.key = keys.get(position);
        holder.name.setText(holder.key);
        // setText fires this holder's text watcher; because key was set just above, that write
        // puts the value back under the key it came from, not under the key of the row the holder
        // showed before.
        holder.value.setText(attributes.getString(holder.key));
    }

    @Override
    public int getItemCount() {
        return keys.size();
    }

    public class AttrHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final EditText value;
        /**
         * Null until the first bind, so the watcher ignores any text change made before the holder
         * shows a row.
         */
        String key;

        AttrHolder(LinearLayout row) {
            super(row);
            name = new TextView(context);
            value = new EditText(context);
            // Weights 1 and 2 split the row's width, a third for the name and two thirds for the
            // value.
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(value, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
            value.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Reads the adapter's attributes field at each change, so once setAttributes
                    // has run, edits go into the new map.
                    if (key != null) attributes.put(key, s.toString());
                }
            });
        }
    }
}
