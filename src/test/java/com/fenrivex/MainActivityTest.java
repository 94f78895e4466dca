/*
 * Robolectric tests of the main activity, started over a temporary folder. They cover what
 * start-up sets up, the drawer and its entries, the back-key exit dialog, ads and lifecycle calls.
 * Many checks count log lines by tag and text through logged, which counts every matching line so
 * far, so expected counts include whatever start-up already logged. idle moves the main looper's
 * clock ahead so posted and delayed work runs, and LibraryTest reuses both helpers.
 */
package com.fenrivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.apptool.mp3.cutter.R;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ActivityController<MainActivity> app;
    private MainActivity activity;

    @Before
    public void setUp() {
        app = StartApp.start(folder.getRoot());
        activity = app.get();
    }

    /**
     * Matches by substring, so a line counts if it contains the text anywhere, for example
     * "adNgs".
     */
    static int logged(String tag, String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                count++;
            }
        }
        return count;
    }

    static void idle(int seconds) {
        // Zero seconds runs only what is already due; a larger value also releases work delayed by
        // up to that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void startSetsUpCrashReportingAnalyticsAndImages() throws Exception {
        // Start-up must log exactly one Openapp event, shown as its map, and exactly one init.
        assertEquals(1, logged("UMGameAgent", "onEvent InApp {action=Openapp}"));
        assertEquals(1, logged("UMGameAgent", "init"));

        // Passing an error straight to the default handler checks that a crash reporter was
        // installed there at start.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new Error());
        assertTrue(logged("Crashlytics", "uncaught") > 0);

        assertTrue(ImageLoader.getInstance().isInited());
        DiskCache cache = ImageLoader.getInstance().getDiskCache();
        cache.save("file:///cover.png", new ByteArrayInputStream(new byte[]{1}), null);
        // Cached file names must begin with the MD5 name of the URI, and the disk cache is capped
        // at 50 MiB, that is 52428800 bytes.
        assertTrue(cache.get("file:///cover.png").getName().startsWith(new Md5FileNameGenerator().generate("file:///cover.png")));
        assertEquals(50L * 1024 * 1024, (long) ReflectionHelpers.<Long>callInstanceMethod(ReflectionHelpers.getField(cache, "cache"), "getMaxSize"));
    }

    /** Lets the drawer's slide finish: it moves on as it is drawn. */
    private static void settle(DrawerLayout drawer) {
        idle(1);
        drawer.computeScroll();
        idle(0);
    }

    @Test
    public void drawerToggleOpensAndClosesTracked() {
        DrawerLayout drawer = activity.findViewById(R.id.id_drawerlayout);
        Toolbar toolbar = activity.findViewById(R.id.my_toolbar);
        // The navigation button is found by type among the toolbar's children and clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Opening and closing are each logged once, each with its own label.
        assertEquals(1, logged("UMGameAgent", "label=打开"));
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(1, logged("UMGameAgent", "label=关闭"));
        // Back with the drawer open must only close the drawer, not show the exit dialog.
        assertFalse("no exit dialog", ShadowDialog.getLatestDialog() instanceof MaterialDialog);
    }

    @Test
    public void aboutShowsArtistAndVersion() {
        activity.findViewById(R.id.tv_about).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog and the About fragment both show the artist name and then the version 1.0 in
        // parentheses.
        assertEquals("Fenrivex(1.0)", dialog.getContentView().getText().toString());

        // showFragment is called by reflection with the fragment's tag; idle lets the fragment
        // transaction run.
        ReflectionHelpers.callInstanceMethod(activity, "showFragment",
                ClassParameter.from(String.class, "AboutFragment"));
        idle(0);
        TextView about = (TextView) activity.getSupportFragmentManager().findFragmentByTag("AboutFragment").getView();
        assertEquals("Fenrivex(1.0)", about.getText().toString());
    }

    @Test
    public void shareSendsStoreLink() {
        activity.findViewById(R.id.tv_share).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.apptool.mp3.cutter",
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backOpensExitDialogWhoseButtonsQuitOrCancel() {
        activity.onBackPressed();
        MaterialDialog exit = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // Cancel must only hide the dialog, while quit below must finish the activity.
        exit.getCustomView().findViewById(R.id.cancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        exit.getCustomView().findViewById(R.id.quit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void readyFullScreenAdShowsOnce() {
        // No full-screen ad appears at once; after two seconds exactly one is shown, along with
        // one banner request.
        assertEquals(0, logged("Plugins", "adNgs"));
        idle(2);
        assertEquals(1, logged("Plugins", "adNgs"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, logged("Plugins", "adBanner"));

        ShadowDialog.getLatestDialog().dismiss();
        // After the ad is dismissed, five more seconds bring a second load request but no second
        // showing.
        idle(5);
        assertEquals(2, logged("Plugins", "loadNewNgsAd"));
        assertEquals(1, logged("Plugins", "adNgs"));
    }

    @Test
    public void lifecycleReachesAdPluginAndAnalytics() {
        // The counts include the resume at start: pause, resume and pause give two pauses and two
        // resumes in all, and destroy logs once, as does onKillProcess.
        app.pause().resume().pause().stop().destroy();
        assertEquals(2, logged("Plugins", "onPause MainActivity"));
        assertEquals(2, logged("Plugins", "onResume MainActivity"));
        assertEquals(1, logged("Plugins", "onDestroy MainActivity"));
        assertEquals(1, logged("UMGameAgent", "onKillProcess"));
    }

    @Test
    public void drawerFolderViewBrowsesAndOpensFilesThenLibraryReturns() throws Exception {
        // The files are made directly under the external storage root that the folder view starts
        // from.
        File root = Environment.getExternalStorageDirectory();
        new File(root, "Music").mkdirs();
        for (String name : new String[]{"Music/inner.mp3", "b.wav", "c.mp3", "readme.txt"}) {
            new File(root, name).createNewFile();
        }
        activity.findViewById(R.id.tv_media_floder).performClick();
        idle(0);
        ListView list = activity.findViewById(R.id.media_folder_list);
        // Folders come first with a slash, then audio files; readme.txt is left out.
        assertEquals("[Music/, b.wav, c.mp3]", entries(list));

        // Row 0 is the Music folder, and inside it row 0 is "..", which leads back.
        list.performItemClick(null, 0, 0);
        assertEquals("[.., inner.mp3]", entries(list));
        list.performItemClick(null, 0, 0);
        assertEquals("[Music/, b.wav, c.mp3]", entries(list));

        // Row 2 is c.mp3, and its path reaches the editor as the intent's data.
        list.performItemClick(null, 2, 0);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(FenrivexEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(new File(root, "c.mp3").getPath(), editor.getData().getPath());

        activity.findViewById(R.id.tv_media_library).performClick();
        idle(0);
        assertNotNull(activity.findViewById(R.id.media_library_list));
    }

    private static String entries(ListView list) {
        StringBuilder text = new StringBuilder("[");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            text.append(i > 0 ? ", " : "").append(list.getAdapter().getItem(i));
        }
        return text.append("]").toString();
    }
}
