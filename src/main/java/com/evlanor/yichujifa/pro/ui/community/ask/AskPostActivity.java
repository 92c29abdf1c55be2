/*
 * Lets a user post a question with a title, a description, optional picked images and a reward in
 * points. The reward dialog sets rewardScore and its label; the toolbar action checks the text,
 * then submitQuestion appends a question mark, packs the images into multipart parts and sends
 * everything with the client id. A 200 reply closes the screen, while another code or an error
 * shows a toast.
 */
package com.evlanor.yichujifa.pro.ui.community.ask;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calvevan.codeutils.util.ClientUtils;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;
import com.evlanor.yichujifa.pro.ui.community.model.Response;
import com.evlanor.yichujifa.pro.ui.community.widget.SelectImageRecyclerview;

import app.ui.animation.ToastUtil;

import java.io.File;
import java.util.List;

import api.ApiClient;
import api.RxSchedulers;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AskPostActivity extends BaseActivity {

    @BindView(R.id.item_title)
    public EditText title;
    @BindView(R.id.item_content)
    public EditText content;
    @BindView(R.id.images)
    public SelectImageRecyclerview recyclerview;
    @BindView(R.id.score)
    public TextView score;
    /**
     * Reward in points sent with the question; 0 until the dialog sets it, and reset to 0 on input
     * that does not parse.
     */
    public int rewardScore = 0;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_ask;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("提问题");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            toolbar.setNavigationOnClickListener(this::onBackClicked);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setStatusBarColor(Color.WHITE, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_ask, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_gone) {
            String title = this.title.getText().toString().trim();
            String content = this.content.getText().toString().trim();
            // Both fields are trimmed first, so whitespace alone counts as empty.
            if (title.length() == 0 || content.length() == 0) {
                ToastUtil.show("请输入问题和描述");
            } else if (content.length() > 300) {
                ToastUtil.show("描述应在300字以内");
            } else {
                submitQuestion(title, content);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void onBackClicked(View v) {
        finish();
    }

    @OnClick(R.id.item_score)
    public void setScore() {
        new MaterialDialog.Builder(this)
                .title("请输入悬赏积分")
                .input("", "", (dialog, text) -> {
                    try {
                        rewardScore = Integer.parseInt(text.toString());
                        score.setText(rewardScore + "积分");
                    } catch (NumberFormatException e) {
                        rewardScore = 0;
                        score.setText("0积分");
                    }
                }).inputType(InputType.TYPE_CLASS_NUMBER)
                .show();
    }

    private void submitQuestion(String title, String content) {
        // Example: "How to reset" is sent as "How to reset?"; only the ASCII question mark is
        // checked, so a title ending in the full-width mark still gets one added.
        if (!title.endsWith("?")) {
            title += "?";
        }
        List<String> fileData = recyclerview.getData();
        // One part per selected path, named file_0, file_1 and so on, each labelled image/png;
        // with no images the array is empty.
        MultipartBody.Part[] parts = new MultipartBody.Part[fileData.size()];
        for (int i = 0; i < parts.length; i++) {
            File file = new File(fileData.get(i));
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
            parts[i] = MultipartBody.Part.createFormData("file_" + i, file.getName(), fileBody);
        }
        // Progress is shown before the call and dismissed in both the success and the error path.
        showProgress("正在上传图片");
        ApiClient.getService().postQuestion(title, content, ClientUtils.getClientId(), rewardScore, parts)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(this::onPostSuccess, e -> {
                    dismissProgress();
                    onPostFailure(e);
                });
    }

    private void onPostSuccess(Response response) throws Throwable {
        dismissProgress();
        if (response.getCode() == 200) {
            ToastUtil.show("提交成功");
            finish();
        } else {
            ToastUtil.show(response.getMsg());
        }
    }

    /**
     * Static because it only shows the exception's text.
     */
    private static void onPostFailure(Throwable e) throws Throwable {
        ToastUtil.show(e.toString());
    }
}
