package com.bratetia.exoringtones;

import android.app.Activity;
import android.content.Intent;

/**
 * Ad gate before a screen. The ads stand-in has no interstitial to show, so the screen opens at
 * once.
 */
public class AdGate {

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
