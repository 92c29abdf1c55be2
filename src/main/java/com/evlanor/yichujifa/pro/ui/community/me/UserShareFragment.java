/*
 * Shows a paged, pull-to-refresh list of ShareBean items fetched with getUserShares for the id
 * given to newInstance. The first load comes from onResume, a pull-down runs onRefresh, and
 * scrolling to the end makes the adapter call loadMore. Each of these funnels into loadData.
 * Across calls the fragment tracks page (what to fetch next), loading (at most one request at a
 * time) and requestSeq (which reply still counts). handleResponse or handleError then ends each
 * current request by clearing the flag and spinner and updating the adapter's load-more state.
 */
package com.evlanor.yichujifa.pro.ui.community.me;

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

public class UserShareFragment extends BaseFragment {

    @BindView(R.id.recyclerview)
    public RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout;
    private ShareAdapter adapter;
    /**
     * Set once by newInstance and sent with every getUserShares request.
     */
    private int userId;
    /**
     * Page to fetch next, starting from 1. It moves forward only when a reply holds at least 10
     * entries; onRefresh puts it back to 1.
     */
    private int page = 1;
    /**
     * True while a request is outstanding; loadData ignores calls made during that time.
     */
    private boolean loading = false;
    /**
     * Numbers each request so that a callback can tell whether it still belongs to the newest one.
     */
    private int requestSeq = 0;

    private List<ShareBean> items = new ArrayList<>();

    private void initView() {
        UnExceptionLinearLayoutManager layoutManager = new UnExceptionLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ShareAdapter(items);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        adapter.disableLoadMoreIfNotFullPage();

        swipeRefreshLayout.setOnRefreshListener(this::onRefresh);
        // Both listeners call into loadData, where the loading check prevents concurrent requests.
        adapter.setOnLoadMoreListener(this::loadMore, recyclerView);
    }

    private void onRefresh() {
        // Reset before loadData so the refresh asks for page 1. A request still in flight is
        // superseded here; its late result is ignored.
        page = 1;
        adapter.notifyItemRangeRemoved(0, adapter.getItemCount());
        adapter.getData().clear();
        // Dropping the flag lets the refresh request start at once even if an earlier page request
        // has not returned.
        loading = false;
        loadData();
    }

    private void loadMore() {
        loadData();
    }


    /**
     * Example: a reply of 10 shares for page 1 is appended, load-more is completed and page
     * becomes 2. A reply of 6 is appended and loadMoreEnd stops paging at page 1. A non-200 reply
     * adds nothing and marks a load-more failure, and page keeps its value so a retry asks for it
     * again.
     */
    private void handleResponse(Response<List<ShareBean>> response) throws Throwable {
        loading = false;
        swipeRefreshLayout.setRefreshing(false);
        if (response.getCode() == 200) {
            // a page with fewer than 10 entries is the last one
            boolean hasMore = response.getData().size() >= 10;
            adapter.addData(response.getData());
            if (hasMore) {
                adapter.loadMoreComplete();
                page++;
            } else {
                adapter.loadMoreEnd();
            }
        } else {
            adapter.loadMoreFail();
            ToastUtil.show(response.getMsg());
        }
    }

    private void handleError(Throwable throwable) throws Throwable {
        loading = false;
        swipeRefreshLayout.setRefreshing(false);
        adapter.loadMoreFail();
        ToastUtil.show(throwable.toString());
    }

    private void loadData() {
        if (loading) {
            return;
        }
        loading = true;
        // If request 2 is still pending when onRefresh issues request 3, the late reply to 2 fails
        // the comparison and changes nothing.
        final int request = ++requestSeq;
        swipeRefreshLayout.setRefreshing(true);

        ApiClient.getService()
                .getUserShares(page, userId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(response -> {
                    if (request == requestSeq) handleResponse(response);
                }, error -> {
                    if (request == requestSeq) handleError(error);
                });
    }

    /**
     * The long id becomes an int by keeping its low 32 bits.
     */
    public static UserShareFragment newInstance(long id) {
        UserShareFragment fragment = new UserShareFragment();
        fragment.userId = (int)id;
        return fragment;
    }


    @Override
    public void onViewReady() {
        super.onViewReady();
        initView();
    }

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_my_base_list, parent, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Starts a load only while items is empty, so a resume with items already present makes no
        // request.
        if (items.size() == 0) {
            loadData();
        }
    }

}
