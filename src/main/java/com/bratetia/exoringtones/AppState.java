package com.bratetia.exoringtones;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * State the screens share, and the ad switch.
 */
public class AppState {

    /** Title of the chosen sound. */
    public static String songTitle;
    /** Raw resource name of the chosen sound. */
    public static String songRawName;

    /** True while the device has a connected network; banners, the feed and the ad gate need it. */
    public static boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) AppController.instance
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
