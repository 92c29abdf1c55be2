/*
 * Builds a full-size touch pad over a tinted layer and turns each stroke into a GesturePath in the
 * shared paths list. The pad redraws from that list on every event. A down starts a stroke, later
 * events extend the newest one, and an up stamps its duration. The 完成 button hides the window and
 * passes every recorded stroke to the listener.
 */
package com.evlanor.yichujifa.pro.ui.widget.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.evlanor.yichujifa.pro.moudle.widget.GesturePath;

import java.util.ArrayList;
import java.util.List;

import app.window.BasePopupWindow;
import theme.ThemeColors;

/**
 * A screen-wide layer that records the user's strokes as gestures; "完成" hands them to the
 * listener as the JSON array that GesturePath.listFromJson reads.
 */
public class CollimationDialog extends BasePopupWindow {

    public interface OnRecordListener {
        void onRecorded(String gestures);
    }

    /**
     * Strokes are kept in the order drawn, and the shown code only adds to this list, so every
     * stroke made in this view is drawn and reported.
     */
    private final List<GesturePath> paths = new ArrayList<>();
    private OnRecordListener listener;

    public CollimationDialog(Context context, OnRecordListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View createView(Context context) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
        paint.setColor(ThemeColors.colorAccent);
        View pad = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                for (GesturePath path : paths) {
                    canvas.drawPath(path, paint);
                }
            }
        };
        // Raw coordinates are screen-based, not relative to the pad, so the stored gestures
        // describe screen positions.
        pad.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                GesturePath path = new GesturePath(event.getRawX(), event.getRawY());
                path.moveTo(event.getRawX(), event.getRawY());
                paths.add(path);
            } else if (!paths.isEmpty()) {
                GesturePath path = paths.get(paths.size() - 1);
                path.lineTo(event.getRawX(), event.getRawY());
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    path.updateDuration();
                }
            }
            v.invalidate();
            // Consuming every event keeps the rest of the stroke coming to this pad.
            return true;
        });
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.parseColor("#33000000"));
        root.addView(pad);
        Button done = new Button(context);
        done.setText("完成");
        done.setOnClickListener(v -> {
            hide();
            JSONArray gestures = new JSONArray();
            // Strokes are serialized in drawing order, one array element per stroke.
            for (GesturePath path : paths) {
                gestures.add(path.toJson());
            }
            listener.onRecorded(gestures.toJSONString());
        });
        root.addView(done, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return root;
    }
}
