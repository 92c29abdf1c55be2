/*
 * Draws a list of gesture paths as thin strokes, scaled together so that their combined bounds fit
 * the view with a 4-pixel margin and keep their aspect ratio. setPath replaces the list and
 * redraws.
 */
package com.evlanor.yichujifa.kotlin.helper.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.evlanor.yichujifa.pro.moudle.widget.GesturePath;

import java.util.ArrayList;
import java.util.List;

/** A small preview of recorded gestures, scaled to fit. */
public class RecordShowView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<GesturePath> paths = new ArrayList<>();

    public RecordShowView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.rgb(0x00, 0x79, 0x6B));
    }

    public RecordShowView withTag(String tag) {
        setTag(tag);
        return this;
    }

    public void setPath(List<GesturePath> paths) {
        this.paths = paths;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF bounds = new RectF(), one = new RectF();
        for (Path path : paths) {
            path.computeBounds(one, true);
            bounds.union(one);
        }
        // With no paths, or only single points, the union stays zero-sized and nothing is drawn.
        if (bounds.isEmpty() && bounds.width() == 0 && bounds.height() == 0) return;
        Matrix fit = new Matrix();
        // Example: bounds 200 by 100 in a 108 by 58 view map onto the 100 by 50 inner box at scale
        // 0.5.
        fit.setRectToRect(bounds, new RectF(4, 4, getWidth() - 4, getHeight() - 4), Matrix.ScaleToFit.CENTER);
        for (Path path : paths) {
            // Transforms a copy so the stored paths keep their original coordinates.
            Path scaled = new Path(path);
            scaled.transform(fit);
            canvas.drawPath(scaled, paint);
        }
    }
}
