/*
 * Drives the script editor's instruction list: each row binds a BaseInstruction card, wires up
 * drag, expand, menu and assignment actions, and gives the instruction its holder and this adapter
 * so card code can call back. Indentation comes from a flattened list in which collapsed blocks
 * add their hidden children, so adapter positions and flattened positions differ once a block is
 * collapsed. A placeholder AddInstructionItem row carries the add button and is kept through range
 * removals. A row whose binding throws ClassCastException is rewritten as editable raw code text.
 * The clipboard lives here and lasts across menu actions.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.calvevan.codeutils.util.SnackbarUtils;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.AutoEditorFragment;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic.Else;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic.ElseIf;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic.For;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic.If;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic.Sub;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic.While;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.BaseInstructionViewHolder;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;
import com.evlanor.yichujifa.pro.ui.editor.auto.menu.BottomMenuWindow;

import app.ui.animation.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.model.item.FunctionNode;
import app.model.item.Instruction;
import app.model.item.OpCode;
import app.model.item.TextNode;

import app.script.ScriptPrinter;

import app.editor2.InstructionFactory;

import fragment.AddInstructionItem;

public class BaseInstructionAdapter extends RecyclerView.Adapter<BaseInstructionViewHolder> {
    /**
     * Must be set through setTouchHelper before any long press, because every drag handler calls
     * startDrag on it directly.
     */
    public ItemTouchHelper touchHelper;
    private Context context;
    /**
     * One entry per visible row, mutated in place by insert, remove, swap, paste and add; children
     * hidden inside collapsed blocks are not in it.
     */
    private List<BaseInstruction> instructions;
    /**
     * Copy fills it with fresh instructions and cut fills it with the removed original; paste
     * reads it without clearing.
     */
    private List<BaseInstruction> clipboard = new ArrayList<>();
    private RecyclerView recyclerView;
    private AutoEditorFragment fragment;
    private BaseInstruction pendingInstruction;
    private BottomMenuWindow menuWindow;

    public BaseInstructionAdapter(Context context, AutoEditorFragment fragment, RecyclerView recyclerView, List<BaseInstruction> instructions) {
        this.context = context; this.instructions = instructions;
        this.recyclerView = recyclerView; this.fragment = fragment;
    }

    @NonNull
    @Override
    public BaseInstructionViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new BaseInstructionViewHolder(context, viewGroup);
    }

    /**
     * A ClassCastException anywhere in normal binding falls back to the raw code card. Any other
     * exception only shows its text in an error snackbar, so the row may stay partly bound.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseInstructionViewHolder viewHolder, int position) { try { bindInstruction(viewHolder, position); } catch (ClassCastException e) { e.printStackTrace(); bindRawCode(viewHolder, position);} catch (Exception e) { e.printStackTrace(); SnackbarUtils.with(recyclerView).setMessage(e.toString()).showError(); }  }
    private void bindInstruction(BaseInstructionViewHolder viewHolder, int position) {
        // The links go both ways and are set before anything else, because later steps here, and
        // card code run from onBindView or refresh, reach the holder and this adapter through the
        // instruction.
        viewHolder.setInstruction(instructions.get(position)); instructions.get(position).setViewHolder(viewHolder); instructions.get(position).setAdapter(this);
        // The assign button shows only for CALL_FUNCTION rows whose FunctionInstruction has a
        // return value, and && keeps the cast from running on other opcodes. A collapsed card gets
        // a light grey background instead of its card colour and hides its content.
        ViewBinder binder = ViewBinder.of(viewHolder.itemView).setLongClickListener(R.id.header, v -> onHeaderDragStart(viewHolder, v))
                .setVisible(R.id.holder_var, viewHolder.getInstruction().getInstruction().opcode == OpCode.CALL_FUNCTION && ((FunctionInstruction)viewHolder.getInstruction()).hasReturnVal())
                .setClickListener(R.id.holder_var, v -> onAssignClick(viewHolder, v))
                .setClickListeners(v -> showBottomMenu(viewHolder, v), R.id.holder_icon, R.id.holder_title).setClickListener(R.id.header, v -> toggleExpand(viewHolder, v)).setTextColor(R.id.holder_title, Color.GRAY)
                .setVisible(R.id.connactLastView, false).setCardBackgroundColor(R.id.cardView, viewHolder.getInstruction().isExpand()?viewHolder.getInstruction().getCardColor():Color.parseColor("#f4f4f4"))
                .setVisible(R.id.holder_content, viewHolder.getInstruction().isExpand()).setClickListener(R.id.holder_close, v -> showPopupMenu(viewHolder, v))
                .setVisible(R.id.returnMember, false).setVisible(R.id.variable, false).setVisible(R.id.holder_var_prefix, false) ;
        BaseInstruction instruction = instructions.get(position);
        // The flag is reset when the row binds, so the highlight shows once. The view posts a
        // reset to no background after 1500 ms.
        if (instruction.showWarning) { instruction.showWarning = false; binder.setBackgroundColor(Color.parseColor("#f3a694"));
            viewHolder.itemView.postDelayed(() -> clearWarning(binder), 1500); } else { binder.setBackground(null); }
        // Runs on every bind, because the level depends on the rows above, which moves, inserts
        // and collapses can change.
        updateLevel(viewHolder);
        // The placeholder row shows only the add button, which adds on tap and drags on long
        // press. Normal rows show the card and hide the collimation and capture tools before
        // refresh redraws them.
        if (instructions.get(position) instanceof AddInstructionItem) { ViewBinder.of(viewHolder.itemView).setVisible(R.id.view, false).setVisible(R.id.instruction_add, true).setClickListener(R.id.instruction_add_btn, v -> onAddClick(viewHolder, v)).setLongClickListener(R.id.instruction_add_btn, v -> onHeaderLongClick(viewHolder, v));
            viewHolder.getInstruction().onBindView(context); }
        else { ViewBinder.of(viewHolder.itemView).setVisible(R.id.view, true).setVisible(R.id.instruction_add, false); viewHolder.getInstruction().hideCollimation(); viewHolder.getInstruction().hideCapTool(); viewHolder.refresh(); }
    }
    /**
     * This fallback changes the model and not just the view. The instruction is printed to script
     * text, and its opcode and operand are replaced with OpCode.CODE and a TextNode of that text,
     * so later binds and saves treat it as plain code.
     */
    private void bindRawCode(BaseInstructionViewHolder viewHolder, int position) {
        BaseInstruction instruction = instructions.get(position);
        viewHolder.setInstruction(instruction); instruction.setViewHolder(viewHolder); instruction.setAdapter(this); instruction.hideCollimation(); instruction.hideCapTool();
        updateLevel(viewHolder);
        String script = new ScriptPrinter(instruction.getInstruction()).toText();
        instruction.getInstruction().operand = new TextNode(script); instruction.getInstruction().opcode = OpCode.CODE;
        // The card drops its normal actions: header and title taps do nothing, and close deletes
        // at once with no popup, while header long press still drags. Edits in the code box go
        // straight into the TextNode's text.
        ViewBinder.of(viewHolder.itemView).setLongClickListener(R.id.header, v -> onDragStart(viewHolder, v)).setClickListeners(null, R.id.holder_icon, R.id.holder_title)
                .setCardBackgroundColor(R.id.cardView, 0xFF9B9B9B).setClickListener(R.id.holder_close, v -> onDeleteClick(viewHolder, v)).setTextColor(R.id.holder_title, Color.WHITE).setVisible(R.id.returnMember, false).removeAllViews(R.id.holder_content)
                .setVisible(R.id.connactLastView, false).addView(R.id.holder_content, new VariableEdittext(this.context).withWidth(ViewGroup.LayoutParams.MATCH_PARENT).withTag("code")
                        .withHeight(DensityUtils.dpToPx(150.0F)).withText(script))
                .addTextChangedListener("code", new SimpleTextWatcher() { @Override public void afterTextChanged(Editable s) { ((TextNode)instruction.getInstruction().operand).text = s.toString(); }})
                .setClickListener(R.id.header, null)
                .setText(R.id.holder_title, "发生错误，无法转换").setText(R.id.holder_title2, "").setVisible(R.id.holder_title_prefix, false).setVisible(R.id.holder_title2, false).removeAllViews(R.id.returnMemberContent).setVisible(R.id.returnMember, false)
                .setImageResource(R.id.holder_icon, R.mipmap.ic_instruction_fun) ;
    }

    /**
     * -1 becomes size()-1, so with 5 rows the new row goes in at index 4, ahead of the current
     * last row. The level is worked out after the add, so getIndentLevel sees the new row itself.
     */
    public void insertInstruction(int position, BaseInstruction instruction) { if (position == -1) position = instructions.size() - 1; instructions.add(position, instruction); instruction.setLevel(getIndentLevel(position)); notifyItemInserted(position); recyclerView.smoothScrollToPosition(position); }
    /**
     * notifyItemChanged follows the move so both rows rebind and recompute their indent for their
     * new place.
     */
    public void swapPositions(int from, int to) { Collections.swap(instructions, from, to); notifyItemMoved(from, to); notifyItemChanged(from); notifyItemChanged(to); }
    /**
     * Adapter positions are read when the swap happens. updateLevel then reads each holder's
     * position again to give the two moved rows their new indents.
     */
    public void swapHolders(RecyclerView.ViewHolder holder1, RecyclerView.ViewHolder holder2) { Collections.swap(instructions, holder1.getAdapterPosition(), holder2.getAdapterPosition()); notifyItemMoved(holder1.getAdapterPosition(), holder2.getAdapterPosition()); updateLevel((BaseInstructionViewHolder) holder1); updateLevel((BaseInstructionViewHolder) holder2); }
    /**
     * This placeholder variant only starts the drag. The card variant below also tells the
     * instruction that a drag began.
     */
    private boolean onHeaderLongClick(BaseInstructionViewHolder viewHolder, View v) { touchHelper.startDrag(viewHolder); return true; }
    private boolean onHeaderDragStart(BaseInstructionViewHolder viewHolder, View v) { touchHelper.startDrag(viewHolder); viewHolder.getInstruction().startDrag(); return true; }
    /**
     * The button hides before bindAssign runs, so it is not shown again for that row unless the
     * row rebinds.
     */
    private static void onAssignClick(BaseInstructionViewHolder viewHolder, View v) { ViewBinder.of(viewHolder.itemView).setVisible(R.id.holder_var, false); ((FunctionInstruction)viewHolder.getInstruction()).bindAssign(); }
    private static void clearWarning(ViewBinder binder) { binder.setBackground(null); }
    private void showBottomMenu(BaseInstructionViewHolder viewHolder, View v) { BottomMenuWindow menuWindow = viewHolder.getInstruction().getBottomMenuWindow(context); org.greenrobot.eventbus.EventBus.getDefault().post(menuWindow); }
    /**
     * The placeholder acts only when its data is an AutoEditorFragment; any other data makes a tap
     * do nothing.
     */
    private void onAddClick(BaseInstructionViewHolder viewHolder, View v) { Object param = ((AddInstructionItem)instructions.get(viewHolder.getAdapterPosition())).getData(); if (param instanceof AutoEditorFragment) { ((AutoEditorFragment)param).addInstruction(); return; }}
    private boolean onDragStart(BaseInstructionViewHolder viewHolder, View v) { touchHelper.startDrag(viewHolder); viewHolder.getInstruction().startDrag(); return true; }
    private static void onDeleteClick(BaseInstructionViewHolder viewHolder, View v) { viewHolder.getInstruction().onDelete(); }
    /**
     * The current state is read first, then flipped through the instruction's own collpose and
     * expand methods, which handle any hidden children.
     */
    private static void toggleExpand(BaseInstructionViewHolder viewHolder, View v) { boolean isExpand = viewHolder.getInstruction().isExpand(); BaseInstruction instruction = viewHolder.getInstruction(); if (isExpand) instruction.collpose(); else instruction.expand(); }
    /**
     * Each menu item is routed through onMenuItemSelected with this row's holder.
     */
    private void showPopupMenu(BaseInstructionViewHolder viewHolder, View v) { PopupMenu popup = new PopupMenu(v.getContext(), v); popup.inflate(R.menu.activity_auto_editor_instruction); popup.setOnMenuItemClickListener(item -> onMenuItemSelected(viewHolder, item)); popup.show(); }
    /**
     * Copy stores cloned instructions, while cut stores the original after deleting it. Paste
     * inserts the clipboard's instructions after this row and keeps them in the clipboard; once they
     * are already in the list, it inserts fresh copies of them instead, made as copy makes them. Add
     * moves the placeholder row right below this row, or moves row 0 when no placeholder exists.
     */
    private boolean onMenuItemSelected(BaseInstructionViewHolder viewHolder, MenuItem item) {
        if (item.getItemId() == R.id.action_delete) { viewHolder.getInstruction().onDelete(); }
        else if (item.getItemId() == R.id.action_copy) { clipboard.clear(); clipboard.addAll(copyInstructions(viewHolder.getInstruction())); return true; }
        else if (item.getItemId() == R.id.action_cut) { clipboard.clear(); clipboard.add(viewHolder.getInstruction()); viewHolder.getInstruction().onDelete(); }
        else if (item.getItemId() == R.id.action_paste) { if (clipboard.size() > 0) { List<BaseInstruction> pasted = getRealInstructions().contains(clipboard.get(0)) ? copyInstructions(clipboard.get(0)) : clipboard; instructions.addAll(viewHolder.getAdapterPosition() + 1, pasted); notifyItemRangeInserted(viewHolder.getAdapterPosition() + 1, pasted.size()); } }
        else if (item.getItemId() == R.id.action_add) { int fragmentIndex = findFragmentIndex(); BaseInstruction fragment = instructions.remove(fragmentIndex); notifyItemRemoved(fragmentIndex); instructions.add(viewHolder.getAdapterPosition() + 1, fragment); notifyItemInserted(viewHolder.getAdapterPosition() + 1); }
        else{ return true; }
        return true;
    }
    /**
     * Six guide views stand for depth. Level 0 hides them all, level 3 shows level_1 to level_3,
     * and any level above 6 still shows only six.
     */
    private void updateLevel(BaseInstructionViewHolder viewHolder) { viewHolder.getInstruction().setLevel(getIndentLevel(viewHolder.getAdapterPosition()));
        ViewBinder.of(viewHolder.itemView).setVisible(R.id.level_1, viewHolder.getInstruction().getLevel() >= 1).setVisible(R.id.level_2, viewHolder.getInstruction().getLevel() >= 2)
                .setVisible(R.id.level_3, viewHolder.getInstruction().getLevel() >= 3).setVisible(R.id.level_4, viewHolder.getInstruction().getLevel() >= 4)
                .setVisible(R.id.level_5, viewHolder.getInstruction().getLevel() >= 5).setVisible(R.id.level_6, viewHolder.getInstruction().getLevel() >= 6);}
    public void onItemCleared(RecyclerView.ViewHolder holder) {}
    /**
     * The copy gets 0 as its first constructor argument and clones of the operand and of any
     * extra. The factory then builds the card list at the source's level, which may hold more than
     * one instruction.
     */
    private List<BaseInstruction> copyInstructions(BaseInstruction instruction) { Instruction source = instruction.getInstruction(); Instruction newInstruction = new Instruction(0, source.opcode, source.operand.clone(), (source.extra!=null)?source.extra.clone():null); return InstructionFactory.getInstance().createInstructions(newInstruction, instruction.getLevel()); }
    public void setTouchHelper(ItemTouchHelper helper) { this.touchHelper = helper; }
    @Override
    public int getItemCount() { return instructions.size(); }
    public void removeInstruction(int position) { instructions.remove(position); notifyItemRemoved(position);}
    /**
     * The loop stops at the first placeholder found from the top. When there is none, it returns
     * 0.
     */
    private int findFragmentIndex() { for (int i = 0; i < instructions.size(); i++) { if (instructions.get(i) instanceof AddInstructionItem) { return i; } } return 0; }
    /**
     * Each pass removes at fromPosition, so from=2, to=4 removes the three rows then at index 2. A
     * placeholder among them goes back in at fromPosition.
     */
    public void removeRange(int fromPosition, int toPosition) { AddInstructionItem fragment = null; for (int i = fromPosition; i <= toPosition; i++) { BaseInstruction instruction = instructions.remove(fromPosition); if (instruction instanceof AddInstructionItem) { fragment = (AddInstructionItem) instruction; } } notifyItemRangeRemoved(fromPosition, toPosition - fromPosition + 1); if (fragment != null) { instructions.add(fromPosition, fragment); notifyItemInserted(fromPosition); } }
    /**
     * The search runs from position back to 0, position included. It needs an exact class match,
     * so subclasses do not count, and an equal level. When nothing matches it returns position
     * itself, which callers cannot tell apart from a hit at position.
     */
    public int findPreviousIndex(int position, int level, Class<? extends BaseInstruction> ... targetClasses) { for (int i = position; i >= 0; i--) { BaseInstruction currentInstructionItem = instructions.get(i); for (Class<? extends BaseInstruction> targetClass : targetClasses) { if (currentInstructionItem.getClass() == targetClass && currentInstructionItem.getLevel() == level) { return i; }}} return position; }
    /**
     * This is the same rule as findPreviousIndex but searches forward to the end. For example,
     * from 2, looking for EndIf at level 0 in [If, A, B, EndIf], it returns 3; with no match it
     * returns 2.
     */
    public int findNextIndex(int position, int level, Class<? extends BaseInstruction> ... targetClasses) { for (int i = position; i < instructions.size(); i++) { BaseInstruction currentInstructionItem = instructions.get(i); for (Class<? extends BaseInstruction> targetClass : targetClasses) { if (currentInstructionItem.getClass() == targetClass && currentInstructionItem.getLevel() == level) { return i; }}} return position; }
    public List<BaseInstruction> getInstructions() { return instructions; }
    public AutoEditorFragment getFragment() { return fragment; }
    /**
     * The row's adapter position is first turned into its place in the flattened list, then the
     * opcodes of every flattened entry before it are counted.
     */
    public int getIndentLevel(int position) { List<BaseInstruction> realInstructions = getRealInstructions(); int realPosition = countExpandedItems(position); int indentLevel = 0;
        for (int i = 0; i < realPosition; i++) { BaseInstruction currentInstruction = realInstructions.get(i);
            // Opening opcodes raise the level, a VAR whose operand is a FunctionNode also raises
            // it, and any End opcode lowers it. Else and ElseIf change nothing here, so the level
            // after them stays that of their If.
            switch (currentInstruction.getInstruction().opcode) { case EndSub: case EndIf: case EndWhile: case EndFor: { indentLevel--; break; } case CALL_IF: case CALL_WHILE: case CALL_FOR: { indentLevel++; break; }
            case VAR: { if (currentInstruction.getInstruction().operand instanceof FunctionNode) { indentLevel++; } break; }}}
        BaseInstruction positionInstruction = realInstructions.get(realPosition);
        // A closing or branch row sits one level out, in line with its opener. For example, in
        // [If, A, EndIf], If is 0, A is 1, and EndIf counts +1 then drops back to 0.
        if (positionInstruction.getInstructionCode() == OpCode.Else || positionInstruction.getInstructionCode() == OpCode.ElseIf|| positionInstruction.getInstructionCode() == OpCode.EndSub || positionInstruction.getInstructionCode() == OpCode.EndIf || positionInstruction.getInstructionCode() == OpCode.EndFor || positionInstruction.getInstructionCode() == OpCode.EndWhile) { indentLevel--; }
        return indentLevel; }
    /**
     * Each earlier row adds itself plus any hidden children. With a collapsed If holding two
     * children at row 0, countExpandedItems(1) is 3.
     */
    public int countExpandedItems(int index) { synchronized (instructions) { int count = 0;
        for (int i = 0; i < index; i++) { count += countItems(instructions.get(i)); } return 0 + count;} }
    public List<BaseInstruction> getRealInstructions() { List<BaseInstruction> realInstructions = new ArrayList<>();
        // A new list is built and logged on each call, and getIndentLevel calls it once per bind.
        for (BaseInstruction instruction : instructions) { realInstructions.addAll(getFlattenedItems(instruction)); } Log.d("getRealInstrcutions", realInstructions.toString()); return realInstructions; }
    /**
     * Children are added only while the item is collapsed, and only for the six block types
     * handled here. The recursion also flattens collapsed blocks nested inside them.
     */
    public List<BaseInstruction> getFlattenedItems(BaseInstruction item) { List<BaseInstruction> flattenedList = new ArrayList<>(); flattenedList.add(item);
        if (!item.isExpand()) { List<BaseInstruction> collapsedItems = new ArrayList<>();
            if (item instanceof If) { collapsedItems = ((If) item).getCollopseItems(); } else if (item instanceof ElseIf) { collapsedItems = ((ElseIf) item).getCollopseItems(); } else if (item instanceof Else) { collapsedItems = ((Else) item).getCollopseItems(); }
            else if (item instanceof For) { collapsedItems = ((For) item).getCollopseItems(); } else if (item instanceof While) { collapsedItems = ((While) item).getCollopseItems(); } else if (item instanceof Sub) { collapsedItems = ((Sub) item).getCollopseItems(); }
            for (BaseInstruction collapsedItem : collapsedItems) { flattenedList.addAll(getFlattenedItems(collapsedItem)); }} return flattenedList; }
    /**
     * This gives the same count as getFlattenedItems(item).size() without building the list. A
     * collapsed If holding a collapsed For with one child counts 3.
     */
    public int countItems(BaseInstruction item) { int count = 1;
        if (!item.isExpand()) { List<BaseInstruction> collapsedItems = new ArrayList<>();
            if (item instanceof If) { collapsedItems = ((If) item).getCollopseItems(); } else if (item instanceof ElseIf) { collapsedItems = ((ElseIf) item).getCollopseItems(); } else if (item instanceof Else) { collapsedItems = ((Else) item).getCollopseItems(); }
            else if (item instanceof For) { collapsedItems = ((For) item).getCollopseItems(); } else if (item instanceof While) { collapsedItems = ((While) item).getCollopseItems(); } else if (item instanceof Sub) { collapsedItems = ((Sub) item).getCollopseItems(); }
            for (BaseInstruction collapsedItem : collapsedItems) { count += countItems(collapsedItem); }} return count; }
    // The names the cards call: the list, block ends and starts, removal, and the fragment that
    // holds the script's variables, subs and scope.
    public List<BaseInstruction> getItems() { return getInstructions(); }
    /**
     * All four end-search names forward unchanged, so they share findNextIndex's inclusive start
     * and its fallback to position.
     */
    public int findEnd(int position, int level, Class<? extends BaseInstruction>... classes) { return findNextIndex(position, level, classes); }
    public int findEndIndex(int position, int level, Class<? extends BaseInstruction>... classes) { return findNextIndex(position, level, classes); }
    public int findEndPosition(int position, int level, Class<? extends BaseInstruction>... classes) { return findNextIndex(position, level, classes); }
    public int findSubEnd(int position, int level, Class<? extends BaseInstruction>... classes) { return findNextIndex(position, level, classes); }
    /**
     * Both start-search names forward to findPreviousIndex with the same inclusive, exact-class
     * rule.
     */
    public int findStartIndex(int position, int level, Class<? extends BaseInstruction>... classes) { return findPreviousIndex(position, level, classes); }
    public int findStartPosition(int position, int level, Class<? extends BaseInstruction>... classes) { return findPreviousIndex(position, level, classes); }
    public void removeItem(int position) { removeInstruction(position); }
    public AutoEditorFragment getVariables() { return getFragment(); }
    public AutoEditorFragment getVariableList() { return getFragment(); }
    public AutoEditorFragment getScope() { return getFragment(); }
    public AutoEditorFragment getNodes() { return getFragment(); }
    public AutoEditorFragment getScript() { return getFragment(); }
    public AutoEditorFragment getSubroutines() { return getFragment(); }
    public AutoEditorFragment getAdapterData() { return getFragment(); }
    /**
     * A null holder is ignored. Otherwise the selected row's instruction is told that a drag
     * started.
     */
    public void onHolderSelected(RecyclerView.ViewHolder holder) { if (holder != null) ((BaseInstructionViewHolder) holder).getInstruction().startDrag(); }
}
