/*
 * Turns every 《…》 run in the current text into a clickable span, numbered in order. It then sets
 * the spanned text back and enables link movement so the spans receive taps.
 */
package com.evlanor.yichujifa.pro.ui.widget.textView;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

/** A text whose parts in 《》 are links; a tap tells the callback which one, counting from 0. */
public class AutoLinkStyleTextView extends AppCompatTextView {

    public interface ClickCallBack {
        void onClick(int index);
    }

    public AutoLinkStyleTextView(Context context) {
        super(context);
    }

    public AutoLinkStyleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClickCallBack(ClickCallBack callBack) {
        // This reads the text as it is now, so setText must be called before this method.
        String text = getText().toString();
        SpannableString spannable = new SpannableString(text);
        int index = 0;
        // For example, 读《甲》和《乙》 gives link 0 for 《甲》 and link 1 for 《乙》, each span including both
        // brackets. A 《 with no later 》 ends the scan.
        for (int start = text.indexOf('《'); start >= 0; start = text.indexOf('《', start + 1)) {
            int end = text.indexOf('》', start);
            if (end < 0) {
                break;
            }
            final int link = index++;
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    callBack.onClick(link);
                }
            }, start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(spannable);
        // Without LinkMovementMethod, the ClickableSpans would not receive taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
