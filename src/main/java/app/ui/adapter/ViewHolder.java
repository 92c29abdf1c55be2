/*
 * Holds one item view and its position, and finds child views by id within that item view.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;

public class ViewHolder {

    private int position;
    private View itemView;

    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public <T extends View> T findView(@IdRes int id) {
        return itemView.findViewById(id);
    }

    public View getItemView() {
        return itemView;
    }

    public ImageView getImageView(@IdRes int id) {
        // The cast throws ClassCastException if the id refers to a view that is not an ImageView.
        return (ImageView) findView(id);
    }

    public TextView getTextView(@IdRes int id) {
        return (TextView) findView(id);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        // Set by ViewHolderAdapter.getView just before each bind.
        this.position = position;
    }

    public void setConvertView(View itemView) {
        this.itemView = itemView;
    }
}
