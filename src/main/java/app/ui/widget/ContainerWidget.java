/*
 * Base for widgets whose view is a ViewGroup holding child components. It keeps a tree of children
 * and recurses through it to apply attributes, spread a touch listener, serialise into a child
 * array, remove a child, and search by name or by view. addChild adds a child together with its
 * view at once. registerChild only records a child, and attachChildViews gives it a view later.
 */
package app.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import v4.AttributeMap;

public abstract class ContainerWidget<T extends ViewGroup> extends ViewWidget<T> {

    /**
     * May hold components that are not views; those are only serialised and never get views,
     * attributes or touch listeners.
     */
    private List<ComponentBase> children = new ArrayList<>();

    public ContainerWidget() {

    }

    public ContainerWidget(AttributeMap attr) {
        super(attr);
    }

    @Override
    public void applyAttributes() {
        super.applyAttributes();
        for (ComponentBase uiBase : children)
            if (uiBase instanceof ViewWidget)
                uiBase.applyAttributes();
    }

    /**
     * 转换为json，子控件放在child中
     */
    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        JSONArray children = new JSONArray();
        for (ComponentBase c : this.children)
            children.add(c.toJson());
        json.put("child",children);
        return json;
    }

    @Override
    public void setTouchListener(View.OnTouchListener listener) {
        super.setTouchListener(listener);
        for (ComponentBase child : children)
            if (child instanceof ViewWidget)
                ((ViewWidget) child).setTouchListener(listener);
    }

    /**
     * The child's view is added to this group before applyAttributes runs, because that step reads
     * the layout params and the parent that addView supplies.
     */
    public void addChild(Context ctx, ComponentBase child) {
        registerChild(child);
        if (child instanceof ViewWidget) {
            ((ViewGroup) initView(ctx)).addView(((ViewWidget) child).initView(ctx));
            child.applyAttributes();
        }
    }

    public void registerChild(ComponentBase child) {
        children.add(child);
    }

    /**
     * Searches by identity, depth first. The break after a removal is needed because continuing a
     * for-each over a modified ArrayList throws ConcurrentModificationException. A match found
     * inside a nested container does not stop the scan of later siblings.
     */
    public void removeChild(ComponentBase child) {
        for (ComponentBase c : children) {
            if (c == child) {
                children.remove(c);
                if (c instanceof ViewWidget)
                    getView().removeView(((ViewWidget) c).getView());
                break;
            }
            if (c instanceof ContainerWidget)
                ((ContainerWidget) c).removeChild(child);
        }
    }

    /**
     * Returns the first match in depth-first order: this container first, then each child, then
     * that child's own subtree.
     */
    public ViewWidget<T> findByName(String name) {
        if (getAttributes().getString("名称").equals(name))
            return this;

        for (ComponentBase c : children) {
            if (c instanceof ViewWidget && c.getAttributes().getString("名称").equals(name))
                return (ViewWidget<T>) c;
            if (c instanceof ContainerWidget) {
                ViewWidget<T> widget = ((ContainerWidget) c).findByName(name);
                if (widget != null)
                    return widget;
            }
        }
        return null;
    }

    public ViewWidget<T> findByView(View view) {
        if (view == getView())
            return this;

        for (ComponentBase c : children) {
            if (c instanceof ViewWidget && view == ((ViewWidget) c).getView())
                return (ViewWidget<T>) c;
            if (c instanceof ContainerWidget) {
                ViewWidget<T> widget = ((ContainerWidget) c).findByView(view);
                if (widget != null)
                    return widget;
            }
        }
        return null;
    }

    public List<ComponentBase> getChildren() {
        return children;
    }

    /**
     * Builds the view tree for children that were only registered, recursing so that nested
     * containers fill their own groups; it applies no attributes. Adding a view that already has a
     * parent throws IllegalStateException, so this should run once per tree.
     */
    public void attachChildViews(Context context) {
        for (ComponentBase base : children) {
            if (base instanceof ViewWidget)
                ((ViewGroup) initView(context)).addView(((ViewWidget) base).initView(context));

            if (base instanceof ContainerWidget)
                ((ContainerWidget) base).attachChildViews(context);
        }
    }
}
