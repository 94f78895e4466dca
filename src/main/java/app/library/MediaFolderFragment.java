/*
 * Lets the user walk external storage folder by folder and open an audio file in the editor.
 * showFolder refills two parallel lists in step, File objects in entries and their labels in the
 * adapter, so a clicked position indexes both. onItemClick then either descends into a folder or
 * starts the editor with the file's path. The root, fixed in onCreateView, decides where the ".."
 * row stops appearing.
 */
package app.library;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.apptool.mp3.cutter.R;
import com.fenrivex.FenrivexEditActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Browses the folders of external storage from its root: a folder's subfolders, then its audio
 * files, with a parent entry ".." below the root. A file opens in the editor.
 */
public class MediaFolderFragment extends Fragment implements AdapterView.OnItemClickListener {
    private File root;
    private final List<File> entries = new ArrayList<File>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_media_folder, container, false);
        ListView listView = v.findViewById(R.id.media_folder_list);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        root = Environment.getExternalStorageDirectory();
        showFolder(root);
        return v;
    }

    private void showFolder(File folder) {
        entries.clear();
        adapter.clear();
        if (!folder.equals(root)) {
            entries.add(folder.getParentFile());
            adapter.add("..");
        }
        // listFiles gives null when the folder can't be read or isn't a directory; treating that
        // as empty leaves at most the ".." row.
        File[] files = folder.listFiles();
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files);
        // Sorting first and holding audio files back until every folder is added puts folders
        // before files, each group in sorted order; files that aren't audio are left out.
        List<File> audio = new ArrayList<File>();
        for (File file : files) {
            if (file.isDirectory()) {
                entries.add(file);
                adapter.add(file.getName() + "/");
            } else if (isAudio(file)) {
                audio.add(file);
            }
        }
        for (File file : audio) {
            entries.add(file);
            adapter.add(file.getName());
        }
    }

    private static boolean isAudio(File file) {
        // Lower-casing lets "SONG.MP3" match "mp3", and the leading dot means only a real
        // extension matches.
        String name = file.getName().toLowerCase();
        for (String extension : AudioExtensions.getExtensions()) {
            if (name.endsWith("." + extension)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = entries.get(position);
        if (file.isDirectory()) {
            showFolder(file);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(file.getPath()));
        // Tells the editor whether this screen was opened to pick content, so it can hand the cut
        // file back as a result.
        intent.putExtra("was_get_content_intent",
                Intent.ACTION_GET_CONTENT.equals(getActivity().getIntent().getAction()));
        intent.setClassName(getActivity().getPackageName(), FenrivexEditActivity.class.getName());
        startActivityForResult(intent, 1);
    }
}
