package com.photo.frame.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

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
     * The stand-in has no banners, so the banner's container stays empty and hidden.
     */
    public static void showAd(Activity activity, ViewGroup container, int type) {
        container.setVisibility(View.GONE);
    }
}
