/*
 * Callback that reports a tapped effect together with its thumbnail request and an int type.
 */
package listener;

import effect.EffectItem;
import request.EffectRequest;

public interface EffectClickListener {
    void onEffectClick(EffectRequest request, EffectItem item, int type);
}
