/*
 * Builds one of two dialogs and shows it: a ready-made popup view, or a titled list whose tapped
 * row goes to a listener. When both are set, show uses the popup, and when neither is set, show
 * does nothing.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

/** Shows a popup of the app's own, or a titled list to pick from. */
public class Dialogs {

    public interface OnSelectListener {
        void onSelect(int position, String text);
    }

    public static class ContentDialogBuilder {
        private final Context context;
        private BasePopupView popup;
        private AlertDialog.Builder list;

        public ContentDialogBuilder(Context context) {
            this.context = context;
        }

        public ContentDialogBuilder asCustom(BasePopupView popup) {
            this.popup = popup;
            return this;
        }

        /**
         * The listener gets the tapped row's index and its text from the same items array, so
         * tapping the second row of {"A", "B"} reports (1, "B").
         */
        public ContentDialogBuilder asList(String title, String[] items, OnSelectListener listener) {
            list = new AlertDialog.Builder(context).setTitle(title)
                    .setItems(items, (dialog, which) -> listener.onSelect(which, items[which]));
            return this;
        }

        public void show() {
            if (popup != null) popup.show();
            else if (list != null) list.show();
        }
    }
}
