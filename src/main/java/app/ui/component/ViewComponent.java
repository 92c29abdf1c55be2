/*
 * Base for layout component kinds: a subclass supplies the name, how its view is made and how its
 * own attributes are applied. create() runs the shared path: make the view, tag it with its
 * attributes, apply background, visibility and the subclass's apply, then size and position. In
 * design time the view also gets a touch handler that selects it and drags it, writing the new
 * position back into the same attribute map. The result is a ComponentNode holding the selection
 * event, the view and this component.
 */
package app.ui.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.lang.reflect.ParameterizedType;

import org.greenrobot.eventbus.EventBus;

import t4.SelectViewEvent;
import util.UnitUtil;
import v4.AttributeMap;

/**
 * A kind of component of the XML layouts: its tag name, its default attributes, how its view is
 * made and how the attributes are applied to it.
 */
public abstract class ViewComponent<V extends View> implements ComponentFactory {
    /**
     * Built while ViewComponent's constructor runs, by defaultProps, which a subclass may
     * override; attributes starts as this same map object, while copyAttributes returns a new map
     * filled from the defaults.
     */
    public AttributeMap defaultAttributes = defaultProps();
    public AttributeMap attributes = defaultAttributes;

    public AttributeMap defaultProps() {
        return new AttributeMap().put("名称", "").put("左边", "0").put("顶边", "0")
                .put("宽度", "-2").put("高度", "-2").put("可视", "真");
    }

    public abstract String getName();

    public abstract V createView(Context context, AttributeMap props);

    public abstract boolean apply(@NonNull V target, @NonNull AttributeMap props);

    public String getTagName() {
        return getName();
    }

    public Class<?> getViewClass() {
        // Reads the type argument of the direct superclass, so this works only for a class
        // declared directly as extends ViewComponent<SomeView>; any other shape fails the cast.
        return (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public AttributeMap copyAttributes() {
        return new AttributeMap().putAll(defaultAttributes);
    }

    public void applyAttributes(View view, AttributeMap props) {
        applyAttributes(view, props, true);
    }

    public void applyAttributes(View view, AttributeMap props, boolean isDesignTime) {
        if (props.has("背景颜色") && !TextUtils.isEmpty(props.getString("背景颜色")))
            view.setBackgroundColor(props.getColor("背景颜色"));
        if (props.has("可视"))
            view.setVisibility(props.getBoolean("可视") || isDesignTime ? View.VISIBLE : View.GONE);
        apply((V) view, props);
    }

    /** Size and position; 宽度/高度 -1 and -2 are match and wrap, the rest dp unless a unit says. */
    public void applyLayout(View view, AttributeMap props) {
        ViewGroup.LayoutParams params = view.getLayoutParams() != null ? view.getLayoutParams()
                : new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (props.has("宽度")) params.width = size(props.getString("宽度"));
        if (props.has("高度")) params.height = size(props.getString("高度"));
        view.setLayoutParams(params);
        if (props.has("左边")) view.setX(UnitUtil.toPixels(props.getString("左边")));
        if (props.has("顶边")) view.setY(UnitUtil.toPixels(props.getString("顶边")));
    }

    private static int size(String value) {
        // -1 and -2 pass through unchanged as the MATCH_PARENT and WRAP_CONTENT values; anything
        // else, such as "120", goes through UnitUtil.toPixels.
        return value.equals("-1") || value.equals("-2") ? Integer.parseInt(value) : UnitUtil.toPixels(value);
    }

    public void bindView(View view, AttributeMap props) {
        view.setTag(props);
    }

    public ComponentNodes.ComponentNode createNode(Context context, AttributeMap props, boolean isDesignTime) {
        return create(context, props, isDesignTime);
    }

    /**
     * In the designer a touch selects the view and a drag moves it, writing 左边/顶边 in dp; both
     * are posted on EventBus.
     */
    @Override
    public ComponentNodes.ComponentNode create(Context context, AttributeMap props, boolean isDesignTime) {
        V view = createView(context, props);
        SelectViewEvent event = new SelectViewEvent(view, props);
        bindView(view, props);
        applyAttributes(view, props, isDesignTime);
        applyLayout(view, props);
        if (isDesignTime) {
            // Raw touch position and view position at the last ACTION_DOWN; for example, down at
            // raw (100,200) with the view at (10,20), then a move to (130,260), places the view at
            // (40,80).
            float[] down = new float[4];
            view.setOnTouchListener((v, e) -> {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    down[0] = e.getRawX();
                    down[1] = e.getRawY();
                    down[2] = v.getX();
                    down[3] = v.getY();
                    EventBus.getDefault().post(event);
                } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
                    v.setX(down[2] + e.getRawX() - down[0]);
                    v.setY(down[3] + e.getRawY() - down[1]);
                    // Writing 左边/顶边 back keeps the attributes in step with where the view was
                    // dragged.
                    props.put("左边", UnitUtil.pxToDp(v.getX())).put("顶边", UnitUtil.pxToDp(v.getY()));
                    EventBus.getDefault().post(new MoveViewEvent(v));
                }
                // Returning true consumes every touch, so in the designer no other touch or click
                // handling on the view receives it.
                return true;
            });
        }
        return new ComponentNodes.ComponentNode(event, view, this);
    }
}
