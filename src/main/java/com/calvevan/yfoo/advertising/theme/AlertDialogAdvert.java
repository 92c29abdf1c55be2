/*
 * Builds a modal advertising dialog from a JSON object: the "data" section supplies the title,
 * message, confirm label, button and cancel flags, and the action string. The constructor fully
 * configures the builder, and showDialog later displays it on the UI thread. Pressing confirm
 * reports the top-level "ad_id" to LaunchController and then hands "data.onConfirmClick" to
 * ActionHandler to run in the background.
 */
package com.calvevan.yfoo.advertising.theme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import app.launch.LaunchController;

import org.json.JSONException;
import org.json.JSONObject;

//弹窗广告
public class AlertDialogAdvert {
    private AlertDialog.Builder builder = null;
    private Activity activity;

    /**
     * Every key read here is required, so a missing key throws JSONException and no advert object
     * is returned.
     */
    public AlertDialogAdvert(Activity activity, JSONObject jsonObject) throws JSONException {
        this.activity = activity;
        final int adID = jsonObject.getInt("ad_id");
        JSONObject data = jsonObject.getJSONObject("data");

        final String onConfirmClick = data.getString("onConfirmClick");

        builder = new AlertDialog.Builder(activity)
                .setTitle(data.getString("title"))
                .setPositiveButton(data.getString("confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LaunchController.getInstance().reportConfirm(adID);
                        ActionHandler.runInBackground(onConfirmClick);
                    }
                })
                .setMessage(data.getString("content"));

        // Both flags are compared as text, so only exactly "true" adds the cancel button or allows
        // back-button dismissal.
        if (data.getString("showCancelBtn").equals("true")){
            builder.setNegativeButton("取消",null);
        }

        if (data.getString("allowBackCancel").equals("true")){
            builder.setCancelable(true);
        }else {
            builder.setCancelable(false);
        }
    }

    /**
     * Posting through runOnUiThread lets this be called from any thread; each call shows a new
     * dialog created from the same builder.
     */
    public void showDialog(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getBuilder(AlertDialogAdvert.this).show();
            }
        });
    }

    public static AlertDialog.Builder getBuilder(final AlertDialogAdvert advert) {
        return advert.builder;
    }

}
