package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for an AdMob banner (no ad service here): a plain view that shows the word "Ad".
 */
public class AdView extends TextView {

    /**
     * Unlike AdMob's AdView, a ViewGroup that shows nothing until loadAd gets an ad, this view
     * shows its text as soon as it is built.
     */
    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
        setMinHeight(150);
    }
}
