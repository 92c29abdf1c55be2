/*
 * Drives a floating instruction picker inside a bottom menu window. It shows a tab strip over a
 * pager of instruction panels, plus a search box whose matches appear in a separate list. Each
 * pager page is a RecyclerView built on its first request from registry groups or the followed
 * instructions, then cached and reused. AppSettings.isGridInsert picks either a four-column grid
 * with GridAdapter or a single-column list with Adapter, for both pages and search results. The
 * listener given to setItemListener reaches the search adapter at once and every page built
 * afterwards.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.autoInstruction;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.instruction.FollowInstructionStore;
import app.instruction.FollowNameSource;
import app.instruction.InstructionRegistry;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.android.material.tabs.TabLayout;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.autoInstruction.second.Adapter;
import com.evlanor.yichujifa.pro.ui.editor.auto.autoInstruction.second.GridAdapter;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.menu.BottomMenuWindow;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.UnExceptionGridLayoutManager;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.UnExceptionLinearLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import settings.AppSettings;

import panel.SearchTouchListener;

import listener.InstructionListener;

/**
 * Listens only for window state. Instruction picks go to the listener set through setItemListener,
 * not to this object.
 */
public class AutoInstructionFloatView implements BottomMenuWindow.StateListener {
    private View rootView;
    private Context context;
    private BottomMenuWindow menuWindow;

    @BindView(R.id.auto_instruction_panel_search)
    public AppCompatEditText search;

    @BindView(R.id.view)
    public View view;

    @BindView(R.id.search)
    public RecyclerView recyclerView;

    @BindView(R.id.tabLayout)
    public TabLayout tabLayout;

    @BindView(R.id.viewPager)
    public ViewPager viewPager;


    /**
     * Four page titles in tab order; getCount returns this length, so the pager has four pages.
     */
    private String[] tabTitles = new String[]{
            "基本",
            "模拟",
            "命令",
            "收藏"
    };

    /**
     * Page cache indexed by pager position; an entry stays null until instantiateItem first asks
     * for it. With four pages, only indices 0 to 3 are used.
     */
    private RecyclerView[] panels = new RecyclerView[5];

    /**
     * Read by createPanel when a page is built, so it reaches only pages created after
     * setItemListener.
     */
    private InstructionListener itemListener;

    public AutoInstructionFloatView(final BottomMenuWindow menuWindow,FollowNameSource moduleSource) {

        this.rootView = menuWindow.getContentView();
        this.context = rootView.getContext();
        this.menuWindow = menuWindow;
        this.moduleSource=moduleSource;

        // ButterKnife.bind assigns the @BindView fields and hooks close and onTextChanged;
        // setupViews needs those fields set.
        ButterKnife.bind(this, rootView);
        setupViews();
    }




    private ArrayList<Object> searchResults = new ArrayList<>();
    private FollowNameSource moduleSource;

    @SuppressLint("ClickableViewAccessibility")
    private void setupViews() {

        menuWindow.setListener(this);

        search.setOnTouchListener(new SearchTouchListener(menuWindow));



        // The grid setting is read at each use, not cached; with grid insert on, search results
        // lay out four per row.
        recyclerView.setLayoutManager(AppSettings.isGridInsert()?new UnExceptionGridLayoutManager(context, 4):new UnExceptionLinearLayoutManager(context));

        recyclerView.setAdapter(AppSettings.isGridInsert()
                ? new GridAdapter(context, searchResults)
                : new Adapter(context, searchResults));

        // instantiateItem builds a page once and re-adds the cached view later, while destroyItem
        // only detaches it, so a page keeps its adapter and scroll state when swiped away and
        // back. isViewFromObject compares by identity because the page view itself is the key
        // object.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @Override
            @Nullable
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                if (panels[position] == null) {
                    panels[position] = createPanel(position);
                }
                container.addView(panels[position]);
                return panels[position];
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position,
                                    @NonNull Object object) {
                container.removeView(panels[position]);
            }
        });
        // setupWithViewPager takes the tab labels from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {
        // Hides the caret and closes the soft keyboard for the search field when the window hides;
        // a keyboard shown with the forced flag stays up under HIDE_NOT_ALWAYS.
        search.setCursorVisible(false);
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @OnClick(R.id.auto_instruction_panel_close)
    public void close() {
        // Linked to the close control by the binding class; hides the window with the same flag
        // used elsewhere after instruction picks.
        menuWindow.hide(true);
    }

    private RecyclerView createPanel(int position) {
        // Each page gets its own new list, made by joining registry groups in a fixed order. Page
        // 0 has variables, control flow and common commands; page 1 has automation, array and
        // table. Page 2 has the nine groups from network to encryption; page 3 has the followed
        // instructions for this context. Any other position gives an empty list.
        ArrayList<Object> instructions = new ArrayList<>();

        switch (position) {
            case 0:
                instructions.addAll(InstructionRegistry.getInstance().variables);
                instructions.addAll(InstructionRegistry.getInstance().controlFlow);
                instructions.addAll(InstructionRegistry.getInstance().commonCommands);
                break;
            case 1:
                instructions.addAll(InstructionRegistry.getInstance().automation);
                instructions.addAll(InstructionRegistry.getInstance().array);
                instructions.addAll(InstructionRegistry.getInstance().table);
                break;
            case 2:
                instructions.addAll(InstructionRegistry.getInstance().network);
                instructions.addAll(InstructionRegistry.getInstance().accessibility);
                instructions.addAll(InstructionRegistry.getInstance().dialog);
                instructions.addAll(InstructionRegistry.getInstance().floatingWindow);
// Phone
                instructions.addAll(InstructionRegistry.getInstance().phone);
// Text
                instructions.addAll(InstructionRegistry.getInstance().text);
// Math
                instructions.addAll(InstructionRegistry.getInstance().math);
// File
                instructions.addAll(InstructionRegistry.getInstance().file);
// Encryption
                instructions.addAll(InstructionRegistry.getInstance().encryption);
                break;
            case 3:
                instructions.addAll(FollowInstructionStore.getFollowInstructions(context));
                break;
            default:
                break;
        }

        // Each page is a new RecyclerView with its own layout manager and adapter, matching the
        // grid setting at the time the page is built.
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(AppSettings.isGridInsert()?new UnExceptionGridLayoutManager(context, 4):new UnExceptionLinearLayoutManager(context));

        RecyclerView.Adapter adapter;
        if (AppSettings.isGridInsert()) {
            GridAdapter gridAdapter = new GridAdapter(context, instructions);
            gridAdapter.setListener(itemListener);
            adapter = gridAdapter;
        } else {
            Adapter listAdapter = new Adapter(context, instructions);
            listAdapter.setListener(itemListener);
            adapter = listAdapter;
        }
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    /**
     * Stores the listener for pages built later, then casts the search list's adapter to the type
     * chosen in setupViews. The cast matches only while isGridInsert returns the value it had
     * then. Pages already built keep the listener they were built with.
     */
    public void setItemListener(InstructionListener listener) {
        this.itemListener = listener;
        if (AppSettings.isGridInsert()) {
            ((GridAdapter)recyclerView.getAdapter()).setListener(listener);
        } else {
            ((Adapter)recyclerView.getAdapter()).setListener(listener);
        }
    }

    @OnTextChanged(value = R.id.auto_instruction_panel_search, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onTextChanged(Editable editable) {
        // Same case-insensitive match on lowercased English and display names; for example, the
        // key "copy" matches a display name "Copy text". Blank text shows view and hides the
        // result list.
        String key = editable.toString().toLowerCase();
        searchResults.clear();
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
            // In grid mode, the grid adapter is also handed the refilled list through updateItems
            // before the notify; list mode uses the shared list alone.
            if (AppSettings.isGridInsert()) {
                ((GridAdapter) recyclerView.getAdapter()).updateItems(searchResults);
            }
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }


}
