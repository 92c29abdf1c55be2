/*
 * Lets a user answer a question, or reply to an existing reply, with text and optional picked
 * images. onCreate reads the question id and either the reply being answered or the question title
 * from the intent; the toolbar action checks the text and submitReply sends it as multipart data
 * with the client id. A 200 reply returns the server's data as the result and closes the screen;
 * otherwise a toast is shown.
 */
package com.evlanor.yichujifa.pro.ui.community.ask;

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

import com.calvevan.codeutils.util.ClientUtils;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;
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

public class AskReplyActivity extends BaseActivity {

    @BindView(R.id.item_title)
    public EditText title;
    @BindView(R.id.item_content)
    public EditText content;
    @BindView(R.id.images)
    public SelectImageRecyclerview recyclerview;
    /**
     * Question id from the "aid" extra; 0 when the extra is absent.
     */
    private int askId = 0;
    /**
     * Text of the reply being answered; stays empty when answering the question itself, and is
     * sent as it stands.
     */
    private String replyText = "";

    @Override
    public int getLayoutResId() {
        return R.layout.activity_ask_reply;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("写回答");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            toolbar.setNavigationOnClickListener(this::onBackClicked);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setStatusBarColor(Color.WHITE, true);
        // A "reply" extra takes priority over "title": with both present, the title box shows the
        // reply text.
        if (getIntent().hasExtra("reply")) {
            String s = replyText = getIntent().getStringExtra("reply");
            title.setText(s);
        } else {
            title.setText(getIntent().getStringExtra("title"));
        }
        askId = getIntent().getIntExtra("aid", 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_ask, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_gone) {
            String content1 = content.getText().toString().trim();
            // Only the trimmed content must be non-empty; unlike the question form, no length cap
            // applies here.
            if (content1.length() == 0) {
                ToastUtil.show("请输入内容");
            } else {
                submitReply(content1);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void submitReply(String content) {
        List<String> fileData = recyclerview.getData();
        // Same packing as the question form: one image/png part per path, named file_0, file_1 and
        // so on.
        MultipartBody.Part[] parts = new MultipartBody.Part[fileData.size()];
        for (int i = 0; i < parts.length; i++) {
            File file = new File(fileData.get(i));
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
            parts[i] = MultipartBody.Part.createFormData("file_" + i, file.getName(), fileBody);
        }
        showProgress("正在上传图片");
        // The title box is for display only; askId and replyText come from the intent, not from
        // anything typed there.
        ApiClient.getService().postReply(askId, content, replyText, ClientUtils.getClientId(), parts)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(this::onReplySuccess, this::onReplyFailure);
    }

    private void onReplySuccess(Response response) throws Throwable {
        dismissProgress();
        if (response.getCode() == 200) {
            ToastUtil.show("提交成功");
            Intent intent = new Intent();
            ConfigIntentBuilder.create()
                    .put("data", response.getData())
                    .applyTo(intent);
            // The caller receives the server's data under "data" together with RESULT_OK.
            setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastUtil.show(response.getMsg());
        }
    }

    private void onReplyFailure(Throwable e) throws Throwable {
        // Progress is dismissed here as well, so a failed upload does not leave the dialog up.
        dismissProgress();
        ToastUtil.show(e.toString());
    }
}
