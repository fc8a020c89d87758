/*
 * Callback for a native ad load: the loaded ad object or a failure.
 */
package callback;

public interface AdLoadCallback {
    void onLoaded(Object nativeAd);

    void onAdFail();
}
