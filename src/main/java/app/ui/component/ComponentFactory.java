/*
 * A one-method factory that builds a component node from a context, a property map and a
 * design-time flag.
 */
package app.ui.component;

import android.content.Context;

import v4.AttributeMap;

public interface ComponentFactory {
    ComponentNodes.ComponentNode create(Context context, AttributeMap propsMap, boolean isDesignTime);
}
