/*
 * Opens the upgrade dialog twice. The first time, the upgrade button starts the purchase screen.
 * The second time, the no-show button finishes the dialog and stores the flag that PopupAdView
 * checks before offering prime again.
 */
package com.gn8.ad.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.liblauncher.prefs.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpgradePrimeDialogActivityTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void upgradeOpensPurchaseAndNoShowStopsTheOffer() {
        UpgradePrimeDialogActivity dialog = Robolectric.setupActivity(UpgradePrimeDialogActivity.class);
        dialog.mUpgradeButton.performClick();
        assertEquals(PrimeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Choosing upgrade leaves the no-show flag false, so the offer can still appear later.
        assertFalse(PrefsHelper.getInstance(app).getBoolean("launcher_extra_pre_name", "no_show_popup_prime", false));

        dialog = Robolectric.setupActivity(UpgradePrimeDialogActivity.class);
        // A new dialog is built because the first one has already handed off to the purchase
        // screen.
        dialog.mNoShowButton.performClick();
        assertTrue(dialog.isFinishing());
        assertTrue(PrefsHelper.getInstance(app).getBoolean("launcher_extra_pre_name", "no_show_popup_prime", false));
    }
}
