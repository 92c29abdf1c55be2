/*
 * Adapter base that maps view types to layout resources, inflates them and builds typed view
 * holders by reflection. ViewHolderAdapter.getView calls createViewHolder, which lazily gets a
 * LayoutInflater from the parent, inflates the layout registered with setLayoutId for the type,
 * and hands the view to createHolder. createHolder finds the holder class among the subclass's
 * generic type arguments and calls its constructor, falling back to a plain ViewHolder. Subclasses
 * choose layouts through getItemLayout and fill views through bindItem, which receives the list
 * item at the position.
 */
package app.ui.adapter;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public abstract class LayoutViewAdapter<T, VH extends ViewHolder> extends ViewHolderAdapter<VH> {

    public List<T>           items;
    private SparseIntArray   layoutIds;
    private LayoutInflater   inflater;

    /**
     * Sentinel returned for view types with no registered layout; inflateView then returns null
     * instead of inflating.
     */
    private static final int NO_LAYOUT = -404;


    public abstract int getItemLayout(int viewType);

    public abstract void bindItem(VH holder, int pos, T data);

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The position itself is passed to getItemLayout, and its result becomes the view type
        // used as the key into layoutIds.
        return getItemLayout(position);
    }

    @Override
    public void bindViewHolder(VH holder, int position) {
        // Assumes items is set and position is within its size; List.get throws otherwise.
        bindItem(holder, position, items.get(position));
    }

    @Override
    public VH createViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            // Created once from the first parent's context and reused for every later holder.
            inflater = LayoutInflater.from(parent.getContext());
        }
        return createHolder(inflateView(getLayoutId(viewType), parent));
    }

    public void setData(List<T> items) {
        this.items = items;
    }

    public void replaceData(List<T> items) {
        setData(items);
        // Unlike setData, this also tells registered observers to refresh.
        notifyDataChanged();
    }

    public List<T> getData() {
        return items;
    }

    public void setLayoutId(int viewType, @LayoutRes int layoutId) {
        if (layoutIds == null) {
            // Created on first registration; getLayoutId reads it directly, so at least one
            // setLayoutId call must come before views are created.
            layoutIds = new SparseIntArray();
        }
        layoutIds.put(viewType, layoutId);
    }

    private int getLayoutId(int position) {
        return layoutIds.get(position, NO_LAYOUT);
    }


    public VH createHolder(View itemView) {
        VH holder = null;
        Class<?> clazz= this.getClass();
        Class holderClass = null;

        // Walk up the class hierarchy looking for a ViewHolder type argument
        while (holderClass == null && clazz != null) {
            holderClass = findHolderClass(clazz);
            // Moving to the superclass lets a deeper subclass find a holder type declared further
            // up, as in Sub extends MyAdapter extends LayoutViewAdapter<Item, MyHolder>.
            clazz = clazz.getSuperclass();
        }

        if (holderClass == null) {
            holder = (VH) new ViewHolder(itemView);
        } else {
            holder = instantiateHolder(holderClass, itemView);
        }

        // instantiateHolder returns null on any reflection failure, so this fallback keeps a
        // holder returned in every case.
        if (holder == null) {
            holder = (VH) new ViewHolder(itemView);
        }

        return holder;
    }

    private Class findHolderClass(Class clazz) {
        Class holderClass = null;
        Type superType = clazz.getGenericSuperclass();

        if (superType instanceof ParameterizedType) {
            // Takes the first type argument that is a ViewHolder subtype; a parameterized argument
            // such as Holder<X> is matched through its raw class.
            for (Type type : ((ParameterizedType) superType).getActualTypeArguments()) {
                if (type instanceof Class) {
                    if (ViewHolder.class.isAssignableFrom((Class) type)) {
                        holderClass = (Class<?>) type;
                        break;
                    }
                }
                else if (type instanceof ParameterizedType) {
                    type = ((ParameterizedType) type).getRawType();
                    if (type instanceof Class && ViewHolder.class.isAssignableFrom((Class) type)) {
                        holderClass = (Class<?>) type;
                        break;
                    }
                }

            }
        }
        return holderClass;
    }

    @SuppressWarnings("unchecked")
    private VH instantiateHolder(Class holderClass, View itemView) {
        Constructor constructor = null;
        Object holder = null;

        try {
            // Non-static inner classes take the enclosing adapter as first constructor argument
            if (holderClass.isMemberClass() && !Modifier.isStatic(holderClass.getModifiers())) {
                // Looks up a constructor whose first parameter is the holder's declaring class.
                // Inner holders whose declaring class this adapter is not an instance of fail
                // here and fall back to a plain ViewHolder.
                constructor = holderClass.getDeclaredConstructor(holderClass.getDeclaringClass(), View.class);
                constructor.setAccessible(true);
                holder = constructor.newInstance(this, itemView);
            }
            else {
                constructor = holderClass.getDeclaredConstructor(View.class);
                constructor.setAccessible(true);
                holder = constructor.newInstance(itemView);
            }
        } catch (NoSuchMethodException ex) {
            ex.printStackTrace();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        } catch (InstantiationException ex) {
            ex.printStackTrace();
        } catch (InvocationTargetException ex) {
            ex.printStackTrace();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }

        // Null signals failure to createHolder, which then substitutes a plain ViewHolder.
        return holder != null ? (VH) holder : null;
    }

    public View inflateView(int layout, ViewGroup parent) {
        return layout != NO_LAYOUT ? inflater.inflate(layout, parent, false) : null;
    }


}
