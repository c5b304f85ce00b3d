/*
 * Draws a stroked arc whose sweep is animated toward a target angle. setProgress feeds the
 * ValueAnimator, whose update listener ClearAdCircleAnimListener receives each frame, and onDraw
 * paints whatever sweepAngle holds; callers can add their own listener to hear the animation
 * start, end or cancel.
 */
package com.gn8.ad;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose arc sweeps to the share of memory in use.
 */
public class ClearAdCircle extends View {
    final ValueAnimator animator = new ValueAnimator();
    float targetAngle;
    private float sweepAngle;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ClearAdCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8.0f);
        animator.setDuration(1000);
        animator.addUpdateListener(new ClearAdCircleAnimListener(this));
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * Animates the arc from where it is to the given angle in degrees.
     */
    public void setProgress(float degrees) {
        // Cancelling first stops a running animation, so a new call restarts from the current
        // sweepAngle instead of two animations fighting; at 120 degrees, a call with 300 animates
        // from 120 to 300 over 1000 ms.
        animator.cancel();
        targetAngle = degrees;
        animator.setFloatValues(sweepAngle, degrees);
        animator.start();
    }

    public void setSweepAngle(float angle) {
        sweepAngle = angle;
        invalidate();
    }

    public void setAnimatorListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by half the 8 px stroke, 4 px, so the stroke's outer edge stays inside
        // the view instead of being clipped.
        float half = paint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        // -90 degrees starts the arc at the top and a positive sweep runs clockwise; 360 closes
        // the ring.
        canvas.drawArc(oval, -90, sweepAngle, false, paint);
    }
}
