package common;

import android.content.Context;

/**
 * Stand-in for the purchase check behind the ad-free gate: billing is not part of this project,
 * so nobody has paid and ads stay on.
 */
public class PremiumChecker {
    public static boolean isAdFree(Context context) {
        return false;
    }
}
