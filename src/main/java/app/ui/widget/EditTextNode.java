/*
 * An input field component that adds defaults for text, hint, text colour, size and full width to
 * the base ones, then applies them to an AppCompatEditText. A text watcher set up in createView
 * copies every edit back into 内容, so the attribute map and the field stay in step in both
 * directions.
 */
package app.ui.widget;

import android.content.Context;

import androidx.appcompat.widget.AppCompatEditText;

import v4.AttributeMap;

/** An input field; its text is kept in "内容" as the user types, so a script can read it. */
public class EditTextNode extends ViewWidget<AppCompatEditText> {
    public static final String TYPE = "编辑框";

    public EditTextNode() {
    }

    public EditTextNode(AttributeMap attributes) {
        super(attributes);
    }

    @Override
    public AttributeMap defaultAttributes() {
        return super.defaultAttributes().merge(new AttributeMap()
                .put("内容", "")
                .put("提示", "请输入")
                .put("字体颜色", "#000000")
                .put("字体大小", "14")
                .put("宽度", "-1"));
    }

    @Override
    public String getTypeName() {
        return TYPE;
    }

    @Override
    public void applyAttributes() {
        super.applyAttributes();
        AppCompatEditText edit = initView(null);
        AttributeMap attr = getAttributes();
        for (String key : attr.keys()) {
            switch (key) {
                case "内容":
                    // Setting the text only when it differs avoids resetting the field and its
                    // cursor and avoids running the watcher again with the same value.
                    if (!edit.getText().toString().equals(attr.getString(key))) {
                        edit.setText(attr.getString(key));
                    }
                    break;
                case "提示":
                    edit.setHint(attr.getString(key));
                    break;
                case "字体颜色":
                    edit.setTextColor(attr.getColor(key));
                    break;
                case "字体大小":
                    // setTextSize(float) takes sp, so the default 14 means 14sp.
                    edit.setTextSize(attr.getFloat(key));
                    break;
            }
        }
    }

    @Override
    public AppCompatEditText createView(Context context) {
        AppCompatEditText edit = new AppCompatEditText(context);
        edit.addTextChangedListener(new binder.SimpleTextWatcher() {
            @Override
            public void afterTextChanged(android.text.Editable s) {
                // Runs after every change, whether it comes from typing or from setText, and
                // writes into the live map returned by getAttributes.
                getAttributes().put("内容", s.toString());
            }
        });
        return edit;
    }
}
