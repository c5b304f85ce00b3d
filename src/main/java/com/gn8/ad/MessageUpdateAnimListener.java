/*
 * Holds a message computed by the memory-release task and shows it only after the cleaning
 * circle's animation ends; messageView is null in settings mode, hence the check.
 */
package com.gn8.ad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class MessageUpdateAnimListener extends AnimatorListenerAdapter {
    final PopupAdView popupView;
    final String message;

    MessageUpdateAnimListener(PopupAdView popupView, String message) {
        this.popupView = popupView;
        this.message = message;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (popupView.messageView != null) {
            popupView.messageView.setText(message);
        }
    }
}
