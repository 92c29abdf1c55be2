/*
 * Builds an ad dialog from JSON with "ad_id" and a "data" object. The data holds an image, an
 * optional tip text, a button label, scripts for the image and the button, and a back-cancel
 * setting. Either click dismisses the dialog, reports the ad id to LaunchController, and runs its
 * script through ActionHandler in the background. The image is loaded on a new thread, and the
 * dialog then shows itself on the UI thread.
 */
package com.calvevan.yfoo.advertising.theme;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.image.ImageLoader;
import app.launch.LaunchController;
import app.overlay.ThreadUtils;

import com.evlanor.yichujifa.pro.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TipImageDialog extends Dialog {
    public TipImageDialog(@NonNull Context context, JSONObject param) throws JSONException {
        super(context, R.style.adverts_img_dialog_theme);

        // Every key is required; a missing one throws JSONException out of the constructor before
        // the dialog is shown.
        final int adId = param.getInt("ad_id");
        JSONObject data = param.getJSONObject("data");

        final String img_link = data.getString("img_link");
        String tip = data.getString("tip");
        final String onImageClick = data.getString("onImageClick");
        final String btnOnClick = data.getString("btnOnClick");

        View contentView = View.inflate(context, R.layout.adverts_img_dialog_2, null);
        setContentView(contentView);

        // A blank or whitespace-only tip hides the tip view with GONE, so it takes no space.
        // Otherwise the view is shown with the text.
        if(tip.trim().length() == 0){
            ((TextView)contentView.findViewById(R.id.tip)).setVisibility(View.GONE);
        }else{
            ((TextView)contentView.findViewById(R.id.tip)).setVisibility(View.VISIBLE);
            ((TextView)contentView.findViewById(R.id.tip)).setText(tip);
        }

        final ImageView image = contentView.findViewById(R.id.image);
        final Button confirm = contentView.findViewById(R.id.confirm);
        String btnTxt = data.getString("btn");

        confirm.setText(btnTxt);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                LaunchController.getInstance().reportConfirm(adId);
                ActionHandler.runInBackground(btnOnClick);
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                LaunchController.getInstance().reportConfirm(adId);
                ActionHandler.runInBackground(onImageClick);
            }
        });

        String allowBackCancel = data.getString("allowBackCancel");
        // Only the exact string "true" allows cancelling by back or an outside touch.
        if(allowBackCancel.equals("true")){
            setCancelable(true);
            setCanceledOnTouchOutside(true);
        }else{
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }

        final TipImageDialog _this = this;

        ThreadUtils.runOnNewThread(new Runnable() {
            @Override
            public void run() {

                // ImageLoader.load is called on the worker thread; show is then posted to the UI
                // thread.
                ImageLoader.load(image, img_link);

                LaunchController.getInstance().runOnUiThread2(new Runnable() {
                    @Override
                    public void run() {
                        _this.show();
                    }
                });
            }
        });

    }

    /**
     * Shows the dialog from any thread; the constructor already schedules one show.
     */
    public void showOnUiThread(){
        LaunchController.getInstance().runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
    }
}
