/*
 * Shows a full-screen overlay that hosts a popup ad in one of two modes: unlock screen, created by
 * addPopupAd with a memory-cleaning circle and message, or settings, created by addSettingsPopupAd
 * without them. For unlock screen, the constructor starts ReleaseStatsTask, whose result reaches
 * the view through progress and MessageUpdateAnimListener. onAttachedToWindow picks and places the
 * ad, or dismisses at once when none can be shown. dismiss detaches the view and logs the stay
 * time; for non-interstitial providers it also closes the ad, counts the popup and may offer the
 * upgrade screen.
 */
package com.gn8.ad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gn8.ad.billing.UpgradePrimeDialogActivity;
import com.gn8.launcher.Insettable;
import com.gn8.launcher.Launcher;
import com.gn8.launcher.Utilities;
import com.gn8.launcher.util.AppUtil;
import com.gn8.launcher.util.MobclickAgentEvent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.launcher.sidebar.utils.MemoryUtil;
import com.lib.ch.ChargingVersionService;
import com.liblauncher.prefs.PrefsHelper;
import com.mix.ad.AdManager;
import com.mix.ad.AdProvider;
import com.mix.ad.AdmobAdProvider;
import com.mix.ad.FacebookAdProvider;
import com.mix.ad.ZmobAdProvider;
import com.mix.ad.view.TemplateStyle;
import com.mix.ad.view.TemplateView;

import java.lang.ref.WeakReference;

import launcher.launcher.note.R;

public final class PopupAdView extends LinearLayout implements Insettable {

    /**
     * Shared by all instances and reset to 0 by each constructor; dismiss reports the time since
     * it only when it is positive.
     */
    public static long shownTime;
    TextView messageView;
    AdProvider adProvider;
    ViewGroup container;
    InterstitialAd interstitialAd;
    InterstitialAd fallbackInterstitialAd;
    /**
     * Read from ChargingVersionService; when true, taps outside the ad do not dismiss and the
     * close button stays visible.
     */
    boolean clickBlankNotClose;
    /**
     * Construction time, used by dismiss to log how many seconds the popup stayed.
     */
    long startTime;
    /**
     * Sweep computed by ReleaseStatsTask, kept so onAttachedToWindow can apply it if the task
     * finished before attachment.
     */
    private float progress;
    private String message;
    private AdView adView;
    private boolean isSettingsMode;
    private boolean isUnlockScreen;
    private ClearAdCircle clearCircle;
    private View closeButton;
    private ViewGroup rootLayout;
    /**
     * Popups counted so far, read once at construction; dismiss stores this value plus one.
     */
    private int showCount;
    private String entrance;

    private PopupAdView(
            Context context,
            boolean isSettingsMode,
            String entrance,
            boolean isUnlockScreen,
            String promptStr) {
        super(context);
        clickBlankNotClose = false;
        showCount = 0;

        this.isSettingsMode = isSettingsMode;
        this.entrance = entrance;
        this.isUnlockScreen = isUnlockScreen;
        this.progress = 0.0f;
        this.message = promptStr;

        setGravity(Gravity.CENTER);
        setId(R.id.popup_ad_view);

        clickBlankNotClose = ChargingVersionService.isPopupClickBlankNotClose(getContext());
        shownTime = 0L;

        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Inflated with a parent but not attached, so the root gets layout params from its XML and
        // is then added explicitly.
        View rootView = inflater.inflate(R.layout.charging_popup_ad, this, false);
        addView(rootView);
        // Taps that reach the inflated root go to PopupAdViewClickListener, which dismisses unless
        // clickBlankNotClose is set.
        rootView.setOnClickListener(new PopupAdViewClickListener(this));

        rootLayout = findViewById(R.id.root_layout);
        container = rootLayout.findViewById(R.id.container);

        if (isSettingsMode) {
            View guideLayout = findViewById(R.id.ad_guide);
            if (guideLayout != null) {
                guideLayout.setVisibility(GONE);
            }

            // The container's top margin is set to 0 together with hiding the guide.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            params.topMargin = 0;
        } else {
            messageView = findViewById(R.id.clean_circle_message);
            if (messageView != null) {
                // An empty or null prompt falls back to the charging_boosting string until
                // ReleaseStatsTask supplies its own message.
                if (TextUtils.isEmpty(message)) {
                    messageView.setText(getContext().getResources().getString(R.string.charging_boosting));
                } else {
                    messageView.setText(message);
                }
            }
            clearCircle = findViewById(R.id.clear_circle_icon);
            if (clearCircle != null) {
                clearCircle.setColor(getContext().getResources().getColor(R.color.white));
            }
        }

        startTime = System.currentTimeMillis();

        closeButton = findViewById(R.id.close);
        if (closeButton != null) {
            closeButton.setOnClickListener(new CloseButtonListener(this));
        }

        // This stored count, not a live one, decides in dismiss whether the upgrade screen is
        // offered.
        showCount = PrefsHelper.getInstance(getContext()).getInt("launcher_extra_pre_name", "show_popup_ad_times_count");
        if (isUnlockScreen) {
            ReleaseStatsTask task = new ReleaseStatsTask(this);
            // SERIAL_EXECUTOR runs this cleanup off the UI thread, one task at a time with other
            // serial AsyncTasks.
            task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    /**
     * The provider is set before addView because adding to an attached parent runs
     * onAttachedToWindow, which reads adProvider and would otherwise fetch its own unlock-screen
     * ad.
     */
    public static PopupAdView addPopupAd(Activity activity, ViewGroup viewGroup, AdProvider provider) {
        PopupAdView popupView = new PopupAdView(activity, false, "unlock_screen", true, "Boosting...");
        ViewGroup.LayoutParams params = popupView.getLayoutParams();
        // A fresh view has no layout params yet, so this branch builds them; width and height are
        // then overwritten with the parent's current size, which is 0 before the parent's first
        // layout.
        if (params == null) {
            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        popupView.adProvider = provider;
        params.width = viewGroup.getWidth();
        params.height = viewGroup.getHeight();
        viewGroup.addView(popupView, params);
        return popupView;
    }

    public static void addSettingsPopupAd(Activity activity, AdProvider provider,
                                          String entrance, ViewGroup viewGroup) {
        // entrance and isSettingsMode are set again after construction, so entrance ends up as the
        // caller's value rather than setting.
        PopupAdView popupView = new PopupAdView(activity, true, "setting", false, null);
        popupView.adProvider = provider;
        popupView.isSettingsMode = true;
        popupView.entrance = entrance;
        ViewGroup.LayoutParams params = popupView.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        params.width = viewGroup.getWidth();
        params.height = viewGroup.getHeight();
        viewGroup.addView(popupView, params);
    }

    public final void dismiss() {
        boolean isNew;
        // Clears the launcher's reference so that it no longer points to a detached popup.
        if (getContext() instanceof Launcher) {
            ((Launcher) getContext()).mPopupAdView = null;
        }
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        long endTime = System.currentTimeMillis();

        long diff = endTime - this.startTime;
        // Whole seconds, truncated: a stay of 4,700 ms is logged as 4.
        int sec = (int) (diff / 1000);
        MobclickAgentEvent.onEvent(getContext(), "boost_fbad_stay_time_para", String.valueOf(sec));
        // Interstitial providers and a missing provider skip the close, count and upgrade steps;
        // onAttachedToWindow sets adProvider to null when no admob ad could be placed, which
        // routes that case here.
        if (adProvider == null || "interstitial".equals(adProvider.adType)) {
            isNew = false;
        } else {
            isNew = true;
        }

        if (isNew) {
            adProvider.onAdClosed(getContext());

            long currentTime = System.currentTimeMillis();

            if (shownTime > 0) {

                // Rounds down to a multiple of 100 ms: 1,234 ms since shownTime is logged as 1200.
                int timeSpent = (int) ((currentTime - shownTime)/100*100);
                MobclickAgentEvent.onEvent(getContext(),
                        "admob_show_begin_closeend_time_ms_p",
                        String.valueOf(timeSpent));

            }

            // The increment is written before the check below, which uses the value read at
            // construction: a stored 10 writes 11 and still offers the upgrade, since 10 % 10 is
            // 0.
            PrefsHelper.getInstance(getContext()).putInt("launcher_extra_pre_name", "show_popup_ad_times_count", showCount + 1);
            // Every tenth popup may offer the prime upgrade
            if (showCount % 10 == 0) {
                boolean hasShowPrime = PrefsHelper.getInstance(getContext()).getBoolean("launcher_extra_pre_name", "no_show_popup_prime", false);
                if (!hasShowPrime) {
                    // Only the very first popup sets the dialog's firstShow flag.
                    if (showCount == 0) {
                        UpgradePrimeDialogActivity.firstShow = true;
                    }
                    UpgradePrimeDialogActivity.start(getContext());
                }
            }
        }
    }

    @Override
    public final void onAttachedToWindow() {
        // Applies the sweep that ReleaseStatsTask may already have stored before the view was
        // attached.
        if (clearCircle != null) {
            clearCircle.setProgress(progress);
        }
        boolean isPortrait = true;

        if (this.getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = false;
        }
        boolean isPrime = AppUtil.isPrimeUser(getContext());

        // No ad is attempted when Launcher.mClickAppItemTimes is above 0, for prime users, or in
        // landscape.
        boolean ok = Launcher.mClickAppItemTimes <= 0 && !isPrime && isPortrait;

        if (ok) {
            String adChannel = "zmob";
            Context context = this.getContext();
            AdManager adManager = AdManager.getInstance(context);
            // Unlock-screen mode places admob ads itself; other modes hand placement to
            // AdManager.showPopupAd below.
            if (isUnlockScreen) {
                if (adProvider == null) {
                    // Without a provider from addPopupAd, the manager is asked for an
                    // unlock-screen ad.
                    adProvider = adManager.getUnlockScreenAd(context);
                }
                if (adProvider != null) {
                    if (TextUtils.equals("admob", adProvider.platform)) {
                        AdmobAdProvider admobProvider = (AdmobAdProvider) this.adProvider;
                        // getAd's result is sorted into interstitial, banner or native; any other
                        // object leaves all three unset and ends with ok set to false.
                        Object obj = admobProvider.getAd();
                        LayoutInflater inflater = LayoutInflater.from(context);
                        UnifiedNativeAd nativeAd = null;
                        if (obj instanceof InterstitialAd) {
                            fallbackInterstitialAd = (InterstitialAd) obj;
                        } else if (obj instanceof AdView) {
                            adView = (AdView) obj;
                        } else if (obj instanceof UnifiedNativeAd) {
                            nativeAd = (UnifiedNativeAd) obj;
                        }

                        // A held interstitial keeps ok true and is shown later by
                        // CloseButtonListener when the close button is tapped.
                        if (fallbackInterstitialAd != null) {
                            if (!this.isUnlockScreen) {

                                fallbackInterstitialAd.show();

                            }
                        } else if (nativeAd != null) {
                            TemplateView result = (TemplateView) inflater.inflate(
                                    R.layout.admob_native_medium_template,
                                    container,
                                    false);
                            result.setStyles(new TemplateStyle.Builder().withBackgroundColor(new ColorDrawable(Color.WHITE)).build());
                            result.setNativeAd(nativeAd);
                            // Both margins get 5 dp of spacing; the top one is added to the
                            // existing value, while the bottom one replaces it.
                            final int dp5 = Utilities.pxFromDp(5.0f, context.getResources().getDisplayMetrics());
                            ViewGroup.MarginLayoutParams params =
                                    (ViewGroup.MarginLayoutParams) container.getLayoutParams();
                            params.topMargin += dp5;
                            params.bottomMargin = dp5;

                            // The template is posted to the container with a 100 ms delay instead
                            // of being added in this pass.
                            container.postDelayed(new NativeAdAttachRunnable(this, result), 100);
                        } else {
                            // A missing banner, or one still attached elsewhere, cannot be shown,
                            // so the popup counts as having no ad.
                            if (adView == null || adView.getParent() != null) {
                                ok = false;
                            } else {

                                Resources resources = context.getResources();
                                DisplayMetrics metrics = resources.getDisplayMetrics();
                                final int px5 = Utilities.pxFromDp(5.0f, metrics);
                                ViewGroup.MarginLayoutParams params =
                                        (ViewGroup.MarginLayoutParams) container.getLayoutParams();
                                params.topMargin += px5;
                                params.bottomMargin = px5;
                                ViewGroup.LayoutParams rootParams = rootLayout.getLayoutParams();
                                if (rootParams != null) {
                                    // A banner fixes the popup card to 300 dp wide.
                                    rootParams.width = Utilities.pxFromDp(300.0f, metrics);
                                    rootLayout.setLayoutParams(rootParams);
                                }
                                ViewGroup adParent = (ViewGroup) adView.getParent();

                                if (adParent != null) {
                                    adParent.removeView(adView);
                                }
                                container.addView(adView);
                            }
                        }

                        if (!ok) {
                            // Clearing the provider makes dismiss treat the popup as having no ad
                            // to close or count.
                            adProvider = null;
                        }
                    } else if (TextUtils.equals("fb", adProvider.platform)
                            || !TextUtils.equals("zmob", adProvider.platform)) {
                        ok = false;
                    }
                } else {
                    ok = false;
                }
            } else {
                // A null return is taken as no ad.
                adProvider = adManager.showPopupAd(adProvider, context, container);
                if (adProvider == null) ok = false;
            }

            // The channel name comes from the provider class: fb, admob, zmob, or no for any other
            // class and whenever there is no ad.
            if (ok) {
                if (adProvider instanceof FacebookAdProvider) {
                    adChannel = "fb";
                } else if (adProvider instanceof AdmobAdProvider) {
                    adChannel = "admob";
                } else if (!(adProvider instanceof ZmobAdProvider)) {
                    adChannel = "no";
                }
            } else {
                adChannel = "no";
            }

            MobclickAgentEvent.onEvent(getContext(), "new_pop_ad_show_channel_para", adChannel);
        }

        if (ok) {

            if (isSettingsMode) {
                // Recorded only when an ad is shown, not when the popup is skipped.
                ChargingVersionService.savePopupAdShow(getContext());
            }

            if (isUnlockScreen) {
                ChargingVersionService.saveLastShowChargingTime(getContext());
            }

            // Without clickBlankNotClose, a tap on rootLayout closes the popup, so the separate
            // close button is hidden.
            if (!clickBlankNotClose) {
                rootLayout.setOnClickListener(new DismissClickListener(this));
                if (closeButton != null) {
                    closeButton.setVisibility(GONE);
                }
            }

            // For an interstitial outside unlock-screen mode, the overlay is dismissed at once and
            // the backdrop and animation below are skipped.
            if (!isUnlockScreen && adProvider != null && TextUtils.equals("interstitial", adProvider.adType)) {

                dismiss();
                return;
            }
        } else if (isSettingsMode || isUnlockScreen) {

            if (rootLayout != null) {
                rootLayout.setVisibility(View.INVISIBLE);
            }

            // With no ad to show in either popup mode, the view removes itself before any backdrop
            // is set.
            dismiss();
            return;
        } else {
            // Any other caller keeps the popup, with a transparent container.
            container.setBackgroundColor(Color.TRANSPARENT);
        }

        // The backdrop colour is set only for popups that stay, and the card then scales to full
        // size over 450 ms.
        setBackgroundColor(-570425344);
        rootLayout.animate().scaleX(1.0f).scaleY(1.0f).setDuration(450).start();
        super.onAttachedToWindow();
    }

    @Override
    public final void setInsets(Rect insets) {

    }

    /**
     * Frees memory in the background and turns the result into the circle's sweep and a message
     * for the unlock-screen popup. The popup is held weakly, so a dismissed view can be collected
     * while the task runs, and both steps end quietly once it is gone.
     */
    private static final class ReleaseStatsTask extends AsyncTask<Void, Void, Void> {
        WeakReference<PopupAdView> popupRef;
        float progress;
        String message;

        ReleaseStatsTask(PopupAdView popupAdView) {
            popupRef = new WeakReference<>(popupAdView);
        }

        @Override
        protected Void doInBackground(Void... params) {
            Context context;

            PopupAdView popupView = popupRef.get();
            if (popupView == null || (context = popupView.getContext()) == null) {
                return null;
            }
            Resources res = context.getResources();

            long availMemBefore = MemoryUtil.getAvailMemory(context);
            long total = MemoryUtil.getTotalMemory();
            MemoryUtil.cleanMemory(context);


            long availMemAfter = MemoryUtil.getAvailMemory(context);
            long released = availMemAfter - availMemBefore;
            // Used memory as a share of a full circle: with a total of 4,096 and 1,024 available
            // after cleaning, (4,096 - 1,024) / 4,096 × 360 gives 270 degrees.
            progress = ((float) (total - availMemAfter) / (float) total) * 360.0f;
            // Shifting right by 20 divides by 1,048,576, so a release of 52,428,800 gives 50; a
            // drop in available memory gets the nothing-to-release message, since released must be
            // positive.
            int releasedMb = (int) (Math.abs(released) >> 20);
            if (released > 0) {
                message = context.getString(R.string.cleaner_widget_toast_have_release, String.valueOf(releasedMb));
            } else {
                message = res.getString(R.string.cleaner_widget_toast_have_nothing_to_release);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            PopupAdView popupView = popupRef.get();
            if (popupView == null) {

                return;
            }

            // Stored on the view as well, so onAttachedToWindow can apply it if the view attaches
            // after this runs.
            popupView.progress = this.progress;
            if (popupView.clearCircle != null) {
                popupView.clearCircle.setProgress(this.progress);
            }

            if (popupView.clearCircle != null && popupView.isUnlockScreen) {
                // The message replaces the prompt only once the circle's animation ends, through
                // MessageUpdateAnimListener.
                popupView.clearCircle.setAnimatorListener(new MessageUpdateAnimListener(popupView, message));
            }
        }
    }
}
