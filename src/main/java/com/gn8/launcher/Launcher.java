/*
 * Builds an empty FrameLayout root, reports the launch through AdStatisticsUploader on each
 * onCreate, and listens for two broadcasts. An unlock adds a popup ad over the root and keeps it
 * in mPopupAdView; the edit-info action stores or clears a component's custom icon in
 * ChangeIconPreference.
 */
package com.gn8.launcher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.gn8.ad.AdStatisticsUploader;
import com.gn8.ad.PopupAdView;

/**
 * The home screen: it reports the launch, shows the boost popup when the screen is unlocked and
 * keeps the icons edited in EditInfoActivity.
 */
public class Launcher extends Activity {
    public static int mClickAppItemTimes;
    public PopupAdView mPopupAdView;
    FrameLayout mRoot;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                // Each unlock creates a fresh popup and replaces the reference to the previous
                // one.
                mPopupAdView = PopupAdView.addPopupAd(Launcher.this, mRoot, null);
                return;
            }
            ComponentName cn = intent.getParcelableExtra("component_name");
            // Broadcasts without a component are ignored, since the preference key needs its
            // package and class.
            if (cn == null) return;
            ChangeIconPreference pref = ChangeIconPreference.getInstance(context);
            Bitmap bitmap = intent.getParcelableExtra("icon_bitmap");
            // A reset wins over a bitmap sent in the same intent; with neither, nothing changes.
            if (intent.getBooleanExtra("isReset", false)) {
                pref.remove(cn.getPackageName(), cn.getClassName());
            } else if (bitmap != null) {
                pref.putValue(cn.getPackageName(), cn.getClassName(), bitmap);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRoot = new FrameLayout(this);
        setContentView(mRoot);
        AdStatisticsUploader.reportLaunchAdStatistics(this, false);
        // The receiver reads mRoot, so it is registered only after the root is created and set as
        // content.
        IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        filter.addAction("launcher.launcher.note_editinfo_action");
        // RECEIVER_NOT_EXPORTED keeps other apps from sending the edit-info action here, while
        // system broadcasts such as USER_PRESENT still arrive.
        registerReceiver(mReceiver, filter, RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the registration in onCreate; without it the destroyed activity
        // would stay reachable through the receiver.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
