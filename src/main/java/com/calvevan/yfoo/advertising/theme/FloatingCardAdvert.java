/*
 * Builds a floating advertising card from a JSON "data" section. Its size and position come from
 * arithmetic expressions that may use the screen width and height, measured by getScreenWidth and
 * getScreenHeight. The close button and tap action are wired up here. Image loading and adding the
 * view to the window are handed to a CardLoaderTask on a new thread.
 */
package com.calvevan.yfoo.advertising.theme;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.evlanor.yichujifa.pro.R;

import app.overlay.DragTouchListener;
import calc.MathEvaluator;
import app.overlay.ThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

//悬浮卡片广告
public class FloatingCardAdvert {

    public FloatingCardAdvert(final Activity activity,JSONObject jsonObject) throws JSONException {
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        JSONObject data = jsonObject.getJSONObject("data");
        // "width" and "height" in each expression are replaced with the screen size in pixels
        // before evaluation, and the result is truncated to int. For example, on a 1080-pixel-wide
        // screen, "width/3" becomes "1080/3" and gives 360.
        String height = String.valueOf(getScreenHeight(activity));
        String width = String.valueOf(getScreenWidth(activity));
        layoutParams.width = (int) MathEvaluator.eval(data.getString("w").replace("width",width).replace("height",height));
        layoutParams.height = (int) MathEvaluator.eval(data.getString("h").replace("width",width).replace("height",height));
        layoutParams.x = (int) MathEvaluator.eval(data.getString("x").replace("width",width).replace("height",height));
        layoutParams.y = (int) MathEvaluator.eval(data.getString("y").replace("width",width).replace("height",height));
        // With top-left gravity, x and y are offsets from the screen's top-left corner;
        // FLAG_NOT_FOCUSABLE leaves key input with the activity behind the card.
        layoutParams.gravity = Gravity.TOP|Gravity.LEFT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.RGBA_8888;
        final View view = View.inflate(activity, R.layout.adverts_img_tag,null);
        final WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        String imgLink = data.getString("img_link");
        final String onClick = data.getString("onClick");

        // Only the exact text "true" keeps the close button, which removes the card view from the
        // window manager; otherwise the button is hidden.
        if (data.getString("allowCloseCard").equals("true")){
            view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    windowManager.removeView(view);
                }
            });
        }else {
            view.findViewById(R.id.close).setVisibility(View.GONE);
        }

        // DragTouchListener gets the window manager and the same params object used to add the
        // view, plus a click listener that runs "data.onClick" through ActionHandler.
        view.setOnTouchListener(new DragTouchListener(windowManager, layoutParams, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionHandler.runInBackground(onClick);
            }
        }));

        ThreadUtils.runOnNewThread(new CardLoaderTask(this,view,imgLink,windowManager,layoutParams));
    }


    /**
     * 获取屏幕的宽度(px)
     */
    public static int getScreenWidth(Context context){
        // From API 17, getRealSize reports the full display including system bars; older versions
        // use getSize, which can report less.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 17){
            windowManager.getDefaultDisplay().getRealSize(point);
        }else {
            windowManager.getDefaultDisplay().getSize(point);
        }
        return point.x;
    }

    /**
     * 获取屏幕的高度(px)
     */
    public static int getScreenHeight(Context context){
        // Same measurement as getScreenWidth, returning the y component.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 17){
            windowManager.getDefaultDisplay().getRealSize(point);
        }else {
            windowManager.getDefaultDisplay().getSize(point);
        }
        return point.y;
    }
}
