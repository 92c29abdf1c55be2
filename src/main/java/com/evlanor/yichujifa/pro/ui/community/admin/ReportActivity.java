/*
 * Lets a user file a report against an item: the opening intent names the target, its id and its
 * type, a radio group offers preset reasons that fill the reason box, and the toolbar action sends
 * the report. A 200 reply returns the server's data to the caller as the activity result and
 * closes the screen; any other code or an error only shows a toast and keeps the form open.
 */
package com.evlanor.yichujifa.pro.ui.community.admin;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;
import com.evlanor.yichujifa.pro.ui.community.model.Response;

import app.ui.animation.ToastUtil;

import intent.ConfigIntentBuilder;

import api.ApiClient;
import api.RxSchedulers;

public class ReportActivity extends BaseActivity {

    /**
     * Target type codes shared with ReportAdapter, which opens a question page for 0 and 2, a
     * share page for 1 and 3, and a user page for 4.
     */
    public static final int TARGET_TYPE_0 = 0;
    public static final int TARGET_TYPE_1 = 1;
    public static final int TARGET_TYPE_2 = 2;
    public static final int TARGET_TYPE_3 = 3;
    public static final int TARGET_TYPE_4 = 4;
    private int targetId = 0;
    private int targetType = TARGET_TYPE_0;
    private String target = "";
    @BindView(R.id.item_title)
    public EditText title;
    @BindView(R.id.item_content)
    public EditText content;
    @BindView(R.id.radioGroup)
    public RadioGroup radioGroup;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_report_target;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("举报");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            toolbar.setNavigationOnClickListener(this::onBackClicked);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setStatusBarColor(Color.WHITE, true);
        // The chained assignment keeps the intent's target both in the field that is sent and in
        // the title box; submitReport reads the field, so edits made to the box are not sent.
        String s = target = getIntent().getStringExtra("target");
        title.setText(s);
        // Missing extras fall back to type 0 and id 0.
        targetType = getIntent().getIntExtra("targetType", TARGET_TYPE_0);
        targetId = getIntent().getIntExtra("targetId", 0);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // type7 clears the box for a free-form reason; any other choice copies the
                // button's label into the box, where it can still be edited before sending.
                if (checkedId == R.id.type7) {
                    content.setText("");
                } else {
                    content.setText(((RadioButton) findViewById(checkedId)).getText());
                }
            }
        });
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
            // The text is trimmed first, so a reason of only spaces is refused.
            if (content1.length() == 0) {
                ToastUtil.show("请输入内容");
            } else {
                submitReport(content1);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void submitReport(String content) {
        showProgress("正在举报");
        ApiClient.getService().report(targetId, target, targetType, content)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(this::onReportSuccess, this::onReportFailure);
    }

    private void onReportSuccess(Response response) throws Throwable {
        dismissProgress();
        // The result intent carries the server's data under "data" for whoever started this screen
        // for a result.
        if (response.getCode() == 200) {
            ToastUtil.show("举报成功");
            Intent intent = new Intent();
            ConfigIntentBuilder.create()
                    .put("data", response.getData())
                    .applyTo(intent);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastUtil.show(response.getMsg());
        }
    }

    /**
     * Progress is dismissed on failure too, so the dialog does not stay up after a failed call.
     */
    private void onReportFailure(Throwable e) throws Throwable {
        dismissProgress();
        ToastUtil.show(e.toString());
    }
}
