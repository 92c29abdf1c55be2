package gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * 手势检测器
 */

public class TouchGestureDetector {
    /**
     * Sentinel for "no active pointer". After UP or CANCEL the index lookup then falls back to
     * pointer id 0.
     */
    private static final int INVALID_POINTER_ID = -1;
    private final ScaleGestureDetector scaleDetector;
    private VelocityTracker velocityTracker;
    private final float minFlingVelocity;
    private final float touchSlop;
    private GestureListener listener;
    private int activePointerId = INVALID_POINTER_ID;
    /**
     * Index of activePointerId within the latest event. It is recomputed at the end of every
     * handleTouch call.
     */
    private int activePointerIndex = 0;
    private float lastX, lastY;
    private boolean dragging;
    
    public TouchGestureDetector(Context context, GestureListener listener) {
        final ViewConfiguration config = ViewConfiguration.get(context);
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        touchSlop = config.getScaledTouchSlop();
        
        this.listener = listener;
        
        ScaleGestureDetector.OnScaleGestureListener mScaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
                return true;
            }
            
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Returning false for a NaN or infinite factor makes the detector keep
                // accumulating span until a usable factor arrives.
                float scaleFactor = detector.getScaleFactor();
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                    return false;
                }
                if (scaleFactor >= 0) {
                    getListener(TouchGestureDetector.this).onZoom(scaleFactor, detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
            
            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            
            }
        };
        scaleDetector = new ScaleGestureDetector(context, mScaleListener);
    }
    
    public static GestureListener getListener(TouchGestureDetector detector) {
        return detector.listener;
    }
    
    
    private float getActiveX(MotionEvent ev) {
        try {
            // If the stored index does not fit this event, the first pointer's coordinates are
            // used instead.
            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }
    
    private float getActiveY(MotionEvent ev) {
        try {
            return ev.getY(activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }
    
    private boolean handleTouch(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                velocityTracker = VelocityTracker.obtain();
                if (null != velocityTracker) {
                    velocityTracker.addMovement(ev);
                }
                lastX = getActiveX(ev);
                lastY = getActiveY(ev);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                final float x = getActiveX(ev);
                final float y = getActiveY(ev);
                // Until dragging starts, lastX/lastY still hold the down point, so the slop test
                // measures total travel from it. After that, dx/dy are deltas between moves.
                final float dx = x - lastX, dy = y - lastY;
                
                if (!dragging) {
                    dragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
                }
                
                if (dragging) {
                    listener.onPan(dx, dy);
                    lastX = x;
                    lastY = y;
                    
                    // Only moves past the slop feed the tracker, so a tap never produces a fling.
                    if (null != velocityTracker) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                activePointerId = INVALID_POINTER_ID;
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_UP:
                activePointerId = INVALID_POINTER_ID;
                if (dragging && null != velocityTracker) {
                    lastX = getActiveX(ev);
                    lastY = getActiveY(ev);
                    velocityTracker.addMovement(ev);
                    // 1000 gives pixels per second, the same unit as minFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000);
                    final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();
                    
                    if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                        // The velocities are negated before they reach the listener.
                        listener.onFlingVelocity(lastX, lastY, -vX, -vY);
                    }
                }
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = MotionUtils.getActionIndex(ev.getAction());
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // Control passes to the other of the first two pointers. lastX/lastY are reset
                    // so the next pan does not jump.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                    lastX = ev.getX(newPointerIndex);
                    lastY = ev.getY(newPointerIndex);
                }
            }
            break;
        }
        
        // After UP or CANCEL the id is invalid, so this looks up pointer id 0.
        activePointerIndex = ev.findPointerIndex(activePointerId != INVALID_POINTER_ID ? activePointerId : 0);
        return true;
    }
    
    public boolean isDragging() {
        return dragging;
    }
    
    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }
    
    public boolean onTouchEvent(MotionEvent ev) {
        // IllegalArgumentException from pointer lookups is swallowed, and the event is still
        // reported as consumed.
        try {
            // Only multi-pointer events reach the scale detector.
            if (ev.getPointerCount() > 1) {
                scaleDetector.onTouchEvent(ev);
            }
            return handleTouch(ev);
        } catch (IllegalArgumentException ignored) {
        }
        return true;
    }
}
