/*
 * Lists the scripts that are running now and gives each row a stop button. reloadContexts rebuilds
 * runningContexts from ScriptManager on resume, on swipe and on FileChangedEvent. Start and exit
 * events from EventBus then add or remove single entries on the main thread. The inner adapter
 * reads runningContexts directly, so every change to the list is followed by an adapter
 * notification.
 */
package com.evlanor.yichujifa.pro.ui.home.auto.script;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import events.ScriptContextHolder;
import events.ScriptRuntimeHolder;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.script.ScriptManager;
import com.evlanor.yichujifa.pro.ui.base.BaseFragment;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.BaseViewHolder;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.UnExceptionLinearLayoutManager;

import app.ui.animation.FileOps;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.model.item.ScriptContext;

import event.FileChangedEvent;

import binder.ViewBinder;

public class ScriptRunningFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;

    public ScriptRunningAdapter adapter;
    public List<ScriptContext> runningContexts = new ArrayList<>();

    public static ScriptRunningFragment newInstance() {
        return new ScriptRunningFragment();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = View.inflate(getActivity(), R.layout.fragment_home_auto_script, null);
        refreshLayout = (SwipeRefreshLayout) root;
        recyclerView = root.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new UnExceptionLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter = new ScriptRunningAdapter());
        refreshLayout.setOnRefreshListener(this::reloadContexts);

        return root;
    }

    /**
     * Replaces the list with the contexts ScriptManager holds now and ends any swipe spinner.
     */
    private void reloadContexts() {
        runningContexts.clear();
        runningContexts.addAll(ScriptManager.getInstance().getContexts());
        adapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onRefresh(FileChangedEvent event) {
        reloadContexts();
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadContexts();
    }

    /**
     * The new context is appended, so its position is size minus one; with two rows running, the
     * new one is inserted at index 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void scriptStarted(ScriptRuntimeHolder holder) {
        runningContexts.add(holder.context);
        adapter.notifyItemInserted(runningContexts.size() - 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void scriptExited(ScriptContextHolder holder) {
        // Removal is by object match and the index is not known here, so the whole list is
        // refreshed.
        synchronized (runningContexts) {
            runningContexts.remove(holder.context);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The adapter keeps no data of its own and reads the enclosing fragment's runningContexts.
     */
    public class ScriptRunningAdapter extends RecyclerView.Adapter<BaseViewHolder> {

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Reuses the script-list row layout; binding then hides the buttons that do not apply
            // to a running script.
            return new BaseViewHolder(R.layout.fragment_home_auto_script_list_item_script, getContext(), parent);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            String path = runningContexts.get(position).getScriptPath();
            // Only the stop button stays visible, and the row shows the file name plus the full
            // path as its message.
            ViewBinder.of(holder.itemView)
                    .setVisible(R.id.item_run, false)
                    .setVisible(R.id.item_edit, false)
                    .setVisible(R.id.item_more, false)
                    .setVisible(R.id.item_stop, true)

                    .setText(R.id.name, FileOps.getFileName(path))
                    .setText(R.id.message, path)
                    .setVisible(R.id.message, true)

                    .setOnClickListener(R.id.item_stop, view -> onStopClicked(holder, view))
            ;
        }

        /**
         * Reads the holder's current position at click time, because rows can shift after binding;
         * NO_POSITION means the row is no longer backed by an item, so the click is ignored.
         */
        private void onStopClicked(BaseViewHolder holder, View view) {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Only asks the context to abort; the row is removed by scriptExited.
            runningContexts.get(position).abort();
        }

        @Override
        public int getItemCount() {
            return runningContexts.size();
        }

    }
}
