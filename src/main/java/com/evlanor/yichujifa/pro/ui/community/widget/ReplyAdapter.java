/*
 * Binds each ReplyBean into a reply row: avatar, nick, device, formatted time, quoted reply,
 * content, level badge and up to three image thumbnails with a count tag. Tapping a thumbnail
 * opens the image pager on all of the reply's images at that slot's index. Tapping the row opens a
 * four-item dialog (copy, reply, view profile, report), and onMoreItemSelected dispatches on the
 * chosen index. The header is inflated from the layout id given to the constructor on the first
 * getHeaderView call and added only once. Every dialog action casts the clicked view's context to
 * Activity, so the list must live inside an Activity.
 */
package com.evlanor.yichujifa.pro.ui.community.widget;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.community.admin.ReportActivity;
import com.evlanor.yichujifa.pro.ui.community.ask.AskReplyActivity;
import com.evlanor.yichujifa.pro.ui.community.me.UserActivity;
import com.evlanor.yichujifa.pro.ui.community.model.ReplyBean;
import com.evlanor.yichujifa.pro.ui.community.share.ShareDetailActivity;

import java.util.ArrayList;
import java.util.List;

import imagepager.ImagePagerOptions;
import session.AppSession;
import datetime.DateFormatter;
import app.ui.animation.ToastUtil;
import binder.ViewBinder;

public class ReplyAdapter extends BaseQuickAdapter<ReplyBean, BaseViewHolder> {

    /**
     * Stays null until getHeaderView first runs. That null check is what keeps the header from
     * being added twice.
     */
    public View headerView;

    /**
     * This is the header's layout, not the row's. Rows always use the fixed layout passed to
     * super.
     */
    private int layoutResId;
    private Context context;

    public ReplyAdapter(Context context, @Nullable List<ReplyBean> data, int layoutResId) {
        super(R.layout.fragment_home_community_reply_item, data);
        this.layoutResId = layoutResId;
        this.context = context;
    }

    /**
     * The three previewImage methods differ only in the start index, 0, 1 or 2, which matches the
     * thumbnail slot that was tapped. Each requires pics to be an ArrayList because of the cast.
     */
    private static void previewImage0(List<String> pics, BaseViewHolder holder, View v) {
        final ImagePagerOptions options = new ImagePagerOptions.Builder()
            .setImages((ArrayList)pics)
            .setPosition(0)
            .setFlag(true)
            .setOption(true)
            .build();
        ImagePagerActivity.startActivity(holder.itemView.getContext(), options);
    }

    private static void previewImage1(List<String> pics, BaseViewHolder holder, View v) {
        final ImagePagerOptions options = new ImagePagerOptions.Builder()
            .setImages((ArrayList)pics)
            .setPosition(1)
            .setFlag(true)
            .setOption(true)
            .build();
        ImagePagerActivity.startActivity(holder.itemView.getContext(), options);
    }

    private static void previewImage2(List<String> pics, BaseViewHolder holder, View v) {
        final ImagePagerOptions options = new ImagePagerOptions.Builder()
            .setImages((ArrayList)pics)
            .setPosition(2)
            .setFlag(true)
            .setOption(true)
            .build();
        ImagePagerActivity.startActivity(holder.itemView.getContext(), options);
    }

    @Override
    public void convert(BaseViewHolder holder, ReplyBean item) {
        // This one list drives both slot visibility and binding below, so the two stay in step.
        List<String> pics = item.getImages();
        ViewBinder binder = ViewBinder.of(holder.itemView)
            .onItemClick((v) -> {
                showMoreDialog(item, v);
            })
            .image(R.id.questionerHead, item.getAvatar())
            .text(R.id.questionerNick, item.getUser())
            .text(R.id.questionerDevice, item.getDevice())
            .text(R.id.questionerTime, DateFormatter.formatTime(item.getCreate_time()))
            .text(R.id.toReply, item.getReply())
            .visible(R.id.toReply, item.getReply() != null)
            .visible(R.id.images, pics.size() > 0)
            .visible(R.id.image1, pics.size() > 0)
            .visible(R.id.image2, pics.size() > 1)
            .visible(R.id.image3, pics.size() > 2)
            .visible(R.id.image3_tag, pics.size() > 3)
            .text(R.id.image3_tag, pics.size() + "张")
            .text(R.id.title, item.getContent());

        // Slots fill in order, e.g. two images bind image1 and image2 and hide image3.
        if (pics.size() > 0) {
            binder
                .image(R.id.image1, pics.get(0))
                .onClick(R.id.image1, (v) -> previewImage0(pics, holder, v));
        }

        if (pics.size() > 1) {
            binder
                .image(R.id.image2, pics.get(1))
                .onClick(R.id.image2, (v) -> previewImage1(pics, holder, v));
        }

        if (pics.size() > 2) {
            binder
                .image(R.id.image3, pics.get(2))
                .onClick(R.id.image3, (v) -> previewImage2(pics, holder, v));
        }

        // The level badge is rendered by AppSession into the row's tag view.
        AppSession.showLevel(holder.itemView.findViewById(R.id.questionerTag), item.getLevel());
    }

    private static void onMoreItemSelected(View v, ReplyBean item, MaterialDialog dialog, View view, int which, CharSequence text) {
        // The indexes follow the order of the items in showMoreDialog. Reordering those labels
        // would silently change which action runs.
        switch (which) {
            case 0: {
                ClipboardManager clipboard = (ClipboardManager)v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(item.getUser(), item.getContent());
                // The clip's label is the author name and its text is the reply content.
                clipboard.setPrimaryClip(clip);
                ToastUtil.show("已复制内容");
                break;
            }

            case 1: {
                ((Activity)(v.getContext()))
                        .startActivityForResult(new Intent(v.getContext(), AskReplyActivity.class)
                                        .putExtra("aid", item.getAid())
                                        .putExtra("reply", item.getUser() + ": " + item.getContent()),
                                5396);
                break;
            }

            case 2: {
                ((Activity)(v.getContext()))
                        .startActivity(new Intent(v.getContext(), UserActivity.class)
                                .putExtra("uid", item.getAuthor_id())
                                .putExtra("name", item.getUser()));
                break;
            }

            case 3: {
                ((Activity)(v.getContext()))
                        .startActivity(new Intent(v.getContext(), ReportActivity.class)
                                .putExtra("targetId", item.getAid())
                                .putExtra("targetType", v.getContext() instanceof ShareDetailActivity ? 3 : 2) //问答TargetType为2，分享TargetType为3
                                .putExtra("target", "举报用户评论：" + item.getContent() +  (item.getImages().size() > 0 ? "[图片]" : "")));
                break;
            }
        }
    }

    /**
     * The dialog's callback captures the row's view and item, so the action acts on the row that
     * was tapped.
     */
    private static void showMoreDialog(ReplyBean item, final View v) {
        new MaterialDialog.Builder(v.getContext())
                .items("复制", "回复", "查看主页", "举报")
                .itemsCallback((dialog, view, which, text) -> {
                    onMoreItemSelected(v, item, dialog, view, which, text);
                })
                .show();
    }

    public View getHeaderView() {
        // Inflating with a null parent means the header's own root layout params are not applied
        // from a parent.
        if (headerView == null) {
            headerView = LayoutInflater.from(context).inflate(layoutResId, null, false);
            addHeaderView(headerView);
        }
        return headerView;
    }
}
