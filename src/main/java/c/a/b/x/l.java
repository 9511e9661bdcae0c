package c.a.b.x;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bratetia.exoringtones.AppController;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * State the screens share, and the ad switch.
 */
public class l {

    /** Title of the chosen sound. */
    public static String a;
    /** Raw resource name of the chosen sound. */
    public static String b_4;

    /** Starts the ad SDK. */
    public static void j(Context context, OnInitializationCompleteListener listener) {
        MobileAds.initialize(context, listener);
    }

    /** True while the device has a connected network; banners, the feed and the ad gate need it. */
    public static boolean k() {
        ConnectivityManager manager = (ConnectivityManager) AppController.instance
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
