package com.photo.frame.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import callback.AdLoadCallback;
import f6.AdCallback;

/**
 * The app's ad facade over the ad SDK stand-in in stubs/, which never has an ad.
 */
public class AdLoader {

    /**
     * The ad SDK stand-in serves no native ads, so every load ends in onAdFail.
     */
    public static void loadNativeAd(FragmentActivity activity, AdLoadCallback callback) {
        callback.onAdFail();
    }

    public interface RewardListener {
        void onRewardResult(boolean completed);
    }

    public static RewardListener rewardListener;

    /**
     * Registers who hears whether a rewarded video was watched to its end.
     */
    public static void loadAd(FragmentActivity activity, RewardListener listener) {
        rewardListener = listener;
    }

    /**
     * The stand-in has no rewarded video: the attempt ends at once, unwatched.
     */
    public static void showRewardedAd(FragmentActivity activity, AdCallback callback) {
        callback.onAdResult(false);
    }

    /**
     * The ad SDK stand-in never has an interstitial loaded, so the action goes straight on.
     */
    public static void showInterstitial(Activity activity, Runnable next) {
        next.run();
    }

    public static void showInterstitial(Activity activity, Runnable next, boolean force) {
        showInterstitial(activity, next);
    }

    public static void loadBanner(Activity activity, FrameLayout container, int type) {
        showAd(activity, container, type);
    }

    /**
     * The stand-in has no banners, so the banner's container stays empty and hidden.
     */
    public static void showAd(Activity activity, ViewGroup container, int type) {
        container.setVisibility(View.GONE);
    }
}
