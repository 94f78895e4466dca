package app.library;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * The app's plain alert dialogs.
 */
public class AlertDialogs {

    public static class AlertBuilder extends AlertDialog.Builder {

        public AlertBuilder(Context context) {
            super(context);
        }
    }
}
