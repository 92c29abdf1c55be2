/*
 * Turns each ShareBean into one row of the share list: the bean's fields are copied into the row's
 * views, and a tap on the row opens the share detail screen for that post.
 */
package com.evlanor.yichujifa.pro.ui.community.share;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.community.model.ShareBean;

import java.util.List;

import binder.ViewBinder;

import datetime.DateFormatter;

import session.AppSession;

public class ShareAdapter extends BaseQuickAdapter<ShareBean, BaseViewHolder> {

    public ShareAdapter(@Nullable List<ShareBean> data) {
        super(R.layout.fragment_home_community_share_item, data);
    }

    @Override
    public void convert(BaseViewHolder helper, ShareBean item) {
        // Taken from the row's view once per bind and captured by the click lambda to start the
        // detail screen.
        final Context context = helper.itemView.getContext();
        // The click listener goes on the whole row view, not a single child; the counts are shown
        // as decimal strings, so a post with 0 downloads shows "0".
        ViewBinder.with(helper.itemView)
                .onClick(v -> openDetail(context, item, v))
                .setText(R.id.questionerTime, DateFormatter.format(item.getCreate_time()))
                .loadImage(R.id.questionerHead, item.getAvatar())
                .setText(R.id.questionerNick, item.getUser())
                .setText(R.id.questionerDevice, item.getDevice())
                .setText(R.id.title, item.getTitle())
                .setText(R.id.downs, String.valueOf(item.getDown()))
                .setText(R.id.follows, String.valueOf(item.getFollow()))
                .setText(R.id.replys, String.valueOf(item.getReply()));

        AppSession.setLevelTag((TextView) helper.itemView.findViewById(R.id.questionerTag), item.getLevel());
    }

    private static void openDetail(Context context, ShareBean s, View v){
        // The detail screen receives the post id under the extra key "aid", and the receiving
        // activity has to read that same key.
        context.startActivity(new Intent(context, ShareDetailActivity.class).putExtra("aid", s.getId()));
    }
}
