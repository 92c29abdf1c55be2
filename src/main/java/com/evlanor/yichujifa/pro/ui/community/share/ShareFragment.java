/*
 * Shows a feed of share posts split into category tabs. It loads the category list first, builds
 * one tab per category, then fetches pages of posts for the selected category. Posts and the next
 * page number are cached per category id, so returning to a tab shows its cached posts without a
 * request. Only one page request runs at a time, guarded by the loading flag, and a sequence
 * number drops the result of any request that a refresh has superseded. Pull-to-refresh reloads
 * categories when none are known, and otherwise restarts the current category at page one;
 * scrolling to the end asks for the next page.
 */
package com.evlanor.yichujifa.pro.ui.community.share;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseFragment;
import com.evlanor.yichujifa.pro.ui.community.model.Cate;
import com.evlanor.yichujifa.pro.ui.community.model.Response;
import com.evlanor.yichujifa.pro.ui.community.model.ShareBean;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.UnExceptionLinearLayoutManager;

import app.ui.animation.DensityUtils;
import app.ui.animation.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import api.ApiClient;
import api.RxSchedulers;

public class ShareFragment extends BaseFragment implements View.OnClickListener {
    private ShareAdapter adapter;

    @BindView(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.channel)
    public LinearLayout channel;
    /**
     * Kept in tab order: each tab's view id is its index in this list.
     */
    private List<Cate> cates = new ArrayList<>();
    /**
     * Cached posts per category id. Entries are created in onCatesLoaded, and refresh,
     * selectChannel and onSharesLoaded read them with get, so they expect the entry to exist.
     */
    private HashMap<Integer, List<ShareBean>> shareBeansByCate = new HashMap<>();
    /**
     * Stays 0 until the first tab is selected.
     */
    private int currentCateId = 0;
    private boolean loading = false;
    /**
     * Raised by every loadShares call; a response is applied only if its captured number still
     * equals this value.
     */
    private int requestSeq = 0;
    /**
     * Next page to request per category. It starts at 1 and advances only after a full page of at
     * least 10 posts.
     */
    private HashMap<Integer, Integer> pageByCate = new HashMap<>();
    /**
     * Category id of the page request in flight.
     */
    private int loadingCateId = 0;

    private void loadCates() {
        // Old tabs are removed before the new list arrives, so tab indexes match the new category
        // list.
        channel.removeAllViews();
        ApiClient.getService().getCates()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(this::onCatesLoaded, this::onCatesError);
    }

    /**
     * With no categories loaded, a refresh starts over from the category list. Otherwise it resets
     * the current category to page 1, empties its cache and the shown list, and clears the loading
     * flag so a new request goes out even while one is in flight; that older one is then dropped
     * by the sequence check.
     */
    private void refresh() {
        if (cates.size() == 0) {
            loadCates();
        } else {
            pageByCate.put(currentCateId, 1);
            shareBeansByCate.get(currentCateId).clear();
            adapter.getData().clear();
            loading = false;
            loadShares();
        }
    }

    private void loadMore() {
        loadShares();
    }

    private void onCatesLoaded(Response<List<Cate>> response) throws Throwable {
        // 如果此时窗口已关闭或销毁，不处理当前操作
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }

        swipeRefreshLayout.setRefreshing(false);
        // Replaces the category list, so tab indexes now point into this response.
        cates = response.getData();
        for (int i = 0; i < response.getData().size(); i++) {
            Cate cate = cates.get(i);
            TextView textView = new TextView(getContext());
            textView.setText(cate.getName());
            // The tab index becomes the view id, which onClick passes to selectChannel; for
            // example the third tab has id 2 and selects cates.get(2).
            textView.setId(i);
            textView.setBackgroundResource(R.drawable.fragment_home_community_share_cate_un);
            textView.setTextColor(Color.parseColor("#8a8a8a"));
            // -2 is WRAP_CONTENT for both width and height.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            layoutParams.leftMargin = DensityUtils.dp2px(8.0F);
            channel.addView(textView, layoutParams);
            textView.setOnClickListener(this);
            shareBeansByCate.put(cate.getId(), new ArrayList<>());
            pageByCate.put(cate.getId(), 1);
        }
        // An empty category list leaves no tab selected and sends no post request.
        if (cates.size() > 0) {
            selectChannel(0);
        }
    }

    private void onCatesError(Throwable err) throws Throwable {
        swipeRefreshLayout.setRefreshing(false);
        ToastUtil.show(err.toString());
    }

    private void onSharesLoaded(Response<List<ShareBean>> response) throws Throwable {
        // 如果此时窗口已关闭或销毁，不处理当前操作
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }

        this.loading = false;
        // For example, 10 posts mark the page as full and advance the page number; 7 posts mark
        // the end of the list.
        boolean validList = response.getData().size() >= 10; // 至少为10才加载更多
        swipeRefreshLayout.setRefreshing(false);
        // Posts always go to the cache of the category that was requested, which may no longer be
        // the one shown.
        shareBeansByCate.get(loadingCateId).addAll(response.getData());
        // The user switched tabs while this request was in flight, so the posts are only cached,
        // not shown.
        if (loadingCateId != currentCateId) {
            if (validList) {
                pageByCate.put(loadingCateId, pageByCate.get(loadingCateId) + 1);
            }
            // The shown list may be waiting on this request for its load-more, so it may ask again.
            adapter.loadMoreFail();
            // The shown tab's own request was dropped by the loading guard when it was selected,
            // so it is started now.
            if (shareBeansByCate.get(currentCateId).size() == 0) {
                loadShares();
            }
            return;
        }
        adapter.addData(response.getData()); // 添加到列表
        adapter.notifyDataSetChanged();
        if (validList) {
            adapter.loadMoreComplete();
            pageByCate.put(currentCateId, pageByCate.get(currentCateId) + 1);// 有效值，增加页数
        } else {
            adapter.loadMoreEnd();
        }
    }

    /**
     * The page number is left unchanged, so the next load asks for the same page again.
     */
    private void onSharesError(Throwable err) throws Throwable {
        loading = false;
        swipeRefreshLayout.setRefreshing(false);
        adapter.loadMoreFail();
        ToastUtil.show(err.toString());
    }

    private void loadShares() {
        // If a request is already in flight, further calls are dropped, including ones triggered
        // by scrolling. A refresh clears the flag first, and the result of any earlier request is
        // then ignored.
        if (loading) return;
        loading = true;
        // Captured so the callbacks can tell whether a newer request has started since.
        final int request = ++requestSeq;
        swipeRefreshLayout.setRefreshing(true);
        // Recorded because currentCateId can change before the response arrives.
        loadingCateId = currentCateId;
        // Needs a page entry for the current category, which onCatesLoaded creates.
        int page = pageByCate.get(currentCateId);
        ApiClient.getService().getShares(page, currentCateId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(response -> {
                    if (request == requestSeq) onSharesLoaded(response);
                }, error -> {
                    if (request == requestSeq) onSharesError(error);
                });
    }

    private void resetChannelStyles() {
        for (int i = 0; i < channel.getChildCount(); i++) {
            ((TextView) channel.getChildAt(i)).setTextColor(Color.parseColor("#8a8a8a"));
            ((TextView) channel.getChildAt(i)).setBackgroundResource(R.drawable.fragment_home_community_share_cate_un);
        }
    }

    /**
     * Takes a tab index, not a category id. It highlights that tab, then shows the cached posts or
     * requests the first page when the cache is empty.
     */
    private void selectChannel(int id) {
        resetChannelStyles();
        ((TextView) channel.getChildAt(id)).setTextColor(Color.WHITE);
        ((TextView) channel.getChildAt(id)).setBackgroundResource(R.drawable.fragment_home_community_share_cate);
        currentCateId = cates.get(id).getId();
        adapter.getData().clear();
        if (shareBeansByCate.get(currentCateId).size() == 0) {
            loadShares();
        } else {
            adapter.addData(shareBeansByCate.get(currentCateId));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewReady() {
        super.onViewReady();
        loadCates();
        recyclerView.setLayoutManager(new UnExceptionLinearLayoutManager(getContext()));
        recyclerView.setAdapter(this.adapter = new ShareAdapter(new ArrayList<>()));
        adapter.bindToRecyclerView(recyclerView);
        adapter.disableLoadMoreIfNotFullPage();

        // Pull-to-refresh and load-more both end in loadShares, so the loading flag keeps them
        // from overlapping.
        swipeRefreshLayout.setOnRefreshListener(this::refresh);
        adapter.setOnLoadMoreListener(this::loadMore, recyclerView);
    }

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_community_share, container, false);
    }

    @Override
    public void onClick(View view) {
        // The view id is the tab index set in onCatesLoaded.
        selectChannel(view.getId());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
