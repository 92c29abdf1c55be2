package t4;

import android.view.View;

import v4.AttributeMap;

/** A component's view and attributes, posted when the view is touched in the designer. */
public class SelectViewEvent {
    private final View view;
    private final AttributeMap attributes;
    private boolean selected;

    public SelectViewEvent(View view, AttributeMap attributes) {
        this.view = view;
        this.attributes = attributes;
    }

    public void select() {
        selected = true;
    }

    public void deselect() {
        selected = false;
    }

    public boolean isSelected() {
        return selected;
    }

    public AttributeMap getAttributes() {
        return attributes;
    }

    public View getView() {
        return view;
    }
}
