/*
 * Shows one question and its paged answers. onCreate reads the question id from the "aid" extra,
 * sets up a ReplyAdapter whose header view holds the question, and requests the question. When it
 * arrives with code 200, onDetailLoaded fills the header, then registers the load-more listener
 * and asks for the first answer page. The follow, status, delete and reply actions call the API or
 * start other screens, and refresh either the header or the list from their results. question
 * stays null until the first successful load, and several actions check it before running.
 */
package com.evlanor.yichujifa.pro.ui.community.ask;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;
import com.evlanor.yichujifa.pro.ui.community.admin.ReportActivity;
import com.evlanor.yichujifa.pro.ui.community.me.UserActivity;
import com.evlanor.yichujifa.pro.ui.community.model.QuestionBean;
import com.evlanor.yichujifa.pro.ui.community.model.ReplyBean;
import com.evlanor.yichujifa.pro.ui.community.model.Response;
import com.evlanor.yichujifa.pro.ui.community.widget.PreviewImageAdapter;
import com.evlanor.yichujifa.pro.ui.community.widget.ReplyAdapter;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.UnExceptionLinearLayoutManager;

import app.ui.animation.ToastUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import intent.ConfigIntentBuilder;

import api.ApiClient;
import api.RxSchedulers;

import datetime.DateFormatter;

import session.AppSession;

import binder.ViewBinder;

public class QuestionDetailActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    private ReplyAdapter replyAdapter;

    /**
     * Count of full answer pages accepted so far; each request asks for replyPage + 1, so the
     * first request is for page 1.
     */
    private int replyPage = 0;


    /**
     * Set from the intent in onCreate. 0 means no id was passed, and reply() refuses to run in
     * that case.
     */
    private int questionId = 0;

    /**
     * Null until onDetailLoaded gets a code 200 response. openAuthor and onFollowToggled read it
     * without a check, and both are reached only from header clicks that are wired after it is
     * set.
     */
    private QuestionBean question;

    private List<ReplyBean> replies = new ArrayList<>();

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_home_community_requestion_detail;
    }

    /**
     * Runs after an admin status change: reloading the detail refreshes the header, including the
     * status banner, and the server message is then shown.
     */
    private void onStatusChanged(Response res) throws Throwable {
        loadDetail();
        ToastUtil.show(res.getMsg());
    }

    private static void onStatusError(Throwable throwable) throws Throwable {
        ToastUtil.show(throwable.toString());
    }

    private static void onDeleteSuccess(Response res) throws Throwable {
        ToastUtil.show(res.getMsg());
    }

    private static void onDeleteError(Throwable throwable) throws Throwable {
        ToastUtil.show(throwable.toString());
    }

    /**
     * A non-200 code only shows the server message and leaves the header and list as they were.
     * Status 0 makes the statusView banner visible, and any other status hides it.
     */
    private void onDetailLoaded(Response res) throws Throwable {
        if(res.getCode() == 200){
            question = (QuestionBean) res.getData();
            View view = findViewById(R.id.statusView);
            view.setVisibility(question.getStatus() == 0? View.VISIBLE : View.GONE);

            // The follow button label follows isFollow, and tapping it goes through toggleFollow,
            // which reads the same questionId.
            ViewBinder binder = ViewBinder.of(replyAdapter.getHeaderView())
                    .onRootClick(v->{

                    })
                    .onChildClick(R.id.item_author, v->{
                        openAuthor(v);
                    })
                    .loadImage(R.id.questionerHead, question.getAvatar())
                    .setText(R.id.questionerNick, question.getUser())
                    .setText(R.id.questionerDevice, question.getDevice())
                    .setText(R.id.follows, question.getFollow() + "人已关注")
                    .setText(R.id.follow, question.isFollow()?"取消关注":"关注问题")
                    .onChildClick(R.id.follow, v->{
                        toggleFollow(v);
                    })
                    .setText(R.id.questionerTime, DateFormatter.format(question.getCreate_time()))
                    .setText(R.id.title, question.getTitle())
                    .setText(R.id.content, question.getContent())
                    .setText(R.id.followAndReply, question.getReply() + "人回答  ·  " + question.getFollow() + "人关注");

            TextView tag = replyAdapter.getHeaderView().findViewById(R.id.questionerTag);
            AppSession.showLevelTag(tag, question.getLevel());

            // A score of 0 or below hides both score views, and a positive score shows them with
            // its value, so a reload never leaves a stale score in the header.
            if(question.getScore() <= 0){
                binder.setVisible(R.id.score, false);
                binder.setVisible(R.id.scoreText, false);
            }else{
                binder.setVisible(R.id.score, true);
                binder.setVisible(R.id.scoreText, true);
                binder.setText(R.id.score, String.valueOf(question.getScore()));
            }

            // Images show in a three-column grid. An empty image list hides the grid, but an
            // adapter is still attached.
            RecyclerView list = replyAdapter.getHeaderView().findViewById(R.id.preview);
            list.setVisibility(question.getImages().size() > 0? View.VISIBLE : View.GONE);
            list.setLayoutManager(new GridLayoutManager(this, 3));
            list.setAdapter(new PreviewImageAdapter(question.getImages()));
            ((TextView)replyAdapter.getHeaderView().findViewById(R.id.questionerTime)).setText(DateFormatter.format(question.getCreate_time()));

            // replyTip is rewritten only for a positive count, so with zero answers it keeps the
            // text from the layout.
            if(question.getReply() > 0){
                ((TextView)replyAdapter.getHeaderView().findViewById(R.id.replyTip)).setText("已有" + question.getReply() + "人回答");
            }

            // Load-more is hooked up here rather than in onCreate, so no answer page is requested
            // before the question exists; the direct call right after fetches the first page.
            replyAdapter.setOnLoadMoreListener(this, recyclerView);
            onLoadMoreRequested();
        }else{
            ToastUtil.show(res.getMsg());
        }
    }

    private static void onDetailError(Throwable throwable) throws Throwable {
        ToastUtil.show(throwable.toString());
    }

    private void openAuthor(View v){
        startActivity(
                new Intent(QuestionDetailActivity.this, UserActivity.class)
                        .putExtra("uid", question.getAuthor_id())
                        .putExtra("name", question.getUser())
        );
    }

    /**
     * Only code 200 flips the local follow flag and the button label. Other codes change nothing
     * and show no message.
     */
    private void onFollowToggled(Response res) throws Throwable {

        if(res.getCode() == 200){
            question.setFollow(!question.isFollow());
            ViewBinder.of(replyAdapter.getHeaderView()).setText(R.id.follow, question.isFollow()?"取消关注":"关注问题");
        }

    }

    private static void onFollowError(Throwable throwable) throws Throwable {
        ToastUtil.show(throwable.toString());
    }

    /**
     * Sends only the question id, not the state wanted. The client inverts its own flag when the
     * call returns 200.
     */
    private void toggleFollow(View v){

        ApiClient.get()
                .followQuestion(questionId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(this::onFollowToggled,
                        QuestionDetailActivity::onFollowError);

    }

    private void loadDetail(){

        ApiClient.get()
                .getQuestion(questionId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(this::onDetailLoaded,
                        QuestionDetailActivity::onDetailError);

    }

    /**
     * The header layout is handed to ReplyAdapter, and onDetailLoaded later fills it through
     * getHeaderView().
     */
    private void initRecycler(){
        recyclerView.setLayoutManager(new UnExceptionLinearLayoutManager(this));
        replyAdapter = new ReplyAdapter(this, replies, R.layout.activity_question_header);
        replyAdapter.bindToRecyclerView(recyclerView);
        recyclerView.setAdapter(replyAdapter);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle("提问");
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            toolbar.setNavigationOnClickListener(this::onNavigationClick);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setStatusBarColor(Color.WHITE, true);

        // A missing extra leaves the id at 0; loadDetail still sends the request, but reply() is
        // blocked.
        questionId = getIntent().getIntExtra("aid", 0);

        // initRecycler must run before loadDetail, because onDetailLoaded writes into the
        // adapter's header view.
        initRecycler();
        loadDetail();
    }

    private void onNavigationClick(View v){
        finish();
    }

    private void onRepliesLoaded(Response res) throws Throwable {
        if(res.getCode() == 200){
            // While no full page has been accepted, the adapter's list is cleared before the new
            // items are added.
            if(replyPage == 0){
                replyAdapter.getData().clear();
            }
            replyAdapter.addData((Collection<? extends ReplyBean>) res.getData());
            // Pages hold 10 answers. Exactly 10 advances replyPage and allows another request; any
            // other size ends paging. For example, results of 10 and then 4 items load pages 1 and
            // 2, and paging then stops.
            if(((List)res.getData()).size() == 10) {
                replyAdapter.loadMoreComplete();
                ++ replyPage;
            }else{
                replyAdapter.loadMoreEnd();
            }
        }else {
            // A non-200 response marks load-more as failed and leaves replyPage alone, so the next
            // request asks for the same page; onRepliesError does the same on an error.
            replyAdapter.loadMoreFail();
        }
    }
    private void onRepliesError(Throwable throwable) throws Throwable {
        replyAdapter.loadMoreFail();
    }

    @Override
    public void onLoadMoreRequested() {

        ApiClient.get()
                .getReplies(questionId, replyPage + 1)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(this::onRepliesLoaded,
                        this::onRepliesError);

    }

    @OnClick(R.id.btn_reply)
    public void reply(){
        // Needs both an id and a loaded question, because the question title is passed to the
        // reply screen.
        if( questionId == 0 || question == null) return;


        startActivityForResult(
                new Intent(this, AskReplyActivity.class)
                        .putExtra("aid", questionId)
                .putExtra("title", question.getTitle()),
                5396);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 5396 matches the request code used in reply(). Only a RESULT_OK return inserts the new
        // answer, and it goes at the top of the list.
        if(requestCode == 5396 && resultCode == RESULT_OK) {
            ReplyBean replyBean = (ReplyBean) ConfigIntentBuilder.from(data).get("data");
            replyAdapter.addData(0, replyBean);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_question_detail, menu);

        // The manage item is hidden when nobody is logged in or the user is not an admin.
        if(AppSession.get().getUser() == null || !AppSession.get().getUser().isAdmin()){
            menu.findItem(R.id.action_manage).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()){
            // The three copy items share one branch and choose by menu id: the name, the title, or
            // else the content. Nothing is copied before the question loads.
            case R.id.copy_content:
            case R.id.copy_name:
            case R.id.copy_title:
                if(question == null) break;
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(ClipData.newPlainText("",
                        item.getItemId() == R.id.copy_name? question.getUser() : item.getItemId() == R.id.copy_title? question.getTitle() : question.getContent()
                ));
                ToastUtil.show("已复制");
                break;
            // Delete uses only questionId, so it runs even before the question loads. On success
            // it shows the server message and keeps the screen open.
            case R.id.action_delete: //删除主题
                ApiClient.get()
                        .deleteQuestion(questionId)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe(
                                QuestionDetailActivity::onDeleteSuccess,
                                QuestionDetailActivity::onDeleteError);
                break;
            // action_status0 sends status 0 and action_status1 sends 1; onStatusChanged then
            // reloads the detail.
            case R.id.action_status0:
            case R.id.action_status1:
                ApiClient.get()
                        .setQuestionStatus(questionId, item.getItemId() == R.id.action_status0 ? 0 : 1)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe(
                                this::onStatusChanged,
                                QuestionDetailActivity::onStatusError);
                break;
            case R.id.action_report:
                if(question == null) break;
                startActivity(new Intent(this, ReportActivity.class)
                        .putExtra("targetId", question.getId())
                        .putExtra("targetType", 0)
                        .putExtra("target", "举报提问：" + question.getTitle())
                );
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
