/*
 * Feeds a ListView with TrackItem rows and forwards taps on each row's options button to a
 * listener the owner sets. setTracks replaces the list and removeTrack shrinks it, and both notify
 * the view so rows are redrawn. Row ids are the tracks' own ids, which the list passes on with
 * item clicks.
 */
package app.library;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.apptool.mp3.cutter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's rows: each shows a track's title and artist, and a button that opens its options.
 */
public class TrackAdapter extends BaseAdapter {

    public interface TrackActionListener {
        void onOptionsClick(View v, TrackItem item);
    }

    private final Fragment fragment;
    private List<TrackItem> tracks = new ArrayList<TrackItem>();
    private TrackActionListener actionListener;

    public TrackAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setActionListener(TrackActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setTracks(List<TrackItem> tracks) {
        // The given list is kept, not copied, so removeTrack also changes the caller's list.
        this.tracks = tracks;
        notifyDataSetChanged();
    }

    public void removeTrack(TrackItem item) {
        tracks.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tracks.size();
    }

    @Override
    public TrackItem getItem(int position) {
        return tracks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return tracks.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // A row is reused when the list offers a convertView; inflating needs the fragment's
            // activity, so the fragment must be attached.
            row = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.track_item, parent, false);
        }
        final TrackItem item = getItem(position);
        ((TextView) row.findViewById(R.id.track_title)).setText(item.getTitle());
        ((TextView) row.findViewById(R.id.track_artist)).setText(item.getArtist());
        // The listener is set again on every bind, so a reused row reports the item now at its
        // position; with no listener set, the button does nothing.
        row.findViewById(R.id.track_options).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onOptionsClick(v, item);
                }
            }
        });
        return row;
    }
}
