/*
 * Tells whether the device has a connected network, judged from ConnectivityManager's active
 * network.
 */
package com.zalvevia.accountancyapp.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DetectConnection {
    /**
     * True when the active network is connected; no active network counts as offline.
     */
    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the default network is looked at, and being connected does not show that the
        // backend can be reached.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
