/*
 * Stand-in for the code-editor library io.github.rosemoe.editor (the old CodeEditor widget), which
 * no registry serves: a multi-line EditText whose text is a Content. It keeps its own undo and
 * redo stacks of EditActions, paints the spans and markers of the language's highlighter over the
 * text after each change, draws its blocks as lines from their first to their last line, offers the language's completion for the word before the cursor in a
 * drop-down, and reports selection, focus and text changes to its event listener.
 */
package io.github.rosemoe.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.Layout;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;

import java.util.ArrayList;
import java.util.List;

import analysis.TextAnalysis;
import app.text.content.Content;
import app.text.content.Cursor;
import app.text.content.EditAction;
import app.text.model.Bounds;
import app.text.model.CharPosition;
import app.text.model.DeleteSpan;
import app.text.model.InsertSpan;
import app.text.model.Marker;
import app.text.model.PairSpan;
import app.text.model.Symbol;
import language.CompletionSource;
import language.Highlighter;
import language.LanguageSupport;
import listener.CodeEditorEventListener;
import search.CodeSearcher;

/**
 * An EditText plays the library's code editor, whose own widget draws its text itself: the text is
 * a Content made by the editable factory, and each edit passes through the watcher, which records
 * an undo step unless setText or undo/redo is running, marks real typing, reruns the highlighter
 * and then shows or hides the completion popup. Highlighting paints marker spans that are stripped
 * before each pass, and onDraw draws block lines from the last analysis result. Selection, focus,
 * attach and text events go to the event listener.
 */
public class CodeEditor extends EditText {
    /** Spans the highlighter's result is painted with; removed before each new pass. */
    private interface Painted {
    }

    private static final class TokenColor extends ForegroundColorSpan implements Painted {
        TokenColor(int color) {
            super(color);
        }
    }

    private static final class Swatch extends BackgroundColorSpan implements Painted {
        Swatch(int color) {
            super(color);
        }
    }

    public EditorColorScheme theme = new EditorColorScheme();

    private final List<EditAction> undoStack = new ArrayList<>();
    private final List<EditAction> redoStack = new ArrayList<>();
    private LanguageSupport language;
    private Highlighter highlighter;
    private CompletionSource completion;
    private TextAnalysis.Result analysis = new TextAnalysis.Result();
    private CodeEditorEventListener listener;
    private CodeSearcher searcher;
    private ListPopupWindow completionPopup;
    private List<Symbol> completionItems;
    private int completionStart;

    /** Set while the text is changed by setText, undo/redo or a completion, which are not typing. */
    private boolean settingText;
    private boolean replaying;
    private boolean completing;
    private boolean typed;
    private boolean selected;
    private String removedText = "";

    private final TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            removedText = s.subSequence(start, start + count).toString();
            if (listener != null) {
                CharPosition from = getText().getCharPosition(start), to = getText().getCharPosition(start + count);
                listener.onTextBeforeChange(CodeEditor.this, s, from.line, from.column, to.line, to.column, removedText);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String inserted = s.subSequence(start, start + count).toString();
            if (!settingText && !replaying) record(start, removedText, inserted);
            typed = !settingText && !replaying && !completing && count > 0;
            if (listener != null) {
                CharPosition from = getText().getCharPosition(start), to = getText().getCharPosition(start + count);
                listener.onTextAfterChange(CodeEditor.this, s, from.line, from.column, to.line, to.column, inserted);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            highlight();
            if (typed) showCompletion();
            else dismissCompletion();
        }
    };

    public CodeEditor(Context context) {
        this(context, null);
    }

    public CodeEditor(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CodeEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setEditableFactory(new Editable.Factory() {
            @Override
            public Editable newEditable(CharSequence source) {
                return new Content(source);
            }
        });
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        setHorizontallyScrolling(true);
        setGravity(Gravity.TOP | Gravity.START);
        setTypeface(Typeface.MONOSPACE);
        addTextChangedListener(watcher);
        setColorScheme(theme);
    }

    /** Before the constructor has set the Content factory the text is still a plain buffer. */
    @Override
    public Content getText() {
        CharSequence text = super.getText();
        return text instanceof Content ? (Content) text : new Content(text == null ? "" : text);
    }

    /** Setting the whole text clears undo and redo. */
    @Override
    public void setText(CharSequence text, BufferType type) {
        settingText = true;
        try {
            super.setText(text, type);
        } finally {
            settingText = false;
        }
        if (undoStack == null) return; // still inside the EditText constructor
        undoStack.clear();
        redoStack.clear();
        if (listener != null) listener.onTextPreviewed(this, getText());
    }

    public Cursor getCursor() {
        return getText().getCursor();
    }

    public void setColorScheme(EditorColorScheme scheme) {
        theme = scheme;
        setBackgroundColor(scheme.wholeBackgroundColor);
        setTextColor(scheme.textNormalColor);
        setHighlightColor(scheme.selectedTextBackgroundColor);
    }

    public void setEventListener(CodeEditorEventListener listener) {
        this.listener = listener;
    }

    public void setEditorLanguage(LanguageSupport language) {
        this.language = language;
        highlighter = language == null ? null : language.createHighlighter();
        completion = language == null ? null : language.createCompletionProvider();
        highlight();
    }

    public CodeSearcher getSearcher() {
        if (searcher == null) searcher = new CodeSearcher(this);
        return searcher;
    }

    public void undo() {
        if (undoStack.isEmpty()) return;
        EditAction action = undoStack.remove(undoStack.size() - 1);
        replaying = true;
        try {
            action.undo(getText());
        } finally {
            replaying = false;
        }
        redoStack.add(action);
    }

    public void redo() {
        if (redoStack.isEmpty()) return;
        EditAction action = redoStack.remove(redoStack.size() - 1);
        replaying = true;
        try {
            action.redo(getText());
        } finally {
            replaying = false;
        }
        undoStack.add(action);
    }

    public void cutText() {
        onTextContextMenuItem(android.R.id.cut);
    }

    public void copyText() {
        onTextContextMenuItem(android.R.id.copy);
    }

    public void pasteText() {
        onTextContextMenuItem(android.R.id.paste);
    }

    /** Puts the cursor at a line and column, dropping the selection. */
    public void setCursorPosition(int line, int column) {
        setSelection(getText().getCharIndex(line, column));
    }

    public void setSelectionRegion(int lineLeft, int columnLeft, int lineRight, int columnRight) {
        setSelection(getText().getCharIndex(lineLeft, columnLeft), getText().getCharIndex(lineRight, columnRight));
    }

    /** Replaces the text with the language's normalizeText of it, as one undo step. */
    public void formatCode() {
        if (language == null) return;
        String formatted = language.normalizeText(getText()).toString();
        if (!formatted.equals(getText().toString())) getText().replace(0, getText().length(), formatted);
    }

    private void record(int start, String removed, String inserted) {
        EditAction action;
        if (removed.isEmpty()) {
            action = new InsertSpan(start, inserted);
        } else if (inserted.isEmpty()) {
            action = new DeleteSpan(start, removed);
        } else {
            PairSpan pair = new PairSpan();
            pair.first = new InsertSpan(start, inserted);
            pair.second = new DeleteSpan(start, removed);
            action = pair;
        }
        redoStack.clear();
        EditAction last = undoStack.isEmpty() ? null : undoStack.get(undoStack.size() - 1);
        if (last != null && last.canMerge(action)) last.merge(action);
        else undoStack.add(action);
    }

    private void highlight() {
        Content text = getText();
        for (Painted span : text.getSpans(0, text.length(), Painted.class)) {
            text.removeSpan(span);
        }
        if (highlighter == null) return;
        TextAnalysis.Result result = new TextAnalysis.Result();
        try {
            // The callback never asks to stop, and the whole text is analysed synchronously on the
            // UI thread after every edit, whereas the library runs its analysis on a background
            // thread.
            highlighter.highlight(text.toString(), result, () -> true);
        } catch (RuntimeException e) {
            if (listener == null || !listener.onEditorError(this, e)) Log.w("CodeEditor", "highlighting failed", e);
        }
        analysis = result;
        for (TextAnalysis.Span span : result.getSpans()) {
            paint(new TokenColor(span.color), span.start, span.end);
        }
        for (Marker marker : result.getMarkers()) {
            paint(new TokenColor(marker.getFlags()), marker.id, marker.id + marker.length);
            paint(new Swatch(marker.weight), marker.id, marker.id + marker.length);
        }
    }

    private void paint(Object span, int start, int end) {
        if (start >= 0 && start < end && end <= getText().length()) {
            getText().setSpan(span, start, end, Content.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void showCompletion() {
        int end = getSelectionStart();
        int start = end;
        while (language != null && start > 0 && language.isIdentifierChar(getText().charAt(start - 1))) start--;
        if (completion == null || start == end || end != getSelectionEnd() || getWindowToken() == null) {
            dismissCompletion();
            return;
        }
        completionItems = completion.getAutoCompleteItems(getText().subSequence(start, end).toString(), true, analysis, getCursor().getLeftLine());
        if (completionItems.isEmpty()) {
            dismissCompletion();
            return;
        }
        completionStart = start;
        List<String> labels = new ArrayList<>();
        for (Symbol symbol : completionItems) {
            labels.add(symbol.description == null || symbol.description.isEmpty() ? symbol.label : symbol.label + "  " + symbol.description);
        }
        if (completionPopup == null) {
            completionPopup = new ListPopupWindow(getContext());
            completionPopup.setAnchorView(this);
            completionPopup.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NEEDED);
            completionPopup.setOnItemClickListener((parent, view, position, id) -> commitCompletion(completionItems.get(position)));
        }
        completionPopup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, labels));
        Layout layout = getLayout();
        if (layout != null) {
            int line = layout.getLineForOffset(end);
            completionPopup.setHorizontalOffset((int) layout.getPrimaryHorizontal(end) + getTotalPaddingLeft() - getScrollX());
            completionPopup.setVerticalOffset(layout.getLineBottom(line) + getTotalPaddingTop() - getScrollY() - getHeight());
        }
        completionPopup.show();
    }

    private void commitCompletion(Symbol symbol) {
        completing = true;
        try {
            getText().replace(completionStart, Math.max(completionStart, getSelectionStart()), symbol.name);
        } finally {
            completing = false;
        }
        dismissCompletion();
    }

    private void dismissCompletion() {
        if (completionPopup != null) completionPopup.dismiss();
    }

    /**
     * Only block lines are drawn on top of the EditText's own drawing, so line numbers, the
     * current-line band and the other scheme colours are not painted here, unlike the library's
     * editor.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Layout layout = getLayout();
        if (layout == null) return;
        Paint paint = new Paint();
        paint.setColor(theme.blockLineColor);
        paint.setStrokeWidth(2);
        for (Bounds block : analysis.blocks) {
            if (block.right >= layout.getLineCount()) continue;
            float x = getTotalPaddingLeft() + layout.getPrimaryHorizontal(getText().getCharIndex(block.left, block.top));
            canvas.drawLine(x, getTotalPaddingTop() + layout.getLineBottom(block.left), x, getTotalPaddingTop() + layout.getLineTop(block.right), paint);
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        boolean nowSelected = selStart != selEnd;
        if (nowSelected == selected) return;
        selected = nowSelected;
        if (listener == null) return;
        if (nowSelected) listener.onSelectionStarted(this);
        else listener.onSelectionEnded(this);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (listener != null) listener.onEditorFocusChanged(this, focused);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) listener.onEditorAttached(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        dismissCompletion();
        super.onDetachedFromWindow();
        if (listener != null) listener.onEditorDetached(this);
    }
}
