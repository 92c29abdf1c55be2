/*
 * Lets the user reply to a share post identified by the "aid" extra, sending the typed text, any
 * chosen images and the optional quoted "reply" text. On a 200 response the created reply goes
 * back to the caller in the result intent under "data" and the screen closes; otherwise a toast
 * shows the message or error.
 */
package com.evlanor.yichujifa.pro.ui.community.share;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.calvevan.codeutils.util.ClientInfo;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;
import com.evlanor.yichujifa.pro.ui.community.model.ReplyBean;
import com.evlanor.yichujifa.pro.ui.community.model.Response;
import com.evlanor.yichujifa.pro.ui.community.widget.SelectImageRecyclerview;

import app.ui.animation.ToastUtil;

import java.io.File;
import java.util.List;

import intent.ConfigIntentBuilder;

import api.ApiClient;
import api.RxSchedulers;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ShareReplyActivity extends BaseActivity {

    @BindView(R.id.item_title)
    public EditText title;
    @BindView(R.id.item_content)
    public EditText content;
    @BindView(R.id.images)
    public SelectImageRecyclerview recyclerview;

    /**
     * Read from the "aid" extra, and 0 when it is missing.
     */
    private int aid = 0;
    /**
     * Set from the "reply" extra; it stays empty when that extra is absent, and it is sent with
     * every reply.
     */
    private String replyText = "";

    @Override
    public int getLayoutResId() {
        return R.layout.activity_ask_reply;
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onReplyResponse(Response<ReplyBean> response) throws Throwable {
        dismissProgress();
        if (response.getCode() == 200) {
            ToastUtil.show("提交成功");
            // result to sender
            Intent intent = new Intent();
            // The caller reads the created reply from the "data" entry of this result intent.
            ConfigIntentBuilder.create()
                    .put("data", response.getData())
                    .applyTo(intent);
            setResult(RESULT_OK, intent);

            finish();
        } else {
            ToastUtil.show(response.getMsg());
        }
    }

    private void onReplyError(Throwable e) throws Throwable {
        dismissProgress();
        ToastUtil.show(e.toString());
    }

    /**
     * Images are the only parts, named file_0, file_1 and so on; the text goes as plain fields.
     */
    private void submitReply(String contentString) {
        List<String> paths = recyclerview.getData();
        MultipartBody.Part[] parts = new MultipartBody.Part[paths.size()];
        for (int i = 0; i < parts.length; i++) {
            File file = new File(paths.get(i));
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
            parts[i] = MultipartBody.Part.createFormData("file_" + i, file.getName(), requestBody);
        }
        showProgress("正在上传图片");
        ApiClient.getService().postReply(aid, contentString, replyText, ClientInfo.getClientId(), parts)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(this::onReplyResponse, this::onReplyError);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("回复动态");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            toolbar.setNavigationOnClickListener(this::onBackClick);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setStatusBarColor(Color.WHITE, true);

        // A "reply" extra takes precedence and is both shown and sent; otherwise the "title" extra
        // is only shown in the title field.
        if (getIntent().hasExtra("reply")) {
            replyText = getIntent().getStringExtra("reply");
            title.setText(replyText);
        } else title.setText(getIntent().getStringExtra("title"));
        aid = getIntent().getIntExtra("aid", 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_ask, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_gone) {
            String contentString = content.getText().toString().trim();
            // Only the content is checked; the title field is never sent.
            if (contentString.length() == 0) {
                ToastUtil.show("请输入内容");
            } else {
                submitReply(contentString);
            }
        }
        // The base result is returned even when the send action was handled above.
        return super.onOptionsItemSelected(item);
    }
}
