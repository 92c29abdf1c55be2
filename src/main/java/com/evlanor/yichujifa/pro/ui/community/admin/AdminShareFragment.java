/*
 * Admin list of shares loaded page by page from ApiClient.getAdminShares into a ShareAdapter, with
 * pull-to-refresh and load-more. onViewReady builds the list and its listeners, and onResume
 * fetches while the list is empty. loadData is the single fetch path; it shares pageNumber, the
 * loading flag and requestSeq with onListLoaded and onListError. A page with fewer than ten items
 * ends paging.
 */
package com.evlanor.yichujifa.pro.ui.community.admin;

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
import com.evlanor.yichujifa.pro.ui.community.share.ShareAdapter;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.UnExceptionLinearLayoutManager;

import app.ui.animation.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import api.ApiClient;
import api.RxSchedulers;

public class AdminShareFragment extends BaseFragment {

    /**
     * Page for the next fetch, counting from 1. It moves forward only after a full page.
     */
    private int pageNumber = 1;
    private boolean loading = false;
    /**
     * Each request captures the next value. Results from requests overtaken by a refresh no longer
     * match it and are skipped.
     */
    private int requestSeq = 0;

    @BindView(R.id.recyclerview)
    public RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout;

    private ShareAdapter adapter;
    private List<ShareBean> items = new ArrayList<>();

    /**
     * Called from onViewReady, once the views are bound. The adapter starts with items as its
     * data.
     */
    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new UnExceptionLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter = new ShareAdapter(items));
        adapter.bindToRecyclerView(recyclerView);
        adapter.disableLoadMoreIfNotFullPage();

        swipeRefreshLayout.setOnRefreshListener(() -> {
            onRefresh();
        });
        adapter.setOnLoadMoreListener(() -> {
            loadMore();
        }, recyclerView);
    }

    /**
     * Restarts at page 1, and clears loading so a load-more still in flight cannot block the fresh
     * fetch.
     */
    private void onRefresh() {
        pageNumber = 1;
        // getItemCount is taken before adapter.getData() is cleared, so the removal notice covers every
        // row.
        adapter.notifyItemRangeRemoved(0, adapter.getItemCount());
        adapter.getData().clear();
        loading = false;
        loadData();
    }

    private void loadMore() {
        loadData();
    }

    public static AdminShareFragment newInstance() {
        AdminShareFragment fragment = new AdminShareFragment();
        return fragment;
    }

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_my_base_list, container, false);
    }

    @Override
    public void onViewReady() {
        super.onViewReady();

        setupRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads on the first resume, and again whenever a resume finds the list empty, for
        // instance after the first page failed.
        if (items.size() == 0) {
            loadData();
        }
    }

    /**
     * Fewer than 10 items ends paging. With 10 items, pageNumber goes from 1 to 2 and
     * loadMoreComplete allows another load. With 3 items, loadMoreEnd stops further loads. A
     * non-200 code calls loadMoreFail, keeps the page, and shows the server message.
     */
    private void onListLoaded(Response<List<ShareBean>> response) throws Throwable {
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
     * The page is not advanced, so the next attempt repeats it.
     */
    private void onListError(Throwable error) throws Throwable {
        loading = false;
        swipeRefreshLayout.setRefreshing(false);
        adapter.loadMoreFail();
        ToastUtil.showToast(error.toString());
    }

    private void loadData() {
        // Overlapping calls from load-more are dropped while one request runs; a refresh clears the
        // flag first, and the result of any earlier request is then ignored.
        if (loading) return;
        loading = true;
        // A stale result does not run its handler, so it neither appends rows nor resets loading;
        // the current request does that.
        final int request = ++requestSeq;
        swipeRefreshLayout.setRefreshing(true);
        ApiClient.getInstance().getAdminShares(pageNumber)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(response -> {
                    if (request == requestSeq) onListLoaded(response);
                }, error -> {
                    if (request == requestSeq) onListError(error);
                });
    }
}
