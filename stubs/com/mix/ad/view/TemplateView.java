package com.mix.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Stand-in (ad mediation library): the view of a native ad, which shows its headline.
 */
public class TemplateView extends TextView {

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyles(TemplateStyle style) {
        setBackground(style.backgroundColor);
    }

    public void setNativeAd(UnifiedNativeAd ad) {
        setText(ad.getHeadline());
    }
}
