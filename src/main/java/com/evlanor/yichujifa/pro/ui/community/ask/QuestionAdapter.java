/*
 * Binds each QuestionBean into a row of the community question list and wires the row's taps.
 * convert fills in the text, avatar, level tag and score. Tapping the row opens
 * QuestionDetailActivity with the question id under "aid". The more button opens a two-item dialog
 * whose choice starts either the author's UserActivity or ReportActivity for the question. The
 * dialog and those activities take their Context from mRecyclerView, which QuestionFragment sets
 * by calling bindToRecyclerView before any row can be tapped.
 */
package com.evlanor.yichujifa.pro.ui.community.ask;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.community.admin.ReportActivity;
import com.evlanor.yichujifa.pro.ui.community.me.UserActivity;
import com.evlanor.yichujifa.pro.ui.community.model.QuestionBean;

import java.util.ArrayList;
import java.util.List;

import binder.ViewBinder;

import span.LabelSpan;

import datetime.DateFormatter;

import session.AppSession;

public class QuestionAdapter extends BaseQuickAdapter<QuestionBean, BaseViewHolder> {

    public QuestionAdapter(@Nullable List<QuestionBean> data) {
        super(R.layout.fragment_home_community_requestion_item, data);
    }

    /**
     * Static, so it uses only the tapped row's own Context; the detail screen reads the id back
     * from the "aid" extra and defaults it to 0.
     */
    private static void openDetail(Context context, QuestionBean bean, View view){
        context.startActivity(new Intent(context, QuestionDetailActivity.class)
                .putExtra("aid", bean.getId())
        );
    }
    private void onMoreClick(QuestionBean bean, View view){
        showMoreMenu(bean);
    }

    /**
     * which is the zero-based position of the tapped dialog item. 0 opens the author profile with
     * "uid" and "name". 1 opens the report form with targetType 0 and a label made of "举报提问："
     * (report question) plus the title. Any other position does nothing.
     */
    private void onMoreMenuSelected(QuestionBean bean, MaterialDialog dialog, View view, int which, CharSequence text){
        if(which == 0) {
            mRecyclerView.getContext().startActivity(new Intent(mRecyclerView.getContext(), UserActivity.class)
                    .putExtra("uid", bean.getAuthor_id())
                    .putExtra("name", bean.getUser())
            );
        }else if(which == 1){
            mRecyclerView.getContext().startActivity(new Intent(mRecyclerView.getContext(), ReportActivity.class)
                    .putExtra("targetId", bean.getId())
                    .putExtra("targetType", 0)
                    .putExtra("target", "举报提问：" + bean.getTitle())
            );
        }
    }

    /**
     * The order of the labels given to items() fixes the which values that onMoreMenuSelected
     * handles, so reordering them changes which action each tap triggers.
     */
    private void showMoreMenu(QuestionBean bean){
        List<String> des = new ArrayList<>();
        des.add("查看作者");
        des.add("举报");
        new MaterialDialog.Builder(mRecyclerView.getContext())
                .items("查看楼主", "举报")
                .itemsCallback((dialog, view, which, text) -> {
                    onMoreMenuSelected(bean, dialog, view, which, text);
                })
                .show();
    }

    @Override
    public void convert(BaseViewHolder helper, QuestionBean item) {

        // mark the "提问" prefix of the title
        SpannableString title = new SpannableString("提问" + item.getTitle());
        // The label span covers characters 0 to 2, exactly the two-character prefix, so the title
        // text stays unstyled; a prefix of another length needs new bounds here.
        title.setSpan(new LabelSpan(), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        Context context = helper.itemView.getContext();

        // The counts line reads, for example with 3 answers and 12 follows, "3人回答  ·  12人关注".
        ViewBinder binder = ViewBinder.of(helper.itemView)
                .onRootClick(v-> openDetail(context, item, v))
                .onChildClick(R.id.actionMore, v-> onMoreClick(item, v))
                .setText(R.id.questionerTime, DateFormatter.format(item.getCreate_time()))
                .loadImage(R.id.questionerHead, item.getAvatar())
                .setText(R.id.questionerNick, item.getUser())
                .setText(R.id.questionerDevice, item.getDevice())
                .setText(R.id.title, title)
                .setText(R.id.followAndReply, item.getReply() + "人回答  ·  " + item.getFollow() + "人关注");

        TextView tag = helper.itemView.findViewById(R.id.questionerTag);
        AppSession.showLevelTag(tag, item.getLevel());
        // The generic tag view is hidden in every list row, so the level shows only through
        // questionerTag.
        binder.setVisible(R.id.tag, false);

        // Both branches set the score views explicitly because rows are recycled. A row that
        // earlier showed a positive score must hide it again for a question scoring 0 or below.
        if(item.getScore() <= 0){
            binder.setVisible(R.id.score, false);
            binder.setVisible(R.id.scoreText, false);
        }else{
            binder.setVisible(R.id.score, true);
            binder.setVisible(R.id.scoreText, true);
            binder.setText(R.id.score, String.valueOf(item.getScore()));
        }
    }

}
