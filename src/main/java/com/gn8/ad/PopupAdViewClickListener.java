/*
 * Handles taps on the popup's inflated root view: the popup is dismissed only when
 * clickBlankNotClose is false, and otherwise the tap is ignored.
 */
package com.gn8.ad;

import android.view.View;

final class PopupAdViewClickListener implements View.OnClickListener {
    final PopupAdView popupView;

    PopupAdViewClickListener(PopupAdView popupView) {
        this.popupView = popupView;
    }

    @Override
    public final void onClick(View v) {
        if (!popupView.clickBlankNotClose) {
            popupView.dismiss();
        }
    }
}
