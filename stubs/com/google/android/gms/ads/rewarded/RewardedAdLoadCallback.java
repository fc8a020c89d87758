package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for the ad SDK, which is not served here: what a rewarded video's load reports.
 */
public class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
