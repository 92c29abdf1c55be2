/*
 * Edits a list of conditions as a vertical RecyclerView whose rows are built from the operations
 * held in one OperationChain. The adapter, the drag handler and the add and remove methods all
 * read and change that chain's operation list directly, then notify the adapter so the rows follow
 * the list. Each row is either a screen search call (image, text or colour) or a comparison of a
 * left value, an operator and a right value. Tapping a part of a row opens a BottomDialog or a
 * picker. The choice is written straight into the Operation or CallNode, and the matching view is
 * then updated, usually through a ViewBinder keyed by the view tags set when the row was built.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;

import colorpicker.ColorPickerDialog;
import picker.ImagePicker;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;
import com.evlanor.yichujifa.pro.ui.editor.auto.AutoEditorFragment;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.BaseViewHolder;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.NoScollRecylerView;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.TouchSwipe;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.UnExceptionLinearLayoutManager;

import app.popup.BottomDialog;
import app.popup.RegionSelectDialog;

import app.ui.animation.BitmapUtils;
import app.ui.animation.DensityUtils;
import app.ui.animation.FileOps;

import java.util.Collections;

import syntax.Operator;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.model.item.CallNode;
import app.model.item.MemberRef;
import app.model.item.Node;
import app.model.item.Operation;
import app.model.item.OperationChain;

import value.ArrayValue;
import value.BooleanValue;
import value.DecimalValue;
import value.NullValue;
import value.NumberParam;
import value.StringValue;

import color.ColorNames;

/**
 * Rows are regenerated on every bind rather than cached, so any edit to the model is shown again
 * the next time a row is rebound.
 */
public class Condition extends NoScollRecylerView {
    /**
     * Public so callers can reach it; onItemLongClick uses it to start a drag on the pressed row.
     */
    public ItemTouchHelper itemTouchHelper;
    /**
     * May stay null; onRemoveClick checks it before reporting a removed operation.
     */
    public OnRemoveListener removeListener;
    public Context context;
    /**
     * The list that every row is drawn from; setSwallowOpriates can replace it, after which all
     * rows are redrawn from the new chain.
     */
    private OperationChain operationChain = new OperationChain(Operator.And);
    /**
     * Passed to VariablePickerDialog when a comparison value is switched to a variable.
     */
    private AutoEditorFragment fragment;

    public Condition(@NonNull Context context, AutoEditorFragment fragment) {
        super(context);
        this.fragment = fragment;
        this.context = context;
        setLayoutManager(new UnExceptionLinearLayoutManager(context));
        setAdapter(new Adapter<BaseViewHolder>() {
            @Override
            public void onBindViewHolder(@NonNull BaseViewHolder holder, int i) {
                // MATCH_PARENT width and WRAP_CONTENT height for the recycled FrameLayout holder.
                holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                ((FrameLayout) holder.itemView).removeAllViews();
                ((FrameLayout) holder.itemView).addView(
                        createItemView(holder, getOperationChain(Condition.this).getOperations().get(i)),
                        new FrameLayout.LayoutParams(-1, DensityUtils.dp2px(45.0F)));

            }

            // Holders are bare FrameLayouts; all content is added in onBindViewHolder, which
            // removes the previous row's views first because holders are reused for other
            // positions.
            @NonNull
            @Override
            public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                FrameLayout frameLayout = new FrameLayout(context);
                return new BaseViewHolder(frameLayout);
            }

            /**
             * Returns the total number of items in the data set held by the adapter.
             *
             * @return The total number of items in this adapter.
             */
            @Override
            public int getItemCount() {
                // The count is read from the live chain each time, so it always matches whatever
                // setSwallowOpriates or addOperation last installed.
                return getOperationChain(Condition.this).getOperations().size();
            }
        });

        // The drag callback reorders the model itself. Moving row 2 onto row 1 swaps the list
        // entries at indexes 2 and 1 and then tells the adapter about the move, so the data and
        // the views stay in the same order.
        TouchSwipe touchSwipe = new TouchSwipe();
        itemTouchHelper = new ItemTouchHelper(touchSwipe);
        itemTouchHelper.attachToRecyclerView(this);
        touchSwipe.setListener(new TouchSwipe.SwipeListener() {
            @Override
            public boolean canMoveItem(int i, int j) {
                Collections.swap(getOperationChain(Condition.this).getOperations(), i, j);
                getAdapter().notifyItemMoved(i, j);
                // Returning true accepts every requested move; there is no position that cannot be
                // dragged.
                return true;
            }
        });
    }

    /**
     * Static accessor on the instance's chain, used from the anonymous adapter and listener so
     * they see a replaced chain rather than a captured one.
     */
    public static OperationChain getOperationChain(Condition condition) {
        return condition.operationChain;
    }

    public static AutoEditorFragment getFragment(Condition condition) {
        return condition.fragment;
    }

    /**
     * Builds the clickable operator word for a comparison row. Each handled Operator gets its
     * label, with Assign shown as "equals". Any other operator, such as the chain's And, leaves
     * the label empty. Tapping it opens showConditionDialog, which writes the new operator into
     * the same Operation.
     */
    private View createOperatorLabel(Operation operation, Operator operator) {
        ClickLabel label = new ClickLabel(context, "");
        String text = null;
        switch (operator) {
            case Less:
                text = "小于";
                break;
            case NotEquals:
                text = "不等于";
                break;
            case Greater:
                text = "大于";
                break;
            case GreaterOrEqual:
                text = "大于等于";
                break;
            case LessOrEqual:
                text = "小于等于";
                break;
            case Assign:
                text = "等于";
                break;
            default:
        }
        if (text != null) {
            label.setText(text);
        }
        // The lambda captures this label so the dialog result can rewrite its text in place.
        label.setOnClickListener(v -> showConditionDialog(operation, label, v));
        label.setBackground(null);
        label.setTextColor(context.getResources().getColor(R.color.colorAccent));
        return label;
    }

    /**
     * Child 0 of the call is the colour and child 1 is the search region. The colour must be a
     * MemberRef or a StringValue, because any other node type fails the cast. The region must be a
     * NullValue, a MemberRef or an ArrayValue, or the method throws.
     */
    private View createColorInstruction(BaseViewHolder baseViewHolder, CallNode operation) {
        // 在 [region] 上寻找 [color]
        View layout = new LinearContainer(context)
                .withChild(new FlowContainer(context)
                        .withDefaultLayout()
                        .withChild(new Label(context, "在 "))
                        .withChild(new ClickLabel(context, "屏幕").withTag("region"))
                        .withChild(new Variable(context).withTag("regionVariable"))
                        .withChild(new Label(context, " 上寻找 "))
                        .withChild(new ClickLabel(context, "").withTag("color").withHint("颜色"))
                        .withChild(new Icon(context, BaseInstruction.LINE_HEIGHT / 2, BaseInstruction.LINE_HEIGHT / 2, R.drawable.icon_56).withTag("colorIcon"))
                        .withChild(new Variable(context).withTag("colorVariable").withHint("变量"))

                );
        ViewBinder viewBinder = ViewBinder.bind(layout);
        // A variable reference shows only the variable chip. A string shows a colour swatch when
        // isColorString accepts it, and otherwise shows the raw text. For example "#FF0000" shows
        // a red swatch, and "red" shows the text "red".
        Node shape = operation.getChild(0);
        if (shape instanceof MemberRef) {
            viewBinder.setVisible("color", false)
                    .setVisible("colorIcon", false)
                    .setVisible("colorVariable", true)
                    .setVariableText("colorVariable", ((MemberRef) shape).toString());
        } else {
            String text = ((StringValue) shape).getValue();
            boolean end = isColorString(text);
            viewBinder.setVisible("color", !end)
                    .setVisible("colorIcon", end)
                    .setVisible("colorVariable", false)
                    .setImageDrawable("colorIcon", end ? new ColorDrawable(parseColorOrDefault(text)) : null)
                    .setText("color", text);
        }
        // The same dialog handles all three colour views, so switching between text, swatch and
        // variable goes through one path.
        viewBinder.setOnClickListener(v -> showColorDialog(viewBinder, operation, v), "color", "colorIcon", "colorVariable");

        // Region rendering: null means the whole screen, a variable shows its name, and an array
        // shows its first four entries. For example, an array written by applyRegion from
        // Rect(10,20,300,400) displays as "[10,20,300,400]".
        Node region = operation.getChild(1);
        if (region instanceof NullValue) {
            viewBinder.setVisible("region", true)
                    .setVisible("regionVariable", false)
                    .setText("region", "屏幕");
        } else if (region instanceof MemberRef) {
            viewBinder.setVisible("region", false)
                    .setVisible("regionVariable", true)
                    .setVariableText("regionVariable", ((MemberRef) region).toString());
        } else if (region instanceof ArrayValue) {
            viewBinder.setVisible("region", true)
                    .setVisible("regionVariable", false)

                    .setText("region", "[" + ((ArrayValue) region).get(0)
                            + "," + ((ArrayValue) region).get(1)
                            + "," + ((ArrayValue) region).get(2)
                            + "," + ((ArrayValue) region).get(3) + "]");
        } else {
            // Region nodes of any other type stop the row from being built at all, instead of
            // being shown in some default form.
            throw new RuntimeException("错误的参数，区域参数只支持：变量、空值、数组");
        }
        // All three region choices, including the variable choice, are offered here through
        // showRegionPicker.
        viewBinder.setOnClickListener(v -> showRegionPicker(operation, viewBinder, layout, v), "region", "regionVariable");
        return layout;
    }

    // Whether a "0x"/"0X" prefix starts at index; only checked for radix 10 or 8.
    private static boolean hasHexPrefix(CharSequence sequence, int index, int radix) {
        if ((radix == 10 || radix == 8) && sequence.charAt(index) == '0') {
            char next = sequence.charAt(index + 1);
            return next == 'x' || next == 'X';
        }
        return false;
    }

    /**
     * Accepts only '#' followed by 6 or 8 hex digits, which is the #RRGGBB or #AARRGGBB form.
     * "#FF0000" passes, "#FF00001" fails on its length of 8, and "#GG0000" fails on the digit
     * check.
     */
    private static boolean isColorString(CharSequence char1) {
        if (char1.length() != 7 && char1.length() != 9) {
            return false;
        }
        if (char1.charAt(0) != '#') {
            return false;
        }
        for (int index = 1; index < char1.length(); index++) {
            if (!isHexDigit(char1.charAt(index))) {
                return false;
            }
        }
        return true;
    }

    private static boolean isHexDigit(char chr) {
        return chr >= '0' && chr <= '9'
                || chr >= 'a' && chr <= 'f'
                || chr >= 'A' && chr <= 'F';
    }

    /**
     * Same layout as the colour row, but child 0 is an image path or a variable. The region picker
     * used here offers only full screen or a selected area.
     */
    private View createImageInstruction(BaseViewHolder baseViewHolder, CallNode operation) {
        // 在 [region] 上寻找 [imagePath]
        View layout = new LinearContainer(context)
                .withChild(new FlowContainer(context)
                        .withDefaultLayout()
                        .withChild(new Label(context, "在 "))
                        .withChild(new ClickLabel(context, "屏幕").withTag("region"))
                        .withChild(new Variable(context).withTag("regionVariable"))
                        .withChild(new Label(context, " 上寻找 "))
                        .withChild(new ClickLabel(context, "").withTag("imagePath").withHint("图片"))
                        .withChild(new Icon(context, BaseInstruction.LINE_HEIGHT / 2, BaseInstruction.LINE_HEIGHT / 2, R.drawable.icon_56).withTag("image"))
                        .withChild(new Variable(context).withTag("imageVariable").withHint("变量"))

                );
        ViewBinder viewBinder = ViewBinder.bind(layout);
        Node shape = operation.getChild(0);
        if (shape instanceof MemberRef) {
            viewBinder.setVisible("image", false)
                    .setVisible("imagePath", false)
                    .setVisible("imageVariable", true)
                    .setVariableText("imageVariable", ((MemberRef) shape).toString());
        } else {
            // A path that names an existing file shows a thumbnail scaled to half the line height.
            // A missing file shows the path as text, so a broken path stays visible to the user.
            String text = ((StringValue) shape).getValue();
            boolean end = FileOps.exists(text);
            viewBinder.setVisible("image", end)
                    .setVisible("imagePath", !end)
                    .setVisible("imageVariable", false)
                    .setImageBitmap("image", end ? BitmapUtils.loadScaled(text, BaseInstruction.LINE_HEIGHT / 2, BaseInstruction.LINE_HEIGHT / 2) : null)
                    .setText("imagePath", text);
        }
        // The image views open ImagePicker with the current child 0 as text; this method does not
        // itself write a new path back into the call.
        viewBinder.setOnClickListener(v -> showImagePicker(operation, v), "image", "imagePath", "imageVariable");

        Node region = operation.getChild(1);
        if (region instanceof NullValue) {
            viewBinder.setVisible("region", true)
                    .setVisible("regionVariable", false)
                    .setText("region", "屏幕");
        } else if (region instanceof MemberRef) {
            viewBinder.setVisible("region", false)
                    .setVisible("regionVariable", true)
                    .setVariableText("regionVariable", ((MemberRef) region).toString());
        } else if (region instanceof ArrayValue) {
            viewBinder.setVisible("region", true)
                    .setVisible("regionVariable", false)

                    .setText("region", "[" + ((ArrayValue) region).get(0)
                            + "," + ((ArrayValue) region).get(1)
                            + "," + ((ArrayValue) region).get(2)
                            + "," + ((ArrayValue) region).get(3) + "]");
        } else {
            throw new RuntimeException("错误的参数，区域参数只支持：变量、空值、数组");
        }
        viewBinder.setOnClickListener(v -> showScreenRegionPicker(layout, operation, viewBinder, v), "region", "regionVariable");
        return layout;
    }


    /**
     * Child 0 is the text to search for and must be a StringValue, because the cast at the end
     * fails otherwise. Child 1 is the region, read with the same three-way rule as the other
     * search rows.
     */
    private View createTextInstruction(BaseViewHolder baseViewHolder, CallNode operation) {
        LinearContainer layout = new LinearContainer(context)
                .withChild(new FlowContainer(context)
                        .withDefaultLayout()
                        .withChild(new Label(context, "在 "))
                        .withChild(new ClickLabel(context, "屏幕").withTag("region"))
                        .withChild(new Variable(context).withTag("regionVariable"))
                        .withChild(new Label(context, " 上寻找 "))
                        .withChild(new VariableEdittext(context)
                                .withBackgroundRes(R.drawable.activity_auto_editor_instruction_variable_bg)
                                .withWidth(-2)
                                .withHeight(-2)
                                .withPaddingEach(16, 5, 16, 5)
                                .withTag("text")
                                .withHint("文字"))

                );
        ViewBinder viewBinder = ViewBinder.bind(layout);

        Node options = operation.getChild(1);
        if (options instanceof NullValue) {
            viewBinder.setVisible("region", true)
                    .setVisible("regionVariable", false)
                    .setText("region", "屏幕");
        } else if (options instanceof MemberRef) {
            viewBinder.setVisible("region", false)
                    .setVisible("regionVariable", true)
                    .setVariableText("regionVariable", ((MemberRef) options).toString());
        } else if (options instanceof ArrayValue) {
            viewBinder.setVisible("region", true)
                    .setVisible("regionVariable", false)
                    .setText("region", "[" + ((ArrayValue) options).get(0)
                            + "," + ((ArrayValue) options).get(1)
                            + "," + ((ArrayValue) options).get(2)
                            + "," + ((ArrayValue) options).get(3) + "]");
        } else {
            throw new RuntimeException("错误的参数，区域参数只支持：变量、空值、数组");
        }

        viewBinder.setOnClickListener(v -> showRegionPickerSimple(operation, viewBinder, v), "region", "regionVariable");
        // The text is filled in before the watcher is attached, so the initial fill does not write
        // back into the model. After that, every keystroke replaces child 0 with a new
        // StringValue, so the call always holds the visible text without any confirm step.
        viewBinder.setText("text", ((StringValue) operation.getChild(0)).getValue())
                .addTextWatcher("text", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                        operation.setChild(0, new StringValue(editable.toString()));
                    }
                });
        return layout;
    }


    /**
     * Shows one side of a comparison, chosen by isleft, as text picked by its node type. Strings
     * show as is, numbers and decimals show their value, variables show their name, and null shows
     * the "null value" word. Any other type shows an error marker. Tapping the label lets the user
     * pick a new type and value for that side.
     */
    private View createValueLabel(Operation operation, boolean isleft) {
        Node temp = isleft ? operation.left : operation.right;
        ClickLabel label = new ClickLabel(context, "");

        String label1;
        if (temp instanceof StringValue) {
            label1 = ((StringValue) temp).getValue();
        } else if (temp instanceof NumberParam) {
            label1 = String.valueOf(((NumberParam) temp).getValue());
        } else if (temp instanceof DecimalValue) {
            label1 = String.valueOf(((DecimalValue) temp).getValue());
        } else if (temp instanceof BooleanValue) {
            label1 = String.valueOf(temp);
        } else if (temp instanceof MemberRef) {
            label1 = String.valueOf(((MemberRef) temp).getName());
        } else if (temp instanceof NullValue) {
            label1 = "空值";
        } else {
            label1 = "error: unknown";
        }

        label.setText(label1);
        label.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                // The highlight marks which value is being edited; the dismiss listener on the
                // type menu clears it.
                label.setHighlighted(true);
                new BottomDialog(context)
                        .setTitleText("选择比较的类型")
                        .setItems(new String[]{"空值", "文本", "数字", "小数", "布尔值", "变量"}, (dialog, which) -> {
                            Dialog dialog2 = null;
                            switch (which) {
                                case 0:
                                    // Null needs no further input, so it is stored at once and the
                                    // method returns without opening a second dialog.
                                    if (isleft) {
                                        operation.left = NullValue.INSTANCE;
                                    } else {
                                        operation.right = NullValue.INSTANCE;
                                    }
                                    label.setText("空值");
                                    return;
                                case 1:
                                    Node node = isleft ? operation.left : operation.right;
                                    // The edit box is pre-filled only when the side already holds
                                    // a StringValue. Switching from, for example, a number starts
                                    // with an empty box.
                                    VariableEdittext editText1 = new VariableEdittext(context)
                                            .withBackgroundColor(0xFFF2F2F2)
                                            .withText(node instanceof StringValue ? ((StringValue) node).getValue() : "");
                                    dialog2 = new BottomDialog(context).setTitleText("请输入文本")
                                            .setContent(editText1)
                                            .setConfirmButton(true, "确定")
                                            .setOnConfirmListener(confirmDialog -> {
                                                if (isleft) {
                                                    operation.left = new StringValue(editText1.getText().toString());
                                                } else {
                                                    operation.right = new StringValue(editText1.getText().toString());
                                                }
                                                label.setText(editText1.getText().toString());
                                            });
                                    break;
                                case 2:
                                    Node node2 = isleft ? operation.left : operation.right;

                                    // Signed integer keyboard; the typed string is handed to the
                                    // NumberParam constructor unchanged.
                                    VariableEdittext editText2 = new VariableEdittext(context)
                                            .withInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED)
                                            .withBackgroundColor(0xFFF2F2F2)
                                            .withText(node2 instanceof NumberParam ? String.valueOf(((NumberParam) node2).getValue()) : "");
                                    dialog2 = new BottomDialog(context).setTitleText("请输入整数")
                                            .setContent(editText2)
                                            .setConfirmButton(true, "确定")
                                            .setOnConfirmListener(confirmDialog -> {
                                                if (isleft) {
                                                    operation.left = new NumberParam(editText2.getText().toString());
                                                } else {
                                                    operation.right = new NumberParam(editText2.getText().toString());
                                                }
                                                label.setText(editText2.getText().toString());
                                            });
                                    break;
                                case 3:
                                    Node node3 = isleft ? operation.left : operation.right;
                                    // Decimal keyboard without the signed flag; the typed string
                                    // goes unchanged to the DecimalValue constructor.
                                    VariableEdittext editText = new VariableEdittext(context)
                                            .withInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                                            .withBackgroundColor(0xFFF2F2F2)
                                            .withText(node3 instanceof DecimalValue ? String.valueOf(((DecimalValue) node3).getValue()) : "");
                                    dialog2 = new BottomDialog(context).setTitleText("请输入小数")
                                            .setContent(editText)
                                            .setConfirmButton(true, "确定")
                                            .setOnConfirmListener(confirmDialog -> {
                                                if (isleft) {
                                                    operation.left = new DecimalValue(editText.getText().toString());
                                                } else {
                                                    operation.right = new DecimalValue(editText.getText().toString());
                                                }
                                                label.setText(editText.getText().toString());
                                            });
                                    break;
                                case 4:
                                    Node node1 = isleft ? operation.left : operation.right;
                                    // Node1 is read but not used to pre-select either choice.
                                    // Index 0 maps to the shared TRUE instance and index 1 maps to
                                    // FALSE.
                                    dialog2 = new BottomDialog(context)
                                            .setTitleText("选择布尔值")
                                            .setConfirmButton(false, "")
                                            .setItems(new String[]{"真", "假"}, (dialog1, which1) -> {
                                                label.setText(which1 == 0 ? "真" : "假");
                                                if (isleft) {
                                                    operation.left = which1 == 0 ? BooleanValue.TRUE : BooleanValue.FALSE;
                                                } else {
                                                    operation.right = which1 == 0 ? BooleanValue.TRUE : BooleanValue.FALSE;
                                                }
                                            });
                                    break;
                                case 5:
                                    // The picked variable name is stored as a MemberRef and shown
                                    // as the label text.
                                    dialog2 = new VariablePickerDialog(context, getFragment(Condition.this))
                                            .setListener(s -> {
                                                label.setText(s);
                                                if (isleft) {
                                                    operation.left = new MemberRef(s);
                                                } else {
                                                    operation.right = new MemberRef(s);
                                                }
                                            });
                                    break;
                                default:
                                    // Leaving here keeps dialog2 from being null when show is
                                    // called below; every other case assigns it.
                                    return;
                            }
                            dialog2.show();
                        })
                        .setConfirmButton(false, "")
                        .setDismissListener(dialog -> label.setHighlighted(false))
                        .show();
            }
        });
        return label;
    }

    /**
     * Sets the View tag and returns this, so it can be chained; key, withConditionKey and withTag
     * all delegate here.
     */
    public Condition setTagName(String tag) {
        setTag(tag);
        return this;
    }

    /**
     * Returns the same chain object the adapter draws from, so changes made through it show up on
     * the next rebind.
     */
    public OperationChain getSwallowOpriates() {
        return operationChain;
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
    }

    public void setConditionRemove(OnRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    /**
     * Swaps in a whole new chain and redraws every row, because positions in the old list mean
     * nothing for the new one.
     */
    public void setSwallowOpriates(OperationChain operationChain) {
        this.operationChain = operationChain;
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Appends to the end and announces only that position. For example, if the list grows to 3
     * operations, item 2 is inserted.
     */
    public void addOperation(Operation definition) {
        operationChain.add(definition);
        getAdapter().notifyItemInserted(operationChain.getOperations().size() - 1);
    }

    /**
     * Matches the call name in either Chinese or English for image, text and colour searches. Any
     * other name yields null.
     */
    public View createInstructionView(BaseViewHolder baseViewHolder, CallNode operation) {
        if (operation.getName().equals("寻找图片") || operation.getName().equals("findImage")) {
            return createImageInstruction(baseViewHolder, operation);
        }
        if (operation.getName().equals("寻找文字") || operation.getName().equals("findText")) {
            return createTextInstruction(baseViewHolder, operation);
        }
        if (operation.getName().equals("寻找颜色") || operation.getName().equals("findColor")) {
            return createColorInstruction(baseViewHolder, operation);
        }
        return null;
    }

    /**
     * The row is a 45dp horizontal strip with a spacer and a delete icon, then the content taking
     * the remaining width (weight 1), then a drag handle (weight 0). The content is a search call
     * when the left side is a CallNode, and otherwise a left value, operator and right value row.
     */
    public View createItemView(BaseViewHolder baseViewHolder, Operation operation) {
        LinearContainer layout = new LinearContainer(context)
                .withHeight(DensityUtils.dp2px(45.0F))
                .withOrientation(LinearLayout.HORIZONTAL)
                .withPaddingEdges(0, 0, DensityUtils.dp2px(10.0F), 0)
                .withGravity(Gravity.CENTER_VERTICAL)
                .withChild(new Label(context, "  "))
                .withChild(new Icon(context, DensityUtils.dp2px(20.0F), DensityUtils.dp2px(20.0F), R.mipmap.instrcution_view_array_item_delete).
                        withOnClickListener(v -> onRemoveClick(baseViewHolder, v)));
        if (operation.left instanceof CallNode) {
            layout.withChildLayoutParams(createInstructionView(baseViewHolder, (CallNode) operation.left),
                    new LinearLayout.LayoutParams(-1, -2, 1));
        } else {
            // Spacer labels of two blanks separate the value and operator labels inside the
            // comparison row.
            Operator operator = operation.operator;
            LinearContainer row = new LinearContainer(context)
                    .withOrientation(LinearLayout.HORIZONTAL);

            row.withChild(new Label(context, "  "))
                    .withChild(createValueLabel(operation, true))
                    .withChild(new Label(context, "  "))
                    .withChild(createOperatorLabel(operation, operator))
                    .withChild(new Label(context, "  "))
                    .withChild(createValueLabel(operation, false))
                    .withChild(new Label(context, "  "));
            layout.addView(row, new LinearLayout.LayoutParams(-1, -2, 1));
        }

        // The drag handle reacts to long press only, so a plain tap on a row does not start a
        // reorder.
        layout.addView(new Icon(context, DensityUtils.dp2px(20.0F), DensityUtils.dp2px(20.0F), R.drawable.ic_drag_handle_black_24dp)
                .withOnLongClickListener(v -> onItemLongClick(baseViewHolder, v)), new LinearLayout.LayoutParams(-2, -2, 0));
        return layout;
    }

    /**
     * Removes the operation at this holder's current adapter position from the chain, tells the
     * adapter, and then passes the removed operation to the listener if one is set.
     */
    private void onRemoveClick(BaseViewHolder baseViewHolder, View it) {
        Operation operation = operationChain.getOperations().remove(baseViewHolder.getAdapterPosition());
        getAdapter().notifyItemRemoved(baseViewHolder.getAdapterPosition());
        if (removeListener != null) {
            removeListener.onRemove(operation);
        }
    }

    /**
     * Color.parseColor throws on text it cannot read; the fallback of 0 is fully transparent in
     * Android's ARGB form.
     */
    private static int parseColorOrDefault(String text) {
        try {
            return Color.parseColor(text);
        } catch (Exception e) {
            return 0;
        }
    }

    private void showColorDialog(ViewBinder viewBinder, CallNode condition, View v) {
        new BottomDialog(context)
                .setTitleText("选择颜色")
                .setConfirmButton(false, "")
                .setItems(new String[]{"手动输入颜色"}, (dialog, which) -> onColorDialogClick(viewBinder, condition, dialog, which))
                .show();
    }

    /**
     * Only index 0 (manual entry) exists. It opens the colour picker through the hosting
     * activity's fragment manager, so context must be a BaseActivity or the cast fails.
     */
    private void onColorDialogClick(ViewBinder viewBinder, CallNode condition, DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                ColorPickerDialog.show(((BaseActivity) context).getSupportFragmentManager(),
                        (value, color) -> applyColor(viewBinder, condition, value, color));
                break;
        }
    }

    /**
     * The picked colour is stored as the hex string produced by ColorNames, which replaces any
     * variable held in child 0. The swatch is set to the same colour, so the row matches the model
     * without a rebind.
     */
    private static void applyColor(ViewBinder viewBinder, CallNode condition, Object value, int color) {
        String string = ColorNames.toHexString(color);
        viewBinder.setVisible("color", false)
                .setVisible("colorIcon", true)
                .setVisible("colorVariable", true)
                .setImageDrawable("colorIcon", new ColorDrawable(color));

        condition.setChild(0, new StringValue(string));
    }

    private void showImagePicker(CallNode operation, View v) {
        ImagePicker.show(context, operation.getChild(0).toString());
    }

    /**
     * Offers full screen, selected area and variable, in that order; the index is handled by
     * onRegionDialogClick.
     */
    private void showRegionPicker(CallNode condition, ViewBinder viewBinder, View layout, View v) {
        new BottomDialog(context)
                .setTitleText("选择寻找的区域")
                .setConfirmButton(false, "")
                .setItems(new String[]{"全屏", "选取区域", "变量"}, (dialog, which) -> onRegionDialogClick(condition, viewBinder, layout, dialog, which))
                .show();
    }

    /**
     * Index 0 stores NullValue, which is the whole screen. Index 1 opens the region selector, and
     * its result is applied later by applyRegion; after show() control falls into case 2 and
     * leaves the switch. Index 2 changes nothing.
     */
    private static void onRegionDialogClick(CallNode condition, ViewBinder viewBinder, View layout, DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                condition.setChild(1, NullValue.INSTANCE);

                viewBinder.setVisible("region", true)
                        .setVisible("regionVariable", false)
                        .setText("region", "屏幕");
                break;
            case 1:
                new RegionSelectDialog(layout.getContext())
                        .setTitleText("请滑动截取屏幕区域")
                        .setOnRegionSelected(rect -> applyRegion(condition, viewBinder, rect))
                        .show();
            case 2:
                break;
            default:
        }
    }

    private static void applyRegion(CallNode condition, ViewBinder viewBinder, Rect rect) {
        // Stored in left, top, right, bottom order, which is the order the build methods read back
        // with get(0) to get(3).
        condition.setChild(1, ArrayValue.of(NumberParam.of(rect.left), NumberParam.of(rect.top), NumberParam.of(rect.right), NumberParam.of(rect.bottom)));
        viewBinder.setVisible("region", true)
                .setVisible("regionVariable", false)
                .setText("region", "[" + rect.left
                        + "," + rect.top
                        + "," + rect.right
                        + "," + rect.bottom + "]");
    }

    /**
     * Used by image rows; it offers only full screen and selected area, so which is 0 or 1 here.
     */
    private static void showScreenRegionPicker(View layout, CallNode operation, ViewBinder viewBinder, View v) {
        new BottomDialog(layout.getContext())
                .setTitleText("选择寻找的区域")
                .setConfirmButton(false, "")
                .setItems(new String[]{"全屏", "选取区域"}, (dialog, which) -> onScreenRegionDialogClick(operation, viewBinder, layout, dialog, which))
                .show();
    }

    /**
     * Same handling as onRegionDialogClick: 0 stores null for the whole screen, and 1 opens the
     * selector, then falls through to the empty case 2.
     */
    private static void onScreenRegionDialogClick(CallNode operation, ViewBinder viewBinder, View layout, DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                operation.setChild(1, NullValue.INSTANCE);
                viewBinder.setVisible("region", true)
                        .setVisible("regionVariable", false)
                        .setText("region", "屏幕");
                break;
            case 1:
                new RegionSelectDialog(layout.getContext())
                        .setTitleText("请滑动截取屏幕区域")
                        .setOnRegionSelected(rect -> applyScreenRegion(operation, viewBinder, rect))
                        .show();
            case 2:
                break;
            default:
        }
    }

    /**
     * Writes the selected rectangle as a four-number array into child 1 and shows it as
     * "[left,top,right,bottom]", the same form the row shows on rebind.
     */
    private static void applyScreenRegion(CallNode operation, ViewBinder viewBinder, Rect rect) {
        operation.setChild(1, ArrayValue.of(NumberParam.of(rect.left), NumberParam.of(rect.top), NumberParam.of(rect.right), NumberParam.of(rect.bottom)));
        viewBinder.setVisible("region", true)
                .setVisible("regionVariable", false)
                .setText("region", "[" + rect.left
                        + "," + rect.top
                        + "," + rect.right
                        + "," + rect.bottom + "]");
    }


    /**
     * Returning false reports the long click as not consumed, after the drag has already been
     * started on this holder.
     */
    private boolean onItemLongClick(BaseViewHolder baseViewHolder, View v) {
        itemTouchHelper.startDrag(baseViewHolder);
        return false;
    }

    /**
     * The item order here differs from the switch in createOperatorLabel. onConditionTypeSelected
     * maps the indexes to Less, LessOrEqual, Greater, GreaterOrEqual, Assign and NotEquals.
     */
    private void showConditionDialog(Operation operation, ClickLabel label, View it) {
        new BottomDialog(context)
                .setTitleText("选择条件")
                .setItems(new String[]{"小于", "小于等于", "大于", "大于等于", "等于", "不等于"}, (dialog, which) -> onConditionTypeSelected(operation, label, dialog, which))
                .setConfirmButton(false, "")
                .show();
    }

    /**
     * The operator is written into the operation and the label updated together. Any index outside
     * 0 to 5 returns before either happens, so the model and the label never disagree.
     */
    private static void onConditionTypeSelected(Operation operation, ClickLabel label, DialogInterface dialog, int which) {
        String text;
        switch (which) {
            case 0:
                operation.operator = Operator.Less;
                text = "小于";
                break;
            case 1:
                operation.operator = Operator.LessOrEqual;
                text = "小于等于";
                break;
            case 2:
                operation.operator = Operator.Greater;
                text = "大于";
                break;
            case 3:
                operation.operator = Operator.GreaterOrEqual;
                text = "大于等于";
                break;
            case 4:
                operation.operator = Operator.Assign;
                text = "等于";
                break;
            case 5:
                operation.operator = Operator.NotEquals;
                text = "不等于";
                break;
            default:
                return;
        }

        label.setText(text);

    }

    /**
     * Called after the operation has already been taken out of the chain and the adapter notified.
     */
    public interface OnRemoveListener {
        void onRemove(Operation operation);
    }

    /**
     * Used by text rows; it offers only full screen and selected area, and reports the choice to
     * onRegionDialogClickOther.
     */
    private void showRegionPickerSimple(CallNode callNode, ViewBinder viewBinder, View v) {
        new BottomDialog(context)
                .setTitleText("选择寻找的区域")
                .setConfirmButton(false, "")
                .setItems(new String[]{"全屏", "选取区域"}, (dialog, which) -> onRegionDialogClickOther(callNode, viewBinder, dialog, which))
                .show();
    }

    /**
     * Index 0 sets child 1 to NullValue and shows the screen label. Index 1 opens the selector
     * using this view's context, and its result is applied by applyRegionOther.
     */
    private void onRegionDialogClickOther(CallNode operation, ViewBinder viewBinder, DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                operation.setChild(1, NullValue.INSTANCE);
                viewBinder.setVisible("region", true)
                        .setVisible("regionVariable", false)
                        .setText("region", "屏幕");
                break;
            case 1:
                new RegionSelectDialog(context)
                        .setTitleText("请滑动截取屏幕区域")
                        .setOnRegionSelected(rect -> applyRegionOther(operation, viewBinder, rect))
                        .show();
            case 2:
                break;
            default:
        }
    }

    /**
     * Writes the rectangle in left, top, right, bottom order as NumberParams and shows it with the
     * same bracketed text used when the row is built.
     */
    private static void applyRegionOther(CallNode operation, ViewBinder viewBinder, Rect rect) {
        operation.setChild(1, ArrayValue.of(NumberParam.of(rect.left), NumberParam.of(rect.top), NumberParam.of(rect.right), NumberParam.of(rect.bottom)));
        viewBinder.setVisible("region", true)
                .setVisible("regionVariable", false)
                .setText("region", "[" + rect.left
                        + "," + rect.top
                        + "," + rect.right
                        + "," + rect.bottom + "]");
    }

    /**
     * Alias of setTagName, returning this for chaining.
     */
    public Condition key(String tag) {
        return setTagName(tag);
    }

    /**
     * Alias of setTagName, returning this for chaining.
     */
    public Condition withConditionKey(String tag) {
        return setTagName(tag);
    }

    /**
     * Alias of setTagName that returns this Condition rather than void, so it can be chained.
     */
    public Condition withTag(String tag) {
        return setTagName(tag);
    }
}
