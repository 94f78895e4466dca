/*
 * Base of the stand-ins for the device's content providers, which Robolectric lacks (stubs/): one
 * SQLite table in memory. Each row belongs to a collection, the path of its URI such as
 * /external/audio/media; a URI that ends in a row's _id names that row alone.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class TableProvider extends ContentProvider {
    private final String columns;
    private SQLiteDatabase db;

    protected TableProvider(String columns) {
        this.columns = columns;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE rows (_id INTEGER PRIMARY KEY, collection TEXT, " + columns + ")");
        return true;
    }

    /** The selection narrowed to the rows that the URI names; args takes its arguments in order. */
    private static String where(Uri uri, String selection, String[] selectionArgs, List<String> args) {
        String where = "collection = ?";
        String path = uri.getPath();
        if (TextUtils.isDigitsOnly(uri.getLastPathSegment())) {
            args.add(path.substring(0, path.lastIndexOf('/')));
            args.add(uri.getLastPathSegment());
            where += " AND _id = ?";
        } else {
            args.add(path);
        }
        if (selection != null) {
            where += " AND (" + selection + ")";
            if (selectionArgs != null) {
                args.addAll(Arrays.asList(selectionArgs));
            }
        }
        return where;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        List<String> args = new ArrayList<String>();
        String where = where(uri, selection, selectionArgs, args);
        return db.query("rows", projection, where, args.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("collection", uri.getPath());
        return ContentUris.withAppendedId(uri, db.insert("rows", null, row));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<String>();
        String where = where(uri, selection, selectionArgs, args);
        return db.update("rows", values, where, args.toArray(new String[0]));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<String>();
        String where = where(uri, selection, selectionArgs, args);
        return db.delete("rows", where, args.toArray(new String[0]));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
