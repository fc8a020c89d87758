package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for the ad SDK, which is not served here: the reward a watched video earns.
 */
public interface RewardItem {
}
