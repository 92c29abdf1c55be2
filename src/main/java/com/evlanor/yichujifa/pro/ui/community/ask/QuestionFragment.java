/*
 * Lists questions for the selected channel, with pull-to-refresh and endless scrolling.
 * selectChannel, refresh and the load-more listener each set page or channelIndex and call
 * loadData. loadData cancels any request still running and fetches that page, and onLoaded appends
 * the result and tells the adapter whether more pages exist. The loading flag keeps refresh and
 * load-more from starting while a request runs. The channel tabs are the children of the channel
 * layout, and each gets its index as its id, so a tap maps straight to a channel.
 */
package com.evlanor.yichujifa.pro.ui.community.ask;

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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseFragment;
import com.evlanor.yichujifa.pro.ui.community.model.QuestionBean;
import com.evlanor.yichujifa.pro.ui.community.model.Response;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.UnExceptionLinearLayoutManager;

import app.ui.animation.ToastUtil;

import theme.ThemeColors;

import java.util.ArrayList;
import java.util.List;

import api.ApiClient;
import api.RxSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

public class QuestionFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.swipeRefreshLayout)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    @BindView(R.id.channel)
    public LinearLayout channel;

    private QuestionAdapter adapter;
    private List<QuestionBean> questions = new ArrayList<>();

    /**
     * Index of the selected tab, sent to the server as the channel; only selectChannel sets it.
     */
    private int channelIndex = 0;
    /**
     * 1-based number of the page being or last requested.
     */
    private int page = 0;

    private boolean loading = false;
    private boolean hasMore = true;

    private Disposable disposable;

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_community_requestion, container, false);
    }

    @Override
    public void onViewReady() {
        super.onViewReady();

        recyclerView.setLayoutManager(new UnExceptionLinearLayoutManager(getContext()));
        adapter = new QuestionAdapter(questions);

        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        adapter.disableLoadMoreIfNotFullPage();

        swipeRefreshLayout.setOnRefreshListener(this::refresh);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Skips while a request runs. Otherwise page is advanced before the fetch, for
                // example from 1 to 2 after the first load.
                if(loading)return;
                ++ page;
                loadData();
            }
        }, recyclerView);

        // Loads channel 0 straight away. It runs before the tab ids are assigned below, which does
        // not matter because it passes the index directly.
        selectChannel(0);
        for (int i = 0; i < channel.getChildCount(); ++i) {
            ((TextView)channel.getChildAt(i)).setId(i);
            ((TextView)channel.getChildAt(i)).setOnClickListener(this);
        }
    }


    /**
     * Restarts the current channel from page 1. It is ignored while loading, and that running
     * request then clears the refresh indicator.
     */
    private void refresh(){
        if(loading)return;
        page = 1;
        hasMore = true;
        questions.clear();
        loadData();
    }

    private void onLoaded(Response res) throws Throwable {
        loading = false;
        // A page of 10 or more items counts as full and keeps load-more open; fewer items end it.
        hasMore = ((List)res.getData()).size() >= 10;
        swipeRefreshLayout.setRefreshing(false);

        // Results are appended, so any caller that starts over must clear questions first, as
        // refresh and selectChannel do.
        questions.addAll((List<QuestionBean>)res.getData());
        adapter.notifyDataSetChanged();

        if(hasMore){
            adapter.loadMoreComplete();
        }else{
            adapter.loadMoreEnd();
        }
    }

    private void onLoadError(Throwable throwable) throws Throwable {

        loading = false;
        // After a failure hasMore stays true, so scrolling can request another load.
        hasMore = true;
        swipeRefreshLayout.setRefreshing(false);
        adapter.loadMoreFail();
        ToastUtil.show(throwable.toString());
    }

    private void loadData(){

        loading = true;
        swipeRefreshLayout.setRefreshing(true);

        // Disposing the previous request stops a slow response for an old page or channel from
        // being appended after a switch.
        if (disposable != null) disposable.dispose();
        disposable = ApiClient.get()
                .getQuestions(page, channelIndex)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(this::onLoaded,
                        this::onLoadError);
    }

    private void resetChannelStyles(){
        for (int i = 0; i < channel.getChildCount(); ++i) {
            ((TextView)channel.getChildAt(i)).setTextColor(Color.GRAY);
            ((TextView)channel.getChildAt(i)).setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * i must be a valid child index of channel. All tab styles are reset first so only the chosen
     * tab keeps the accent colors, and then the list restarts at page 1 for that channel.
     */
    private void selectChannel(int i){
        resetChannelStyles();
        ((TextView)channel.getChildAt(i)).setTextColor(ThemeColors.accentColor());
        ((TextView)channel.getChildAt(i)).setBackgroundColor(ThemeColors.accentBackgroundColor());
        page = 1;
        channelIndex = i;
        questions.clear();
        hasMore = true;
        loadData();
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        selectChannel(v.getId());
    }
}
