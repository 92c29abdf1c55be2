/*
 * Shows an OrderedMap as a vertical list of editable key/value rows, with a divider and an add
 * button below the list. The RecyclerView adapter reads keys and values straight from the held
 * table on every bind and rebuilds each row through buildRow, which picks a value widget by the
 * node's runtime type in createValueView. Adding, deleting and drag-reordering change the table,
 * notify the adapter and then call the content-change listener. Key and value edits write into the
 * table from text watchers and pickers without calling that listener. Array and nested-table
 * values are edited in a bottom window posted on the EventBus.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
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

import listener.ContentChangeListener;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.AutoEditorFragment;
import com.evlanor.yichujifa.pro.ui.editor.auto.menu.BottomMenuWindow;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.BaseViewHolder;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.NoScollRecylerView;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.TouchSwipe;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.UnExceptionLinearLayoutManager;

import app.model.item.BinaryExpr;
import app.model.item.MemberRef;
import app.model.item.Node;
import app.model.item.OrderedMap;
import app.model.item.ReferenceNode;

import app.popup.BottomDialog;

import app.ui.animation.DensityUtils;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

import theme.ThemeColors;
import binder.SimpleTextWatcher;
import binder.ViewBinder;

import value.ArrayValue;
import value.BooleanValue;
import value.DecimalValue;
import value.NullValue;
import value.NumberParam;
import value.StringValue;

public class TableView extends LinearLayout {
    /**
     * The table being edited; rows read it by position through getKeys(), and the editors write
     * into this object or into the nodes it holds.
     */
    private OrderedMap swallowTable;
    public AutoEditorFragment fragment;
    private NoScollRecylerView recyclerView;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Defaults to a no-op so the add, remove and move paths can call it before setContentChanged
     * has been used.
     */
    private ContentChangeListener<OrderedMap> contentChangedListener = new ContentChangeListener<OrderedMap>() {
        @Override
        public void onContentChanged(OrderedMap table) {

        }
    };

    /**
     * Height of the key field and of every value widget: 40 dp, converted to pixels once per view.
     */
    private int rowHeight = DensityUtils.dp(40F);

    public TableView(Context context, Node swallowTable, AutoEditorFragment fragment) {
        super(context);

        // A null or NullValue table starts empty; any other node must be an OrderedMap or the cast
        // throws ClassCastException.
        this.swallowTable = swallowTable == null || swallowTable == NullValue.INSTANCE ? new OrderedMap() : (OrderedMap) swallowTable;
        this.fragment = fragment;

        recyclerView = new NoScollRecylerView(context);
        recyclerView.setLayoutManager(new UnExceptionLinearLayoutManager(context));
        // The adapter keeps no copy of the data; position, key and count are all read from the
        // current table on each call.
        recyclerView.setAdapter(new RecyclerView.Adapter<BaseViewHolder>() {
            @Override
            public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
                // Item views are recycled, so each bind clears the frame and builds a fresh row
                // for the key at this position and its value, full width and wrapping its height.
                holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                ((FrameLayout) holder.itemView).removeAllViews();
                ((FrameLayout) holder.itemView).addView(createRow(TableView.this, holder, getSwallowTableOf(TableView.this).getKeys().get(position), getSwallowTableOf(TableView.this).get(getSwallowTableOf(TableView.this).getKeys().get(position))), new FrameLayout.LayoutParams(-1, DensityUtils.dp(40F)));
            }

            @NonNull
            @Override
            public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Every item starts as an empty FrameLayout; its content is supplied only when it
                // is bound.
                FrameLayout layout = new FrameLayout(context);
                return new BaseViewHolder(layout);
            }

            @Override
            public int getItemCount() {
                // Counts values while binding indexes keys, so the two lists must have the same
                // length.
                return getSwallowTableOf(TableView.this).getValues().size();
            }
        });

        // Vertical order: the row list, then a divider, then the add button.
        setOrientation(VERTICAL);
        addView(recyclerView);
        addView(new Driver(context));
        addAddButton();


        // The helper is kept in a field so each row's drag handle can start a drag on its own
        // holder.
        TouchSwipe swipe = new TouchSwipe();
        itemTouchHelper = new ItemTouchHelper(swipe);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        swipe.setListener(new TouchSwipe.SwipeListener() {
            @Override
            public boolean canMoveItem(int fromPosition, int toPosition) {
                // Swaps the keys at the two positions, moves the row in the adapter, then reports
                // the table; returning true accepts the move.
                Collections.swap(getSwallowTableOf(TableView.this).getKeys(), fromPosition, toPosition);
                getRecyclerView(TableView.this).getAdapter().notifyItemMoved(fromPosition, toPosition);
                getContentChangedListener(TableView.this).onContentChanged(getSwallowTableOf(TableView.this));
                return true;
            }
        });
    }

    /**
     * 添加变量
     */
    private void addVariableItem(String data) {
        appendItem(new MemberRef(data));
    }

    /**
     * Appends a subroutine reference named by the picker's result.
     */
    private void addFunctionItem(String data) {
        appendItem(new ReferenceNode(data));
    }

    /**
     * 用户选择添加的类型
     */
    private void onValueTypeSelected(DialogInterface dialog, int which) {
        // The index follows the order of the names in showValueTypePicker: 0 empty text, 1 integer
        // 0, 2 decimal 0.0, 3 empty array, 4 boolean starting true, 5 empty table. Options 6 and 7
        // append only once the picker returns a name, and any other index does nothing.
        switch (which) {
            case 0:
                appendItem(new StringValue(""));
                break;
            case 1:
                appendItem(new NumberParam(0));
                break;
            case 2:
                appendItem(new DecimalValue(0D));
                break;
            case 3:
                appendItem(new ArrayValue(new Node[0]));
                break;
            case 4:
                appendItem(BooleanValue.TRUE);
                break;
            case 5:
                appendItem(new OrderedMap());
                break;
            case 6:
                // Nothing is appended if the picker never reports a name.
                new VariablePickerDialog(getContext(), fragment)
                        .setListener(data -> addVariableItem(data))
                        .show();
                break;
            case 7:
                new SubroutinePickerDialog(getContext(), fragment)
                        .setListener(data -> addFunctionItem(data))
                        .show();
                break;
        }
    }



    private void showValueTypePicker(View v) {
        // The order of these eight names fixes the index each option gets in onValueTypeSelected.
        new BottomDialog(getContext())
                .setTitleText("选择添加的类型")
                .setItems(new String[] { "文本", "整数", "小数", "数组", "布尔值", "键值表", "变量","子程序"}, (dialog, which) -> onValueTypeSelected(dialog, which))
                .setConfirmButton(false, "")
                .show();
    }

    private static void closeWindow(BottomMenuWindow wn, View v) {
        // The close button posts the same window object on the default EventBus that was posted to
        // open it.
        EventBus.getDefault().post(wn);
    }

    private void showArrayWindow(ArrayValue arr, TextView tab, View v) {
        // Edits the array in a nested ArrayView inside a bottom window built from the shared
        // tool-dialog layout.
        BottomMenuWindow wn = new BottomMenuWindow(ViewBinder.inflate(getContext(), R.layout.activity_auto_editor_bottom_tool_dialog)
                .setText(R.id.title, "数组")
                .setChild(R.id.contentView, new ArrayView(getContext(), arr, fragment))
                .build());
        ViewBinder.bind(wn.getContentView())
                .setOnClick(R.id.close, view -> closeWindow(wn, view));

        wn.setListener(new BottomMenuWindow.StateListener() {
            @Override
            public void onHide() {
                // The item count can change inside the window, so the row label is recomputed when
                // the window hides and again when it shows.
                tab.setText("共" + arr.getItems().length + "项");
            }

            @Override
            public void onShow() {
                tab.setText("共" + arr.getItems().length + "项");
            }
        });
        EventBus.getDefault().post(wn);
    }

    private void onBoolSelected(View view, VariableEdittext variableName, DialogInterface dialog, int which) {
        ((TextView) view).setText(which == 0 ? "真" : "假");
        // Puts the chosen constant under the key text shown at the moment of choice, replacing the
        // old value; for example option 1 stores BooleanValue.FALSE.
        swallowTable.put(variableName.getText().toString(), which == 0 ? BooleanValue.TRUE : BooleanValue.FALSE);
    }
    
    private void showBoolPicker(VariableEdittext variableName, View view) {
        new BottomDialog(getContext())
                .setTitleText("选择布尔值")
                .setConfirmButton(false, "")
                .setItems(new String[]{"真", "假"}, (dialog, which) -> onBoolSelected(view, variableName, dialog, which))
                .show();
    }

    private static void updateFunctionName(ReferenceNode tab, Function nameTab, String name) {
        // Renames the reference node in place, then shows the name as read back from the node.
        tab.setName(name);
        nameTab.withText(tab.getName());
    }

    private void showFunctionInput(ReferenceNode tab, Function nameTab, View v) {
        // No put is needed: the picker result renames the node the table already holds.
        new SubroutinePickerDialog(getContext(), fragment)
                .setListener(s -> updateFunctionName(tab, nameTab, s))
                .show();
    }


    private static void updateVariableName(MemberRef tab, Variable nameTab, String name) {
        // Renames in place and shows the node's toString(), the same text createVariableView
        // starts the label with.
        tab.setName(name);
        nameTab.withText(tab.toString());
    }

    private void showVariableInput(MemberRef tab, Variable nameTab, View v) {
        new VariablePickerDialog(getContext(), fragment)
                .setListener(s -> updateVariableName(tab, nameTab, s))
                .show();
    }

    private static void closeTableWindow(BottomMenuWindow wn, View v) {
        EventBus.getDefault().post(wn);
    }

    /**
     * The nested TableView edits the very OrderedMap stored as this entry's value, so its changes
     * reach the parent table without a put.
     */
    private void showTableWindow(OrderedMap table, TextView tabView, View v) {
        BottomMenuWindow wn = new BottomMenuWindow(ViewBinder.inflate(getContext(), R.layout.activity_auto_editor_bottom_tool_dialog)
                .setText(R.id.title, "键值表")
                .setChild(R.id.contentView, new TableView(getContext(), table, fragment))
                .build());
        ViewBinder.bind(wn.getContentView())
                .setOnClick(R.id.close, view -> closeTableWindow(wn, view));

        wn.setListener(new BottomMenuWindow.StateListener() {
            @Override
            public void onHide() {
                // Recounted on hide and show because rows may be added or removed inside the
                // nested table.
                tabView.setText("共" + table.getValues().size() + "项");
            }

            @Override
            public void onShow() {
                tabView.setText("共" + table.getValues().size() + "项");
            }
        });
        EventBus.getDefault().post(wn);
    }

    private View createArrayLabel(VariableEdittext variableName, ArrayValue param) {
        TextView tab = new TextView(getContext());
        tab.setPadding(DensityUtils.dp(10F), 0, DensityUtils.dp(10F), 0);
        // Full width and the shared row height, so the label lines up with the key field.
        tab.setLayoutParams(new ViewGroup.LayoutParams(-1, rowHeight));
        tab.setGravity(Gravity.CENTER_VERTICAL);
        tab.setTextColor(ThemeColors.textColor);
        // Shows only the item count, for example 共3项 for three items; tapping opens the full array
        // editor.
        tab.setText("共" + param.getItems().length + "项");
        tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tab.setBackground(getContext().getResources().getDrawable(R.drawable.widget_dialog_bottom_item));
        tab.setOnClickListener(v -> showArrayWindow(param, tab, v));
        return tab;
    }

    private View createBooleanView(VariableEdittext variableName, BooleanValue param) {
        TextView tab = new TextView(getContext());
        tab.setPadding(DensityUtils.dp(10F), 0, DensityUtils.dp(10F), 0);
        tab.setLayoutParams(new ViewGroup.LayoutParams(-1, rowHeight));
        tab.setGravity(Gravity.CENTER_VERTICAL);
        tab.setTextColor(ThemeColors.textColor);
        // Compared by identity, so anything other than the TRUE constant shows 假.
        tab.setText(param == BooleanValue.TRUE ? "真" : "假");
        tab.setTag(param);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tab.setBackground(getContext().getResources().getDrawable(R.drawable.widget_dialog_bottom_item));
        // The picker stores its choice under the key text read when an option is tapped, not the
        // key the row was built with.
        tab.setOnClickListener(v -> showBoolPicker(variableName, v));
        return tab;
    }

    private View createDecimalEditor(VariableEdittext col, DecimalValue param) {
        // Starts from the decimal's text; each edit puts BinaryExpr.parse of the input under the
        // key field's current text.
        return new VariableEdittext(getContext())
                .withHeight(rowHeight)
                .withHint("输入小数")
                .withSingleLine(true)
                .withGravity(Gravity.CENTER_VERTICAL)
                .withInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED)
                .withText(String.valueOf(param.getValue()))
                .withTextWatcher(new SimpleTextWatcher(){
                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            // Input that throws NumberFormatException is ignored, leaving the last
                            // stored value in place.
                            getSwallowTableOf(TableView.this).put(col.getText().toString(), BinaryExpr.parse(s.toString()));
                        } catch (NumberFormatException ignore) {
                        }
                    }
                });
    }

    private View createFunctionView(ReferenceNode param) {
        // Function entries show only the name; tapping anywhere in the padded frame opens the
        // subroutine picker, whose result renames the node in place.
        Function tab = new Function(getContext());
        tab.withText(param.getName());
        FrameLayout layout = new FrameLayout(getContext());
        layout.setPadding(DensityUtils.dp(10F),
                DensityUtils.dp(7.5F),
                DensityUtils.dp(10F),
                DensityUtils.dp(7.5F));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, rowHeight);
        lp.gravity = Gravity.CENTER_VERTICAL;
        layout.setLayoutParams(lp);
        layout.setOnClickListener(v -> showFunctionInput(param, tab, v));
        layout.addView(tab);
        return layout;
    }

    private View createExpressionEditor(VariableEdittext col, BinaryExpr param) {
        // Seeded with the expression through withExpression rather than plain text; edits are
        // parsed and stored the same way as in createDecimalEditor.
        return new VariableEdittext(getContext())
                .withHeight(rowHeight)
                .withHint("输入小数")
                .withSingleLine(true)
                .withGravity(Gravity.CENTER_VERTICAL)
                .withInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED)
                .withExpression(param)
                .withTextWatcher(new SimpleTextWatcher(){
                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            getSwallowTableOf(TableView.this).put(col.getText().toString(), BinaryExpr.parse(s.toString()));
                        } catch (NumberFormatException ignore) {
                        }
                    }
                });
    }

    private View createVariableView(VariableEdittext col, MemberRef param) {
        // Variable entries show the node's toString(); tapping the padded frame opens the variable
        // picker, whose result renames the node in place.
        Variable tab = new Variable(getContext());
        tab.withText(param.toString());
        FrameLayout layout = new FrameLayout(getContext());
        layout.setPadding(DensityUtils.dp(10F),
                DensityUtils.dp(7.5F),
                DensityUtils.dp(10F),
                DensityUtils.dp(7.5F));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, rowHeight);
        lp.gravity = Gravity.CENTER_VERTICAL;
        layout.setLayoutParams(lp);
        layout.setOnClickListener(v -> showVariableInput(param, tab, v));
        layout.addView(tab);
        return layout;
    }

    private View createIntegerEditor(VariableEdittext col, NumberParam param) {
        // Signed digits only, with no decimal point; edits are parsed and stored as in
        // createDecimalEditor, so unparsable text keeps the last stored value.
        return new VariableEdittext(getContext())
                .withHeight(rowHeight)
                .withHint("输入数字")
                .withGravity(Gravity.CENTER_VERTICAL)
                .withSingleLine(true)
                .withInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED)
                .withText(String.valueOf(param.getValue()))
                .withTextWatcher(new SimpleTextWatcher(){
                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            getSwallowTableOf(TableView.this).put(col.getText().toString(), BinaryExpr.parse(s.toString()));
                        } catch (NumberFormatException ignore) {
                        }
                    }
                });
    }

    private View createTextEditor(VariableEdittext col, StringValue param) {
        return new VariableEdittext(getContext())
                .withHint("请输入")
                .withHeight(rowHeight)
                .withSingleLine(true)
                .withGravity(Gravity.CENTER_VERTICAL)
                .withText(param.getValue())
                .withTextWatcher(new SimpleTextWatcher(){
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Unlike the number editors, text edits change the existing StringValue in
                        // place instead of putting a new node.
                        param.setValue(s.toString());
                    }
                });
    }

    private View createTableLabel(VariableEdittext variableName, OrderedMap param) {
        TextView tab = new TextView(getContext());
        tab.setPadding(DensityUtils.dp(10F), 0, DensityUtils.dp(10F), 0);
        tab.setLayoutParams(new ViewGroup.LayoutParams(-1, rowHeight));
        tab.setGravity(Gravity.CENTER_VERTICAL);
        tab.setTextColor(ThemeColors.textColor);
        // Same count label as createArrayLabel; tapping opens the nested table editor.
        tab.setText("共" + param.getValues().size()+"项");
        tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tab.setBackground(getContext().getResources().getDrawable(R.drawable.widget_dialog_bottom_item));
        tab.setOnClickListener(v -> showTableWindow(param, tab, v));
        return tab;
    }

    /**
     * Static accessors used by the anonymous adapter, swipe listener and text watchers to reach
     * this view's fields.
     */
    public static OrderedMap getSwallowTableOf(TableView o) {
        return o.swallowTable;
    }

    public static View createRow(TableView o, BaseViewHolder holder, String key, Node value) {
        return o.buildRow(holder, key, value);
    }

    public static NoScollRecylerView getRecyclerView(TableView o) {
        return o.recyclerView;
    }

    public static ContentChangeListener getContentChangedListener(TableView o) {
        return o.contentChangedListener;
    }

    private void appendItem(Node node) {
        // A new key is "键" followed by the first number, counting up from the entry count before
        // insertion, that is not already a key, so a table that holds "键0" and "键1" gets "键2".
        int index = swallowTable.size();
        while (swallowTable.getKeys().contains("键" + index)) {
            index++;
        }
        swallowTable.put("键" + index, node);
        // Relies on put adding the new key at the end of the key list, so the inserted row is the
        // last position.
        recyclerView.getAdapter().notifyItemInserted(swallowTable.size() - 1);
        contentChangedListener.onContentChanged(swallowTable);
    }

    private View buildRow(BaseViewHolder holder, String key, Node value) {
        // Key field, 100 dp wide; the delete button, the number editors and the boolean picker
        // read its current text when they act, so they follow renames.
        final VariableEdittext keyEdit = new VariableEdittext(getContext())
                .withHint("键")
                .withText(key)
                .withHeight(rowHeight)
                .plainStyle()
                .withPadding(DensityUtils.dp(10F))
                .withTextSize(TypedValue.COMPLEX_UNIT_DIP, 14)
                .withWidth(DensityUtils.dp(100F));

        // Attached after withText(key), so filling in the initial key triggers no rename.
        keyEdit.withTextWatcher(new SimpleTextWatcher(){

            // key before the edit, so the entry can be renamed afterwards
            CharSequence previousKey;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Captured before each change, because afterTextChanged sees only the new text.
                previousKey = keyEdit.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("tableView", "renameKey " + previousKey +"->"+s.toString());
                // Runs on every keystroke; for example, typing 1 after 键0 renames the entry 键0 to
                // 键01.
                getSwallowTableOf(TableView.this).rename(previousKey.toString(), s.toString());
            }
        });


        // Row layout: a divider on top, then a strip holding the delete icon, the weighted key and
        // value pair separated by a divider, and the drag handle at its natural size.
        return new LinearContainer(getContext())
                .withOrientation(LinearLayout.VERTICAL)
                .addChild(new Driver(getContext()))
                .addChild(new LinearContainer(getContext())
                        .withPadding(DensityUtils.dp(10F),0, DensityUtils.dp(10F),0)
                        .withGravity(Gravity.CENTER_VERTICAL)
                        .withOrientation(LinearLayout.HORIZONTAL)
                        .addChild(new Icon(getContext(), DensityUtils.dp(40F), DensityUtils.dp(40F), R.mipmap.instrcution_view_array_item_delete)
                                .withPadding(DensityUtils.dp(10F))
                                .withClickListener(v -> removeItem(keyEdit, holder, v)))
                        .addChildWithParams(new LinearContainer(getContext())
                                .withOrientation(LinearLayout.HORIZONTAL)
                                .addChild(keyEdit)
                                .addChild(new Driver(getContext()).withOrientation(0))
                                .addChild(createValueView(holder, keyEdit, value)), new LayoutParams(-1, -1, 1))
                        .addChildWithParams(new Icon(getContext(), DensityUtils.dp(20F), DensityUtils.dp(20F), R.drawable.ic_drag_handle_black_24dp)
                                .withLongClickListener(v -> startDragging(holder,v)), new LayoutParams(-2, -2, 0)));
    }

    private void addAddButton() {
        // Full-width 添加 button with 16 dp padding; tapping it opens the type picker.
        TextView tab = new TextView(getContext());
        tab.setPadding(DensityUtils.dp(16F), DensityUtils.dp(16F), DensityUtils.dp(16F), DensityUtils.dp(16F));
        tab.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        tab.setGravity(Gravity.CENTER);
        tab.setTextColor(ThemeColors.textColor);
        tab.setText("添加");
        tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tab.setBackground(getContext().getResources().getDrawable(R.drawable.widget_dialog_bottom_item));
        addView(tab);
        tab.setOnClickListener(v -> showValueTypePicker(v));
    }

    private View createValueView(BaseViewHolder holder, VariableEdittext variableName, Node any) {
        // Dispatches on runtime type in this order; the first matching instanceof wins, and any
        // other node type gives null.
        if(any instanceof StringValue) {
            return createTextEditor(variableName, (StringValue)any);
        } else if(any instanceof NumberParam) {
            return createIntegerEditor(variableName, (NumberParam)any);
        } else if(any instanceof DecimalValue) {
            return createDecimalEditor(variableName, (DecimalValue)any);
        } else if(any instanceof BinaryExpr) {
            return createExpressionEditor(variableName, (BinaryExpr) any);
        } else if(any instanceof ArrayValue) {
            return createArrayLabel(variableName, (ArrayValue) any);
        } else if(any instanceof BooleanValue) {
            return createBooleanView(variableName, (BooleanValue) any);
        } else if(any instanceof OrderedMap) {
            return createTableLabel(variableName, (OrderedMap) any);
        } else if(any instanceof MemberRef){
            return createVariableView(variableName, ((MemberRef) any));
        } else if(any instanceof ReferenceNode) {
            return createFunctionView((ReferenceNode)any);
        }

        return null;
    }

    private void removeItem(VariableEdittext variableName, BaseViewHolder holder, View v) {
        // Uses the key field's current text and the holder's current adapter position rather than
        // values fixed at bind time, since renames and drags can change both.
        swallowTable.remove(variableName.getText().toString());
        recyclerView.getAdapter().notifyItemRemoved(holder.getAdapterPosition());
        contentChangedListener.onContentChanged(swallowTable);
    }

    private boolean startDragging(BaseViewHolder holder, View v) {
        // ItemTouchHelper takes over the drag from here; the false result is returned as the
        // long-click listener's result.
        itemTouchHelper.startDrag(holder);
        return false;
    }

    public void setSwallowTable(OrderedMap swallowTable) {
        // Unlike the constructor, null is not turned into an empty table here.
        this.swallowTable = swallowTable;
        // Rebinds every row from the new table; the content-change listener is not called.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    public TableView withTag(String tag) {
        setTag(tag);
        return this;
    }

    public OrderedMap getSwallowTable() {
        return swallowTable;
    }

    /**
     * Replaces the no-op default; it is then called after each add, remove and drag-reorder with
     * the current table.
     */
    public void setContentChanged(ContentChangeListener<OrderedMap> contentChangedListener) {
        this.contentChangedListener = contentChangedListener;
    }



    public void setData(OrderedMap table) {
        // Same as setSwallowTable, including the full rebind.
        setSwallowTable(table);
    }
}
