/*
 * Sends app events to the analytics SDK through one shared instance that holds the application
 * context. Each event becomes a map holding the action and, if one is given, a label, and is sent
 * under the category as the event id.
 */
package app.library;

import android.content.Context;

import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * One per app: hands each event to the analytics SDK, its category as the event id.
 */
public class Tracker {
    private static Tracker instance;
    private final Context context;

    private Tracker(Context context) {
        this.context = context;
    }

    public static synchronized Tracker getInstance(Context context) {
        if (instance == null) {
            instance = new Tracker(context.getApplicationContext());
        }
        return instance;
    }

    public void trackAction(String category, String action) {
        sendEvent(category, action, null);
    }

    public void trackEvent(String category, String action, String label) {
        sendEvent(category, action, label);
    }

    /**
     * trackAction and trackEvent both end here; a null label is left out of the map.
     */
    public void sendEvent(String category, String action, String label) {
        Map<String, String> event = new HashMap<String, String>();
        event.put("action", action);
        if (label != null) {
            event.put("label", label);
        }
        UMGameAgent.onEvent(context, category, event);
    }
}
