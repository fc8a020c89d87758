/*
 * Declares the callback an effect screen uses to hand back its bitmap or to report that it closed.
 */
package effects;

import android.graphics.Bitmap;

/**
 * What an effect screen reports back to the editor that opened it.
 */
public interface EffectContract {

    interface EffectCallback {
        void onBitmapReady(Bitmap bitmap);

        void onClosed(boolean applied);

        /**
         * onSave and onClose pass through to the two required methods unless overridden.
         */
        default void onSave(Bitmap bitmap) {
            onBitmapReady(bitmap);
        }

        default void onClose(boolean applied) {
            onClosed(applied);
        }
    }
}
