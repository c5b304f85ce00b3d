/*
 * Handles taps on the popup's close button. When a provider is set, it shows an interstitial if
 * one is held, preferring interstitialAd over fallbackInterstitialAd, and lets ZmobAdProvider
 * handle the close with the ad container. The popup is then dismissed in every case.
 */
package com.gn8.ad;

import android.view.View;

import com.mix.ad.ZmobAdProvider;

final class CloseButtonListener implements View.OnClickListener {
    final PopupAdView popupView;

    CloseButtonListener(PopupAdView popupView) {
        this.popupView = popupView;
    }

    @Override
    public final void onClick(View v) {
        if (popupView.adProvider != null) {
            if (popupView.interstitialAd != null) {
                popupView.interstitialAd.show();
            } else if (popupView.fallbackInterstitialAd != null) {
                popupView.fallbackInterstitialAd.show();
            }
            if (popupView.adProvider instanceof ZmobAdProvider) {
                ZmobAdProvider.onCloseClick(
                        popupView.getContext(),
                        popupView.container,
                        (ZmobAdProvider) popupView.adProvider);
            }
        }
        popupView.dismiss();
    }
}
