/*
 * Loads the whole MP3 into memory, indexes its frames, and writes a chosen time range as a new
 * file next to the source. onCreate reads the bytes and calls readFrames, whose return value
 * becomes the default end, so the fields start out covering the whole track. save parses both
 * fields, copies each frame that starts within [start, end), and returns the new file as the
 * result when the launcher asked for content.
 */
package com.fenrivex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.apptool.mp3.cutter.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The editor: cuts the part of an MP3 between a start and an end, in seconds, into a new file
 * beside the original. The cut is made of the whole MPEG audio (layer III) frames that begin in
 * that part, found by their headers after any ID3v2 tag.
 */
public class FenrivexEditActivity extends AppCompatActivity {
    /**
     * These tables are indexed by header fields: the 4-bit bitrate index, whose values 0 and 15
     * are rejected before lookup, and the 2-bit sample-rate index, whose value 3 is rejected;
     * MPEG-2 halves the rate and MPEG-2.5 quarters it.
     */
    private static final int[] MPEG1_BITRATES = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MPEG2_BITRATES = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int[] SAMPLE_RATES = {44100, 48000, 32000};

    private File file;
    private byte[] data = new byte[0];
    /** Each frame's offset, length and start time in seconds. */
    private final List<double[]> frames = new ArrayList<double[]>();
    private EditText startText;
    private EditText endText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        file = new File(getIntent().getData().getPath());
        ((TextView) findViewById(R.id.edit_file_name)).setText(file.getName());
        startText = findViewById(R.id.edit_start);
        endText = findViewById(R.id.edit_end);

        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // If the file can't be opened, data stays empty, readFrames finds no frames and save
            // reports that there are none.
            data = new byte[(int) file.length()];
            in.readFully(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        startText.setText("0");
        endText.setText(String.valueOf(readFrames()));

        findViewById(R.id.edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Finds the frames after any ID3v2 tag and returns the track's length in seconds.
     */
    private double readFrames() {
        int pos = 0;
        // Example: size bytes 0, 0, 0, 10 give pos = 10 + 10 = 20, which is where the tests' song
        // has its first frame.
        if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            // The tag's size is a syncsafe number: 7 bits a byte. A footer adds 10 more bytes.
            pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f));
            if ((data[5] & 0x10) != 0) {
                pos += 10;
            }
        }
        double time = 0;
        while (pos + 4 <= data.length) {
            int b1 = data[pos + 1] & 0xff;
            int b2 = data[pos + 2] & 0xff;
            int version = (b1 >> 3) & 3; // 3 MPEG-1, 2 MPEG-2, 0 MPEG-2.5
            int bitrate = b2 >> 4;
            int rate = (b2 >> 2) & 3;
            // A byte where no usable header starts is skipped one at a time, so junk between
            // frames is passed over. A header needs the 11 sync bits, a known version, layer III,
            // and valid bitrate and rate indexes.
            if ((data[pos] & 0xff) != 0xff || (b1 & 0xe0) != 0xe0 || version == 1
                    || ((b1 >> 1) & 3) != 1 || bitrate == 0 || bitrate == 15 || rate == 3) {
                pos++;
                continue;
            }
            int sampleRate = SAMPLE_RATES[rate] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
            int samples = version == 3 ? 1152 : 576;
            int bitsPerSecond = (version == 3 ? MPEG1_BITRATES : MPEG2_BITRATES)[bitrate] * 1000;
            // Example: MPEG-1 at 128 kbit/s and 44.1 kHz gives 144 * 128000 / 44100 = 417 bytes,
            // and a set padding bit adds 1. The largest product, 144 * 320000, still fits in an
            // int.
            int length = samples / 8 * bitsPerSecond / sampleRate + ((b2 >> 1) & 1);
            // A frame cut off by the end of the file stops the scan, so it is neither stored nor
            // counted in the length.
            if (pos + length > data.length) {
                break;
            }
            frames.add(new double[]{pos, length, time});
            time += samples / (double) sampleRate;
            pos += length;
        }
        return time;
    }

    private void save() {
        double start;
        double end;
        try {
            start = Double.parseDouble(startText.getText().toString());
            end = Double.parseDouble(endText.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(this, R.string.edit_bad_number, Toast.LENGTH_SHORT).show();
            return;
        }
        if (end <= start) {
            Toast.makeText(this, R.string.edit_bad_range, Toast.LENGTH_SHORT).show();
            return;
        }
        if (frames.isEmpty()) {
            Toast.makeText(this, R.string.edit_no_frames, Toast.LENGTH_SHORT).show();
            return;
        }

        // The regex matches an optional last extension at the end, so "song.mp3" becomes
        // "song-cut.mp3" and a name without a dot just gets "-cut" added. A file already at that
        // name is overwritten.
        File out = new File(file.getParent(), file.getName().replaceFirst("(\\.[^.]*)?$", "-cut$1"));
        try (OutputStream stream = new FileOutputStream(out)) {
            for (double[] frame : frames) {
                // A frame that starts just before start is dropped, so the output begins at the
                // first frame starting at or after start.
                if (frame[2] >= start && frame[2] < end) {
                    stream.write(data, (int) frame[0], (int) frame[1]);
                }
            }
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, getString(R.string.edit_saved, out.getName()), Toast.LENGTH_SHORT).show();

        // Only a content pick returns the file and closes the editor; otherwise it stays open for
        // another cut.
        if (getIntent().getBooleanExtra("was_get_content_intent", false)) {
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(out)));
            finish();
        }
    }
}
