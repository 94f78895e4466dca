/* Stand-in for the crash reporter (stubs/: no real crash service here): it writes what it is handed to the log. */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public void logException(Throwable e) {
        Log.e("Crashlytics", "uncaught exception", e);
    }
}
