/*
 * Static wrappers over the Google Mobile Ads calls for native, rewarded, interstitial and banner
 * ads. Rewarded ads share two static fields: loadAd stores the listener and the RewardedAd, and
 * showRewardedAd later reads them. It reports false at once unless loadAd ran earlier and its ad
 * has finished loading. Each loadAd call replaces both fields.
 */
package com.photo.frame.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.collage.ui.InterstitialAdManager;
import callback.AdLoadCallback;
import f6.AdCallback;
import luxury.art.neon.horns.devil.crown.photo.editor.R;

/**
 * The app's ad facade over the ad SDK (a stand-in in stubs/, which never has an ad).
 */
public class AdLoader {

    /**
     * A failed load ends in onAdFail.
     */
    public static void loadNativeAd(FragmentActivity activity, AdLoadCallback callback) {
        new com.google.android.gms.ads.AdLoader.Builder(activity, activity.getString(R.string.native_ad_unit_id))
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        callback.onAdFail();
                    }
                }).build().loadAd(new AdRequest.Builder().build());
    }

    public interface RewardListener {
        void onRewardResult(boolean completed);
    }

    public static RewardListener rewardListener;
    public static RewardedAd rewardedAd;

    /**
     * Loads a rewarded video and registers who hears whether it was watched to its end.
     */
    public static void loadAd(FragmentActivity activity, RewardListener listener) {
        rewardListener = listener;
        rewardedAd = new RewardedAd(activity, activity.getString(R.string.rewarded_ad_unit_id));
        // The load outcome is not acted on here; showRewardedAd checks isLoaded instead.
        rewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback());
    }

    /**
     * Shows the rewarded video when one is loaded; otherwise the attempt ends at once, unwatched.
     */
    public static void showRewardedAd(FragmentActivity activity, AdCallback callback) {
        if (rewardedAd == null || !rewardedAd.isLoaded()) {
            // The callback hears false without onAdStart, and the registered reward listener is
            // not told.
            callback.onAdResult(false);
            return;
        }
        callback.onAdStart();
        rewardedAd.show(activity, new RewardedAdCallback() {
            // Per-show flag: it stays false unless the reward is reported before the ad closes.
            boolean earned;

            @Override
            public void onUserEarnedReward(RewardItem reward) {
                earned = true;
            }

            @Override
            public void onRewardedAdClosed() {
                // Reported once, on close, to both the caller's callback and the listener from the
                // latest loadAd.
                callback.onAdResult(earned);
                if (rewardListener != null) {
                    rewardListener.onRewardResult(earned);
                }
            }
        });
    }

    /**
     * Shows the interstitial when one is loaded, then the action goes on.
     */
    public static void showInterstitial(Activity activity, Runnable next) {
        // The interstitial held by the manager must be non-null here.
        InterstitialAd interstitialAd = InterstitialAdManager.getInstance(activity).interstitialAd;
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        // next runs straight after show is called, whether or not an ad was shown, so it does not
        // wait for the ad to close.
        next.run();
    }

    public static void showInterstitial(Activity activity, Runnable next, boolean force) {
        showInterstitial(activity, next);
    }

    public static void loadBanner(Activity activity, FrameLayout container, int type) {
        showAd(activity, container, type);
    }

    /**
     * Loads a banner into the container, which shows only while a banner is loaded.
     */
    public static void showAd(Activity activity, ViewGroup container, int type) {
        AdView adView = new AdView(activity);
        // Each call creates and adds a new AdView, so two calls on one container leave two banners
        // in it.
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(activity.getString(R.string.banner_ad_unit_id));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                container.setVisibility(View.GONE);
            }
        });
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
