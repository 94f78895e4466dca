/* Stand-in for the crash kit's host (stubs/: not served here): it hands every uncaught exception to the kit. */
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Hands every uncaught exception to the crash kit, then on to the handler that was there before.
 */
public class Fabric {

    public static void with(Context context, final Crashlytics kit) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                kit.logException(e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }
}
