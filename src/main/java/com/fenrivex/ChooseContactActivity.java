/*
 * Shows contacts sorted by display name from a cursor that backs the list adapter and stays open
 * for the activity's life. On a tap, the row id, which is the contact's _ID, selects the contact
 * to update, and the intent's data URI becomes its custom ringtone. The cursor then supplies the
 * name for the confirmation toast before the activity finishes.
 */
package com.fenrivex;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.apptool.mp3.cutter.R;

/**
 * Lists the device's contacts by name. A tap gives that contact the track whose URI is the
 * intent's data as its ringtone, and closes.
 */
public class ChooseContactActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private Cursor contacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_contact);

        contacts = getContentResolver().query(Contacts.CONTENT_URI,
                new String[]{Contacts._ID, Contacts.DISPLAY_NAME}, null, null, Contacts.DISPLAY_NAME);
        ListView listView = findViewById(R.id.contact_list);
        listView.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, contacts,
                new String[]{Contacts.DISPLAY_NAME}, new int[]{android.R.id.text1}, 0));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContentValues values = new ContentValues();
        values.put(Contacts.CUSTOM_RINGTONE, getIntent().getData().toString());
        getContentResolver().update(ContentUris.withAppendedId(Contacts.CONTENT_URI, id), values, null, null);

        // The cursor must be moved to the tapped row before reading; column 1 is DISPLAY_NAME in
        // the projection above.
        contacts.moveToPosition(position);
        Toast.makeText(this, getString(R.string.contact_assigned, contacts.getString(1)),
                Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onDestroy() {
        // The query may return null, so the cursor is checked before it is closed.
        if (contacts != null) {
            contacts.close();
        }
        super.onDestroy();
    }
}
