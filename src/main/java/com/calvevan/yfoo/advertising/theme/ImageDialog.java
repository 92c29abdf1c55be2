/*
 * Builds a full-image ad dialog from JSON with "ad_id" and a "data" object holding the image link,
 * its click script and the back-cancel setting. Tapping the image dismisses the dialog, reports
 * the ad id and runs the script through ActionHandler in the background. The close view only
 * dismisses, without reporting. The constructor loads the image on a new thread and then shows the
 * dialog on the UI thread by itself.
 */
package com.calvevan.yfoo.advertising.theme;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.image.ImageLoader;
import app.launch.LaunchController;
import app.overlay.ThreadUtils;

import com.evlanor.yichujifa.pro.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageDialog extends Dialog {
    public ImageDialog(@NonNull Context context, JSONObject param) throws JSONException {
        super(context, R.style.adverts_img_dialog_theme);

        // A missing key throws JSONException from the constructor before anything is shown.
        final int adId = param.getInt("ad_id");

        JSONObject data = param.getJSONObject("data");
        final String img_link = data.getString("img_link");
        final String onImageClick = data.getString("onImageClick");

        View contentView = View.inflate(context, R.layout.adverts_img_dialog_1, null);
        setContentView(contentView);

        final ImageView image = contentView.findViewById(R.id.image);
        final View close = contentView.findViewById(R.id.close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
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

        // The dialog is cancelable only when allowBackCancel is exactly "true"; any other string
        // keeps it modal.
        boolean flag = allowBackCancel.equals("true");
        setCancelable(flag);
        setCanceledOnTouchOutside(flag);

        final ImageDialog _this = this;

        ThreadUtils.runOnNewThread(new Runnable() {
            @Override
            public void run() {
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
     * Shows the dialog from any thread; construction already schedules one show.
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
