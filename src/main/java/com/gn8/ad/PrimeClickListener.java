package com.gn8.ad;

import android.view.View;
import android.widget.Toast;

import com.gn8.ad.billing.PrimeActivity;
import com.gn8.launcher.util.AppUtil;

import launcher.launcher.note.R;

/**
 * Prime button handler on the incentive screen.
 */
final class PrimeClickListener implements View.OnClickListener {
    final MyIncentiveActivity activity;

    PrimeClickListener(MyIncentiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (AppUtil.isPrimeUser(activity)) {
            // Existing prime users get a long toast and leave the screen; others are
            // sent to purchase.
            Toast.makeText(activity, R.string.prime_user, Toast.LENGTH_LONG).show();
            activity.finish();
        } else {
            PrimeActivity.start(activity);
        }
    }
}
