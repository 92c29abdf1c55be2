/*
 * Bottom action list popup that turns each element of an ArrayValue into a tappable row and
 * reports the chosen position through an IndexCallback. The constructor converts the nodes to
 * strings and builds the rows at once, storing each row's index in its view id. The one onClick
 * handler hides the popup and passes that id on as the index.
 */
package app.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlanor.yichujifa.module.R;

import value.ArrayValue;
import app.model.item.Node;
import app.ui.animation.DensityUtils;

/**
 * 底部操作列表对话框
 */
public class SheetDialog extends BasePopup implements View.OnClickListener {
    private IndexCallback listener;

    /**
     * Row labels in display order; position i becomes the view id of row i.
     */
    private String[] items;

    public SheetDialog(Context context, ArrayValue array) {
        super(context);
        // items must be filled before populateItems runs, because that method reads it.
        items = toItemNames(array);
        populateItems();
    }

    /**
     * Create view
     */
    @Override
    public View createView(Context context) {
        return View.inflate(context, R.layout.widget_material_sheet, null);
    }

    /**
     * Populate items
     */
    public void populateItems() {
        // Rows are appended after anything already in the items container.
        LinearLayout layout = getView().findViewById(R.id.items);
        for (int i = 0; i < items.length; i++) {
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setBackgroundResource(android.R.drawable.list_selector_background);
            view.setText(items[i]);
            // The id equals the position. For example, the third row gets id 2, which onClick
            // reports as the index.
            view.setId(i);
            view.setOnClickListener(this);
            view.setPadding(DensityUtils.dp2px(16.0f), 0, 0, 0);
            view.setTextColor(Color.BLACK);
            // Each row spans the width (-1 is MATCH_PARENT) and is 45 dp tall, with 16 dp left
            // padding.
            view.setLayoutParams(new LinearLayout.LayoutParams(-1, DensityUtils.dp2px(45.0f)));
            layout.addView(view);
        }
    }

    /**
     * Set listener
     */
    public void setListener(IndexCallback listener) {
        this.listener = listener;
    }

    /**
     * Handle click
     */
    @Override
    public void onClick(View view) {
        // The popup hides before the callback is called; without a listener, a tap only closes it.
        hide();
        if (listener != null) {
            listener.onIndexSelected(view.getId());
        }
    }

    /**
     * Convert Node array to string array
     */
    private String[] toItemNames(ArrayValue array) {
        // size() sets the result length, and getNodes() must hold at least that many nodes; an
        // empty array gives zero rows.
        int count = array.size();
        String[] result = new String[count];
        Node[] nodes = array.getNodes();
        for (int i = 0; i < count; i++) {
            result[i] = nodes[i].toString();
        }
        return result;
    }
}
