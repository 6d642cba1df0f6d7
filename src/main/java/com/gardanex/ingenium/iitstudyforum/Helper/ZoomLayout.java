/*
 * Frame that lets the student pinch-zoom the question view it holds and, while zoomed in, drag it
 * around with one finger. Two fingers always start a zoom; one finger is left to the held view
 * (scrolling, taps) until the content is zoomed in. The zoom is applied to the children as scale
 * and translation, kept between 1x and MAX_SCALE, and never moves the content's edges inside this
 * frame's edges. Adding a view (the next question) starts again at 1x.
 */
package com.gardanex.ingenium.iitstudyforum.Helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ZoomLayout extends FrameLayout implements ScaleGestureDetector.OnScaleGestureListener {
    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 4.0f;

    private ScaleGestureDetector scaleDetector;
    private int touchSlop;
    private float scale = MIN_SCALE;
    /**
     * Offset of the content's top-left corner from this frame's top-left corner, 0 or negative.
     */
    private float dx = 0, dy = 0;
    private float lastX, lastY, downX, downY;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;

    public ZoomLayout(Context context) {
        super(context);
        init(context);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        scale = MIN_SCALE;
        dx = 0;
        dy = 0;
        applyToChildren();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                downX = lastX = ev.getX();
                downY = lastY = ev.getY();
                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger: this frame takes the gesture for zooming.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (scale > MIN_SCALE) {
                    int index = ev.findPointerIndex(activePointerId);
                    if (index >= 0 && (Math.abs(ev.getX(index) - downX) > touchSlop
                            || Math.abs(ev.getY(index) - downY) > touchSlop)) {
                        // Zoomed in and moving: this frame takes the gesture for panning.
                        lastX = ev.getX(index);
                        lastY = ev.getY(index);
                        getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(activePointerId);
                if (index < 0) {
                    break;
                }
                float x = ev.getX(index);
                float y = ev.getY(index);
                if (!scaleDetector.isInProgress() && scale > MIN_SCALE) {
                    dx += x - lastX;
                    dy += y - lastY;
                    clampOffset();
                    applyToChildren();
                }
                lastX = x;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // When the tracked finger lifts, go on with another one, without a jump.
                int index = ev.getActionIndex();
                if (ev.getPointerId(index) == activePointerId) {
                    int newIndex = index == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newIndex);
                    lastX = ev.getX(newIndex);
                    lastY = ev.getY(newIndex);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
        // Keeps the content point under the fingers' focus where it is.
        float focusX = detector.getFocusX();
        float focusY = detector.getFocusY();
        dx = focusX - (focusX - dx) * newScale / scale;
        dy = focusY - (focusY - dy) * newScale / scale;
        scale = newScale;
        clampOffset();
        applyToChildren();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clampOffset();
        applyToChildren();
    }

    /**
     * Keeps the zoomed content covering this frame: its left and top edges stay at or left of and
     * above this frame's, its right and bottom edges at or past this frame's.
     */
    private void clampOffset() {
        float minDx = Math.min(0, getWidth() - getWidth() * scale);
        float minDy = Math.min(0, getHeight() - getHeight() * scale);
        dx = Math.max(minDx, Math.min(0, dx));
        dy = Math.max(minDy, Math.min(0, dy));
    }

    /**
     * Scales each child about this frame's top-left corner and shifts it by the offset.
     */
    private void applyToChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setPivotX(-child.getLeft());
            child.setPivotY(-child.getTop());
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setTranslationX(dx);
            child.setTranslationY(dy);
        }
    }
}
