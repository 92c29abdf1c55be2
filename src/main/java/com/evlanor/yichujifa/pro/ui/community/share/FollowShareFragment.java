/*
 * Shows a paged list of shared posts fetched with getFollowShareList, with pull-to-refresh and
 * scroll-to-load-more. onViewReady wires up the adapter and listeners, onResume starts the first
 * load when the list is empty, and each load requests currentPage and appends the result.
 * isLoading keeps at most one request in flight, and loadGeneration lets a refresh discard the
 * answer to a request it has replaced.
 */
package com.evlanor.yichujifa.pro.ui.community.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseFragment;
import com.evlanor.yichujifa.pro.ui.community.model.Response;
import com.evlanor.yichujifa.pro.ui.community.model.ShareBean;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.UnExceptionLinearLayoutManager;

import app.ui.animation.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import api.ApiClient;
import api.RxSchedulers;

/**
 * 首页 - 社区Tab 分享模块
 */

public class FollowShareFragment extends BaseFragment {

    @BindView(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    private List<ShareBean> shareList = new ArrayList<>();

    private ShareAdapter shareAdapter;
    private boolean isLoading = false;
    /**
     * Page number for the next request; it only advances after a full page arrives, so a failed or
     * short load leaves it pointing at the same page, and a retry asks for that page again.
     */
    private int currentPage = 1;
    /**
     * Raised on every refresh; each request captures the value it started with, and its callbacks
     * run only while that value still matches.
     */
    private int loadGeneration = 0;

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_community_follow, container, false);
    }

    @Override
    public void onViewReady() {
        super.onViewReady();
        // 绑定数据适配器
        recyclerView.setLayoutManager(new UnExceptionLinearLayoutManager(getContext()));
        recyclerView.setAdapter(shareAdapter = new ShareAdapter(shareList));
        shareAdapter.bindToRecyclerView(recyclerView);
        shareAdapter.disableLoadMoreIfNotFullPage();

        swipeRefreshLayout.setOnRefreshListener(this::resetAndReload);
        shareAdapter.setOnLoadMoreListener(this::loadMore, recyclerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only while the list is empty, so coming back to the screen does not refetch or
        // duplicate rows once data has arrived.
        if(shareList.size() == 0)
            loadData();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void resetAndReload() {
        currentPage = 1;
        // The item count is read before the data is cleared, so the removal notice covers every
        // row being dropped.
        shareAdapter.notifyItemRangeRemoved(0, shareAdapter.getItemCount());
        shareAdapter.getData().clear();
        // A request still in flight is superseded here; its late result is ignored.
        loadGeneration++;
        // Cleared here because the superseded request's callbacks are now ignored and will never
        // reset it; without this, the guard in loadData would block the reload.
        isLoading = false;
        loadData();
    }

    private void loadMore() {
        loadData();
    }

    private void loadData() {
        // Drops a second trigger, such as a load-more scroll during a refresh, while a request is
        // still running.
        if(isLoading)
            return;
        isLoading = true;
        swipeRefreshLayout.setRefreshing(true);
        final int generation = loadGeneration;
        ApiClient.getApi()
                .getFollowShareList(currentPage)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(response -> {
                    if(generation == loadGeneration)
                        onDataLoaded(response);
                }, throwable -> {
                    if(generation == loadGeneration)
                        onLoadError(throwable);
                });
    }

    private void onDataLoaded(Response<List<ShareBean>> response) throws Throwable {
        isLoading = false;
        swipeRefreshLayout.setRefreshing(false);
        if(response.getCode() == 200){
            // 一页满 10 条时认为还有下一页
            boolean hasMore = response.getData().size() >= 10;
            shareAdapter.addData(response.getData());
            if(hasMore){
                shareAdapter.loadMoreComplete();
                currentPage++;
            }else{
                shareAdapter.loadMoreEnd();
            }
        }else{
            shareAdapter.loadMoreFail();
            ToastUtil.show(response.getMsg());
        }
    }

    private void onLoadError(Throwable throwable) throws Throwable {
        isLoading = false;
        swipeRefreshLayout.setRefreshing(false);
        shareAdapter.loadMoreFail();
        ToastUtil.show(throwable.toString());
    }
}
