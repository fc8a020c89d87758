package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for the ad SDK, which is not served here: what a shown rewarded video reports.
 */
public abstract class RewardedAdCallback {
    public void onRewardedAdClosed() {
    }

    public abstract void onUserEarnedReward(RewardItem reward);
}
