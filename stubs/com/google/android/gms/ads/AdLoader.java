package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK, which is not served here: loads native ads, never has one, and reports
 * each load's failure to its listener.
 */
public class AdLoader {
    public final AdListener listener;

    public AdLoader(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) {
            // The failure is reported before loadAd returns, while the real SDK calls the listener
            // later, asynchronously.
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public static class Builder {
        public final String adUnitId;
        public AdListener listener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener);
        }
    }
}
