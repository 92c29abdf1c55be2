/*
 * Draws the drawable clipped to a circle, a rounded rectangle or an oval by painting a shape with
 * a BitmapShader instead of drawing the image directly. onMeasure squares the view for the circle
 * and records its side and radius. onSizeChanged keeps a rect matching the view bounds. onDraw
 * rebuilds the shader from the current drawable on every frame. The type defaults to 0 (circle),
 * and the corner radius to 10, used as pixels.
 */
package com.calvevan.yfoo.advertising.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

public class ImageViewRound extends ImageView {

    /**
     * 绘制画笔
     */
    private Paint paint;

    /**
     * 默认圆角半径
     */
    public final static int DEFAULT_ROUND_RADIUS = 10;

    public final static int SHAPE_CIRCLE = 0;
    public final static int SHAPE_ROUND_RECT = 1;
    public final static int SHAPE_OVAL = 2;

    private int roundRadius;
    private int type;

    private RectF rect;
    private int radius;

    private BitmapShader shader;

    private Matrix matrix;

    private int size;
    private int sizeCache;

    /**
     * A BitmapDrawable yields its bitmap directly. Any other drawable is rendered into a new
     * ARGB_8888 bitmap at its intrinsic size, so it needs a positive intrinsic width and height.
     */
    private Bitmap toBitmap(Drawable drawable) {

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }


    public ImageViewRound(Context context) {
        this(context, null);
    }

    public ImageViewRound(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewRound(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint(){
        paint = new Paint();
        paint.setAntiAlias(true);

        matrix = new Matrix();
        roundRadius = DEFAULT_ROUND_RADIUS;
    }


    /**
     * 根据图片和形状更新画笔的着色器
     */
    private void updateShader() {

        Drawable drawable = getDrawable();

        if (null == drawable) {
            return;
        }

        Bitmap bmp = toBitmap(drawable);

        shader = new BitmapShader(bmp, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        float scale = 1.0f;
        // For the circle, the bitmap's shorter side is scaled to the measured side: a 200x100
        // bitmap in a 50-pixel circle gets 50/100 = 0.5. The other shapes take the larger of the
        // width and height ratios so the image covers the view: a 200x100 bitmap in a 100x100 view
        // gets max(0.5, 1.0) = 1.0.
        if(type == SHAPE_CIRCLE){
            int bSize = Math.min(bmp.getWidth(), bmp.getHeight());
            scale = size * 1.0f / bSize;
        }else if(type == SHAPE_ROUND_RECT || type == SHAPE_OVAL){
            float scaleW = getWidth()*1.0f / bmp.getWidth();
            float scaleH = getHeight()*1.0f / bmp.getHeight();
            scale = Math.max(scaleW,scaleH);
        }

        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);

        paint.setShader(shader);
    }


    public int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public int getRoundRadius() {
        return roundRadius;
    }

    public int getType() {
        return type;
    }

    @Override
    public void onDraw(Canvas canvas) {

        if(getDrawable() == null){
            return;
        }

        updateShader();

        // The circle is centred at (radius, radius), the middle of the square set in onMeasure.
        if(type == SHAPE_CIRCLE){
            //绘制
            canvas.drawCircle(radius, radius, radius, paint);
        }else if(type == SHAPE_ROUND_RECT){
            paint.setColor(Color.RED);
            canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
        }else if(type == SHAPE_OVAL){
            canvas.drawOval(rect, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the circle forces a square, using the smaller measured side; for example, 300x200
        // becomes 200x200 with radius 100.
        if(type == SHAPE_CIRCLE){
            int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
            this.size = size;
            radius = size / 2;

            setMeasuredDimension(size, size);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // rect is set only here, so the rounded-rect and oval shapes need a layout pass before
        // onDraw.
        rect = new RectF(0,0,getWidth(), getHeight());
    }

    public void setRoundRadius(int roundRadius) {
        if(this.roundRadius == roundRadius){
            return;
        }

        this.roundRadius = roundRadius;
        invalidate();
    }

    /**
     * An equal value is ignored; otherwise the view redraws without remeasuring. Switching to or
     * from the circle therefore keeps the old size until the next layout.
     */
    public void setType(int type) {

        if(this.type == type){
            return;
        }

        this.type = type;
        invalidate();
    }
}
