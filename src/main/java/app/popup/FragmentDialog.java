/*
 * Hosts a BaseFragment's view inside a SimpleDialog by calling its lifecycle methods directly, not
 * through a fragment manager. setFragment creates the view, gives it a fixed 300 dp height, adds
 * it as custom content and resumes the fragment. The fragment is destroyed when the popup is
 * dismissed by Back or a background tap.
 */
package app.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlanor.yichujifa.pro.ui.base.BaseFragment;

import app.ui.animation.DensityUtils;

/**
 * Fragment-based dialog
 *
 * 用 Fragment 构建对话框。
 */
public class FragmentDialog extends SimpleDialog {

    public FragmentDialog(Context context) {
        super(context);
        // Replaces the background colour set by BasePopup with transparent, so nothing is drawn
        // around the dialog.
        rootView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Destroy fragment
     */
    private static void destroyFragment(BaseFragment fragment) {
        // Runs only from the dismiss listener installed by setFragment.
        fragment.onDestroy();
        fragment.onDestroyView();
    }

    /**
     * Set fragment as dialog content
     */
    public FragmentDialog setFragment(BaseFragment fragment) {
        // With a null container and null saved state, the fragment builds a fresh view with no
        // parent and nothing restored.
        View view = fragment.onCreateView(LayoutInflater.from(getContext()), null, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DensityUtils.dp2px(300.0f)
        ));
        setCustomContent(view);
        fragment.onResume();
        // This replaces any dismiss listener set earlier. A direct hide() does not fire it, so the
        // fragment is destroyed only on Back or a background tap.
        setDismissListener(() -> destroyFragment(fragment));
        return this;
    }
}
