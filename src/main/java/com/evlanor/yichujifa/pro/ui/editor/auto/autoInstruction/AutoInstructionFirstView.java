/*
 * Drives a two-level instruction picker inside a bottom menu window. The window holds a category
 * grid, a tool grid, and a search box that filters the registry's instructions into a list. The
 * constructor binds the views from the window's content view before setupViews wires adapters and
 * listeners, because setupViews dereferences those bound fields. Tapping a category builds an
 * instruction list and posts a new second-level window, with an AutoInstructionSecondView over it,
 * to the event bus. Choosing instructions hides this window and posts each one to the event bus.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.autoInstruction;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import app.instruction.FollowInstructionStore;
import app.instruction.FollowNameSource;
import app.instruction.InstructionRegistry;
import app.ui.animation.DensityUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.autoInstruction.module.ModuleWindow;
import com.evlanor.yichujifa.pro.ui.editor.auto.autoInstruction.second.Adapter;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic.ModuleCall;
import com.evlanor.yichujifa.pro.ui.editor.auto.menu.BottomMenuWindow;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.UnExceptionLinearLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import panel.InstructionGridAdapter;
import panel.SearchTouchListener;
import panel.ToolGridAdapter;

import listener.InstructionListener;

/**
 * Serves as the state listener of its own window, the click listener of the category grid, and the
 * instruction listener of the search-result adapter.
 */
public class AutoInstructionFirstView implements BottomMenuWindow.StateListener,
        AdapterView.OnItemClickListener, InstructionListener {
    private View rootView;
    private Context context;
    private BottomMenuWindow menuWindow;

    @BindView(R.id.auto_instruction_panel_search)
    public AppCompatEditText search;

    @BindView(R.id.view)
    public View view;

    @BindView(R.id.search)
    public RecyclerView recyclerView;


    @BindView(R.id.instruction_grid)
    public GridView instructionGridView;

    @BindView(R.id.instruction_grid2)
    public GridView instructionGridView2;
    private FollowNameSource moduleSource;
    private Adapter adapter;

    public AutoInstructionFirstView(final BottomMenuWindow menuWindow,FollowNameSource moduleSource) {
        this.rootView = menuWindow.getContentView();
        this.context = rootView.getContext();
        this.menuWindow = menuWindow;
        this.moduleSource=moduleSource;
        ButterKnife.bind(this, rootView);

        setupViews();

    }




    /**
     * Backing list of the search adapter. onTextChanged clears and refills this same object
     * instead of replacing it, then notifies the adapter built over it.
     */
    private ArrayList<Object> searchResults = new ArrayList<>();

    private void setupViews() {

        menuWindow.setListener(this);

        search.setOnTouchListener(new SearchTouchListener( menuWindow));

        InstructionGridAdapter instructionGridViewAdapter = new InstructionGridAdapter(context);
        instructionGridView.setAdapter(instructionGridViewAdapter);
        // Row spacing of 16 dp, converted to pixels for the current screen density.
        instructionGridView.setVerticalSpacing(DensityUtils.dpToPx(16.0F));
        instructionGridView.setOnItemClickListener(this);

        // The tool grid gets no item click listener here; its adapter receives the grid and the
        // window instead.
        instructionGridView2.setAdapter(new ToolGridAdapter(context,instructionGridView2,menuWindow));
        instructionGridView2.setVerticalSpacing(DensityUtils.dpToPx(16.0F));



        adapter = new Adapter(context, searchResults);
        // Instructions picked from the search results come back to onInstructionsAdded.
        adapter.setListener(this);
        recyclerView.setLayoutManager(new UnExceptionLinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {
        // Hides the caret and asks the input method to close the soft keyboard for the search
        // field's window when the panel hides. With HIDE_NOT_ALWAYS, a keyboard shown with the
        // forced flag stays up.
        search.setCursorVisible(false);
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }



    @Override
    public void onInstructionsAdded(@NonNull List<BaseInstruction> instructions) {
        // The window is hidden first, then every instruction is posted as its own event in list
        // order; an empty list only hides the window.
        menuWindow.hide(true);

        Iterator iterator = instructions.iterator();

        while(iterator.hasNext()) {
            BaseInstruction instruction = (BaseInstruction)iterator.next();
            EventBus.getDefault().post(instruction);
        }


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The grid position picks the source: 0 gives the basic instructions, 1 the followed
        // instructions stored for this context, 2 one ModuleCall per module name, 3 opens a module
        // window, and 4 gives the registry's network group.
        ArrayList<Object> instructions = null;

        switch (position) {
            case 0:
                instructions = InstructionRegistry.getInstance().getBasicInstructions();

                break;
            case 1:
                instructions = FollowInstructionStore.getFollowInstructions(instructionGridView.getContext());

                break;
            case 2:
                instructions = new ArrayList<>();
                // Example: names "a" and "b" give two ModuleCall entries in that order.
                for (String name:moduleSource.getNames()){
                    instructions.add(new ModuleCall(name));
                }
                break;
            case 3:
                // Position 3 opens no second-level list; it posts a new ModuleWindow and returns
                // early.
                EventBus.getDefault().post(new ModuleWindow(context));
                return;
            case 4:
                instructions = InstructionRegistry.getInstance().network;
                break;
        }

        // A fresh window is inflated from the second-level layout on each click. The second view
        // binds itself to that window in its constructor, so its reference need not be kept.
        // Posting the window hands it to the event bus subscriber that shows it.
        final BottomMenuWindow bottomMenuWindow = new BottomMenuWindow(View.inflate(context, R.layout.activity_auto_editor_bottom_tool_second, null));
        new AutoInstructionSecondView(bottomMenuWindow,"程序命令",instructions);
        EventBus.getDefault().post(bottomMenuWindow);
    }



    @OnTextChanged(value = R.id.auto_instruction_panel_search, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onTextChanged(Editable editable) {
        // Matching is case-insensitive: the lowercased key is looked for in the lowercased English
        // and display names of each BaseInstruction, and other objects are skipped. Example:
        // typing "Click" gives "click", which matches an English name "performClick". The key
        // itself is not trimmed, so " click" only matches names that contain the leading space.
        String key = editable.toString().toLowerCase();
        searchResults.clear();
        // Blank text shows the grids container and hides the result list; any other text does the
        // reverse.
        view.setVisibility(key.trim().isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(key.trim().isEmpty() ? View.GONE : View.VISIBLE);

        if (!key.trim().isEmpty()) {
            synchronized (searchResults) {
                List<Object> instructions = InstructionRegistry.getInstance().getAllInstructions();
                for (Iterator iterator = instructions.iterator(); iterator.hasNext(); ) {
                    Object instruction = iterator.next();
                    if (instruction instanceof BaseInstruction
                            && (((BaseInstruction) instruction).getInstructionEnName().toLowerCase().contains(key)
                            || ((BaseInstruction) instruction).getInstructionName().toLowerCase().contains(key))) {
                        searchResults.add(instruction);
                    }
                }
            }
            // Runs after the refill so the list redraws from the updated backing list.
            adapter.notifyDataSetChanged();
        }
    }



}
