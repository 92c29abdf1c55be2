/*
 * Shows a searchable, pull-to-refresh list of the app choices returned by AppUtils.getAppChoices,
 * one row per app with its icon and label, and reports a tapped row to the registered
 * OnAppClickListener. createContentView builds the search box above a SwipeRefreshLayout that
 * wraps the list. onViewReady then wires the listeners, installs an inline adapter and calls
 * refresh, which empties the list and loads it again on a new thread. Typing in the search box
 * calls filter, which rebuilds filteredApps from apps. The adapter reads apps while query is empty
 * and filteredApps otherwise.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calvevan.codeutils.util.AppUtils;
import com.calvevan.codeutils.util.ThreadUtils;
import com.evlanor.yichujifa.pro.ui.base.BaseFragment;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.BaseViewHolder;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.UnExceptionLinearLayoutManager;

import app.ui.animation.DensityUtils;

import touch.ListTouchListener;

import java.util.ArrayList;
import java.util.List;

import app.console.LogManager;

public class AppsFragment extends BaseFragment implements SearchView.OnQueryTextListener {
    /**
     * Callback that receives the AppChoice behind a tapped row.
     */
    public interface OnAppClickListener {
        void onItemSelected(AppUtils.AppChoice appInfo);
    }

    public SearchView searchView;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    private RecyclerView.Adapter adapter;
    /**
     * Current search text; the empty string means no filter is active, and the adapter then shows
     * apps directly.
     */
    private String query = "";
    /**
     * Every loaded app choice, in the order getAppChoices returned them; cleared at the start of
     * each refresh.
     */
    private List<AppUtils.AppChoice> apps = new ArrayList();
    /**
     * Subset of apps whose label matches query, rebuilt by filter on each query change.
     */
    private List<AppUtils.AppChoice> filteredApps = new ArrayList();

    private OnAppClickListener onAppClickListener;

    public void setOnAppClickListener(OnAppClickListener appClickListener) {
        this.onAppClickListener = appClickListener;
    }

    /**
     * Final step of a load: stops the spinner started by refresh and redraws the list from the
     * now-filled apps.
     */
    private void onAppsLoaded() {
        this.refreshLayout.setRefreshing(false);
        this.recyclerView.getAdapter().notifyDataSetChanged();
    }

    // Runs on a worker thread; the list is shown on the main thread afterwards
    private void loadApps() {
        // Results are gathered into a local list so the worker thread never writes to apps, which
        // the adapter reads while drawing.
        final List<AppUtils.AppChoice> loaded = new ArrayList<>();
        try {
            loaded.addAll(AppUtils.getAppChoices());
        } catch (ArrayIndexOutOfBoundsException e) {
            LogManager.getInstance().getSystemConsole().error(e);
        }
        ThreadUtils.runOnMain(() -> {
            AppsFragment.this.apps.addAll(loaded);
            AppsFragment.this.onAppsLoaded();
        });
    }

    private void refresh() {
        this.refreshLayout.setRefreshing(true);
        // The list is emptied and the adapter told at once, so stale rows disappear while the
        // reload runs.
        this.apps.clear();
        this.adapter.notifyDataSetChanged();
        // The load runs off the main thread; its results come back through ThreadUtils.runOnMain
        // in loadApps.
        new Thread(() -> {
            AppsFragment.this.loadApps();
        }).start();
    }

    private void filter(String str) {
        this.query = str;
        this.filteredApps.clear();
        // This notify reflects the cleared list; the one after the loop shows the new matches.
        this.recyclerView.getAdapter().notifyDataSetChanged();
        for (int i = 0; i < this.apps.size(); i++) {
            // A label matches if it contains str as typed, or ignoring case by comparing
            // upper-cased copies; for example, str "cam" matches "Camera" because "CAMERA"
            // contains "CAM". An empty str matches every label.
            if (this.apps.get(i).getLabel().contains(str) || this.apps.get(i).getLabel().toUpperCase().contains(str.toUpperCase())) {
                this.filteredApps.add(this.apps.get(i));
            }
        }
        this.recyclerView.getAdapter().notifyDataSetChanged();
    }

    // Returns the apps that are not hidden and clears the given list
    private List<AppUtils.AppChoice> filterVisible(List<AppUtils.AppChoice> list) {
        List<AppUtils.AppChoice> arrayList = new ArrayList();
        // Keeps the input order and drops entries whose isHidden is true.
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isHidden()) {
                arrayList.add(list.get(i));
            }
        }
        list.clear();
        return arrayList;
    }

    @Override
    public void onViewReady() {
        this.refreshLayout.setOnRefreshListener(() -> {
            AppsFragment.this.refresh();
        });
        this.searchView.setOnQueryTextListener(this);
        this.recyclerView.setLayoutManager(new UnExceptionLinearLayoutManager(getContext()));
        this.recyclerView.setOnTouchListener(new ListTouchListener(this.refreshLayout));
        // Rows are built in code; onBindViewHolder finds the icon at child 0 and the label at
        // child 1, so the add order in onCreateViewHolder must stay as it is.
        this.adapter = new RecyclerView.Adapter() {
            // The theme's selectable-item background, looked up once when the first row is created
            // and reused for every row.
            private TypedArray selectableBackground = null;

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                LinearLayout linearLayout = new LinearLayout(getContext());
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the row spans the list width and
                // its height wraps its children.
                linearLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                ImageView imageView = new ImageView(getContext());
                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(DensityUtils.dp(30.0f), DensityUtils.dp(30.0f));
                marginLayoutParams.leftMargin = DensityUtils.dp(16.0f);
                marginLayoutParams.topMargin = DensityUtils.dp(8.0f);
                marginLayoutParams.bottomMargin = DensityUtils.dp(8.0f);
                TextView textView = new TextView(getContext());
                ViewGroup.MarginLayoutParams marginLayoutParams2 = new ViewGroup.MarginLayoutParams(-1, -1);
                marginLayoutParams2.leftMargin = DensityUtils.dp(16.0f);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextColor(Color.BLACK);
                linearLayout.addView(imageView, marginLayoutParams);
                linearLayout.addView(textView, marginLayoutParams2);
                // Lazy lookup, so the theme is read only once, when the list first creates a row.
                if (this.selectableBackground == null) {
                    // 16843534 is android.R.attr.selectableItemBackground
                    TypedValue typedValue = new TypedValue();
                    getContext().getTheme().resolveAttribute(16843534, typedValue, true);
                    this.selectableBackground = getContext().getTheme().obtainStyledAttributes(typedValue.resourceId, new int[]{16843534});
                }
                return new BaseViewHolder(linearLayout);
            }

            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
                LinearLayout linearLayout = (LinearLayout) viewHolder.itemView;
                // Non-null here because RecyclerView always creates a holder before binding it.
                linearLayout.setBackground(this.selectableBackground.getDrawable(0));
                try {
                    // Must match the list that getItemCount chose: apps while query is empty,
                    // filteredApps otherwise. An index error from a mismatch is caught and logged
                    // below rather than crashing.
                    final AppUtils.AppChoice appInfo = query.equals("") ? apps.get(i) : filteredApps.get(i);
                    TextView textView = (TextView) linearLayout.getChildAt(1);
                    textView.setText(appInfo.getLabel());
                    ((ImageView) linearLayout.getChildAt(0)).setImageDrawable(appInfo.getIcon());
                    // The listener captures this row's appInfo, so rebinding a recycled row
                    // replaces it.
                    linearLayout.setOnClickListener(view -> {
                        onItemClick(appInfo, view);
                    });
                } catch (Exception e) {
                    LogManager.getInstance().getSystemConsole().error(e);
                }
            }

            private void onItemClick(AppUtils.AppChoice appInfo, View view) {
                // Taps are dropped while no listener is registered.
                if (onAppClickListener != null) {
                    onAppClickListener.onItemSelected(appInfo);
                }
            }

            public int getItemCount() {
                return (query.equals("") ? apps : filteredApps).size();
            }
        };
        this.recyclerView.setAdapter(this.adapter);
        // refresh calls adapter.notifyDataSetChanged, so the adapter must be assigned before it.
        refresh();
    }

    @Override
    public View createContentView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Search box on top, then the SwipeRefreshLayout holding the RecyclerView; onViewReady
        // uses the fields set here.
        LinearLayout linearLayout = new LinearLayout(layoutInflater.getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        this.searchView = new SearchView(layoutInflater.getContext());
        this.recyclerView = new RecyclerView(layoutInflater.getContext());
        this.refreshLayout = new SwipeRefreshLayout(layoutInflater.getContext());
        this.refreshLayout.addView(this.recyclerView);
        linearLayout.addView(this.searchView);
        linearLayout.addView(this.refreshLayout);
        return linearLayout;
    }

    @Override
    public boolean onQueryTextSubmit(String str) {
        // Returning false leaves submit handling to SearchView, since results already update while
        // typing.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String str) {
        // Any exception from filter is logged, and false is returned either way so SearchView
        // keeps its default handling.
        try {
            filter(str);
            return false;
        } catch (Exception e) {
            LogManager.getInstance().getSystemConsole().error(e);
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
