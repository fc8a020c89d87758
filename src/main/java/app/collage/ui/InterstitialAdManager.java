/*
 * Process-wide singleton holding one interstitial ad. The constructor sets the ad unit id and a
 * listener that loads a new ad whenever one is closed. It also registers a receiver on the
 * application context. When a connectivity or configuration broadcast arrives while the device is
 * connected and no ad is loaded, that receiver loads an ad. The constructor itself sends no load
 * request.
 */
package app.collage.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import ads.AdUnitConfig;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import common.NetworkUtils;

public class InterstitialAdManager {
    public static InterstitialAdManager instance;

    public InterstitialAd interstitialAd;

    /**
     * Connectivity changes are the base action; configuration changes are added in the
     * constructor.
     */
    public IntentFilter connectivityFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");

    public InterstitialAdManager(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AdUnitConfig.getInstance().getInterstitialUnitId(context));
        interstitialAd.setAdListener(new ReloadAdListener());

        connectivityFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        // Registered for the process, as the manager is, so a reconnect loads the next ad.
        context.getApplicationContext().registerReceiver(new ConnectivityReceiver(), connectivityFilter);
    }

    /**
     * Both the method and the inner block lock the class; only the first context creates the
     * instance and later contexts are ignored.
     */
    public static synchronized InterstitialAdManager getInstance(Context context) {
        synchronized (InterstitialAdManager.class) {
            if (instance == null) {
                instance = new InterstitialAdManager(context);
            }
            return instance;
        }
    }

    public class ReloadAdListener extends AdListener {

        public ReloadAdListener() {
        }

        @Override
        public void onAdOpened() {
        }

        @Override
        public void onAdClosed() {
            // Loading right after close keeps an ad ready for the next show.
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }

    }

    public class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Skips loading while an ad is already loaded so a ready ad is not replaced.
            if (NetworkUtils.isConnected(context) && !interstitialAd.isLoaded()) {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
    }
}
