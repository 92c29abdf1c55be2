/*
 * A fluent wrapper around one root view, held in the inherited field view, that finds children by
 * id with findViewById or by tag with findViewWithTag and applies one change per call. Each kind
 * of change goes through one private static helper (text, visible, image, watch, click, segment),
 * so the many public aliases differ only in name and hand their arguments on unchanged. Some
 * setters instead delegate to inherited ViewHelper methods such as setTextColorById or
 * clearChildrenById and only add the return of this. build hands back the root once the chain is
 * done.
 */
package binder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.evlanor.yichujifa.pro.ui.widget.segment.SegmentView;

import app.ui.widget.ViewHelper;

/**
 * ViewHelper under the names the screens and cards call it by. A view is found by its id or its
 * tag; a step whose view is missing, or of another kind, does nothing. Every setter returns this.
 */
public class ViewBinder extends ViewHelper {

    /**
     * Private, so every binder is made through of or one of the factory aliases that call it.
     */
    private ViewBinder(View view) {
        super(view);
    }

    public static ViewBinder of(View view) {
        return new ViewBinder(view);
    }

    /**
     * bind, from and with all return of(view): a new binder on each call, wrapping the same root.
     */
    public static ViewBinder bind(View view) {
        return of(view);
    }

    public static ViewBinder from(View view) {
        return of(view);
    }

    public static ViewBinder with(View view) {
        return of(view);
    }

    /**
     * No parent is passed to View.inflate, so the layout's root gets no layout params from its XML
     * layout_ attributes; use layoutParams or add it to a parent to give it some.
     */
    public static ViewBinder inflate(Context context, int layout) {
        return of(View.inflate(context, layout, null));
    }

    /**
     * findViewById also checks the root itself, so an id equal to the root's returns the root; it
     * returns null when nothing matches.
     */
    private View at(int id) {
        return view.findViewById(id);
    }

    /**
     * findViewWithTag compares tags with equals, checks the root first, then the children
     * depth-first, and returns the first match or null.
     */
    private View at(String tag) {
        return view.findViewWithTag(tag);
    }

    /**
     * find and findView return the raw lookup, null when no view carries the tag.
     */
    public View findView(String tag) {
        return at(tag);
    }

    public View find(String tag) {
        return at(tag);
    }

    /**
     * The cast is unchecked because of erasure, so a view of the wrong type fails with
     * ClassCastException where the caller assigns the result, not here.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(String tag) {
        return (T) at(tag);
    }

    /**
     * Ends in image through setImageDrawable, so a null drawable goes to the Bitmap branch and
     * clears the image.
     */
    public ViewBinder setImage(String tag, android.graphics.drawable.Drawable drawable) {
        return setImageDrawable(tag, drawable);
    }

    /** The text of a text view, or of the first text view inside a view group such as a chip. */
    private static boolean text(View target, CharSequence text) {
        // Depth-first in child order, stopping at the first TextView that takes the text. For a
        // group holding an ImageView and then a TextView, the ImageView is neither a TextView nor
        // a group and returns false, so the TextView gets the text. Buttons and EditTexts are
        // TextViews and take it directly. A null target matches neither instanceof, so nothing
        // happens.
        if (target instanceof TextView) {
            ((TextView) target).setText(text);
            return true;
        } else if (target instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) target;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (text(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // False when no TextView was found anywhere; the public callers ignore the result.
        return false;
    }

    /**
     * A missing id, or a view with no TextView inside, is passed over without an error.
     */
    public ViewBinder setText(int id, CharSequence text) {
        text(at(id), text);
        return this;
    }

    public ViewBinder setText(String tag, CharSequence text) {
        text(at(tag), text);
        return this;
    }

    public ViewBinder text(int id, CharSequence text) {
        return setText(id, text);
    }

    public ViewBinder setTextByTag(String tag, CharSequence text) {
        return setText(tag, text);
    }

    public ViewBinder put(String tag, CharSequence text) {
        return setText(tag, text);
    }

    public ViewBinder bindText(String tag, CharSequence text) {
        return setText(tag, text);
    }

    public ViewBinder bindValue(String tag, CharSequence text) {
        return setText(tag, text);
    }

    public ViewBinder setValue(String tag, CharSequence text) {
        return setText(tag, text);
    }

    /**
     * The name is written as literal text; no lookup or formatting is done on it.
     */
    public ViewBinder setVariable(String tag, String name) {
        return setText(tag, name);
    }

    public ViewBinder setVariableText(String tag, String name) {
        return setText(tag, name);
    }

    public ViewBinder setFunctionText(String tag, String name) {
        return setText(tag, name);
    }

    private static void visible(View target, boolean visible) {
        if (target != null) {
            // GONE rather than INVISIBLE, so a hidden view also gives up its space in the layout.
            target.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public ViewBinder setVisible(int id, boolean visible) {
        visible(at(id), visible);
        return this;
    }

    public ViewBinder setVisible(String tag, boolean visible) {
        visible(at(tag), visible);
        return this;
    }

    public ViewBinder visible(int id, boolean visible) {
        return setVisible(id, visible);
    }

    public ViewBinder setTagVisible(String tag, boolean visible) {
        return setVisible(tag, visible);
    }

    /**
     * Acts on the root itself, with no lookup.
     */
    public ViewBinder setRootVisible(boolean visible) {
        visible(view, visible);
        return this;
    }

    /**
     * Only a null check, so a view of any type takes the enabled state.
     */
    public ViewBinder setEnabled(int id, boolean enabled) {
        View target = at(id);
        if (target != null) {
            target.setEnabled(enabled);
        }
        return this;
    }

    /**
     * The inherited helper does the work; its result is dropped so the chain keeps this binder.
     */
    public ViewBinder setTextColor(int id, int color) {
        setTextColorById(id, color);
        return this;
    }

    public ViewBinder textColor(int id, int color) {
        return setTextColor(id, color);
    }

    public ViewBinder textColors(int color, int... ids) {
        setTextColorByIds(color, ids);
        return this;
    }

    public ViewBinder setBackgroundColor(int id, int color) {
        setBackgroundColorById(id, color);
        return this;
    }

    /**
     * The tag variant works here directly, while the id variant delegates to ViewHelper.
     */
    public ViewBinder setBackgroundColor(String tag, int color) {
        View target = at(tag);
        if (target != null) {
            target.setBackgroundColor(color);
        }
        return this;
    }

    public ViewBinder backgroundColor(int id, int color) {
        return setBackgroundColor(id, color);
    }

    public ViewBinder setTextColors(int color, int... ids) {
        return textColors(color, ids);
    }

    public ViewBinder setBackgroundColors(int color, int... ids) {
        return backgroundColors(color, ids);
    }

    public ViewBinder backgroundColors(int color, int... ids) {
        setBackgroundColorByIds(color, ids);
        return this;
    }

    public ViewBinder setColor(int id, int color) {
        return setBackgroundColor(id, color);
    }

    /**
     * Views that are not CardViews are left as they are.
     */
    public ViewBinder setCardBackgroundColor(int id, int color) {
        View target = at(id);
        if (target instanceof CardView) {
            ((CardView) target).setCardBackgroundColor(color);
        }
        return this;
    }

    /**
     * Overrides the ViewHelper method with a covariant ViewBinder return type and colours the
     * root.
     */
    @Override
    public ViewBinder setBackgroundColor(int color) {
        view.setBackgroundColor(color);
        return this;
    }

    public ViewBinder setBackground(Drawable drawable) {
        view.setBackground(drawable);
        return this;
    }

    public ViewBinder layoutParams(ViewGroup.LayoutParams params) {
        view.setLayoutParams(params);
        return this;
    }

    /**
     * Picks the ImageView call by the runtime type of image. Targets that are not ImageViews, null
     * among them, are skipped.
     */
    private static void image(View target, Object image) {
        if (!(target instanceof ImageView)) {
            return;
        }
        ImageView imageView = (ImageView) target;
        // The int overloads reach here autoboxed to Integer through the Object parameter, so they
        // take the resource-id branch.
        if (image instanceof Integer) {
            imageView.setImageResource((Integer) image);
        } else if (image instanceof Bitmap || image == null) {
            imageView.setImageBitmap((Bitmap) image);
        } else if (image instanceof Drawable) {
            imageView.setImageDrawable((Drawable) image);
        } else {
            // Any other object, such as a String url, is turned into a string with String.valueOf
            // and loaded by Glide, tied to the view. The picture appears later, not when this
            // returns.
            Glide.with(imageView).load(String.valueOf(image)).into(imageView);
        }
    }

    public ViewBinder setImage(int id, int resource) {
        image(at(id), resource);
        return this;
    }

    public ViewBinder setImage(String tag, int resource) {
        image(at(tag), resource);
        return this;
    }

    /** Loads the image at the address or path. */
    public ViewBinder setImage(int id, String url) {
        image(at(id), url);
        return this;
    }

    public ViewBinder setImage(String tag, Bitmap bitmap) {
        image(at(tag), bitmap);
        return this;
    }

    public ViewBinder image(int id, String url) {
        return setImage(id, url);
    }

    public ViewBinder loadImage(int id, String url) {
        return setImage(id, url);
    }

    public ViewBinder setImageUrl(int id, String url) {
        return setImage(id, url);
    }

    public ViewBinder setImageResource(int id, int resource) {
        return setImage(id, resource);
    }

    public ViewBinder imageResource(int id, int resource) {
        return setImage(id, resource);
    }

    public ViewBinder setImageBitmap(String tag, Bitmap bitmap) {
        return setImage(tag, bitmap);
    }

    public ViewBinder setImageDrawable(String tag, Drawable drawable) {
        image(at(tag), drawable);
        return this;
    }

    /**
     * addTextChangedListener adds to the TextView's list of watchers; a view that is not a
     * TextView is skipped.
     */
    private static void watch(View target, TextWatcher watcher) {
        if (target instanceof TextView) {
            ((TextView) target).addTextChangedListener(watcher);
        }
    }

    public ViewBinder addTextChangedListener(String tag, TextWatcher watcher) {
        watch(at(tag), watcher);
        return this;
    }

    public ViewBinder addTextChangedListener(int id, TextWatcher watcher) {
        watch(at(id), watcher);
        return this;
    }

    public ViewBinder addTextWatcher(String tag, TextWatcher watcher) {
        return addTextChangedListener(tag, watcher);
    }

    public ViewBinder addWatcher(String tag, TextWatcher watcher) {
        return addTextChangedListener(tag, watcher);
    }

    public ViewBinder watch(String tag, TextWatcher watcher) {
        return addTextChangedListener(tag, watcher);
    }

    /**
     * In spite of its name, this adds another watcher and keeps earlier ones, so calling it twice
     * makes each change reach both.
     */
    public ViewBinder setTextWatcher(String tag, TextWatcher watcher) {
        return addTextChangedListener(tag, watcher);
    }

    public ViewBinder textWatcher(int id, TextWatcher watcher) {
        return addTextChangedListener(id, watcher);
    }

    /**
     * A null target is skipped. On a found view, the platform call also makes the view clickable.
     */
    private static void click(View target, View.OnClickListener listener) {
        if (target != null) {
            target.setOnClickListener(listener);
        }
    }

    public ViewBinder setOnClickListener(int id, View.OnClickListener listener) {
        click(at(id), listener);
        return this;
    }

    public ViewBinder setOnClickListener(String tag, View.OnClickListener listener) {
        click(at(tag), listener);
        return this;
    }

    public ViewBinder setOnClick(String tag, View.OnClickListener listener) {
        return setOnClickListener(tag, listener);
    }

    public ViewBinder setOnClick(int id, View.OnClickListener listener) {
        return setOnClickListener(id, listener);
    }

    public ViewBinder setClickListener(int id, View.OnClickListener listener) {
        return setOnClickListener(id, listener);
    }

    public ViewBinder setClickListener(String tag, View.OnClickListener listener) {
        return setOnClickListener(tag, listener);
    }

    public ViewBinder onClick(int id, View.OnClickListener listener) {
        return setOnClickListener(id, listener);
    }

    public ViewBinder onClick(String tag, View.OnClickListener listener) {
        return setOnClickListener(tag, listener);
    }

    /**
     * onClick(listener), onRootClick, onItemClick and setItemClickListener all end here and set
     * the root's listener.
     */
    public ViewBinder onClick(View.OnClickListener listener) {
        return setRootClickListener(listener);
    }

    public ViewBinder onRootClick(View.OnClickListener listener) {
        return setRootClickListener(listener);
    }

    public ViewBinder onItemClick(View.OnClickListener listener) {
        return setRootClickListener(listener);
    }

    public ViewBinder setItemClickListener(View.OnClickListener listener) {
        return setRootClickListener(listener);
    }

    public ViewBinder setRootClickListener(View.OnClickListener listener) {
        click(view, listener);
        return this;
    }

    public ViewBinder setOnClickListenerByTag(String tag, View.OnClickListener listener) {
        return setOnClickListener(tag, listener);
    }

    /**
     * Each tag is looked up on its own, so tags with no view are skipped while the others still
     * get the listener; no tags means no change.
     */
    public ViewBinder setOnClickListener(View.OnClickListener listener, String... tags) {
        for (String tag : tags) {
            setOnClickListener(tag, listener);
        }
        return this;
    }

    public ViewBinder setOnClickListeners(View.OnClickListener listener, String... tags) {
        return setOnClickListener(listener, tags);
    }

    public ViewBinder setClickListener(View.OnClickListener listener, String... tags) {
        return setOnClickListener(listener, tags);
    }

    public ViewBinder setClickListeners(View.OnClickListener listener, String... tags) {
        return setOnClickListener(listener, tags);
    }

    /**
     * The same for ids, one lookup per id.
     */
    public ViewBinder setOnClickListeners(View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            setOnClickListener(id, listener);
        }
        return this;
    }

    public ViewBinder setClickListeners(View.OnClickListener listener, int... ids) {
        return setOnClickListeners(listener, ids);
    }

    public ViewBinder setLongClickListener(int id, View.OnLongClickListener listener) {
        setLongClickListenerById(id, listener);
        return this;
    }

    /**
     * Sets the root's long-click listener directly, with no null check on the root.
     */
    public ViewBinder onLongClick(View.OnLongClickListener listener) {
        view.setOnLongClickListener(listener);
        return this;
    }

    public ViewBinder onChildClick(int id, View.OnClickListener listener) {
        return setOnClickListener(id, listener);
    }

    public ViewBinder setChildClickListener(int id, View.OnClickListener listener) {
        return setOnClickListener(id, listener);
    }

    public ViewBinder clickView(int id) {
        clickById(id);
        return this;
    }

    public ViewBinder performClick(int id) {
        return clickView(id);
    }

    public ViewBinder addView(int id, View child) {
        addChildById(id, child);
        return this;
    }

    /**
     * Nothing is added when the parent is missing or not a ViewGroup, or the child is null. The
     * child is first taken from its current parent, because adding a view that still has a parent
     * throws IllegalStateException.
     */
    public ViewBinder addView(String tag, View child) {
        View parent = at(tag);
        if (parent instanceof ViewGroup && child != null) {
            if (child.getParent() != null) {
                ((ViewGroup) child.getParent()).removeView(child);
            }
            ((ViewGroup) parent).addView(child);
        }
        return this;
    }

    /** Replaces what the container holds with the child. */
    public ViewBinder setChild(int id, View child) {
        clearChildrenById(id);
        return addView(id, child);
    }

    public ViewBinder setContent(String tag, View child) {
        clearChildrenByTag(tag);
        return addView(tag, child);
    }

    /**
     * Works on the root through the inherited clearChildren and addChild.
     */
    public ViewBinder setChild(View child) {
        clearChildren();
        addChild(child);
        return this;
    }

    public ViewBinder removeAllViews(int id) {
        clearChildrenById(id);
        return this;
    }

    public ViewBinder removeAllViews(String tag) {
        clearChildrenByTag(tag);
        return this;
    }

    public ViewBinder clear(String tag) {
        return removeAllViews(tag);
    }

    public ViewBinder clearChildren(String tag) {
        return removeAllViews(tag);
    }

    public ViewBinder clear() {
        clearChildren();
        return this;
    }

    public ViewBinder removeViewById(int id) {
        View target = at(id);
        // Only a view whose parent is a ViewGroup is removed. If the id matches the root itself,
        // the root is taken out of its own parent.
        if (target != null && target.getParent() instanceof ViewGroup) {
            ((ViewGroup) target.getParent()).removeView(target);
        }
        return this;
    }

    /**
     * Returns the same root instance that was wrapped, with every change already applied to it.
     */
    public View build() {
        return view;
    }

    /**
     * null both when no view has the tag and when the view found is not a SegmentView, so callers
     * need only one check.
     */
    private SegmentView segment(String tag) {
        View target = at(tag);
        return target instanceof SegmentView ? (SegmentView) target : null;
    }

    public ViewBinder setOnSegmentSelectListener(String tag, SegmentView.OnSegmentSelectListener listener) {
        SegmentView segment = segment(tag);
        if (segment != null) {
            segment.setOnSegmentSelectListener(listener);
        }
        return this;
    }

    public ViewBinder setSegmentListener(String tag, SegmentView.OnSegmentSelectListener listener) {
        return setOnSegmentSelectListener(tag, listener);
    }

    public ViewBinder setOnSegmentSelect(String tag, SegmentView.OnSegmentSelectListener listener) {
        return setOnSegmentSelectListener(tag, listener);
    }

    /**
     * The index is handed on unchanged; what an out-of-range index does is left to SegmentView.
     */
    public ViewBinder setSelection(String tag, int index) {
        SegmentView segment = segment(tag);
        if (segment != null) {
            segment.setSelectedIndex(index);
        }
        return this;
    }

    public ViewBinder setSegmentSelected(String tag, int index) {
        return setSelection(tag, index);
    }

    public ViewBinder setSelected(String tag, int index) {
        return setSelection(tag, index);
    }

    public ViewBinder setSelectedIndex(String tag, int index) {
        return setSelection(tag, index);
    }

    public ViewBinder setSegment(String tag, int index) {
        return setSelection(tag, index);
    }
}
