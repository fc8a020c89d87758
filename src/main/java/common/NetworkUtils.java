/*
 * isConnected asks the ConnectivityManager for an active, connected network. isNetworkAvailable
 * checks no network at all and returns the shop catalogue's loaded flag.
 */
package common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whether the materials server answered when the shop fetched its catalogue.
     */
    public static boolean isNetworkAvailable() {
        return ColorPalette.catalog.loaded;
    }
}
