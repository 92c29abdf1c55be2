package app.ui.component;

import android.view.View;

/** Posted while a view is dragged in the designer. */
public class MoveViewEvent {
    public View view;

    public MoveViewEvent(View view) {
        this.view = view;
    }
}
