/*
 * Runs the incentive, purchase and news activities under Robolectric. The tests check which
 * activity each button starts, which toast it shows and whether the activity finishes, depending
 * on the stored prime flag. The news test reads the feed widget's private listener field by
 * reflection to confirm that feed actions go to the hosting activity.
 */
package com.gn8.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.gn8.ad.billing.PrimeActivity;
import com.gn8.launcher.util.AppUtil;
import com.taboola.android.TaboolaWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import launcher.launcher.note.R;

@RunWith(RobolectricTestRunner.class)
public class IncentiveAndNewsTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void primeButtonOpensPurchaseWhichStaysUnpaid() {
        MyIncentiveActivity incentive = Robolectric.setupActivity(MyIncentiveActivity.class);
        incentive.mPrimeButton.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PrimeActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(incentive.isFinishing());

        PrimeActivity prime = Robolectric.buildActivity(PrimeActivity.class, started).setup().get();
        ((ViewGroup) prime.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Tapping the purchase screen's first content view with no completed payment shows the
        // not-paid toast, leaves the prime flag false and keeps the screen open.
        assertEquals(app.getString(R.string.prime_not_paid), ShadowToast.getTextOfLatestToast());
        assertFalse(AppUtil.isPrimeUser(app));
        assertFalse(prime.isFinishing());
    }

    @Test
    public void primeUserIsToldAndLeaves() {
        AppUtil.setPrimeUser(app, true);
        MyIncentiveActivity incentive = Robolectric.setupActivity(MyIncentiveActivity.class);
        incentive.mPrimeButton.performClick();
        // For a user already marked prime, the button only shows a toast and closes, and no
        // purchase screen is started.
        assertEquals(app.getString(R.string.prime_user), ShadowToast.getTextOfLatestToast());
        assertTrue(incentive.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void newsFeedActionsGoToTheActivitysListener() throws Exception {
        NewsAdActivity news = Robolectric.setupActivity(NewsAdActivity.class);
        assertSame(news.mFeed, ((ViewGroup) news.findViewById(android.R.id.content)).getChildAt(0));
        // The widget keeps its listener in a private field, so the test reads it by reflection to
        // check which activity it points to.
        Field field = TaboolaWidget.class.getDeclaredField("listener");
        field.setAccessible(true);
        TaboolaActionListener listener = (TaboolaActionListener) field.get(news.mFeed);
        assertSame(news, listener.activity);
        // There is no assertion after the click, so the test only requires that a feed item click
        // reaches the listener without throwing.
        news.mFeed.getChildAt(0).performClick();
    }
}
