/*
 * Robolectric tests of the media library screen. Each test starts the app over a temporary folder
 * that setUp fills with a tagged MP3 of 150 valid MPEG frames, plus small files in Ringtones,
 * Alarms and Notifications folders. The helpers reach rows, open a row's options menu through its
 * button, and pick a menu entry by its text, letting the main looper run so the action completes.
 * The tests check the editor's cut bytes, system default sounds, playback, deletion, sharing,
 * contact ringtones and pausing image loading during a fling.
 */
package com.fenrivex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.apptool.mp3.cutter.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import app.library.MediaLibraryFragment;
import app.library.TrackItem;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * 417 is 144 * 128000 / 44100 rounded down, the length readFrames computes for this header
     * with no padding.
     */
    private static final int FRAME = 417; // MPEG-1 layer III, 128 kbit/s, 44.1 kHz: 1152 samples
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ActivityController<MainActivity> app;
    private MainActivity activity;
    private ListView list;
    private byte[] song;

    @Before
    public void setUp() throws Exception {
        // An ID3v2 tag of 10 bytes, then 150 frames whose bytes after the header hold their index.
        song = new byte[20 + 150 * FRAME];
        System.arraycopy(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 10}, 0, song, 0, 10);
        for (int i = 0; i < 150; i++) {
            int at = 20 + i * FRAME;
            // Filling each frame with its own index makes the frames' bytes differ, so the cut
            // comparison fails if frames are shifted or swapped.
            Arrays.fill(song, at, at + FRAME, (byte) i);
            // readFrames reads 0xFF 0xFB 0x90 as sync, MPEG-1, layer III, bitrate index 9 (128
            // kbit/s), rate index 0 (44.1 kHz) and no padding.
            System.arraycopy(new byte[]{(byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0}, 0, song, at, 4);
        }
        write("song.mp3", song);
        // Only four rows are expected from all of these files: notes.txt and the wav under
        // espeak-data don't appear.
        for (String name : new String[]{"Ringtones/ring.mp3", "Alarms/alarm.wav",
                "Notifications/note.ogg", "notes.txt", "espeak-data/scratch/speech.wav"}) {
            write(name, new byte[]{1, 2, 3});
        }
        app = StartApp.start(folder.getRoot());
        activity = app.get();
        list = activity.findViewById(R.id.media_library_list);
    }

    private void write(String name, byte[] bytes) throws Exception {
        File file = new File(folder.getRoot(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    private MediaLibraryFragment fragment() {
        return (MediaLibraryFragment) activity.getSupportFragmentManager().findFragmentByTag("MediaLibraryFragment");
    }

    private TrackItem track(int row) {
        return (TrackItem) list.getAdapter().getItem(row);
    }

    /** Opens a row's options menu with its button. */
    private MaterialDialog menu(int row) {
        // getView with a null convertView binds a fresh row whose options button reaches the
        // adapter's listener; the menu it opens is then read back as the latest dialog.
        list.getAdapter().getView(row, null, list).findViewById(R.id.track_options).performClick();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void choose(MaterialDialog menu, String entry) {
        // Calls the dialog's selection callback directly with the entry's index, then runs the
        // work already posted to the main looper.
        menu.onItemSelected(menu, new View(menu.getContext()), menu.getItems().indexOf(entry), entry, false);
        MainActivityTest.idle(0);
    }

    private static String uri(TrackItem track) {
        // The store URI is the external audio content URI plus the track's id; the default-sound
        // and contact-ringtone checks compare against this form.
        return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + track.getId();
    }

    @Test
    public void listShowsAudioFilesWithTheirTypes() {
        // Rows come sorted by title, so alarm, note, ring and song take positions 0 to 3, and
        // later tests depend on that; row 3 is the song that can be cut.
        assertEquals(4, list.getAdapter().getCount());
        String[] rows = new String[4];
        for (int i = 0; i < 4; i++) {
            TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.track_title);
            rows[i] = title.getText() + ":" + StartApp.TYPES[track(i).getType()];
        }
        assertArrayEquals(new String[]{"alarm:alarm", "note:notification", "ring:ringtone", "song:music"}, rows);
    }

    @Test
    public void tapOpensEditorWhichCutsTheChosenSeconds() throws Exception {
        // Tapping the song's row must start the editor. The extra is false because the app wasn't
        // opened to pick content, and the default of true would expose a missing extra.
        list.performItemClick(null, 3, track(3).getId());
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(FenrivexEditActivity.class.getName(), edit.getComponent().getClassName());
        assertFalse(edit.getBooleanExtra("was_get_content_intent", true));

        FenrivexEditActivity editor = Robolectric.buildActivity(FenrivexEditActivity.class, edit).setup().get();
        EditText start = editor.findViewById(R.id.edit_start);
        EditText end = editor.findViewById(R.id.edit_end);
        // 150 frames of 1152 samples at 44100 Hz come to about 3.918 s, which is the default end.
        assertEquals(150 * 1152 / 44100.0, Double.parseDouble(end.getText().toString()), 1e-6);
        File cut = new File(folder.getRoot(), "song-cut.mp3");

        start.setText("3");
        // An end before the start is refused with a toast, and no file is written.
        end.setText("1");
        editor.findViewById(R.id.edit_save).performClick();
        assertEquals(editor.getString(R.string.edit_bad_range), ShadowToast.getTextOfLatestToast());
        assertFalse(cut.exists());

        start.setText("1");
        end.setText("3");
        // Frames start every 1152/44100 s, about 0.02612 s, so frame 38 starts at 0.993 s and
        // frame 115 at 3.004 s, and both fall outside the range.
        editor.findViewById(R.id.edit_save).performClick();
        // Frame 39 is the first to begin at 1 s or later (1.019 s), frame 114 the last before 3 s.
        assertArrayEquals(Arrays.copyOfRange(song, 20 + 39 * FRAME, 20 + 115 * FRAME), Files.readAllBytes(cut.toPath()));
        assertEquals("Saved as song-cut.mp3", ShadowToast.getTextOfLatestToast());

        // Returning from the editor is expected to log one adNgs line under the Plugins tag.
        shadowOf(activity).receiveResult(edit, Activity.RESULT_CANCELED, null);
        assertEquals(1, MainActivityTest.logged("Plugins", "adNgs"));
    }

    @Test
    public void eachTypeOffersItsMenuWhoseEntriesSetTheDefaults() {
        // The menu arrays are listed in row order, so the alarm, notification, ringtone and music
        // rows each get their own entries.
        int[] menus = {R.array.optionMenu3, R.array.optionMenu4, R.array.optionMenu2, R.array.optionMenu1};
        for (int i = 0; i < 4; i++) {
            assertEquals(Arrays.asList(activity.getResources().getStringArray(menus[i])),
                    menu(i).getItems().stream().map(CharSequence::toString).collect(java.util.stream.Collectors.toList()));
        }
        // Each of these entries must write the row's store URI into the matching system setting.
        choose(menu(0), "Set as default alarm");
        choose(menu(1), "Set as default notification");
        choose(menu(2), "Set as default ringtone");
        assertEquals(uri(track(0)), Settings.System.getString(activity.getContentResolver(), Settings.System.ALARM_ALERT));
        assertEquals(uri(track(1)), Settings.System.getString(activity.getContentResolver(), Settings.System.NOTIFICATION_SOUND));
        assertEquals(uri(track(2)), Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));
    }

    @Test
    public void playStartsAndLeavingTheScreenStops() {
        // The shadow player needs media info for any source, here 4000 ms long, before it can
        // prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        choose(menu(3), "Play");
        MediaPlayer player = ReflectionHelpers.getField(fragment(), "player");
        assertTrue(player.isPlaying());
        // Pausing and stopping the activity, then running a second of posted work, must stop
        // playback.
        app.pause().stop();
        MainActivityTest.idle(1);
        assertFalse(player.isPlaying());
    }

    @Test
    public void deleteAsksThenRemovesFileStoreRowAndListRow() {
        File file = new File(track(3).getPath());
        choose(menu(3), "Delete");
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.confirm_delete_non_fenrivex), confirm.getContentView().getText().toString());
        assertTrue(file.exists());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(file.exists());
        assertEquals(3, list.getAdapter().getCount());
        // The store row is matched by its _data path; it must be gone along with the file and the
        // list row.
        assertEquals(0, activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, "_data = ?", new String[]{file.getPath()}, null).getCount());

        // A track that the media store doesn't know, made with this app.
        fragment().showOptionsMenu(new TrackItem(9, 1, "", file.getPath(), "Fenrivex", "", "made", "9"));
        choose((MaterialDialog) ShadowDialog.getLatestDialog(), "Delete");
        confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.delete_ringtone), confirm.getTitleView().getText().toString());
        assertEquals(activity.getString(R.string.confirm_delete_fenrivex), confirm.getContentView().getText().toString());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        android.support.v7.app.AlertDialog alert = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.delete_failed),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void shareSendsTheFileOrShowsShareError() {
        choose(menu(3), "Share");
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("audio/*", sent.getType());
        assertEquals(Uri.fromFile(new File(track(3).getPath())), sent.getParcelableExtra(Intent.EXTRA_STREAM));

        // Giving a folder as the track's path is expected to make sharing fail with the
        // share-error toast.
        fragment().showOptionsMenu(new TrackItem(9, 0, "", folder.getRoot().getPath(), "", "", "folder", "9"));
        choose((MaterialDialog) ShadowDialog.getLatestDialog(), "Share");
        assertEquals(activity.getString(R.string.share_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void assignToContactSetsTheChosenContactsRingtone() {
        ContentValues alice = new ContentValues();
        alice.put(Contacts.DISPLAY_NAME, "Alice");
        // Alice already has a ringtone, and it must survive the pick, which shows that only the
        // tapped contact is updated.
        alice.put(Contacts.CUSTOM_RINGTONE, "content://media/external/audio/media/77");
        Uri aliceUri = activity.getContentResolver().insert(Contacts.CONTENT_URI, alice);
        ContentValues bob = new ContentValues();
        bob.put(Contacts.DISPLAY_NAME, "Bob");
        Uri bobUri = activity.getContentResolver().insert(Contacts.CONTENT_URI, bob);

        choose(menu(2), "Assign to contact");
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseContactActivity.class.getName(), pick.getComponent().getClassName());
        ChooseContactActivity picker = Robolectric.buildActivity(ChooseContactActivity.class, pick).setup().get();
        ListView contacts = picker.findViewById(R.id.contact_list);
        assertEquals(2, contacts.getAdapter().getCount());
        // The picker sorts by name, so row 1 is Bob; its item id is Bob's contact id, which
        // selects the row to update.
        contacts.performItemClick(null, 1, contacts.getAdapter().getItemId(1));

        assertEquals(uri(track(2)), ringtone(bobUri));
        assertEquals("content://media/external/audio/media/77", ringtone(aliceUri));
        assertEquals("Ringtone set for Bob", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isFinishing());
    }

    private String ringtone(Uri contact) {
        android.database.Cursor c = activity.getContentResolver().query(contact,
                new String[]{Contacts.CUSTOM_RINGTONE}, null, null, null);
        c.moveToFirst();
        return c.getString(0);
    }

    @Test
    public void flingPausesImageLoading() {
        // The list's scroll listener is read by reflection; a fling must pause the image loader's
        // engine, and going idle must resume it.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        Object engine = ReflectionHelpers.getField(ImageLoader.getInstance(), "engine");
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        assertTrue(ReflectionHelpers.<java.util.concurrent.atomic.AtomicBoolean>callInstanceMethod(engine, "getPause").get());
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertFalse(ReflectionHelpers.<java.util.concurrent.atomic.AtomicBoolean>callInstanceMethod(engine, "getPause").get());
    }
}
