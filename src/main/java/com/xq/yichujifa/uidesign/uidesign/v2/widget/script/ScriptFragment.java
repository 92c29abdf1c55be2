/*
 * DialogFragment that shows a browsable list of scripts. onCreate builds a ScriptFinder rooted at
 * the workspace folder. onCreateView inflates the refresh layout, wires an adapter with this
 * fragment as its directory listener, hooks the host activity's back key and starts the first
 * load. loadScripts empties the shared items list and refills it when the finder's observable
 * emits on the main thread. The back key walks up until the finder reaches its root, and that hook
 * is removed in onDestroyView.
 */
package com.xq.yichujifa.uidesign.uidesign.v2.widget.script;

import listener.ClickListener;
import listener.SelectListener;

import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xq.yichujifa.uidesign.R;
import com.xq.yichujifa.uidesign.uidesign.BaseActivity;
import com.xq.yichujifa.uidesign.uidesign.v2.widget.ScriptFinder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScriptFragment extends DialogFragment implements
        SelectListener {
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public ScriptAdapter adapter;
    /**
     * Passed by reference to the adapter, so filling this list and notifying updates the rows.
     */
    public List<ScriptFinder.ScriptFile> items = new ArrayList<>();
    public ClickListener listener;
    /**
     * False unless set by the two-argument constructor or newInstance; the adapter uses it to show
     * or hide row actions.
     */
    private boolean actionsEnabled = false;
    private ScriptFinder finder;
    private BaseActivity.ActivityListener backListener;


    public ScriptFragment() {
    }

    public ScriptFragment(boolean actionsEnabled, ClickListener listener) {
        this.listener = listener;
        this.actionsEnabled = actionsEnabled;
    }

    /**
     * Runs on the main thread because ScriptFinder.loadScripts observes there, so the adapter and
     * spinner can be touched directly.
     */
    private void onScriptsLoaded(List<ScriptFinder.ScriptFile> list) throws Throwable {
        items.addAll(list);
        adapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);
    }

    public static ScriptFragment newInstance() {
        ScriptFragment fragment = new ScriptFragment();
        fragment.actionsEnabled = true;
        return fragment;
    }

    /**
     * Needs finder and refreshLayout, so it is valid only after onCreate and onCreateView have
     * run.
     */
    private void loadScripts() {
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
        // The removal is announced with the old size before clearing, so the count still matches
        // the rows on screen.
        adapter.notifyItemRangeRemoved(0, items.size());
        items.clear();
        finder.loadScripts().subscribe(this::onScriptsLoaded);
    }

    @Override
    public void onSelected(ScriptFinder.ScriptFile file) {
        // Called by the adapter for directory rows, including "../"; setCurrentDir throws if the
        // path is not a directory.
        finder.setCurrentDir(file.file);
        loadScripts();
    }

    public static ScriptFinder finderOf(ScriptFragment fragment) {
        return fragment.finder;
    }


    @Override
    public void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
        // Root and start point are the same folder that ScriptFinder.isAtWorkspace tests, so
        // canGoUp and the "../" entry agree at the start.
        finder = new ScriptFinder(new File(Environment.getExternalStorageDirectory() + "/YiChuJiFaPro/workSpace"));
    }


    public static void reloadFrom(ScriptFragment fragment) {
        fragment.loadScripts();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstances) {
        SwipeRefreshLayout layout = (SwipeRefreshLayout)
                View.inflate(inflater.getContext(), R.layout.dialog_home_auto_script, null);
        refreshLayout = layout;
        recyclerView = layout.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setAdapter(adapter = new ScriptAdapter(this, inflater.getContext(),
                items, actionsEnabled, listener, this));
        // Pull-to-refresh lists the current directory again.
        refreshLayout.setOnRefreshListener(() -> this.loadScripts());
        // The host must be a BaseActivity; the listener is kept so onDestroyView can remove the
        // same instance.
        if (getActivity() != null)
            ((BaseActivity) getActivity()).addActivityListener(backListener = new BaseActivity.ActivityListener() {
                // Back key walks up one directory until the root is reached
                @Override
                public boolean onKeyDown(int keyCode, KeyEvent event) {
                    // Returning true consumes the back key, so the dialog stays open while a
                    // parent directory remains; at the root the key passes on.
                    if (keyCode == KeyEvent.KEYCODE_BACK && finderOf(ScriptFragment.this).canGoUp()) {
                        finderOf(ScriptFragment.this).goUp();
                        reloadFrom(ScriptFragment.this);
                        return true;
                    }
                    return false;
                }
            });
        loadScripts();
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null)
            ((BaseActivity) getActivity()).removeActivityListener(backListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public ScriptFinder getFinder() {
        return finder;
    }
}
