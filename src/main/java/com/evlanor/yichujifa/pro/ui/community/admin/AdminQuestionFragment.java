/*
 * Admin list of questions loaded page by page from ApiClient.getAdminQuestions into a
 * QuestionAdapter, with pull-to-refresh and load-more. onViewReady builds the list and connects
 * swipe refresh to onRefresh and the adapter's load-more to loadMore. onResume fetches while the
 * list is empty. Every fetch goes through loadData, which shares pageNumber, the loading flag and
 * requestSeq with the result handlers; a page with fewer than ten items ends paging.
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
import com.evlanor.yichujifa.pro.ui.community.ask.QuestionAdapter;
import com.evlanor.yichujifa.pro.ui.community.model.QuestionBean;
import com.evlanor.yichujifa.pro.ui.community.model.Response;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.UnExceptionLinearLayoutManager;

import app.ui.animation.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import api.ApiClient;
import api.RxSchedulers;

public class AdminQuestionFragment extends BaseFragment {

    /**
     * Next page to request, counting from 1. It advances only after a full page arrives.
     */
    private int pageNumber = 1;
    private boolean loading = false;
    /**
     * Raised once per request. A result is applied only while the number captured for it still
     * equals this value.
     */
    private int requestSeq = 0;

    @BindView(R.id.recyclerview)
    public RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout;

    private QuestionAdapter adapter;
    private List<QuestionBean> items = new ArrayList<>();

    /**
     * Needs the bound views, which is why onViewReady calls it. The adapter receives items as its
     * starting data.
     */
    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new UnExceptionLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter = new QuestionAdapter(items));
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
     * Goes back to page 1 and empties the list, taking the count before clearing. It then clears
     * loading so an in-flight load-more cannot block the page-1 fetch.
     */
    private void onRefresh() {
        pageNumber = 1;
        adapter.notifyItemRangeRemoved(0, adapter.getItemCount());
        adapter.getData().clear();
        loading = false;
        loadData();
    }

    private void loadMore() {
        loadData();
    }

    public static AdminQuestionFragment newInstance() {
        AdminQuestionFragment fragment = new AdminQuestionFragment();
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
        // Loads on the first resume, and again on any resume that finds the list still empty, such
        // as after a failed first page.
        if (items.size() == 0) {
            loadData();
        }
    }

    /**
     * A page with fewer than 10 items ends paging. With 10 items the rows are added,
     * loadMoreComplete runs and pageNumber goes from 1 to 2. With 7 items loadMoreEnd runs and
     * pageNumber stays. A non-200 code marks load-more failed and leaves pageNumber, so a retry
     * asks for the same page.
     */
    private void onListLoaded(Response<List<QuestionBean>> response) throws Throwable {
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
     * Resets the flag and the spinner the same way as success does. pageNumber is untouched, so
     * the next attempt repeats the page.
     */
    private void onListError(Throwable error) throws Throwable {
        loading = false;
        swipeRefreshLayout.setRefreshing(false);
        adapter.loadMoreFail();
        ToastUtil.showToast(error.toString());
    }

    private void loadData() {
        // A call made while a request is in flight returns at once; a refresh clears the flag
        // first, and the result of any earlier request is then ignored.
        if (loading) return;
        loading = true;
        // A stale result skips its handler, so it neither adds rows nor clears loading; the newer
        // request's handler does both.
        final int request = ++requestSeq;
        swipeRefreshLayout.setRefreshing(true);
        ApiClient.getInstance().getAdminQuestions(pageNumber)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(response -> {
                    if (request == requestSeq) onListLoaded(response);
                }, error -> {
                    if (request == requestSeq) onListError(error);
                });
    }
}
