/*
 * Edits an ordered list of parameter nodes in place. A RecyclerView shows one 40dp row per node,
 * each with a delete icon, a numbered label, an editor chosen by the node's runtime type and a
 * drag handle. A button below the list adds new nodes of a type picked from a dialog. Text and
 * number editors write into their node on every change, boolean choices replace the list entry
 * with a shared constant, and arrays and key-value tables open their own editor in a bottom
 * dialog. Adds, removes and drag swaps change the list that was passed in and then notify the
 * adapter, and adds and removes also run the optional change listener.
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

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.AutoEditorFragment;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.BaseViewHolder;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.NoScollRecylerView;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.TouchSwipe;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.UnExceptionLinearLayoutManager;

import app.popup.BottomDialog;

import java.util.Collections;
import java.util.List;

import app.model.item.Node;
import app.model.item.OrderedMap;

import app.ui.animation.DensityUtils;

import value.ArrayValue;
import value.BooleanValue;
import value.DecimalValue;
import value.NumberParam;
import value.StringValue;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

public class ParamView extends LinearLayout {

	/**
	 * This is the caller's list itself, with no copy made here, so every add, remove, swap and
	 * boolean change below shows up in it.
	 */
	private List<Node> items;
	private NoScollRecylerView recyclerView;
	/**
	 * Height of the labels and value editors: 40dp, converted to pixels once when the view is
	 * built.
	 */
	private int itemHeight = DensityUtils.dp2px(40);
	/**
	 * Drives drag reordering; a drag starts only from the handle's long click, through
	 * onDragHandleTouch.
	 */
	private ItemTouchHelper itemTouchHelper;
	private AutoEditorFragment fragment;

	/**
	 * The adapter reads items on every call rather than keeping its own copy, so its count and
	 * rows follow the list's current contents.
	 */
	public ParamView(Context context, List<Node> items, AutoEditorFragment fragment) {
		super(context);
		this.fragment = fragment;
		this.items = items;
		recyclerView = new NoScollRecylerView(context);
		recyclerView.setLayoutManager(new UnExceptionLinearLayoutManager(context));
		recyclerView.setAdapter(new RecyclerView.Adapter<BaseViewHolder>() {
			@NonNull
			@Override
			public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
				FrameLayout layout = new FrameLayout(context);
				return new BaseViewHolder(layout);
			}

			@Override
			public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
				// Every bind empties the recycled frame and builds a new row, so no view from a
				// previously bound node survives; the frame is as wide as its parent and the row
				// inside it is 40dp tall.
				holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
				((FrameLayout) holder.itemView).removeAllViews();
				((FrameLayout) holder.itemView).addView(createItemRow(holder, items.get(position)), new FrameLayout.LayoutParams(-1, DensityUtils.dp2px(40)));
			}

			@Override
			public int getItemCount() {
				return items.size();
			}
		});
		setOrientation(VERTICAL);
		addView(recyclerView);

		addView(new Driver(context));
		addAddButton();

		// TouchSwipe reports drag moves to the listener set below, which keeps items and the
		// adapter in step.
		TouchSwipe ts = new TouchSwipe();
		itemTouchHelper = new ItemTouchHelper(ts);
		itemTouchHelper.attachToRecyclerView(recyclerView);
		ts.setListener(new TouchSwipe.SwipeListener() {
			@Override
			public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
				// Swaps the backing entries first and then tells the adapter of the move; dragging
				// the row at 0 onto the row at 1 exchanges items[0] and items[1].
				Collections.swap(items, srcHolder.getAdapterPosition(), targetHolder.getAdapterPosition());
				recyclerView.getAdapter().notifyItemMoved(srcHolder.getAdapterPosition(), targetHolder.getAdapterPosition());
				// Renumber the labels of both moved rows
				ViewBinder.from(srcHolder.itemView).setText("key", "参数" + (srcHolder.getAdapterPosition() + 1));
				ViewBinder.from(targetHolder.itemView).setText("key", "参数" + (targetHolder.getAdapterPosition() + 1));
				return true;
			}
		});
	}

	/**
	 * Appends at the end, so the inserted position is size - 1 after the add: a list of 3 becomes
	 * 4 and row 3 is inserted. The change listener then runs if one is set.
	 */
	private void addItem(Node node) {
		items.add(node);
		recyclerView.getAdapter().notifyItemInserted(items.size() - 1);
		if (onChangeListener != null) {
			onChangeListener.run();
		}
	}

	/**
	 * One row is a Driver on top, then a horizontal strip holding the delete icon, a weighted
	 * middle part with the label and value editor, and a wrap-content drag handle at the end. The
	 * label carries the tag "key", which onItemMove looks up to renumber rows. Its text is the
	 * adapter position plus one, so position 0 reads "参数1".
	 */
	private View createItemRow(BaseViewHolder holder, Node node) {
		return new LinearContainer(getContext())
				.withOrientation(VERTICAL)
				.withChild(new Driver(getContext()))
				.withChild(new LinearContainer(getContext())
						.withPaddingEdges(DensityUtils.dp2px(10), 0, DensityUtils.dp2px(10), 0)
						.withGravity(Gravity.CENTER_VERTICAL)
						.withOrientation(HORIZONTAL)
						.withChild(new Icon(getContext(), DensityUtils.dp2px(40), DensityUtils.dp2px(40), R.mipmap.instrcution_view_array_item_delete)
								.withPadding(DensityUtils.dp2px(10))
								.withOnClickListener(v -> removeItem(holder, v)))
						.withChildLayoutParams(new LinearContainer(getContext())
								.withOrientation(HORIZONTAL)
								.withChild(new Label(getContext(), "参数" + (holder.getAdapterPosition() + 1))
										.withHeight(itemHeight)
										.withTag("key")
										.withPadding(DensityUtils.dp2px(10))
										.withTextSizeUnit(TypedValue.COMPLEX_UNIT_DIP, 14)
										.withWidth(DensityUtils.dp2px(60)))
								.withChild(new Driver(getContext()).withOrientation(0))
								.withChild(createValueView(holder, node)), new LinearLayout.LayoutParams(-1, -1, 1))
						.withChildLayoutParams(new Icon(getContext(), DensityUtils.dp2px(20), DensityUtils.dp2px(20), R.drawable.ic_drag_handle_black_24dp)
								.withOnLongClickListener(v -> onDragHandleTouch(holder, v)), new LinearLayout.LayoutParams(-2, -2, 0)));
	}

	/**
	 * Adds a full-width accent-coloured button below the list; tapping it opens the type picker,
	 * and onTypeSelected turns the choice into a new node.
	 */
	private void addAddButton() {
		TextView valueView = new TextView(getContext()); // 文本
		valueView.setPadding(DensityUtils.dp2px(16), DensityUtils.dp2px(10), DensityUtils.dp2px(16), DensityUtils.dp2px(10));
		valueView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
		valueView.setGravity(Gravity.CENTER);
		valueView.setTextColor(getContext().getResources().getColor(R.color.colorAccent));
		valueView.setText("添加参数");
		valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		valueView.setBackground(getContext().getResources().getDrawable(R.drawable.widget_dialog_bottom_item));
		addView(valueView);
		valueView.setOnClickListener(this::showTypePicker);
	}

	/**
	 * Picks the editor by testing the node's runtime type in this order; a node of none of the six
	 * listed types gets null.
	 */
	private View createValueView(BaseViewHolder holder, Node node) {
		if (node instanceof StringValue) {
			return createTextView(holder, (StringValue) node);
		} else if (node instanceof NumberParam) {
			return createIntegerView(holder, (NumberParam) node);
		} else if (node instanceof DecimalValue) {
			return createDecimalView(holder, (DecimalValue) node);
		} else if (node instanceof ArrayValue) {
			return createArrayView(holder, (ArrayValue) node);
		} else if (node instanceof BooleanValue) {
			return createBooleanView(holder, (BooleanValue) node);
		} else if (node instanceof OrderedMap) {
			return createTableView(holder, (OrderedMap) node);
		}
		return null;
	}

	/**
	 * The watcher writes each edit straight into the StringValue, so no separate save step is
	 * needed.
	 */
	private View createTextView(BaseViewHolder holder, StringValue node) {
		return new VariableEdittext(getContext())
				.withHint("")
				.withHeight(itemHeight)
				.withSingleLineMode(true)
				.withGravity(Gravity.CENTER_VERTICAL)
				.withText(node.getValue())
				.addWatcher(new SimpleTextWatcher() {
					@Override
					public void afterTextChanged(Editable s) {
						node.setValue(s.toString());
					}
				});
	}

	private View createIntegerView(BaseViewHolder holder, NumberParam node) {
		return new VariableEdittext(getContext())
				.withHeight(itemHeight)
				.withHint("输入数字")
				.withGravity(Gravity.CENTER_VERTICAL)
				.withSingleLineMode(true)
				.withInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED)
				.withText(String.valueOf(node.getValue()))
				.addWatcher(new SimpleTextWatcher() {
					@Override
					public void afterTextChanged(Editable s) {
						// Blank text stores 0. Text that Long.parseLong rejects, such as a lone
						// "-" while typing, leaves the previous value in place because the
						// exception is ignored.
						try {
							String v = s.toString();
							if (v.trim().isEmpty()) {
								node.setValue(0L);
								return;
							}
							node.setValue(Long.parseLong(v));
						} catch (NumberFormatException ex) {
						}
					}
				});
	}

	private View createDecimalView(BaseViewHolder holder, DecimalValue node) {
		return new VariableEdittext(getContext())
				.withHeight(itemHeight)
				.withHint("输入小数")
				.withSingleLineMode(true)
				.withGravity(Gravity.CENTER_VERTICAL)
				.withInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED)
				.withText(String.valueOf(node.getValue()))
				.addWatcher(new SimpleTextWatcher() {
					@Override
					public void afterTextChanged(Editable s) {
						try {
							String v = s.toString();
							// Blank text stores 0.0. Double.parseDouble accepts "1." as 1.0, but a
							// lone "." or "-" throws, which keeps the old value.
							if (v.trim().isEmpty()) {
								node.setValue(0.0);
								return;
							}
							node.setValue(Double.parseDouble(v));
						} catch (NumberFormatException ex) {
						}
					}
				});
	}

	/**
	 * The row shows only the element count, so an array of 3 nodes reads "共3项"; tapping it opens
	 * the full editor.
	 */
	private View createArrayView(BaseViewHolder holder, ArrayValue value) {
		TextView valueView = new TextView(getContext()); // 文本
		valueView.setPadding(DensityUtils.dp2px(10), 0, DensityUtils.dp2px(10), 0);
		valueView.setLayoutParams(new ViewGroup.LayoutParams(-1, itemHeight));
		valueView.setGravity(Gravity.CENTER_VERTICAL);
		valueView.setTextColor(getContext().getResources().getColor(R.color.colorAccent));
		valueView.setText("共" + value.getValues().length + "项");
		valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		valueView.setBackground(getContext().getResources().getDrawable(R.drawable.widget_dialog_bottom_item));
		valueView.setOnClickListener(v -> onArrayClick(valueView, value, v));
		return valueView;
	}

	/**
	 * ArrayView edits the value inside a bottom dialog that has no confirm button. The dismiss
	 * listener counts again afterwards so the row label matches whatever the dialog left.
	 */
	private void onArrayClick(TextView valueView, ArrayValue value, View v) {
		BottomDialog dialog = new BottomDialog(getContext())
				.setTitleText("数组")
				.setConfirmButton(false, "")
				.setDismissListener(dlg -> updateArrayLabel(valueView, value, dlg))
				.setContent(new ArrayView(getContext(), value, fragment));
		dialog.show();
	}

	private static void updateArrayLabel(TextView valueView, ArrayValue value, DialogInterface dlg) {
		valueView.setText("共" + value.getValues().length + "项");
	}

	/**
	 * Follows the array row's pattern but counts map entries, with TableView as the editor opened
	 * on tap.
	 */
	private View createTableView(BaseViewHolder holder, OrderedMap node) {
		TextView valueView = new TextView(getContext()); // 文本
		valueView.setPadding(DensityUtils.dp2px(10), 0, DensityUtils.dp2px(10), 0);
		valueView.setLayoutParams(new ViewGroup.LayoutParams(-1, itemHeight));
		valueView.setGravity(Gravity.CENTER_VERTICAL);
		valueView.setTextColor(getContext().getResources().getColor(R.color.colorAccent));
		valueView.setText("共" + node.getMap().size() + "项");
		valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		valueView.setBackground(getContext().getResources().getDrawable(R.drawable.widget_dialog_bottom_item));
		valueView.setOnClickListener(v -> onTableClick(valueView, node, v));
		return valueView;
	}

	private void onTableClick(TextView valueView, OrderedMap node, View v) {
		BottomDialog dialog = new BottomDialog(getContext())
				.setTitleText("键值表")
				.setConfirmButton(false, "")
				.setDismissListener(dlg -> updateTableLabel(valueView, node, dlg))
				.setContent(new TableView(getContext(), node, fragment));
		dialog.show();
	}

	private static void updateTableLabel(TextView valueView, OrderedMap node, DialogInterface dlg) {
		valueView.setText("共" + node.getMap().size() + "项");
	}

	/**
	 * Compares by identity with BooleanValue.TRUE, so any other instance is shown as "假"; the node
	 * is also kept as the view's tag.
	 */
	private View createBooleanView(BaseViewHolder holder, BooleanValue node) {
		TextView valueView = new TextView(getContext()); // 文本
		valueView.setPadding(DensityUtils.dp2px(10), 0, DensityUtils.dp2px(10), 0);
		valueView.setLayoutParams(new ViewGroup.LayoutParams(-1, itemHeight));
		valueView.setGravity(Gravity.CENTER_VERTICAL);
		valueView.setTextColor(getContext().getResources().getColor(R.color.colorAccent));
		valueView.setText(node == BooleanValue.TRUE ? "真" : "假");
		valueView.setTag(node);
		valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		valueView.setBackground(getContext().getResources().getDrawable(R.drawable.widget_dialog_bottom_item));
		valueView.setOnClickListener(v -> showBooleanPicker(holder, v));
		return valueView;
	}

	/**
	 * Offers two items: index 0 means true and index 1 means false.
	 */
	private void showBooleanPicker(BaseViewHolder holder, View v) {
		BottomDialog dialog = new BottomDialog(getContext())
				.setTitleText("选择布尔值")
				.setConfirmButton(false, "")
				.setItems(new String[]{
						"真", "假"
				}, (dlg, which) -> onBooleanSelected(v, holder, dlg, which));
		dialog.show();
	}

	/**
	 * Updates the text at once, then replaces the node at the holder's current position with the
	 * shared TRUE or FALSE constant, since a boolean entry is swapped rather than changed in
	 * place.
	 */
	private void onBooleanSelected(View v, BaseViewHolder holder, DialogInterface dialog, int which) {
		((TextView) v).setText(which == 0 ? "真" : "假");
		items.remove(holder.getAdapterPosition());
		items.add(holder.getAdapterPosition(), which == 0 ? BooleanValue.TRUE : BooleanValue.FALSE);
	}

	/**
	 * The item order must match the switch in onTypeSelected: 0 text, 1 integer, 2 decimal, 3
	 * array, 4 boolean, 5 key-value table.
	 */
	private void showTypePicker(View v) {
		BottomDialog dialog = new BottomDialog(getContext())
				.setTitleText("选择添加的类型")
				.setItems(new String[]{
						"文本",
						"整数",
						"小数",
						"数组",
						"布尔值",
						"键值表"
				}, (dlg, which) -> {
					onTypeSelected(dlg, which);
				})
				.setConfirmButton(false, "");
		dialog.show();
	}

	/**
	 * Builds an empty default for the chosen type: an empty string, 0, 0.0, an array of no nodes,
	 * TRUE or an empty map. Any other index returns without adding anything.
	 */
	private void onTypeSelected(DialogInterface dlg, int which) {
		Node node = null;
		switch (which) {
			case 0:
				node = new StringValue("");
				break;
			case 1:
				node = new NumberParam(Integer.valueOf(0));
				break;
			case 2:
				node = new DecimalValue(0.0);
				break;
			case 3:
				node = new ArrayValue(new Node[0]);
				break;
			case 4:
				node = BooleanValue.TRUE;
				break;
			case 5:
				node = new OrderedMap();
				break;
			default:
				return;
		}
		addItem(node);
	}

	/**
	 * Removes the node at the holder's adapter position, notifies the adapter, then runs the
	 * change listener if one is set.
	 */
	private void removeItem(BaseViewHolder holder, View v) {
		items.remove(holder.getAdapterPosition());
		recyclerView.getAdapter().notifyItemRemoved(holder.getAdapterPosition());
		if (onChangeListener != null) {
			onChangeListener.run();
		}
	}

	/**
	 * Within this class it runs after adds and removes; text edits, boolean changes and drag swaps
	 * do not call it.
	 */
	public Runnable onChangeListener;

	/**
	 * Returns this so the call can be chained right after construction.
	 */
	public ParamView setOnChangeListener(Runnable run) {
		this.onChangeListener = run;
		return this;
	}

	/**
	 * Starts dragging this row from the handle's long click; returning false leaves the long click
	 * unconsumed.
	 */
	private boolean onDragHandleTouch(BaseViewHolder holder, View v) {
		itemTouchHelper.startDrag(holder);
		return false;
	}
}
