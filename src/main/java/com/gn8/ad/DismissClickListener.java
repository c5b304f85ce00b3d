/*
 * Dismisses the popup on every tap; PopupAdView installs it on rootLayout when clickBlankNotClose
 * is false.
 */
package com.gn8.ad;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final PopupAdView popupView;

    DismissClickListener(PopupAdView popupView) {
        this.popupView = popupView;
    }

    @Override
    public final void onClick(View v) {
        popupView.dismiss();
    }
}
