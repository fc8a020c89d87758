/*
 * Lets an ad object sit in FrameItem lists; nativeAd is kept untyped, exactly as given.
 */
package nativead;

import sticker.FrameItem;

/**
 * A row of the shop list that holds a native ad.
 */
public class NativeAdItem extends FrameItem {
    public Object nativeAd;

    public NativeAdItem(Object nativeAd) {
        this.nativeAd = nativeAd;
    }
}
