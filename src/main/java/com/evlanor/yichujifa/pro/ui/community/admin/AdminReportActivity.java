/*
 * Admin screen listing reports loaded page by page from ApiClient.getReports into a ReportAdapter,
 * with pull-to-refresh and load-more. onCreate sets the themed status bar and the toolbar title,
 * then builds the list and its listeners. onResume fetches while the list is empty. loadReports is
 * the only path to the network and shares pageNumber, loading and requestSeq with onReportsLoaded
 * and onReportsError.
 */
package com.evlanor.yichujifa.pro.ui.community.admin;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;
import com.evlanor.yichujifa.pro.ui.community.model.ReportBean;
import com.evlanor.yichujifa.pro.ui.community.model.Response;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.UnExceptionLinearLayoutManager;

import app.ui.animation.ToastUtil;

import theme.ThemeColors;

import java.util.ArrayList;
import java.util.List;

import api.ApiClient;
import api.RxSchedulers;

public class AdminReportActivity extends BaseActivity {

    /**
     * Next page to fetch, counting from 1. Only a full page advances it.
     */
    private int pageNumber = 1;
    private boolean loading = false;
    /**
     * Raised per request so that results overtaken by a refresh can be recognised and skipped.
     */
    private int requestSeq = 0;

    @BindView(R.id.recyclerview)
    public RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout;

    private ReportAdapter adapter;
    private List<ReportBean> reports = new ArrayList<>();


    @Override
    public int getLayoutResId() {
        return R.layout.activity_verify_report;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(ThemeColors.getStatusBarColor(ThemeColors.getThemeColor()), false);
        setToolbarTitle("举报", R.id.toolbar);

        recyclerView.setLayoutManager(new UnExceptionLinearLayoutManager(this));
        // The adapter receives this activity and the reports list as its starting data.
        recyclerView.setAdapter(adapter = new ReportAdapter(this, reports));
        adapter.bindToRecyclerView(recyclerView);
        adapter.disableLoadMoreIfNotFullPage();

        swipeRefreshLayout.setOnRefreshListener(() -> {
            onRefresh();
        });
        adapter.setOnLoadMoreListener(() -> {
            loadMore();
        }, recyclerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches on the first resume, and on later ones while nothing has been loaded.
        if (reports.size() == 0) {
            loadReports();
        }
    }

    /**
     * getItemCount is read before the data is cleared, so the removal notice covers every old row.
     * Clearing loading keeps an in-flight load-more from blocking the page-1 fetch.
     */
    private void onRefresh() {
        pageNumber = 1;
        adapter.notifyItemRangeRemoved(0, adapter.getItemCount());
        adapter.getData().clear();
        loading = false;
        loadReports();
    }

    private void loadMore() {
        loadReports();
    }

    /**
     * Fewer than 10 reports marks the last page. For example, 10 reports move pageNumber from 1 to
     * 2 via loadMoreComplete, while 4 reports call loadMoreEnd and leave it. A non-200 code marks
     * load-more failed and shows the server message.
     */
    private void onReportsLoaded(Response<List<ReportBean>> response) throws Throwable {
        loading = false;
        swipeRefreshLayout.setRefreshing(false);
        if (response.getCode() == 200) {
            boolean loadEnd = response.getData().size() < 10;
            adapter.addData(response.getData());
            if (!loadEnd){//不是最后一页
                adapter.loadMoreComplete();
                pageNumber++;
            }else{
                adapter.loadMoreEnd();
            }
        } else {
            adapter.loadMoreFail();
            ToastUtil.showToast(response.getMsg());
        }
    }

    /**
     * pageNumber is left unchanged, so a retry asks for the same page again.
     */
    private void onReportsError(Throwable error) throws Throwable {
        loading = false;
        swipeRefreshLayout.setRefreshing(false);
        adapter.loadMoreFail();
        ToastUtil.showToast(error.toString());
    }

    private void loadReports() {
        // Drops the call while a request is running; onReportsLoaded and onReportsError both clear
        // the flag. A refresh clears it first, and the result of any earlier request is then
        // ignored.
        if (loading) return;
        loading = true;
        // The number is captured per call; a skipped stale result does not clear loading, and the
        // current request's handler does.
        final int request = ++requestSeq;
        swipeRefreshLayout.setRefreshing(true);
        ApiClient.getInstance().getReports(pageNumber)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(response -> {
                    if (request == requestSeq) onReportsLoaded(response);
                }, error -> {
                    if (request == requestSeq) onReportsError(error);
                });
    }
}
