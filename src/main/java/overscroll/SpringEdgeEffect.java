package overscroll;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * 自定义边界效果，实现 {@link EdgeEffectDelegate}
 */
public class SpringEdgeEffect implements EdgeEffectDelegate {
    // region Constants
    private final static double ANGLE = Math.PI / 6;
    private final static float EPSILON = 0.001f;
    private final static float COS_ANGLE = (float) Math.cos(ANGLE);
    private final static float SIN_ANGLE = (float) Math.sin(ANGLE);
    // 最⼤圆弧⻓度
    private final static float MAX_ARC_RATIO = 0.6f;
    // 状态定义
    private final static int STATE_IDLE = 0;
    /**
     * Flow: PULL goes to PULL_RECEDE over 2000 ms, ABSORB goes to RECEDE over 600 ms, and RECEDE
     * ends in IDLE.
     */
    private final static int STATE_PULL = 1;
    private final static int STATE_ABSORB = 2;
    private final static int STATE_RECEDE = 3;
    private final static int STATE_PULL_RECEDE = 4;
    private final static float ZERO = 0.0f;
    private final static float PULL_DAMPING = 0.8f;
    private final static int VELOCITY_SCALE = 6;
    // 时间定义
    private final static int RECEDE_DURATION = 600;
    private final static int PULL_DURATION = 167;
    private final static int PULL_RECEDE_DURATION = 2000;
    // 距离定义
    private final static float MAX_PULL = 0.15f;
    private final static float ABSORB_START = 0.09f;
    private final static float ABSORB_SCALE = 2.0f;
    private final static int MIN_VELOCITY = 100;
    private final static int MAX_VELOCITY = 10000;// endregion

    private final Rect bounds = new Rect();
    private final Paint paint = new Paint();
    private final Interpolator interpolator;

    private int state = STATE_IDLE;

    // 当前时刻的偏移量
    private float offset;
    // 当前时刻的拉伸百分⽐
    private float stretch;
    // 起始偏移量
    private float startOffset;
    // ⽬标偏移量
    private float targetOffset;
    // 起始拉伸百分⽐
    private float startStretch;
    // ⽬标拉伸百分⽐
    private float targetStretch;
    // 动画起始时间
    private long startTime;
    // 动画时⻓
    private float duration;
    // 圆弧半径
    private float radius;
    // 缩放⽐例
    private float heightRatio;
    // 总偏移量
    private float totalDelta;
    // 圆弧中⼼
    private float currentX = 0.5f;
    private float targetX = 0.5f;

    public SpringEdgeEffect() {
        paint.setAntiAlias(true);
        paint.setColor(0x33666666);
        paint.setStyle(Paint.Style.FILL);

        interpolator = new DecelerateInterpolator();
    }

    private void updateAnimation() {
        // t runs from 0 to 1 over duration and stays at 1 afterwards. currentX halves its gap to
        // targetX on every call, so its speed follows the frame rate rather than time.
        final float t = Math.min((AnimationUtils.currentAnimationTimeMillis() - startTime) / duration, 1.f);
        final float interpolation = interpolator.getInterpolation(t);
        offset = startOffset + (targetOffset - startOffset) * interpolation;
        stretch = startStretch + (targetStretch - startStretch) * interpolation;
        currentX = (currentX + targetX) / 2.0f;

        if (t >= 1.f - EPSILON) {
            switch (state) {
                case STATE_PULL:
                    state = STATE_PULL_RECEDE;
                    startTime = AnimationUtils.currentAnimationTimeMillis();
                    duration = PULL_RECEDE_DURATION;

                    startOffset = offset;
                    startStretch = stretch;
                    targetOffset = ZERO;
                    targetStretch = ZERO;
                    break;
                case STATE_ABSORB:
                    state = STATE_RECEDE;
                    startTime = AnimationUtils.currentAnimationTimeMillis();
                    duration = RECEDE_DURATION;

                    startOffset = offset;
                    startStretch = stretch;
                    targetOffset = ZERO;
                    targetStretch = ZERO;
                    break;
                case STATE_PULL_RECEDE:
                    // No new start time is set here, so t is still 1 on the next frame and RECEDE
                    // moves straight to IDLE.
                    state = STATE_RECEDE;
                    break;
                case STATE_RECEDE:
                    state = STATE_IDLE;
                    break;
            }
        }
    }

    // region public api
    @Override
    public void release() {
        totalDelta = 0;
        // Only a live pull starts a recede here; an ABSORB keeps playing.
        if (!(state == STATE_PULL || state == STATE_PULL_RECEDE)) {
            return;
        }

        state = STATE_RECEDE;
        startOffset = offset;
        startStretch = stretch;
        targetOffset = ZERO;
        targetStretch = ZERO;
        startTime = AnimationUtils.currentAnimationTimeMillis();
        duration = RECEDE_DURATION;
    }

    @Override
    public boolean isFinished() {
        return state == STATE_IDLE;
    }

    @Override
    public void finish() {
        state = STATE_IDLE;
    }

    @Override
    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public boolean draw(Canvas canvas) {
        updateAnimation();

        final int count = canvas.save();
        final float cX = bounds.centerX();
        final float cY = bounds.height() - radius;

        // The vertical scale pivots on the top edge. cY = height - radius puts the centre above
        // the bounds, so only the lower arc shows.
        canvas.scale(1.0f, Math.min(stretch, 1.0f) * heightRatio, cX, ZERO);

        final float pivot = (Math.max(0.0f, Math.min(currentX, 1.0f)) - 0.5f);
        // Shifts the circle up to a quarter of the width as currentX goes from 0 to 1. The clip is
        // applied before the shift, so it stays fixed.
        final float d = (bounds.width() * pivot) / 2.0f;

        canvas.clipRect(bounds);
        canvas.translate(d, 0);

        // offset never exceeds MAX_PULL, so alpha stays at or below 38 (0.15 * 255). This replaces
        // any alpha given through setColor.
        paint.setAlpha(((int) (offset * 255)));
        canvas.drawCircle(cX, cY, radius, paint);

        canvas.restoreToCount(count);
        boolean justFinished = false;
        if (state == STATE_RECEDE && stretch == ZERO) {
            state = STATE_IDLE;
            justFinished = true;
        }
        // Stays true on the frame that just reached IDLE, so the caller redraws once more.
        return justFinished || state != STATE_IDLE;
    }

    @Override
    public void onPull(float delta, float displacement) {
        final long now = AnimationUtils.currentAnimationTimeMillis();
        targetX = displacement;

        // During PULL_RECEDE, new pulls are dropped until its 2000 ms pass. Only targetX follows
        // the finger.
        if (state == STATE_PULL_RECEDE && now - startTime < duration) {
            return;
        }

        if (state != STATE_PULL) {
            stretch = Math.max(ZERO, stretch);
        }

        state = STATE_PULL;
        startTime = now;
        duration = PULL_DURATION;
        totalDelta += delta;
        // Offset grows by 0.8 of each |delta| and is capped at 0.15.
        offset = startOffset = Math.min(MAX_PULL, offset + (PULL_DAMPING * Math.abs(delta)));

        if (totalDelta == ZERO) {
            startStretch = ZERO;
            stretch = ZERO;
        } else {
            final double stretchAmount = Math.abs(totalDelta) * bounds.height();
            // Example: totalDelta 0.1 and height 250 give amount 25, pull 0.8 and stretch (0.8 -
            // 0.3) / 0.7 ≈ 0.71. Amounts under about 2.04 give no stretch.
            double pull = 1.0 - 1.0 / Math.sqrt(stretchAmount);
            stretch = startStretch = (float) (Math.max(0.0, pull - 0.3) / 0.7);
        }

        targetOffset = offset;
        targetStretch = stretch;
    }

    @Override
    public void onAbsorb(int velocity) {
        state = STATE_ABSORB;
        velocity = Math.min(Math.max(MIN_VELOCITY, Math.abs(velocity)), MAX_VELOCITY);

        startTime = AnimationUtils.currentAnimationTimeMillis();
        // Example: velocity 1000 gives duration 20.15 ms, stretch target 10 * 1000 * 0.00015 / 2 +
        // 0.025 = 0.775, and offset target max(0.09, 0.06) = 0.09.
        duration = velocity * 0.02f + 0.15f;

        startOffset = ABSORB_START;
        startStretch = Math.max(stretch, ZERO);
        // velocity / 100 is integer division, so 150 counts as 1.
        targetStretch = Math.min(velocity / 100 * velocity * 0.00015f / ABSORB_SCALE + 0.025f, 1.0f);
        targetOffset = Math.max(startOffset, Math.min(velocity * VELOCITY_SCALE * 0.00001f, MAX_PULL));
        targetX = 0.5f;
    }

    @Override
    public int getColor() {
        return paint.getColor();
    }

    @Override
    public void setSize(int width, int height) {
        // Example: width 1000 gives r 1200 and availableHeight ≈ 161. heightRatio works out to
        // height/width, capped at 1.
        final float r = width * MAX_ARC_RATIO / SIN_ANGLE;
        final float availableHeight = (r - r * COS_ANGLE);

        final float actualHeight = height * MAX_ARC_RATIO / SIN_ANGLE;
        final float maxHeight = (actualHeight - actualHeight * COS_ANGLE) * 1.f;

        radius = r;
        heightRatio = (availableHeight > 0 ? Math.min(maxHeight / availableHeight, 1.0f) : 1.0f);
        // left/top are kept; the height is limited to availableHeight.
        bounds.set(bounds.left, bounds.top, width, (int) (Math.min(height, availableHeight)));
    }
}
