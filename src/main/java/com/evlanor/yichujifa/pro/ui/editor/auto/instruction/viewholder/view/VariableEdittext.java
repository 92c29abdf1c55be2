/*
 * Text field for instruction parameters that highlights variable identifiers and shares vertical
 * drags with its scrolling parent. Every setText call runs highlightVariables, which tokenizes the
 * text with StringValue.parse and spans each identifier token. On each measure and touch,
 * checkCanScroll compares the laid-out text height with the visible area and stores a scroll mode.
 * dispatchTouchEvent uses that mode and the drag direction to decide when the parent may take the
 * gesture back. The other methods are chainable setters, several of them aliases, plus
 * formatExpression, which renders a BinaryExpr as text before highlighting.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.evlanor.yichujifa.pro.ui.editor.auto.variable.VariableView;

import app.model.item.BinaryExpr;
import app.model.item.MemberRef;
import app.ui.animation.DensityUtils;

import span.HighlightSpan;

import syntax.Operator;
import lexer.Token;

import error.ParseException;

import value.StringValue;

public class VariableEdittext extends AppCompatEditText {

    private boolean scrollAtEdge = false;
    public VariableView variableView;
    private boolean canScroll;
    /**
     * Pixels the text can scroll vertically: laid-out text height minus the visible height inside
     * the compound padding, clamped to zero when negative. onScrollChanged compares against it.
     */
    private int maxScrollY;
    /**
     * Written by checkCanScroll: 0 when scrolled between the ends, 1 when the content fits and
     * nothing scrolls, 2 at the bottom, 3 at the top.
     */
    private int scrollMode = 0;
    /**
     * Raw screen y of the last ACTION_DOWN; move events compare against it to get the drag
     * direction.
     */
    private float downY;

    public VariableEdittext(Context context) {
        super(context);
        if (Build.VERSION.SDK_INT >= 21) {
            setLetterSpacing(0.07f);
        }
        setLineSpacing(5f, 1);
        setPadding(DensityUtils.dpToPx(10), 0, DensityUtils.dpToPx(10), 0);
        setTextSize(13);
        setGravity(Gravity.TOP | Gravity.LEFT);
        setBackground(null);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setMinHeight(DensityUtils.dpToPx(30));
        // With at most 120dp of height, longer text scrolls inside the field, which is why the
        // touch handling below exists.
        setMaxHeight(DensityUtils.dpToPx(120));
        setMaxWidth(DensityUtils.dpToPx(250));
        setOverScrollMode(OVER_SCROLL_IF_CONTENT_SCROLLS);
    }

    public VariableEdittext addWatcher(TextWatcher mListener) {
        addTextChangedListener(mListener);
        return this;
    }

    public CharSequence highlightVariables(CharSequence value) {
        try {
            SpannableString spanText = new SpannableString(value);
            // Token start and end are offsets into the string passed to parse, which has the same
            // characters as value, so they index spanText directly.
            for (Token token : StringValue.parse(value.toString()).getTokens()) {
                if (token.getType() == Operator.Identification) {
                    spanText.setSpan(new HighlightSpan(), token.getStart(), token.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return spanText;
        } catch (ParseException e) {
            // ParseException is checked, so it is wrapped. Text that fails to parse makes setText
            // throw, and that includes the override below.
            throw new RuntimeException(e.toString());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each gesture starts by claiming the touch stream from the parent; the move branch hands
        // it back only when the field cannot scroll further in the drag direction.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getRawY();
            canScroll = checkCanScroll();
            scrollAtEdge = !canScroll;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Recomputed on every move because scrolling during the gesture can change the mode,
            // for example from 0 to 2 when the bottom is reached.
            canScroll = checkCanScroll();
            Log.d("edittext", "mCanVerticalScrollMode = " + scrollMode + ",y:" + (event.getRawY() - downY));
            switch (scrollMode) {
                case 0:
                    break;
                case 1:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    Log.d("edittext", "cannot move");
                    break;
                // At the bottom, a finger moving up asks for more downward scroll, which is
                // impossible, so the parent gets the gesture. For example, a raw y of 480 after a
                // down at 500 gives -20.
                case 2:
                    if ((event.getRawY() - downY) < 0) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        Log.d("edittext", "cannot bottom move");
                    }
                    break;
                // At the top, a finger moving down gives a positive difference and likewise
                // releases the gesture to the parent.
                case 3:
                    if ((event.getRawY() - downY) > 0) {
                        Log.d("edittext", "cannot top move");
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    break;
            }
        }

        return super.dispatchTouchEvent(event);
    }


    public VariableEdittext withClickListener(OnClickListener mListener) {
        setOnClickListener(mListener);
        return this;
    }

    public VariableEdittext withBackgroundRes(int resId) {
        setBackground(getResources().getDrawable(resId));

        return this;
    }

    public VariableEdittext withBackgroundColor(int color) {
        setBackgroundColor(color);

        return this;
    }

    public VariableEdittext withTextColor(int color) {
        setTextColor(color);

        return this;
    }

    public VariableEdittext withText(String text) {
        setText(highlightVariables(text));

        return this;
    }

    public VariableEdittext withExpression(BinaryExpr expression) {
        setText(highlightVariables(formatExpression(expression)));

        return this;
    }

    /**
     * Builds infix text recursively: member references are wrapped in braces, nested BinaryExprs
     * recurse, and other operands use toString. A parenthesized expression with left MemberRef a,
     * operator Add and right operand 1 gives "({a} + 1)".
     */
    private String formatExpression(BinaryExpr binaryExpr) {
        StringBuilder builder = new StringBuilder();
        if (binaryExpr.parenthesized) {
            builder.append("(");
        }

        if (binaryExpr.left instanceof MemberRef) {
            builder.append("{").append(binaryExpr.left.toString()).append("}");
        } else if (binaryExpr.left instanceof BinaryExpr) {
            builder.append(formatExpression((BinaryExpr) binaryExpr.left));
        } else {
            builder.append(binaryExpr.left.toString());
        }

        builder.append(" ")
                .append(operatorSymbol(binaryExpr))
                .append(" ");

        if (binaryExpr.right instanceof MemberRef) {
            builder.append("{").append(binaryExpr.right.toString()).append("}");
        } else if (binaryExpr.right instanceof BinaryExpr) {
            builder.append(formatExpression((BinaryExpr) binaryExpr.right));
        } else {
            builder.append(binaryExpr.right.toString());
        }

        if (binaryExpr.parenthesized) {
            builder.append(")");
        }

        return builder.toString();
    }

    /**
     * Maps the four arithmetic operator names to symbols; any other operator falls back to its
     * enum toString.
     */
    private String operatorSymbol(BinaryExpr binaryExpr) {
        switch (binaryExpr.operator) {
            case Add:
                return "+";
            case Reduce:
                return "-";
            case Ride:
                return "*";
            case Except:
                return "/";
            default:
                return binaryExpr.operator.toString();
        }
    }

    /**
     * Cursor, selection and focusability switch together, so false gives a display-only field that
     * can still carry a click listener.
     */
    public VariableEdittext withEditable(boolean editable) {
        setCursorVisible(editable);
        setTextIsSelectable(editable);
        setFocusable(editable);

        return this;
    }

    public VariableEdittext withHint(String hint) {
        setHint(hint);

        return this;
    }

    public VariableEdittext withMinHeight(int min) {
        setMinHeight(min);

        return this;
    }

    public VariableEdittext withPadding(int padding) {
        setPadding(padding, padding, padding, padding);

        return this;
    }

    public VariableEdittext withPaddingEach(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        return this;
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        canScroll = checkCanScroll();
    }

    private boolean checkCanScroll() {

        int scrollY = getScrollY();
        // Example: text laid out 300px high in a 200px view with 10px top and bottom compound
        // padding leaves 180px visible, so maxScrollY is 120.
        maxScrollY = getLayout().getHeight() - (getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom());
        // Continuing the example, scrollY 0 gives mode 3, 60 gives 0 and 120 gives 2. A scrollY
        // outside 0..maxScrollY matches no branch and leaves the previous mode in place.
        if (maxScrollY <= 0) {
            scrollMode = 1;
        } else if (scrollY > 0 && scrollY < maxScrollY) {
            scrollMode = 0;
        } else if (scrollY == 0) {
            scrollMode = 3;
        } else if (scrollY == maxScrollY) {
            scrollMode = 2;
        }
        // Exactly zero means the text fits precisely. A negative value is clamped to 0, so
        // onScrollChanged treats scroll position 0 as the edge.
        if (maxScrollY == 0)
            return false;
        else {
            if (maxScrollY < 0)
                maxScrollY = 0;

        }

        return scrollY <= maxScrollY;
    }

    @Override
    public void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {

        super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
        // Reaching either end during a scroll releases the parent right away, without waiting for
        // the next move event.
        if (vert == maxScrollY || vert == 0) {
            getParent().requestDisallowInterceptTouchEvent(false);
            Log.d("edittext", "scrollBottom  or top");
            scrollAtEdge = true;

        }
    }


    public VariableEdittext withTag(String tag) {
        setTag(tag);

        return this;
    }

    public VariableEdittext withGravity(int gravity) {
        setGravity(gravity);

        return this;
    }

    public VariableEdittext withHeight(int height) {
        // The constructor installs layout params, so this works unless they were later replaced
        // with null.
        ViewGroup.LayoutParams param = getLayoutParams();
        param.height = height;
        setLayoutParams(param);

        return this;
    }

    public VariableEdittext withInputType(int type) {
        setInputType(type);

        return this;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Any text set from code, including through withText and withExpression, passes through
        // highlightVariables. Null is forwarded as is, because highlightVariables calls toString
        // on its argument.
        super.setText(text == null ? null : highlightVariables(text), type);
    }

    public VariableEdittext withSingleLine() {
        setSingleLine();

        return this;
    }

    public VariableEdittext withSingleLineMode(boolean singleLine) {
        setSingleLine(singleLine);

        return this;
    }

    public VariableEdittext withTextSize(int size) {
        setTextSize(size);

        return this;
    }

    public VariableEdittext withTextSizeUnit(int unit, int size) {
        setTextSize(unit, size);

        return this;
    }

    public VariableEdittext withWidth(int width) {
        ViewGroup.LayoutParams param = getLayoutParams();
        param.width = width;
        setLayoutParams(param);

        return this;
    }

    public VariableEdittext withWeight(int weight) {
        LinearLayout.LayoutParams param;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Without existing params, the defaults are MATCH_PARENT width and WRAP_CONTENT height and
        // the weight is not applied. With params, width and height are kept and the weight is set.
        if (layoutParams == null) {
            param = new LinearLayout.LayoutParams(-1, -2);
        } else {
            param = new LinearLayout.LayoutParams(layoutParams.width, layoutParams.height);
            param.weight = weight;
        }
        setLayoutParams(param);

        return this;
    }

    /**
     * The methods from here on are short aliases that delegate to the with-prefixed setters above.
     */
    public VariableEdittext hint(String hint) {
        return withHint(hint);
    }

    public VariableEdittext tag(String tag) {
        return withTag(tag);
    }

    public VariableEdittext withKey(String tag) {
        return withTag(tag);
    }

    public VariableEdittext withTextWatcher(TextWatcher watcher) {
        return addWatcher(watcher);
    }

    public VariableEdittext withPadding(int left, int top, int right, int bottom) {
        return withPaddingEach(left, top, right, bottom);
    }

    public VariableEdittext withSingleLine(boolean singleLine) {
        return withSingleLineMode(singleLine);
    }

    /** Plain text on the row, without the field's own background. */
    public VariableEdittext plainStyle() {
        setBackground(null);
        return this;
    }

    public VariableEdittext gravity(int gravity) {
        return withGravity(gravity);
    }

    public VariableEdittext height(int height) {
        return withHeight(height);
    }

    public VariableEdittext key(String tag) {
        return withKey(tag);
    }

    public VariableEdittext singleLine(boolean singleLine) {
        return withSingleLine(singleLine);
    }

    public VariableEdittext withTextSize(int unit, int size) {
        return withTextSizeUnit(unit, size);
    }
}
