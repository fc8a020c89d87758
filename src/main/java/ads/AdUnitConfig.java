/*
 * Lazily creates one shared instance; synchronized makes concurrent first calls get the same
 * object. The interstitial unit id is read from the string resources of whichever context is
 * passed.
 */
package ads;

import android.content.Context;

import luxury.art.neon.horns.devil.crown.photo.editor.R;

public class AdUnitConfig {

    public static AdUnitConfig instance;

    public static synchronized AdUnitConfig getInstance() {
        if (instance == null) {
            instance = new AdUnitConfig();
        }
        return instance;
    }

    public String getInterstitialUnitId(Context context) {
        return context.getString(R.string.interstitial_ad_unit_id);
    }
}
