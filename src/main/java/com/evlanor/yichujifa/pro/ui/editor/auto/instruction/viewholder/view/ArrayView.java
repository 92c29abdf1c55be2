/*
 * Edits one ArrayValue as a list, with one RecyclerView row per element. Each row has a delete
 * icon, an editor chosen by the element's runtime type, and a drag handle. Edits go straight back
 * into the shared array. Numeric editors replace the element with a parsed BinaryExpr, text
 * editors change the StringValue itself, and the boolean picker stores TRUE or FALSE. Nested
 * arrays and key-value tables open in a BottomMenuWindow that is posted on EventBus and holds a
 * new ArrayView or TableView over the same nested object, so changes made there land in this
 * array. The add button appends a default element of the chosen type, and dragging swaps elements
 * in the array.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.popup.BottomDialog;
import app.ui.animation.DensityUtils;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.AutoEditorFragment;
import com.evlanor.yichujifa.pro.ui.editor.auto.menu.BottomMenuWindow;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.BaseViewHolder;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.NoScollRecylerView;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.TouchSwipe;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.UnExceptionLinearLayoutManager;

import theme.ThemeColors;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.model.item.BinaryExpr;
import app.model.item.MemberRef;
import app.model.item.Node;
import app.model.item.OrderedMap;
import app.model.item.ReferenceNode;

import value.ArrayValue;
import value.BooleanValue;
import value.DecimalValue;
import value.NumberParam;
import value.StringValue;

public class ArrayView extends LinearLayout {
    /**
     * Passed on to the variable and subroutine pickers and to nested ArrayView and TableView
     * editors.
     */
    private AutoEditorFragment fragment;
    /**
     * Rows read from and write to this array by adapter position, so the array is the single
     * source of truth for what the list shows.
     */
    private ArrayValue array;
    private NoScollRecylerView recyclerView;
    /**
     * Converted once from 45dp to pixels and used as the height of every value editor.
     */
    private int itemHeight = DensityUtils.dp2px(45);
    /**
     * Attached to the recycler in the constructor; onDragStart uses it to start a drag from a
     * row's handle.
     */
    private ItemTouchHelper touchHelper;

    public ArrayView(Context context, ArrayValue array, AutoEditorFragment fragment) {
        super(context);
        this.fragment = fragment;
        this.array = array;
        recyclerView = new NoScollRecylerView(context);
        recyclerView.setLayoutManager(new UnExceptionLinearLayoutManager(context));
        // Each row is a plain FrameLayout, and its content is rebuilt from the element at that
        // position on every bind.
        recyclerView.setAdapter(new RecyclerView.Adapter<BaseViewHolder>() {
            @NonNull
            @Override
            public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                FrameLayout contentView = new FrameLayout(context);
                return new BaseViewHolder(contentView);
            }

            @Override
            public void onBindViewHolder(@NonNull BaseViewHolder baseViewHolder, int i) {
                // Full width, and -2 is WRAP_CONTENT height.
                baseViewHolder.itemView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        -2
                ));
                ((FrameLayout) baseViewHolder.itemView).removeAllViews();
                ((FrameLayout) baseViewHolder.itemView).addView(
                        createItemView(ArrayView.this,baseViewHolder,array.get(i))
                        ,
                        new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        DensityUtils.dp2px(40)
                ));
            }

            @Override
            public int getItemCount() {
                // Reads the array's current length, so any code that replaces the items must
                // notify the adapter, as appendItem and onDeleteItem do.
                return array.getItems().length;
            }
        });

        // Stacks the list, then a Driver view, then the add button created by addAddButton.
        setOrientation(LinearLayout.VERTICAL);
        addView(recyclerView);
        addView(new Driver(context));
        addAddButton();

        TouchSwipe touchSwipe = new TouchSwipe();
        touchHelper = new ItemTouchHelper(touchSwipe);
        touchHelper.attachToRecyclerView(recyclerView);
        // The two elements trade places in the array before the row is moved, which keeps data
        // order and display order the same; returning true accepts the move.
        touchSwipe.setListener(new TouchSwipe.SwipeListener() {
            @Override
            public boolean canMoveItem(int from, int to) {
                Node a = array.get(from);
                Node b = array.get(to);
                array.set(from,b);
                array.set(to,a);
                getRecyclerView(ArrayView.this).getAdapter().notifyItemMoved(from,to);
                return true;
            }
        });
    }

    /**
     * which is an index into the eight labels of showAddTypeDialog, so the case order must match
     * that list: 0 text, 1 integer, 2 decimal, 3 array, 4 boolean, 5 key-value table, 6 variable,
     * 7 subroutine.
     */
    private void onAddTypeSelected(DialogInterface dialog, int which) {
        switch (which){
            case 0:{
                appendItem(new StringValue(""));
                break;
            }
            case 1:{
                // New integer, decimal, array and table items start at zero or empty, and a new
                // boolean starts as TRUE.
                appendItem(new NumberParam(Integer.valueOf(0)));
                break;
            }
            case 2:{
                appendItem(new DecimalValue(0.0));
                break;
            }
            case 3:{
                appendItem(new ArrayValue(new Node[0]));
                break;
            }
            case 4:{
                appendItem(BooleanValue.TRUE);
                break;
            }
            case 5:{
                appendItem(new OrderedMap());
                break;
            }
            // Variables and subroutines are not appended here; addVariable or addFunction appends
            // the item later, when the picker reports a name.
            case 6:{
                new VariablePickerDialog(getContext(), fragment)
                        .setListener(this::addVariable).show();
                break;
            }
            case 7:{
                new SubroutinePickerDialog(getContext(), fragment)
                        .setListener(this::addFunction).show();
                break;
            }
        }
    }

    /**
     * The labels read text, integer, decimal, array, boolean, key-value table, variable and
     * subroutine, in the order that onAddTypeSelected expects.
     */
    private void showAddTypeDialog(View v) {
        new BottomDialog(getContext())
                .setTitleText("选择添加的类型")
                .setItems(new String[]{"文本","整数","小数","数组","布尔值","键值表","变量","子程序"}, this::onAddTypeSelected)
                .setConfirmButton(false, "")
                .show();
    }

    /**
     * The nested ArrayView edits the same ArrayValue instance that this array holds as an element.
     * The row's hint is reset to the current item count whenever the window shows or hides, so it
     * reflects edits made inside.
     */
    private void showArrayWindow(ArrayValue array, TextView hint, View v) {
        BottomMenuWindow popupWindow = new BottomMenuWindow(
                ViewBinder
                        .inflate(getContext(), R.layout.activity_auto_editor_bottom_tool_dialog)
                        .setText(R.id.title,"数组")
                        .addView(R.id.contentView,new ArrayView(getContext(),array,fragment))
                        .getView()
        );
        // The close button posts the same window object on the default EventBus that is posted to
        // open it.
        ViewBinder.of(popupWindow.getContentView()).setOnClickListener(R.id.close, v1 -> {
            org.greenrobot.eventbus.EventBus
                    .getDefault()
                    .post(popupWindow);
        });
        popupWindow.setListener(new BottomMenuWindow.StateListener() {
            @Override
            public void onHide() {
                hint.setText("共" + array.getItems().length + "项");
            }

            @Override
            public void onShow() {
                hint.setText("共" + array.getItems().length + "项");
            }
        });
        // The window is not shown here; it is posted on the default EventBus instead.
        org.greenrobot.eventbus.EventBus
                .getDefault()
                .post(popupWindow);
    }

    /**
     * Index 0 means true and 1 means false. Both the label and the element at the row's current
     * adapter position are updated.
     */
    private void showBooleanDialog(BaseViewHolder baseViewHolder, View v) {
        new BottomDialog(getContext())
                .setTitleText("选择布尔值")
                .setConfirmButton(false, "")
                .setItems(new String[]{"真","假"}, (dialog, which) -> {
                    ((TextView)v).setText(which == 0 ? "真" : "假");
                    array.set(baseViewHolder.getAdapterPosition(),which == 0 ? BooleanValue.TRUE : BooleanValue.FALSE);
                })
                .show();
    }

    /**
     * Renames the existing ReferenceNode in place instead of replacing the element, then redraws
     * the label from the name the node now holds.
     */
    private void showFunctionInput(ReferenceNode reference, Function function, View v) {
        new SubroutinePickerDialog(getContext(), fragment)
                .setListener(name -> {
                    reference.setName(name);
                    function.withText(reference.getName());
                }).show();
    }

    /**
     * Works like showFunctionInput, except that the label text comes from MemberRef.toString.
     */
    private void showVariableInput(MemberRef reference, Variable variable, View v) {
        new VariablePickerDialog(getContext(), fragment)
                .setListener(name -> {
                    reference.setName(name);
                    variable.withText(reference.toString());
                }).show();
    }

    /**
     * Works like showArrayWindow, but shows a TableView over the OrderedMap, and the count comes
     * from table.getValues().
     */
    private void showTableWindow(OrderedMap table,TextView hint,View v) {
        BottomMenuWindow popupWindow = new BottomMenuWindow(
                ViewBinder
                .inflate(getContext(), R.layout.activity_auto_editor_bottom_tool_dialog)
                .setText(R.id.title,"键值表")
                .addView(R.id.contentView,new TableView(getContext(),table,fragment))
                .getView()
        );
        ViewBinder.of(popupWindow.getContentView()).setOnClickListener(R.id.close, v1 -> {
            org.greenrobot.eventbus.EventBus
                    .getDefault()
                    .post(popupWindow);

        });
        popupWindow.setListener(new BottomMenuWindow.StateListener() {
            @Override
            public void onHide() {
                hint.setText("共" + table.getValues().size() + "项");
            }

            @Override
            public void onShow() {
                hint.setText("共" +  table.getValues().size() + "项");
            }
        });
        org.greenrobot.eventbus.EventBus
                .getDefault()
                .post(popupWindow);
    }

    /**
     * Nested arrays are not edited inline. The row shows only a count, such as 共3项 for three
     * items, and a tap opens the nested editor.
     */
    private View createArrayLabel(ArrayValue array) {
        TextView hint = new TextView(getContext());
        hint.setPadding(DensityUtils.dp2px(10),0,DensityUtils.dp2px(10),0);
        hint.setLayoutParams(new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT,
                itemHeight
        ));
        hint.setGravity(Gravity.CENTER_VERTICAL);
        hint.setTextColor(ThemeColors.textColor);
        hint.setText("共" + array.getItems().length + "项");
        hint.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        hint.setBackground(getContext().getResources().getDrawable(R.drawable.widget_dialog_bottom_item));
        hint.setOnClickListener(v -> {
            showArrayWindow(array, hint, v);
            return;
        });
        return hint;
    }

    private View createBooleanView(BaseViewHolder baseViewHolder,BooleanValue value) {
        TextView hint = new TextView(getContext());
        hint.setPadding(DensityUtils.dp2px(10),0,DensityUtils.dp2px(10),0);
        hint.setLayoutParams(new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT,
                itemHeight
        ));
        hint.setGravity(Gravity.CENTER_VERTICAL);
        hint.setTextColor(ThemeColors.textColor);
        // Any value other than the TRUE instance is labelled false.
        hint.setText(value == BooleanValue.TRUE ? "真" : "假");
        hint.setTag(value);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        hint.setBackground(getContext().getResources().getDrawable(R.drawable.widget_dialog_bottom_item));
        hint.setTag(value);
        hint.setOnClickListener(v -> {
            showBooleanDialog(baseViewHolder,v);
            return;
        });
        return hint;
    }

    /**
     * The field starts with the decimal's value, but each edit stores BinaryExpr.parse(text) at
     * the row's current position, so after the first edit the element is a parsed expression
     * rather than the DecimalValue. Text that throws NumberFormatException is ignored, and the
     * previously stored element stays.
     */
    private View createDecimalEditor(BaseViewHolder baseViewHolder,DecimalValue d) {
        return new VariableEdittext(getContext())
                .withHeight(itemHeight)
                .withHint("输入小数")
                .withGravity(Gravity.CENTER_VERTICAL)
                .withSingleLineMode(true)
                .withInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER)
                .withText(String.valueOf(d.getValue()))
                .addWatcher(new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            array.set(
                                    baseViewHolder.getAdapterPosition(),
                                    BinaryExpr.parse(s.toString())
                            );
                        } catch (NumberFormatException e) { }
                    }
                });
    }

    /**
     * The subroutine name sits in a padded frame, and a tap anywhere on the frame opens the
     * subroutine picker to rename it.
     */
    private View createFunctionView(ReferenceNode reference) {
        Function function = new Function(getContext());
        function.withText(reference.getName());
        FrameLayout contentView = new FrameLayout(getContext());
        contentView.setPadding(
                DensityUtils.dp2px(10),
                DensityUtils.dp2px(7.5f),
                DensityUtils.dp2px(10),
                DensityUtils.dp2px(7.5f)
        );
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                itemHeight
        );
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        contentView.setLayoutParams(layoutParams);
        contentView.setOnClickListener(v -> {
            showFunctionInput(reference, function, v);
            return;
        });
        contentView.addView(function);
        return contentView;
    }

    /**
     * Used for elements that are already BinaryExpr. The field is filled through withExpression
     * and written back by the same parse-and-set step as the numeric editors.
     */
    private View createExpressionEditor(BaseViewHolder baseViewHolder, BinaryExpr expr) {
        return new VariableEdittext(getContext())
                .withHeight(itemHeight)
                .withHint("输入数字")
                .withSingleLineMode(true)
                .withGravity(Gravity.CENTER_VERTICAL)
                .withExpression(expr)
                .addWatcher(new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            array.set(
                                    baseViewHolder.getAdapterPosition(),
                                    BinaryExpr.parse(s.toString())
                            );
                        } catch (NumberFormatException e) { }
                    }
                });
    }

    /**
     * Same layout as createFunctionView, but the label uses MemberRef.toString and a tap opens the
     * variable picker.
     */
    private View createVariableView(MemberRef reference) {
        Variable variable = new Variable(getContext());
        variable.withText(reference.toString());
        FrameLayout contentView = new FrameLayout(getContext());
        contentView.setPadding(
                DensityUtils.dp2px(10),
                DensityUtils.dp2px(7.5f),
                DensityUtils.dp2px(10),
                DensityUtils.dp2px(7.5f)
        );
        View.OnClickListener listener = v -> {
            showVariableInput(reference,variable,v);
           return;
        };
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                itemHeight
        );
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        contentView.setLayoutParams(layoutParams);
        contentView.setOnClickListener(listener);
        contentView.addView(variable);
        return contentView;
    }

    /**
     * Same write-back as the decimal editor. For example, typing 12 stores BinaryExpr.parse("12")
     * at this position in place of the NumberParam, and unparseable text leaves the last stored
     * element.
     */
    private View createIntegerEditor(BaseViewHolder baseViewHolder, NumberParam i) {
        return new VariableEdittext(getContext())
                .withHeight(itemHeight)
                .withHint("输入数字")
                .withSingleLineMode(true)
                .withGravity(Gravity.CENTER_VERTICAL)
                .withText(String.valueOf(i.getValue()))
                .addWatcher(new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            array.set(
                                    baseViewHolder.getAdapterPosition(),
                                    BinaryExpr.parse(s.toString())
                            );
                        } catch (NumberFormatException e) { }
                    }
                });
    }

    /**
     * Unlike the numeric editors, this changes the StringValue itself. It therefore needs no row
     * position, and the element keeps its identity in the array.
     */
    private View createTextEditor(StringValue s) {
        return new VariableEdittext(getContext())
                .withHint("请输入")
                .withHeight(itemHeight)
                .withGravity(Gravity.CENTER_VERTICAL)
                .withSingleLineMode(true)
                .withText(s.getValue())
                .addWatcher(new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable e) {
                        s.setValue(e.toString());
                    }
                });
    }

    private View createTableLabel(OrderedMap table) {
        TextView hint = new TextView(getContext());
        hint.setPadding(DensityUtils.dp2px(10),0,DensityUtils.dp2px(10),0);
        hint.setLayoutParams(new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT,
                itemHeight
        ));
        hint.setGravity(Gravity.CENTER_VERTICAL);
        hint.setTextColor(ThemeColors.textColor);
        hint.setText("共" + table.getValues().size() + "项");
        hint.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        hint.setBackground(getContext().getResources().getDrawable(R.drawable.widget_dialog_bottom_item));
        hint.setOnClickListener(v -> {
            showTableWindow(table, hint, v);
            return;
        });
        return hint;
    }

    /**
     * These static accessors let the anonymous adapter and swipe listener reach this instance's
     * row builder, recycler and array.
     */
    public static View createItemView(ArrayView arrayView, BaseViewHolder baseViewHolder, Node i) {
        return arrayView.buildItemRow(baseViewHolder, i);
    }

    public static NoScollRecylerView getRecyclerView(ArrayView arrayView) {
        return arrayView.recyclerView;
    }

    public static ArrayValue getArray(ArrayView arrayView) {
        return arrayView.array;
    }

    /**
     * Grows the items by one. With 3 items, a 4-slot array is built, slots 0 to 2 are copied, the
     * new item goes into slot 3, and notifyItemInserted(3) is sent.
     */
    private void appendItem(Node item) {
        Node[] newArray = new Node[array.getItems().length + 1];
        System.arraycopy(
                array.getItems(),
                0,
                newArray,
                0,
                array.getItems().length
        );
        newArray[newArray.length - 1] = item;
        array.setItems(newArray);
        recyclerView.getAdapter().notifyItemInserted(array.getItems().length - 1);
    }

    /**
     * Each row is a Driver view above a horizontal strip. The strip holds the delete icon (40dp
     * square with 10dp padding), then the value editor with weight 1 filling the remaining width,
     * then a 20dp drag handle with weight 0.
     */
    private View buildItemRow(BaseViewHolder baseViewHolder, Node i) {
        return new LinearContainer(getContext())
                .withOrientation(LinearLayout.VERTICAL)
                .withChild(new Driver(getContext()))
                .withChild(
                        new LinearContainer(getContext())
                                .withPaddingEdges(DensityUtils.dp2px(10), 0, DensityUtils.dp2px(10), 0)
                                .withGravity(Gravity.CENTER_VERTICAL)
                                .withOrientation(LinearLayout.HORIZONTAL)
                                .withChild(
                                        new Icon(
                                                getContext(),
                                                DensityUtils.dp2px(40),
                                                DensityUtils.dp2px(40),
                                                R.mipmap.instrcution_view_array_item_delete
                                        )
                                                .withPadding(DensityUtils.dp2px(10))
                                                .withOnClickListener(
                                                        v -> {
                                                            onDeleteItem(baseViewHolder, v);
                                                            return;
                                                        }
                                                )
                                )
                                .withChildLayoutParams(
                                        createValueView(baseViewHolder, i),
                                        new LinearLayout.LayoutParams(-1, -1, 1)
                                )
                                .withChildLayoutParams(
                                        new Icon(
                                                getContext(),
                                                DensityUtils.dp2px(20),
                                                DensityUtils.dp2px(20),
                                                R.drawable.ic_drag_handle_black_24dp
                                        )
                                                .withOnLongClickListener(
                                                        v -> onDragStart(baseViewHolder, v)
                                                ),
                                        new LinearLayout.LayoutParams(
                                                -2,
                                                -2,
                                                0
                                        )
                                )
                );
    }

    /**
     * A long press on the handle starts dragging this row; returning false reports the long click
     * as not consumed.
     */
    private boolean onDragStart(BaseViewHolder baseViewHolder, View v) {
        touchHelper.startDrag(baseViewHolder);
        return false;
    }

    /**
     * Picks the editor by the element's runtime type, testing in this order; the first match wins,
     * and any other type gives null.
     */
    private View createValueView(BaseViewHolder baseViewHolder, Node i) {
        if(i instanceof StringValue){
            return createTextEditor((StringValue) i);
        }
        if(i instanceof NumberParam){
            return createIntegerEditor(baseViewHolder, (NumberParam) i);
        }
        if(i instanceof DecimalValue){
            return createDecimalEditor(baseViewHolder, (DecimalValue) i);
        }
        if(i instanceof BinaryExpr){
            return createExpressionEditor(baseViewHolder, (BinaryExpr) i);
        }
        if(i instanceof ArrayValue){
            return createArrayLabel((ArrayValue) i);
        }
        if(i instanceof BooleanValue){
            return createBooleanView(baseViewHolder,(BooleanValue) i);
        }
        if(i instanceof OrderedMap){
            return createTableLabel((OrderedMap) i);
        }
        if(i instanceof MemberRef){
            return createVariableView((MemberRef) i);
        }
        if(i instanceof ReferenceNode){
            return createFunctionView((ReferenceNode) i);
        }
        return null;
    }

    /**
     * Removes the element at the row's current adapter position, then tells the adapter that this
     * position was removed.
     */
    private void onDeleteItem(BaseViewHolder baseViewHolder, View v) {
        array.remove(baseViewHolder.getAdapterPosition());
        recyclerView.getAdapter().notifyItemRemoved(baseViewHolder.getAdapterPosition());
    }
    /**
     * The 添加一项 (add an item) button sits below the list, and a tap opens the type picker.
     */
    private void addAddButton() {
        TextView hint = new TextView(getContext());
        hint.setPadding(DensityUtils.dp2px(16),DensityUtils.dp2px(10),DensityUtils.dp2px(16),DensityUtils.dp2px(10));
        hint.setLayoutParams(new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        ));
        hint.setGravity(Gravity.CENTER);
        hint.setTextColor(ThemeColors.textColor);
        hint.setText("添加一项");
        hint.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        hint.setBackground(getContext().getResources().getDrawable(R.drawable.widget_dialog_bottom_item));
        addView(hint);
        hint.setOnClickListener(v -> {
            showAddTypeDialog(v);
            return;
        });
    }

    /**
     * Picker callbacks: each appends a new node holding the chosen name and notifies the list
     * through appendItem.
     */
    private void addFunction(String name) {
        appendItem(new ReferenceNode(name));
    }

    private void addVariable(String name) {
        appendItem(new MemberRef(name));
    }
}
