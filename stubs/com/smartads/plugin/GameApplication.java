/*
 * Stand-in for the ad plugin's Application base class (stubs/: no real ad service here). It keeps
 * the activity in front, where the plugin shows its full-screen ads.
 */
package com.smartads.plugin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class GameApplication extends Application {
    public static Activity front;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) {
                front = activity;
            }

            public void onActivityCreated(Activity activity, Bundle state) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
