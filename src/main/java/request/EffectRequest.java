/*
 * Pairs a source bitmap with the EffectItem to render on it; both fields start null.
 */
package request;

import android.graphics.Bitmap;

import effect.EffectItem;

/**
 * A thumbnail to render: a bitmap and the effect to apply to it.
 */
public class EffectRequest {
    public Bitmap bitmap;
    public EffectItem item;
}
