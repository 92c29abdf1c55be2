/*
 * Lists six properties of one captured NodeInfo as text rows. Tapping a row copies its raw value
 * to the clipboard under the row's name and shows a toast.
 */
package com.evlanor.yichujifa.pro.plugin.monitor.captures.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.animation.DensityUtils;
import app.ui.animation.ToastUtil;

/** The properties of a captured node, one a row; tapping a row copies its value. */
public class NodeInfoView extends LinearLayout {

    public NodeInfoView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setNode(NodeInfo node) {
        // Clearing first lets setNode be called again for another node without rows piling up.
        removeAllViews();
        addRow("类名", node.className);
        addRow("ID", node.id);
        addRow("内容", node.text);
        addRow("描述", node.description);
        // Rect.toShortString writes the bounds as [left,top][right,bottom].
        addRow("范围", node.getBoundsInScreen().toShortString());
        addRow("可点击", node.clickable ? "真" : "假");
    }

    private void addRow(String name, String value) {
        TextView row = new TextView(getContext());
        int padding = DensityUtils.dp2px(12);
        // Twelve dp of side padding, and half that above and below.
        row.setPadding(padding, padding / 2, padding, padding / 2);
        row.setText(name + "：" + (value == null ? "" : value));
        row.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // A null value is copied as an empty string, matching what the row shows.
            clipboard.setPrimaryClip(ClipData.newPlainText(name, value == null ? "" : value));
            ToastUtil.show("已复制" + name);
        });
        addView(row);
    }
}
