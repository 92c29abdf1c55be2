/*
 * Setup screen for the app's input method. The first button opens the system input-method settings
 * and the second shows the input-method picker. Each time the screen resumes, the first button is
 * refreshed: it is disabled and labelled as activated when InputMethodUtils reports the method
 * enabled, and re-enabled otherwise.
 */
package com.evlanor.yichujifa.pro.plugin.input;

import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;

import app.utils.InputMethodUtils;

public class InputBroadActivity extends BaseActivity {

    @BindView(R.id.btn_active) public Button btnView;


    @Override
    public int getLayoutResId() {
        return R.layout.activity_input_broad;
    }

    @OnClick(R.id.btn_active) public void active(){
        InputMethodUtils.openInputMethodSettings(this);
    }

    @OnClick(R.id.btn_choose) public void choose(){
        InputMethodUtils.showInputMethodPicker(this);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle("万象输入法插件", R.id.toolbar);

    }

    /**
     * Checking on resume picks up a change the user made in system settings before returning here.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(InputMethodUtils.isInputMethodEnabled(this)){
            btnView.setText("已激活");
            btnView.setEnabled(false);
        }else{
            btnView.setText("激活输入法");
            btnView.setEnabled(true);
        }
    }
}
