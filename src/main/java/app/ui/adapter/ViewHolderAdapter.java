/*
 * Base adapter that recycles item views through holders kept in each view's tag and forwards
 * change notices to DataSetObserver instances through a DataSetObservable. getView creates a
 * holder for a new view or reads it back from a recycled one, records the position, then calls
 * bindViewHolder.
 */
package app.ui.adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewHolderAdapter<VH extends ViewHolder> {

    private final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    public int getItemViewType(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View resultView;
        VH holder;
        int type = getItemViewType(position);

        if (convertView == null) {
            holder = createViewHolder(parent, type);
            resultView = holder.getItemView();
            resultView.setTag(holder);
        }
        else {
            // A recycled view must carry a holder in its tag, as set in the branch above; its view
            // type is not checked against the current position.
            holder     = (VH) convertView.getTag();
            resultView = convertView;
        }

        holder.setPosition(position);
        bindViewHolder(holder, position);
        return resultView;
    }

    public abstract VH createViewHolder(ViewGroup parent, int type);

    public abstract void bindViewHolder(VH holder, int position);


    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    public void notifyDataChanged() {
        observable.notifyChanged();
    }


}
