/*
 * Drives a ClearAdCircle from a ValueAnimator: each frame's float value becomes the sweep angle,
 * and the circle's animator is cancelled once that value equals targetAngle exactly.
 */
package com.gn8.ad;

import android.animation.ValueAnimator;

final class ClearAdCircleAnimListener implements ValueAnimator.AnimatorUpdateListener {
    final ClearAdCircle circle;

    ClearAdCircleAnimListener(ClearAdCircle circle) {
        this.circle = circle;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float sweepAngle = (Float) animation.getAnimatedValue();
        circle.setSweepAngle(sweepAngle);
        if (sweepAngle == circle.targetAngle) {
            circle.animator.cancel();
        }
    }
}
