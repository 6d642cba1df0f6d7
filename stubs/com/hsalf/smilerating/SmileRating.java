/*
 * Stand-in for SmileRating (com.hsalf.smilerating, not served in the form the app calls): a View with the
 * constructor the app calls, (Context), and the XML one. It draws five faces in a row, from sad (rating 1) to
 * happy (rating 5), between its paddings; a tap picks the face in the fifth of that width that was touched, and
 * the picked face is filled. The app calls no listener or getter, so the rating is held only for getRating();
 * the library's animations and labels are not rebuilt.
 */
package com.hsalf.smilerating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SmileRating extends View {

    private static final int FACES = 5;

    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mouth = new RectF();
    private int rating;

    public SmileRating(Context context) {
        this(context, null);
    }

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        line.setColor(Color.DKGRAY);
        fill.setColor(Color.rgb(255, 204, 0));
    }

    /** The rating picked, 1 (worst) to 5 (best), or 0 while none is picked. */
    public int getRating() {
        return rating;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int preferredFace = (int) (56 * getResources().getDisplayMetrics().density);
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? preferredFace * FACES + getPaddingLeft() + getPaddingRight()
                : MeasureSpec.getSize(widthMeasureSpec);
        int face = Math.min(preferredFace, Math.max(0, width - getPaddingLeft() - getPaddingRight()) / FACES);
        setMeasuredDimension(width, resolveSize(face + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / FACES;
        float radius = Math.min(cell, getHeight() - getPaddingTop() - getPaddingBottom()) / 2 * 0.8f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < FACES; i++) {
            float cx = getPaddingLeft() + cell * (i + 0.5f);
            if (rating == i + 1) {
                canvas.drawCircle(cx, cy, radius, fill);
            }
            canvas.drawCircle(cx, cy, radius, line);
            canvas.drawCircle(cx - radius * 0.35f, cy - radius * 0.25f, radius * 0.08f, line);
            canvas.drawCircle(cx + radius * 0.35f, cy - radius * 0.25f, radius * 0.08f, line);
            // The mouth bends from a frown (i = 0) through a straight line (i = 2) to a smile (i = 4).
            float bend = (i - 2) * radius * 0.2f;
            float mouthY = cy + radius * 0.35f;
            mouth.set(cx - radius * 0.45f, mouthY - Math.abs(bend), cx + radius * 0.45f, mouthY + Math.abs(bend));
            if (bend == 0) {
                canvas.drawLine(mouth.left, mouthY, mouth.right, mouthY, line);
            } else {
                canvas.drawArc(mouth, bend > 0 ? 0 : 180, 180, false, line);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            if (contentWidth > 0) {
                int face = (int) ((event.getX() - getPaddingLeft()) * FACES / contentWidth);
                rating = Math.max(0, Math.min(FACES - 1, face)) + 1;
                invalidate();
            }
            performClick();
        }
        return true;
    }
}
