/*
 * Shows the admin list of reports as rows with the reporter's avatar, name, target, time and
 * reason. Tapping a row opens the reported question, share or user by the report's target type,
 * and the row's delete button asks the server to delete the report, removing the row only after a
 * 200 reply.
 */
package com.evlanor.yichujifa.pro.ui.community.admin;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.community.ask.QuestionDetailActivity;
import com.evlanor.yichujifa.pro.ui.community.me.UserActivity;
import com.evlanor.yichujifa.pro.ui.community.model.ReportBean;
import com.evlanor.yichujifa.pro.ui.community.model.Response;
import com.evlanor.yichujifa.pro.ui.community.share.ShareDetailActivity;

import app.ui.animation.ToastUtil;

import java.util.List;

import binder.ViewBinder;

import api.ApiClient;
import api.RxSchedulers;

import datetime.DateFormatter;

public class ReportAdapter extends BaseQuickAdapter<ReportBean, BaseViewHolder> {

    /**
     * Used to start the detail activities from row clicks.
     */
    private Context context;

    /**
     * The row layout passed to the base class is used for every item.
     */
    public ReportAdapter(Context context, @Nullable List<ReportBean> data) {
        super(R.layout.fragment_home_community_report_item, data);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, ReportBean item) {
        // The listeners capture this item and holder. The item's position is looked up only when
        // the delete reply arrives.
        ViewBinder.of(helper.itemView)
                .setItemClickListener(v -> openTargetDetail(item, v))
                .setChildClickListener(R.id.gone, v -> deleteReport(item, helper, v))
                .setImage(R.id.questionerHead, item.getAvatar())
                .setText(R.id.questionerNick, item.getUser())
                .setText(R.id.toReply, item.getTarget())
                .setText(R.id.questionerTime, DateFormatter.format(item.getCreate_time()))
                .setText(R.id.title, item.getContent());
    }

    /**
     * 打开举报对象的详情页面
     */
    private void openTargetDetail(ReportBean item, View v) {
        // Types 0 and 2 share the question page and 1 and 3 the share page, both keyed by "aid";
        // type 4 passes the id as "uid"; any other type does nothing.
        switch (item.getTargetType()) {
            case ReportActivity.TARGET_TYPE_0:
            case ReportActivity.TARGET_TYPE_2:
                context.startActivity(new Intent(context, QuestionDetailActivity.class)
                        .putExtra("aid", item.getTargetId()));
                break;
            case ReportActivity.TARGET_TYPE_1:
            case ReportActivity.TARGET_TYPE_3:
                context.startActivity(new Intent(context, ShareDetailActivity.class)
                        .putExtra("aid", item.getTargetId()));
                break;
            case ReportActivity.TARGET_TYPE_4:
                context.startActivity(new Intent(context, UserActivity.class)
                        .putExtra("uid", item.getTargetId()));
                break;
        }
    }

    private void deleteReport(ReportBean item, BaseViewHolder helper, View v) {
        // Only the report id is sent. The reply handler finds the row again by item, so the result
        // lands on the right row even if rows shifted meanwhile.
        ApiClient.getService().deleteReport(item.getId())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(resp -> onDeleteResult(item, resp),
                        ReportAdapter::onDeleteFailure);
    }

    /**
     * The server message is shown whatever the code. Only code 200 removes the item's row, if it
     * is still in the list.
     */
    private void onDeleteResult(ReportBean item, Response resp) throws Throwable {
        ToastUtil.show(resp.getMsg());
        if (resp.getCode() == 200) {
            // Example: if the item sat at position 3 when bound and an earlier row was removed
            // since, indexOf now returns 2; -1 means the item is already gone.
            int position = getData().indexOf(item);
            if (position >= 0) {
                remove(position);
            }
        }
    }

    /**
     * A failed call shows the exception's text and leaves the list unchanged.
     */
    private static void onDeleteFailure(Throwable e) throws Throwable {
        ToastUtil.show(e.toString());
    }
}
