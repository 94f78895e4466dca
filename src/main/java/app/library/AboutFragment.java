/*
 * Builds the About screen's view in code instead of from a layout: one padded TextView that shows
 * the artist name followed by the installed version in parentheses.
 */
package app.library;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apptool.mp3.cutter.R;

/**
 * Shows the text of the About dialog: the artist name and the app's version.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        text.setPadding(32, 32, 32, 32);
        // If the package manager can't find this app's own package, the text stays empty and only
        // the stack trace is printed; the view is still returned.
        try {
            String version = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName;
            text.setText(getString(R.string.artist_name) + "(" + version + ")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return text;
    }
}
