package c.b.b.b;

import android.app.Activity;
import android.content.Intent;

/**
 * Ad gate before a screen. The ads stand-in has no interstitial to show, so the screen opens at
 * once.
 */
public class a_2 {

    public static void c(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
