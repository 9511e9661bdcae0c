package com.bratetia.exoringtones;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Back key of the inner screens. It learns the screen in front from the lifecycle callbacks that
 * AppController registers.
 */
public class ExitHelper implements Application.ActivityLifecycleCallbacks {

    private static Activity front;

    /**
     * Closes the screen in front, unless it is already finishing.
     */
    public static void handleBack() {
        if (front != null && !front.isFinishing()) {
            front.finish();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        front = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (front == activity) {
            front = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
}
