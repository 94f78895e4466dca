/*
 * Stand-in for the device's media store (stubs/), which Robolectric lacks; the start command and
 * the tests register it under the authority "media". scan() indexes the files of a folder as a
 * device's scanner does, typed by the folder that each lies in.
 */
package device;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class MediaStoreProvider extends TableProvider {

    public MediaStoreProvider() {
        super("_data TEXT, title TEXT, title_key TEXT, artist TEXT, album TEXT, is_ringtone INTEGER,"
                + " is_alarm INTEGER, is_notification INTEGER, is_music INTEGER");
    }

    /** Indexes the files under folder into collection, such as MediaStore's EXTERNAL_CONTENT_URI. */
    public void scan(Uri collection, File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        String kind = folder.getName();
        boolean ringtone = kind.equals(Environment.DIRECTORY_RINGTONES);
        boolean alarm = kind.equals(Environment.DIRECTORY_ALARMS);
        boolean notification = kind.equals(Environment.DIRECTORY_NOTIFICATIONS);
        for (File file : files) {
            if (file.isDirectory()) {
                scan(collection, file);
                continue;
            }
            String title = file.getName().replaceFirst("\\.[^.]*$", "");
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            values.put("title", title);
            values.put("title_key", title.toLowerCase());
            values.put("artist", "<unknown>");
            values.put("album", kind);
            values.put("is_ringtone", ringtone);
            values.put("is_alarm", alarm);
            values.put("is_notification", notification);
            values.put("is_music", !(ringtone || alarm || notification));
            insert(collection, values);
        }
    }

    /** A track's type, from its file's extension. */
    @Override
    public String getType(Uri uri) {
        Cursor c = query(uri, new String[]{"_data"}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            String path = c.getString(0);
            return "audio/" + path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        } finally {
            c.close();
        }
    }
}
