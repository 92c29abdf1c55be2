/*
 * Shows the scripts and folders of the script workspace as a refreshable list and lets the user
 * step into folders and back out with the back key. Every reload goes through refreshScripts,
 * which empties the shared scripts list and asks scriptStore for the current folder's files; the
 * result lands in onScriptsLoaded, which refills the list and picks a tip or the content. Reloads
 * start when the view is created, on swipe, when the adapter reports a folder choice, on a
 * FileChangedEvent and on back navigation. onCreateContentView must have built adapter and
 * refreshLayout before any reload runs.
 */
package com.evlanor.yichujifa.pro.ui.home.auto.script;

import android.Manifest;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import files.FileChooser;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.script.ScriptManager;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;
import com.evlanor.yichujifa.pro.ui.base.BaseFragment;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.UnExceptionLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import event.DirectoryListener;
import event.FileChangedEvent;
import event.ScriptItemListener;

public class ScriptFragment extends BaseFragment implements DirectoryListener {
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;

    public ScriptAdapter adapter;

    private FileChooser scriptStore = new FileChooser(ScriptManager.workSpaceDir);
    public List<FileChooser.ScriptFile> scripts = new ArrayList<>();

    public ScriptItemListener listener;
    private boolean readOnly;
    private BaseActivity.ActivityCallbacks backCallback;

    /**
     * readOnly and listener are only read when the adapter is built, so they must be set before
     * the view is created.
     */
    public ScriptFragment(boolean readOnly, ScriptItemListener listener) {
        this.listener = listener;
        this.readOnly = readOnly;
    }

    /**
     * Uses the no-argument constructor, so the fragment is read-only and listener stays null.
     */
    public static ScriptFragment newInstance() {
        ScriptFragment fragment = new ScriptFragment();
        fragment.readOnly = true;
        return fragment;
    }

    public ScriptFragment() {
    }

    /**
     * 重新加载脚本列表
     */
    private void refreshScripts() {
        // A swipe has already turned the spinner on, so it is only set here for reloads started in
        // code.
        if (!refreshLayout.isRefreshing()) refreshLayout.setRefreshing(true);
        // Removal is announced while scripts still holds the old items, so the range covers the
        // old count, for example 0 to 5 for five items.
        adapter.notifyItemRangeRemoved(0, scripts.size());
        scripts.clear();
        // Files arrive later in onScriptsLoaded, which appends them to the now-empty list.
        scriptStore.loadFiles().subscribe(this::onScriptsLoaded);
    }

    public FileChooser getScriptStore() {
        return scriptStore;
    }

    /**
     * An empty result shows the "create one" tip instead of the list, and the spinner is stopped
     * in both cases.
     */
    private void onScriptsLoaded(List list) throws Throwable {
        scripts.addAll(list);
        if (scripts.size() == 0) showTip("这里什么都没有，点击下方 + 号创建一个自动化吧");
        else showContent();
        adapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onDirectorySelected(FileChooser.ScriptFile file) {
        // Moves scriptStore into the chosen folder first, so the reload lists that folder's
        // contents.
        scriptStore.open(file.path);
        refreshScripts();
    }

    @Override
    public void onContentViewCreated() {
        super.onContentViewCreated();
        refreshScripts();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = View.inflate(inflater.getContext(), R.layout.fragment_home_auto_script, null);
        refreshLayout = (SwipeRefreshLayout) root;
        recyclerView = root.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new UnExceptionLinearLayoutManager(inflater.getContext()));
        // The adapter gets the scripts list and this fragment as its directory listener, which
        // routes folder taps back to onDirectorySelected.
        recyclerView.setAdapter(adapter = new ScriptAdapter(this, inflater.getContext(), scripts, readOnly, listener, this));
        refreshLayout.setOnRefreshListener(this::refreshScripts);

        if (getActivity() != null) {
            ((BaseActivity) getActivity()).addActivityCallback(backCallback = new BaseActivity.ActivityCallbacks() {
                @Override
                public boolean onKeyDown(int keyCode, KeyEvent event) {
                    // 返回键：能返回上一级时先返回上一级并刷新列表
                    if (keyCode == KeyEvent.KEYCODE_BACK && scriptStore.canGoBack()) {
                        scriptStore.goBack();
                        refreshScripts();
                        return true;
                    } else return false;
                }
            });
        }
        return root;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, the activity would keep calling a callback tied to a destroyed view.
        if (getActivity() != null)
            ((BaseActivity) getActivity()).removeActivityCallback(backCallback);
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
        refreshScripts();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The permission hint appears only when the list is still empty and storage read
        // permission is missing.
        if (scripts.size() == 0 && getActivity() != null && !((BaseActivity) getActivity()).hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            showTip("∑∑啥也没有呢~~  ⊙_⊙");
            showSnackbarAction("未能成功获取存储权限", "点击获取", this::onPermissionClick);
        }

    }

    /**
     * Sends the user to the app settings screen so the storage permission can be granted there.
     */
    private void onPermissionClick(View view) {
        ((BaseActivity) getActivity()).openAppSettings();
    }
}
