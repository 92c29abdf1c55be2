/*
 * Shows a titled list of instructions inside a given bottom menu window and passes picks onward.
 * The constructor binds the views, sets the title, builds an Adapter over the caller's list, and
 * registers itself as the window's state listener and the adapter's instruction listener. Picks
 * hide the window and post each instruction to the event bus. The close control instead posts the
 * window itself.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.autoInstruction;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.autoInstruction.second.Adapter;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.menu.BottomMenuWindow;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.UnExceptionLinearLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import listener.InstructionListener;

public class AutoInstructionSecondView implements BottomMenuWindow.StateListener,InstructionListener {
    private View rootView;
    private Context context;
    private BottomMenuWindow menuWindow;
    private Adapter adapter;

    @BindView(R.id.title)
    public TextView title;

    @BindView(R.id.instructions)
    public RecyclerView recyclerView;

    /**
     * The first view passes registry groups, followed instructions or ModuleCall entries here,
     * along with a fixed title.
     */
    public AutoInstructionSecondView(final BottomMenuWindow menuWindow, String titleText, ArrayList instructions) {
        this.rootView = menuWindow.getContentView();
        this.context = rootView.getContext();
        this.menuWindow = menuWindow;


        ButterKnife.bind(this, rootView);
        title.setText(titleText);

        // The adapter is created before setupViews, which attaches it to the list and sets this
        // object as its listener.
        this.adapter = new Adapter(context, instructions);
        setupViews();


    }

    private void setupViews() {
        menuWindow.setListener(this);
        recyclerView.setLayoutManager(new UnExceptionLinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @OnClick(R.id.close)
    public void close() {

        // Does not hide the window here; it posts the window object to the event bus, the same
        // event type the first view posts to show a second-level window.
        EventBus.getDefault().post(menuWindow);
    }


    @Override
    public void onInstructionsAdded(@NonNull List<BaseInstruction> instructions) {
        // The window is hidden first, then each instruction is posted separately in list order.
        menuWindow.hide(true);

        Iterator iterator = instructions.iterator();

        while(iterator.hasNext()) {
            BaseInstruction instruction = (BaseInstruction)iterator.next();
            EventBus.getDefault().post(instruction);
        }

    }


}
