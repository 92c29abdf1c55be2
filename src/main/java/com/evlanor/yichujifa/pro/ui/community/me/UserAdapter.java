/*
 * Renders each UserInfo as a list row with nickname, avatar, fan and follow counts and a level
 * tag, and opens that user's profile when the row is tapped.
 */
package com.evlanor.yichujifa.pro.ui.community.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.community.model.UserInfo;

import java.util.List;

import binder.ViewBinder;

import session.AppSession;

public class UserAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {

    public UserAdapter(@Nullable List<UserInfo> data) {
        // The row layout is fixed; data may be null, which BaseQuickAdapter treats as an empty
        // list.
        super(R.layout.fragment_home_community_user_item, data);
    }
    @Override
    public void convert(BaseViewHolder helper, UserInfo item) {
        Context context = helper.itemView.getContext();
        ViewBinder.of(helper.itemView)
                .onClick(v -> onItemClick(context, item, v))
                .setText(R.id.nick, item.getUser())
                .setImage(R.id.head, item.getAvatar())
                .setText(R.id.fans, item.getFans_count() + "粉丝")
                .setText(R.id.follow_count, item.getFollow_count() + "关注");
        /* 初始化等级 */
        AppSession.showLevel((TextView) helper.itemView.findViewById(R.id.tag), item.getLevel());
    }

    private static void onItemClick(Context context, UserInfo item, View v) {
        // Passes the id, narrowed to int, under "uid" and the nickname under "name", the two
        // extras that UserActivity reads.
        context.startActivity(new Intent(context, UserActivity.class)
                .putExtra("uid", (int) item.getId())
                .putExtra("name", item.getUser()));
    }

}
