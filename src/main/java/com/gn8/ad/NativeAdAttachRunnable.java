/*
 * Defers one view add so it can be passed along as a Runnable.
 */
package com.gn8.ad;

import com.mix.ad.view.TemplateView;

/**
 * Adds the native ad's template to the popup's container.
 */
final class NativeAdAttachRunnable implements Runnable {
    final PopupAdView popupView;
    final TemplateView template;

    NativeAdAttachRunnable(PopupAdView popupView, TemplateView template) {
        this.popupView = popupView;
        this.template = template;
    }

    @Override
    public final void run() {
        // addView throws IllegalStateException if the template already has a parent, so one
        // template is attached once.
        popupView.container.addView(template);
    }
}
