/*
 * Lists audio tracks from the internal and external media stores and offers per-track actions:
 * edit, play, delete, share, set as a default sound and assign to a contact. onActivityCreated
 * attaches a TrackAdapter and starts LoadTracksTask. Its background step calls queryTracks, which
 * merges both store queries, turns each row into a TrackItem with a type code and closes the
 * cursors; onPostExecute then hands the list to the adapter. A row click opens the editor, and the
 * options button opens a dialog whose entries depend on the track type. One MediaPlayer is shared
 * by all playback, reset before editing, deleting and on stop, and released in onDestroy.
 */
package app.library;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.apptool.mp3.cutter.R;
import com.fenrivex.ChooseContactActivity;
import com.fenrivex.FenrivexEditActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.smartads.Plugins;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as both the list's row-click listener and the adapter's options-button listener, so the
 * two interactions on a row reach different methods.
 */
public class MediaLibraryFragment extends Fragment implements AdapterView.OnItemClickListener,TrackAdapter.TrackActionListener {
    /**
     * Created in onActivityCreated and null before it; applyTracks calls setTracks on it, so
     * loading must not start before it exists.
     */
    public TrackAdapter adapter;
    private ListView listView;

    /**
     * When true, queryTracks matches every path with LIKE "%"; when false, only paths ending in a
     * known audio extension match.
     */
    private boolean showAllFiles;

    /**
     * These hold the two store cursors that back the MergeCursor from queryTracks; queryTracks
     * closes and nulls old ones before querying, and loadTracks nulls them after reading.
     */
    public Cursor internalCursor;
    public Cursor externalCursor;

    /**
     * The last entry is the content URI wrapped in double quotes; SQLite treats a double-quoted
     * name that matches no column as a string literal, so each row carries its store's base URI as
     * a constant column, which loadTracks looks up by both its plain and quoted text.
     */
    private static final String[] internalProjection = new String[]{
        MediaStore.Audio.Media._ID,
        MediaStore.Audio.Media.DATA,
        MediaStore.Audio.Media.TITLE,
        MediaStore.Audio.Media.ARTIST,
        MediaStore.Audio.Media.ALBUM,
        MediaStore.Audio.Media.IS_RINGTONE,
        MediaStore.Audio.Media.IS_ALARM,
        MediaStore.Audio.Media.IS_NOTIFICATION,
        MediaStore.Audio.Media.IS_MUSIC,
        "\"" + MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "\""
    };

    /**
     * Same columns as the internal projection, but the constant column carries the external
     * store's base URI, so rows from this query can be told apart after merging.
     */
    private static final String[] externalProjection = new String[]{
        MediaStore.Audio.Media._ID,
        MediaStore.Audio.Media.DATA,
        MediaStore.Audio.Media.TITLE,
        MediaStore.Audio.Media.ARTIST,
        MediaStore.Audio.Media.ALBUM,
        MediaStore.Audio.Media.IS_RINGTONE,
        MediaStore.Audio.Media.IS_ALARM,
        MediaStore.Audio.Media.IS_NOTIFICATION,
        MediaStore.Audio.Media.IS_MUSIC,
        "\"" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "\""
    };


    /**
     * True only when the hosting activity was started with ACTION_GET_CONTENT; openEditor forwards
     * it to the editor as an extra.
     */
    private boolean getContentIntent;

    /**
     * One player serves the whole fragment lifetime; release in onDestroy ends it, so nothing may
     * play after that.
     */
    private MediaPlayer player = new MediaPlayer();
    private boolean isPreparing = false;
    private int savedPosition = 0;

    private int selectedPosition = -1;

    /**
     * Replaced as a whole by applyTracks with each newly loaded list rather than being added to.
     */
    public List<TrackItem> tracks = new ArrayList<TrackItem>();

    /**
     * Static nested class so it keeps no implicit outer reference; it holds the fragment
     * explicitly, reads the stores on a worker thread and publishes the result on the UI thread.
     */
    public static class LoadTracksTask extends AsyncTask<Void, Void, List<TrackItem>> {
        private MediaLibraryFragment fragment;

        @Override
        protected void onPostExecute(List<TrackItem> o) {
            // onPostExecute runs on the UI thread, which is why the adapter is updated here and
            // not in doInBackground.
            applyTracks(o);
        }

        public LoadTracksTask(MediaLibraryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected List<TrackItem> doInBackground(Void... params) {
            // Runs on a worker thread, so the content resolver queries inside queryTracks stay off
            // the UI thread.
            return loadTracks(params);
        }

        /**
         * Queries with empty search text, so only the extension filter applies, then walks every
         * merged row and builds one TrackItem from its id, path, title, artist, album, base URI
         * and type.
         */
        protected List<TrackItem> loadTracks(Void... params) {
            System.out.println("LoadAppInfoTask.doInBackground");
            List<TrackItem> list = new ArrayList<TrackItem>();
            Cursor c = fragment.queryTracks("");
            // A null or empty cursor yields an empty list, which is still passed to the adapter
            // and clears it.
            if (c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        // Column indexes are resolved on every row; getColumnIndexOrThrow throws
                        // if a projected column is missing, which would end the background load.
                        int id = c.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
                        long songId = c.getLong(id);

                        int path = c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                        String filename = c.getString(path);

                        int title = c
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
                        String songTitle = c.getString(title);

                        int artist = c
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
                        String songArtist = c.getString(artist);

                        int album = c
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM);
                        String songAlbum = c.getString(album);

                        // baseUri stays empty when neither base-URI column is found; an empty
                        // value makes trackUri return null and deleteTrack show an error.
                        String baseIdExt = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString();
                        String baseUri = "";
                        int externalColumnIndex = c.getColumnIndex(baseIdExt);
                        // Getting external storage media store base id column of the cursor,
                        // also in its quoted form.
                        if (externalColumnIndex == -1) {
                            externalColumnIndex = c.getColumnIndex("\"" + baseIdExt + "\"");
                        }

                        if (externalColumnIndex != -1) {
                            baseUri = c.getString(externalColumnIndex);
                        }

                        // If both columns were found, the internal value would overwrite the
                        // external one because it is read second.
                        baseIdExt = MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString();
                        int internalColumnIndex = c.getColumnIndex(baseIdExt);
                        // Getting internal storage media store base id column
                        // of the cursor, also in its quoted form.
                        if (internalColumnIndex == -1) {
                            internalColumnIndex = c.getColumnIndex("\"" + baseIdExt + "\"");
                        }
                        if (internalColumnIndex != -1) {
                            baseUri = c.getString(internalColumnIndex);
                        }

                        // Flags are tested in order ringtone, alarm, notification, so a file
                        // marked both ringtone and alarm gets 1; a row with no flag set keeps 0,
                        // the same code as music.
                        int type = 0;

                       int isRingtone = c.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE);
                       if(c.getInt(isRingtone)==1){
                           type = 1;
                       }else{
                           int isAlarm = c.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_ALARM);
                           if(c.getInt(isAlarm)==1){
                               type = 2;
                           }else{
                               int isNotification = c.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_NOTIFICATION);
                               if(c.getInt(isNotification)==1){
                                   type = 3;
                               }else{
                                   int isMusic = c.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC);
                                   if(c.getInt(isMusic)==1){
                                       type = 0;
                                   }
                               }
                           }
                       }

                        // songId is passed twice, as a long and as its decimal text, e.g. 42 and
                        // "42".
                        list.add(new TrackItem(songId, type, baseUri, filename,
                                songArtist, songAlbum, songTitle, songId + ""));

                    } while (c.moveToNext());
                }
            }

            // Closing the merged cursor before the fields are handled; the fields are then nulled
            // so a later queryTracks finds nothing left to close.
            if (c != null && !c.isClosed())
                c.close();

            if (fragment.internalCursor != null && !fragment.internalCursor.isClosed()) {
                fragment.internalCursor.close();
            }

            if (fragment.externalCursor != null && fragment.externalCursor.isClosed()) {
                fragment.externalCursor.close();
            }

            fragment.internalCursor = null;
            fragment.externalCursor = null;

            return list;
        }

        /**
         * Called from onPostExecute on the UI thread; it swaps the fragment's list and hands the
         * same list object to the adapter.
         */
        protected void applyTracks(List<TrackItem> list) {
            System.out.println("LoadAppInfoTask.onPostExecute");
            fragment.tracks = list;
            fragment.adapter.setTracks(fragment.tracks);

        }

    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_media_library, container,
                false);

        listView = v.findViewById(R.id.media_library_list);

        // Universal Image Loader's listener here is told not to pause on normal scrolling but to
        // pause loading during a fling.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));

        listView.setOnItemClickListener(this);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reset before loading so the first query filters by audio extension.
        showAllFiles = false;

        Intent checkIntent = getActivity().getIntent();
        String action = checkIntent.getAction();
        // A null action compares false here, so only an explicit get-content launch sets the flag.
        getContentIntent = Intent.ACTION_GET_CONTENT.equals(action);
        adapter = new TrackAdapter(this);
        adapter.setActionListener(this);
        listView.setAdapter(adapter);
        // Started only after the adapter is attached, since applyTracks writes into it.
        new LoadTracksTask(this).execute();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The clicked row's file path becomes the editor's data URI.
        openEditor(adapter.getItem(position).getPath());
    }

    @Override
    public void onOptionsClick(View v, TrackItem item) {
        showOptionsMenu(item);
    }

    /**
     * Stops any preview first, then starts the editor as an explicit component in this package
     * with request code 1; failures are only logged and nothing is shown to the user.
     */
    private void openEditor(String filename) {
        try {
            resetPlayer();

            Intent intent = new Intent(Intent.ACTION_EDIT,
                    Uri.parse(filename));
            intent.putExtra("was_get_content_intent", getContentIntent);
            intent.setClassName(getActivity().getPackageName(), FenrivexEditActivity.class.getName());
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            Log.e("Fenrivex", "Couldn't start editor");
        }
    }

    /**
     * Builds a list dialog titled with the track title; the entries come from one of four array
     * resources chosen by type, and each callback maps a position to an action, so the positions
     * must follow the order of entries in that array.
     */
    public void showOptionsMenu(final TrackItem item) {

        final String title = item.getTitle();
        final String path = item.getPath();
        // A one-element array because the anonymous callbacks may only capture final variables yet
        // must change the label; the initial value remains when the dialog closes without a
        // choice.
        final String[] label = {"返回"};

        MaterialDialog dialog = null;
        //0:music,1:ringtone,2:alarm,3:notification
        switch (item.getType()) {
            case 0:
                // Music menu: four entries with share at position 3 and no default-sound or
                // contact entries.
                dialog = new MaterialDialog.Builder(getActivity())
                        .title(title)
                        .items(R.array.optionMenu1)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                switch (position) {
                                    case 0:
                                        openEditor(path);
                                        label[0] = "打开编辑界面";
                                        break;
                                    case 1:
                                        playFile(path);
                                        label[0] = "播放";
                                        break;
                                    case 2:
                                        confirmDelete(item);
                                        label[0] = "删除";
                                        break;
                                    case 3:
                                        shareFile(path);
                                        label[0] = "分享音乐";
                                        break;
                                }
                            }
                        }).build();

                break;
            // Ringtone menu: six entries, adding set-as-default at 3 and assign-to-contact at 4,
            // so share moves to 5.
            case 1:
                dialog = new MaterialDialog.Builder(getActivity())
                        .title(title)
                        .items(R.array.optionMenu2)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                switch (position) {
                                    case 0:
                                        openEditor(path);
                                        label[0] = "打开编辑界面";
                                        break;
                                    case 1:
                                        playFile(path);
                                        label[0] = "播放";
                                        break;
                                    case 2:
                                        confirmDelete(item);
                                        label[0] = "删除";
                                        break;
                                    case 3:
                                        setAsDefault(item);
                                        label[0] = "设置为默认铃声";
                                        break;
                                    case 4:
                                        assignToContact(item);
                                        label[0] = "选择联系人";
                                        break;
                                    case 5:
                                        shareFile(path);
                                        label[0] = "分享音乐";
                                        break;
                                }
                            }
                        }).build();

                break;
            // Alarm menu: five entries, with set-as-default at 3 and share at 4, and no contact
            // entry.
            case 2:
                dialog = new MaterialDialog.Builder(getActivity())
                        .title(title)
                        .items(R.array.optionMenu3)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                switch (position) {
                                    case 0:
                                        openEditor(path);
                                        label[0] = "打开编辑界面";
                                        break;
                                    case 1:
                                        playFile(path);
                                        label[0] = "播放";
                                        break;
                                    case 2:
                                        confirmDelete(item);
                                        label[0] = "删除";
                                        break;
                                    case 3:
                                        setAsDefault(item);
                                        label[0] = "设置为默认闹钟";
                                        break;

                                    case 4:
                                        shareFile(path);
                                        label[0] = "分享音乐";
                                        break;
                                }
                            }
                        }).build();
                break;
            // Notification menu: same positions as the alarm menu; setAsDefault picks the
            // notification slot from the item's type.
            case 3:
                dialog = new MaterialDialog.Builder(getActivity())
                        .title(title)
                        .items(R.array.optionMenu4)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                switch (position) {
                                    case 0:
                                        openEditor(path);
                                        label[0] = "打开编辑界面";
                                        break;
                                    case 1:
                                        playFile(path);
                                        label[0] = "播放";
                                        break;
                                    case 2:
                                        confirmDelete(item);
                                        label[0] = "删除";
                                        break;
                                    case 3:
                                        setAsDefault(item);
                                        label[0] = "设置为默认铃声";
                                        break;
                                    case 4:
                                        shareFile(path);
                                        label[0] = "分享音乐";
                                        break;
                                }
                            }
                        }).build();
                break;
        }

        // A dialog is built only for types 0 to 3, which are the only types loadTracks produces.
        // The event is sent when the dialog closes, after an entry's callback has set the label.
        final Tracker tracker = Tracker.getInstance(getActivity());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                tracker.sendEvent("列表", "菜单", label[0]);
            }
        });
        dialog.show();
    }

    /**
     * Plays from the start; position 0 means the prepared listener does not seek.
     */
    private void playFile(String path) {
      startPlayback(0, path);
    }

    /**
     * reset returns the player to idle so a new source can be set even while a track plays;
     * prepare is synchronous, and the listener installed before it starts playback once the player
     * reports it is prepared. Any failure, such as an unreadable path, is only printed.
     */
    private void startPlayback(final int position, String path) {
        isPreparing = false;
        try {
            player.reset();
            player.setDataSource(path);
            player.setOnPreparedListener(new PlaybackStartListener(position));
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner (non-static) class so it can reach the fragment's player; it seeks only for a positive
     * position, after starting.
     */
    final class PlaybackStartListener implements MediaPlayer.OnPreparedListener {
        private int startPosition;

        public PlaybackStartListener(int position) {
            startPosition = position;
        }

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            MediaLibraryFragment.this.player.start();
            if (startPosition > 0)
                MediaLibraryFragment.this.player.seekTo(startPosition);
        }
    }

    /**
     * stop leaves the player unable to start again until it is prepared, so it is prepared anew
     * with the same source; failures of that prepare are only printed.
     */
    private void resetPlayer() {
        if (player != null) {
            player.stop();
            // Re-preparing must not start the track again.
            player.setOnPreparedListener(null);
            try {
                player.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The message depends on whether the artist equals a resource string, and the title on the
     * track type, with a generic title for any other type; deleteTrack runs only from the positive
     * button.
     */
    private void confirmDelete(final TrackItem item) {
        String artist = item.getArtist();

        CharSequence message;
        if (getResources().getText(R.string.artist_name).equals(artist))
            message = getResources().getText(R.string.confirm_delete_fenrivex);
        else
            message = getResources().getText(R.string.confirm_delete_non_fenrivex);
        CharSequence final_title = getResources().getText(R.string.delete_audio);

        switch(item.getType()) {
            case 0:
                final_title = getResources().getText(R.string.delete_music);
                break;
            case 1:
                final_title = getResources().getText(R.string.delete_ringtone);
                break;
            case 2:
                final_title = getResources().getText(R.string.delete_alarm);
                break;
            case 3:
                final_title = getResources().getText(R.string.delete_notification);
                break;
        }

        new MaterialDialog.Builder(getActivity())
                .title(final_title)
                .content(message)
                .positiveText(R.string.delete_ok_button)
                .positiveColorRes(R.color.big_text)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        deleteTrack(item);
                    }
                })
                .negativeText(R.string.delete_cancel_button)
                .negativeColorRes(R.color.big_text)
                .build()
                .show();
    }

    /**
     * Stops playback, then, only when the track has a store base URI, deletes the file and the
     * store row and drops the item from the adapter; a failed file delete shows a message for two
     * path prefixes but the store row is still removed.
     */
    private void deleteTrack(TrackItem item) {
        resetPlayer();
        String filename = item.getPath();
        System.out.println("filename---------->" + filename);
        if (item.getBaseUri() != null && !item.getBaseUri().equals("")) {
            File f = new File(filename);
            if (f.exists()) {
                boolean fileDeleted = f.delete();
                if (!fileDeleted) {
                    // System files and files on the removable card can't
                    // be deleted here; display an error message.
                    if (filename.startsWith("/system")) {
                        showError(getResources().getText(R.string.delete_failed_system));
                    }
                    if (filename.startsWith("/storage/sdcard1")) {
                        showError(getResources().getText(R.string.delete_failed_sd_card));
                    }
                }
            }
            // Remove the entry from the media store as well.
            Uri baseUri = Uri.parse(item.getBaseUri() + "/" + item.getId());
            getActivity().getContentResolver().delete(baseUri, null, null);

            // Removing the item from the adapter keeps the list in step without a full reload.
            adapter.removeTrack(item);

        } else {
            // Without a media store base uri the track can't be deleted.
            showError(getResources().getText(R.string.delete_failed));
            return;
        }
    }

    /**
     * Splits the lowercased absolute path on dots; fewer than two parts means the path has no dot,
     * e.g. "/music/song" gives one part and an error toast, while a dot in any folder name also
     * passes.
     */
    private void shareFile(String pathName) {
        File file = new File(pathName);
        String[] extention = file.getAbsolutePath().toLowerCase().split("\\.");
        if (extention.length < 2 || file == null || !file.exists() || !file.isFile()) {
            Toast.makeText(getActivity(), R.string.share_error, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent send = new Intent();
        send.setAction(Intent.ACTION_SEND);
        send.setType("audio/*");
        // Add data
        send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        send.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(send);
    }

    /**
     * Returns false with a toast when the track has no store URI; otherwise starts the contact
     * chooser with the track's content URI as data and request code 2, and returns true even when
     * starting it failed and was only logged.
     */
    private boolean assignToContact(TrackItem item) {
        Uri itemUri = trackUri(item);
        if (itemUri == null) {
            Toast.makeText(getActivity(), R.string.contact_fail, Toast.LENGTH_SHORT).show();
            return false;
        }
        // Show Contacts and let user pick one
        try {
            Intent intent = new Intent(Intent.ACTION_EDIT,
                    itemUri);
            intent.setClassName(getActivity().getPackageName(), ChooseContactActivity.class.getName());
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            Log.e("Fenrivex", "Couldn't open Choose Contact window");
        }

        return true;
    }


    /**
     * Maps type 1, 2 and 3 to the ringtone, alarm and notification defaults; type 0 or a track
     * without a store URI does nothing and shows no message. Ringtone and alarm share one success
     * message.
     */
    private void setAsDefault(TrackItem item) {
        int type = item.getType();

        Uri itemUri = trackUri(item);
        if (itemUri != null) {
            if (type == 1) {
                RingtoneManager.setActualDefaultRingtoneUri(
                        getActivity(), RingtoneManager.TYPE_RINGTONE, itemUri);
                Toast.makeText(getActivity(),
                        R.string.default_ringtone_success_message,
                        Toast.LENGTH_SHORT).show();
            } else if (type == 2) {
                RingtoneManager.setActualDefaultRingtoneUri(
                        getActivity(), RingtoneManager.TYPE_ALARM, itemUri);
                Toast.makeText(getActivity(),
                        R.string.default_ringtone_success_message,
                        Toast.LENGTH_SHORT).show();
            } else if (type == 3) {
                RingtoneManager.setActualDefaultRingtoneUri(
                        getActivity(), RingtoneManager.TYPE_NOTIFICATION,
                        itemUri);
                Toast.makeText(
                        getActivity(),
                        R.string.default_notification_success_message,
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Appends the id to the base URI, e.g. base plus "/42"; returns null when the base is null or
     * empty.
     */
    private Uri trackUri(TrackItem item){
        String baseUri = item.getBaseUri();
        Uri itemUri = null;
        if (baseUri != null && !baseUri.equals("")) {
            itemUri = Uri.parse(baseUri + "/" + item.getId());
        }
        return  itemUri;
    }

    /**
     * Builds a selection with positional ? placeholders and a matching argument list; the
     * arguments are added in placeholder order, so both must change together.
     */
    private Cursor queryTracks(String text) {
        ArrayList<String> keywords = new ArrayList<String>();
        String selection;
        if (showAllFiles) {
            // "%" matches every path, so every audio row of both stores is returned.
            selection = "(" + MediaStore.Audio.Media.DATA + " LIKE ?)";
            keywords.add("%");
        } else {
            String likeClause = "(" + MediaStore.Audio.Media.DATA + " LIKE ?)";
            selection = "(";
            // For extensions mp3 and wav this gives "((_data LIKE ?) OR (_data LIKE ?))" with
            // arguments "%.mp3" and "%.wav"; selection starts as "(", so a length above 1 tells
            // that a clause is already present and needs " OR ".
            for (String extension : AudioExtensions.getExtensions()) {
                keywords.add("%." + extension);
                if (selection.length() > 1)
                    selection += " OR ";
                selection += likeClause;
            }
            selection += ")";
            // Exclude eSpeak scratch files.
            selection = "(" + selection + ") AND ("
                    + MediaStore.Audio.Media.DATA + " NOT LIKE ?)";
            keywords.add("%espeak-data/scratch%");
        }
        // The same key is bound three times for title, artist and album; SQLite LIKE ignores ASCII
        // case, and any % or _ in the text acts as a wildcard.
        if (text != null && text.length() > 0) {
            final String searchKey = "%" + text + "%";
            selection = "(" + selection + " AND ((" + MediaStore.Audio.Media.TITLE + " LIKE ?) OR (" + MediaStore.Audio.Media.ARTIST + " LIKE ?) OR ("
                    + MediaStore.Audio.Media.ALBUM + " LIKE ?)))";
            keywords.add(searchKey);
            keywords.add(searchKey);
            keywords.add(searchKey);
        }
        String selectionKeywords[] = keywords.toArray(new String[keywords
                .size()]);

        // Previous cursors are closed before being replaced so a repeated query does not leave
        // them open.
        if (internalCursor != null && !internalCursor.isClosed()) {
            internalCursor.close();
        }
        internalCursor = null;
        if (externalCursor != null && !externalCursor.isClosed()) {
            externalCursor.close();
        }
        externalCursor = null;

        // External is queried first, so the merged rows list external tracks before internal ones,
        // each part in the store's default sort order.
        externalCursor = queryExternal(selection, selectionKeywords);
        internalCursor = queryInternal(selection, selectionKeywords);

        // Closing the MergeCursor closes both parts, which is why loadTracks closes it after
        // reading.
        return new MergeCursor(new Cursor[]{externalCursor, internalCursor});
    }

    /**
     * Uses the internal projection so its rows carry the internal base URI in the constant column.
     */
    private Cursor queryInternal(String selection, String[] selectionKeywords) {
        return getActivity().getContentResolver().query(
                MediaStore.Audio.Media.INTERNAL_CONTENT_URI, internalProjection,
                selection, selectionKeywords, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
    }

    /**
     * Uses the external projection so its rows carry the external base URI in the constant column.
     */
    private Cursor queryExternal(String selection, String[] selectionKeywords) {
        return getActivity().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, externalProjection,
                selection, selectionKeywords, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
    }

    /**
     * Not cancelable, so only the OK button, whose handler does nothing more, dismisses it.
     */
    private void showError(CharSequence msg) {
        new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getText(R.string.alert_title_failure))
                .setMessage(msg)
                .setPositiveButton(R.string.alert_ok_button, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setCancelable(false).show();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the preview whenever the fragment stops being visible.
        resetPlayer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released last; any later use of the player would fail, so no playback call may follow
        // onDestroy.
        player.release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        // Makes the same call for both request codes and every result; any exception it throws is
        // ignored.
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            Plugins.adNgs("MainActivity", -1);
        } catch (Exception e) {
        }

    }
}
