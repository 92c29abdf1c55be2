/*
 * Single-layout adapter that shows each item in one text view and leaves the text to a
 * caller-supplied TextBinder.
 */
package app.ui.adapter;

import android.widget.TextView;

import com.evlanor.yichujifa.pro.R;

import java.util.List;

public class SimpleTextAdapter<T, VH extends ViewHolder> extends LayoutViewAdapter<T, VH> {

    private TextBinder<T> listener;

    public SimpleTextAdapter() {}

    public SimpleTextAdapter(List<T> dataList) {
        setData(dataList);
        // getItemLayout always returns 0, so every item uses view type 0 and this layout.
        setLayoutId(0, R.layout.flow_view_item_simple_text);
    }


    @Override
    public int getItemLayout(int viewType) {
        return 0;
    }

    @Override
    public void bindItem(VH holder, int pos, T data) {
        // With no binder set, views are left as inflated.
        if (listener != null) {
            listener.bind(pos, data, holder.getTextView(R.id.tv_flow_view_simple_text));
        }
    }

    public void setTextListener(TextBinder<T> listener) {
        this.listener = listener;
    }

    public interface TextBinder<V> {
        void bind(int pos, V data, TextView textView);
    }
}
