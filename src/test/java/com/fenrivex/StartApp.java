package com.fenrivex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.apptool.mp3.cutter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import app.library.TrackItem;
import device.ContactsProvider;
import device.MediaStoreProvider;

/**
 * The start (README): runs the app in Robolectric as a device would, CutterApplication and then
 * MainActivity through the manifest and resources, with the media store stand-in serving the
 * files of the folder named by -Daudio.folder, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    static final String[] TYPES = {"music", "ringtone", "alarm", "notification"};
    static MediaStoreProvider mediaStore;

    /** Registers the device's stand-ins, indexes folder and starts the app's main screen. */
    static ActivityController<MainActivity> start(File folder) {
        mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        mediaStore.scan(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, folder);
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    @Test
    public void start() {
        MainActivity activity = start(new File(System.getProperty("audio.folder", "."))).get();
        System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.my_toolbar)).getTitle());
        ViewGroup drawer = activity.findViewById(R.id.left_layout);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            System.out.println("Drawer: " + ((TextView) ((ViewGroup) drawer.getChildAt(i)).getChildAt(0)).getText());
        }
        ListView list = activity.findViewById(R.id.media_library_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TrackItem track = (TrackItem) list.getAdapter().getItem(i);
            System.out.println("Track: " + track.getTitle() + " | " + track.getArtist() + " | "
                    + TYPES[track.getType()] + " | " + track.getPath());
        }
    }
}
