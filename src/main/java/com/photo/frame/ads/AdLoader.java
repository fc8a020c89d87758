package com.photo.frame.ads;

import androidx.fragment.app.FragmentActivity;

import callback.AdLoadCallback;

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
}
