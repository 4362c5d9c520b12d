/*
 * Tests the tag editor and the lyrics lookup as they start from track and album context menus in a
 * bare host activity. setUp opens the library database, clears its non-remote data, writes One and
 * Two under Artist/Album in a fresh temporary folder and scans them, so every test begins with
 * that library. The menu helpers must report the item as handled; the tests then build the
 * activity recorded on the host's shadow, type into it, save it, and read the tags back both from
 * the files through the tag library and from the database. The lyrics tests poll the main looper
 * until the lookup's activity or its question dialog appears.
 */
package com.callevex.ptm.info.tags;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belmenix.taglibbinding.FileRef;
import com.belmenix.taglibbinding.Tag;
import com.belmenix.taglibbinding.TagKey;
import com.callevex.ptm.ProgramState;
import com.callevex.ptm.R;
import com.callevex.ptm.TestMusic;
import com.callevex.ptm.lyrics.ActivityLyricsShow;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.AlbumContextMenuHelper;
import unnamed.LibraryAccess;
import unnamed.LibraryDatabase;
import unnamed.LyricsPlugin;
import unnamed.ToastHelper;
import unnamed.Track;
import unnamed.TrackContextMenuHelper;

@RunWith(RobolectricTestRunner.class)
/**
 * The tag editor and the lyrics screen, opened from a track's or an album's context menu as the
 * catalogue opens them, on audio files the test makes and the scanner puts into the library.
 */
public class TagsAndLyricsTest {
    private Application app;
    private LibraryDatabase db;
    private File music;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        app = ProgramState.freshStart();
        LibraryAccess.openDatabase(app);
        db = LibraryAccess.getDatabase();
        // Clearing non-remote data keeps earlier scans out, so the title maps below hold only this
        // test's files.
        db.clearNonRemoteData();
        music = Files.createTempDirectory("music").toFile();
        TestMusic.track(music, "Artist", "Album", 1, "One");
        TestMusic.track(music, "Artist", "Album", 2, "Two");
        TestMusic.scan(db, music);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Resets the helper's static toast field before each test.
        ToastHelper.toast = null;
    }

    /** Picks a context-menu item as the app's list screens do (TrackContextMenuHelper). */
    private void trackMenu(int itemId, Long trackId) {
        RoboMenu menu = new RoboMenu(host);
        host.getMenuInflater().inflate(R.menu.track_context_menu, menu);
        MenuItem item = menu.findItem(itemId);
        assertNotNull(item);
        // The helper must return true for a handled item; whatever it starts is then read from the
        // host's shadow.
        assertTrue(TrackContextMenuHelper.onContextItemSelected(host, item, trackId, -1L));
    }

    private ActivityEditTag openEditor(Intent intent) {
        return Robolectric.buildActivity(ActivityEditTag.class, intent).setup().get();
    }

    private ActivityEditTag editTrack(Track track) {
        trackMenu(R.id.edit_tags, track.trackId);
        // The editor is started for a result, with the track id as a serializable extra under
        // track_id.
        Intent intent = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(ActivityEditTag.class.getName(), intent.getComponent().getClassName());
        assertEquals(track.trackId, intent.getSerializableExtra("track_id"));
        return openEditor(intent);
    }

    private ActivityEditTag editAlbum(long albumId) {
        RoboMenu menu = new RoboMenu(host);
        host.getMenuInflater().inflate(R.menu.album_context_menu_local_only, menu);
        // The local-only album menu supplies the edit-tags item, and the album id arrives as a
        // Long under album_id.
        assertTrue(AlbumContextMenuHelper.onContextItemSelected(host, menu.findItem(R.id.album_edit_tags), albumId, null));
        Intent intent = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Long.valueOf(albumId), intent.getSerializableExtra("album_id"));
        return openEditor(intent);
    }

    /** The edit box of the row labelled label (rows are laid out tall enough to all exist). */
    private static EditText field(ActivityEditTag edit, String label) {
        ListView list = (ListView) edit.findViewById(android.R.id.list);
        // A 2000-pixel-high layout makes every row a child, so each can be matched by its tag_text
        // label; a label that is not found throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.tag_text)).getText().toString()))
                return (EditText) row.findViewById(R.id.tag_edit);
        }
        throw new AssertionError("no row " + label);
    }

    /** Typing goes to the tag only through the focused box (TagFocusListener + TagTextWatcher). */
    private static void type(ActivityEditTag edit, String label, String text) {
        EditText box = field(edit, label);
        assertTrue(box.requestFocus());
        box.setText(text);
    }

    /** Save runs AlbumTagApplyTask on a "TagEditor" thread that finishes the activity. */
    private static void saveAndWait(ActivityEditTag edit) throws InterruptedException {
        edit.findViewById(R.id.btn_save).performClick();
        // Polls up to 250 times at 20 ms, about 5 s, running the main looper so the finish request
        // posted by the save thread is processed. The final idle flushes any work posted just
        // before the loop ended.
        for (int i = 0; i < 250 && !edit.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        assertTrue(edit.isFinishing());
    }

    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Reads the text view of the app's own toast layout; returns null when no toast was shown.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private static String fileTag(String path, TagKey key) {
        // The FileRef is released in finally, so it is let go even when reading the tag or the
        // field throws.
        FileRef ref = new FileRef(path);
        try {
            Tag tag = ref.getTag();
            return tag.getField(key).toString();
        } finally {
            ref.release();
        }
    }

    @Test
    public void editTrackTitleAndArtist() throws Exception {
        Track one = TestMusic.tracks(db).get("One");
        ActivityEditTag edit = editTrack(one);
        // 12 rows for a single track, two more than the album editor shows.
        assertEquals(12, ((ListView) edit.findViewById(android.R.id.list)).getAdapter().getCount());
        type(edit, "Title", "Uno");
        type(edit, "Artist", "Someone");
        saveAndWait(edit);

        // The file now carries the new title and artist, while album and genre keep their original
        // values; the database renames the track and gains the new artist.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(edit).getResultCode());
        assertEquals("Uno", fileTag(one.path, TagKey.TITLE));
        assertEquals("Someone", fileTag(one.path, TagKey.ARTIST));
        assertEquals("Album", fileTag(one.path, TagKey.ALBUM));
        assertEquals("Rock", fileTag(one.path, TagKey.GENRE));
        Track now = LibraryAccess.getTrack(one.trackId);
        assertEquals("Uno", now.name);
        assertEquals("Someone", now.album.artist.name);
        // Titles are sorted, so the renamed One now follows Two.
        assertEquals("[Two, Uno]", TestMusic.tracks(db).keySet().toString());
        assertNotNull(db.getArtistIdByName("Someone"));

    }

    @Test
    public void editAlbumChangesEveryTrack() throws Exception {
        Track one = TestMusic.tracks(db).get("One");
        ActivityEditTag edit = editAlbum(one.album.id);
        assertEquals(10, ((ListView) edit.findViewById(android.R.id.list)).getAdapter().getCount()); // no Title/Track rows
        type(edit, "Artist", "Band");
        type(edit, "Album", "Greatest");
        type(edit, "Year", "1999");
        saveAndWait(edit);

        // The tracks are read from the database again, so each Track reflects the save.
        for (Track t : TestMusic.tracks(db).values()) {
            assertEquals("Band", fileTag(t.path, TagKey.ARTIST));
            assertEquals("Greatest", fileTag(t.path, TagKey.ALBUM));
            assertEquals("1999", fileTag(t.path, TagKey.YEAR));
            assertEquals("Band", t.album.artist.name);
            assertEquals("Greatest", t.album.name);
            assertEquals(1999, t.year);
        }
        // An album edit leaves the titles alone.
        assertEquals("One", fileTag(one.path, TagKey.TITLE));
        assertEquals(1, db.getLocalAlbumIds().size());
        // Both tracks end up in a single album, and the old artist no longer has an entry.
        assertNull(db.getArtistIdByName("Artist"));
        // The result intent names the resulting album id, which must be the library's only local
        // album.
        Long newAlbum = (Long) Shadows.shadowOf(edit).getResultIntent().getSerializableExtra("ActivityEditTag.ResultingAlbumId");
        assertEquals(db.getLocalAlbumIds().get(0), newAlbum);
    }

    @Test
    public void missingFileShowsItsMessage() throws Exception {
        Track one = TestMusic.tracks(db).get("One");
        // The file is deleted after the scan, so the library still has the track but the editor
        // has nothing to open; the editor finishes at once and shows the not-found toast.
        assertTrue(new File(one.path).delete());
        ActivityEditTag edit = editTrack(one);
        assertTrue(edit.isFinishing());
        assertEquals(app.getString(R.string.activity_edit_file_notfound), toast());
    }

    /** A minimal FLAC (STREAMINFO: 8 kHz, 16 bit, 16000 samples = 2 s) that TagLib reads and tags. */
    private static File flac(File dir, String name) throws Exception {
        // Creates the album folder first if it is missing.
        dir.mkdirs();
        File f = new File(dir, name);
        try (DataOutputStream o = new DataOutputStream(new FileOutputStream(f))) {
            o.writeBytes("fLaC");
            o.writeInt(0x80000022);
            o.writeShort(4096);
            o.writeShort(4096);
            o.write(new byte[6]);
            o.writeLong((8000L << 44) | (15L << 36) | 16000L);
            o.write(new byte[16]);
            o.write(new byte[64]);
        }
        return f;
    }

    @Test
    public void unsupportedFileShowsItsMessage() throws Exception {
        // The FLAC is written, tagged and scanned as a real track, then overwritten with plain
        // text, so the library entry remains while the file no longer reads as audio.
        File f = flac(new File(music, "Artist/Album"), "03.flac");
        TestMusic.tag(f, "Artist", "Album", "Three", "Rock", 3, 2001);
        TestMusic.scan(db, music);
        Track three = TestMusic.tracks(db).get("Three");
        try (FileWriter w = new FileWriter(f)) {
            w.write("this is not audio");
        }
        ActivityEditTag edit = editTrack(three);
        assertTrue(edit.isFinishing());
        assertEquals(app.getString(R.string.activity_edit_file_format_not_supported), toast());
    }

    @Test
    public void trackWithLyricsShowsThem() throws Exception {
        Track one = TestMusic.tracks(db).get("One");
        FileRef ref = new FileRef(one.path);
        // The lyrics go into the file's own tag, and save must succeed before the FileRef is
        // released.
        ref.getTag().setField(TagKey.LYRICS, "First line\nSecond line");
        assertTrue(ref.save());
        ref.release();

        trackMenu(R.id.show_lyrics, one.trackId);
        Intent shown = null;
        // The lookup's result arrives later, so the host is polled up to 250 times at 20 ms for
        // the activity it starts.
        for (int i = 0; i < 250 && shown == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            shown = Shadows.shadowOf(host).getNextStartedActivity();
        }
        assertEquals(ActivityLyricsShow.class.getName(), shown.getComponent().getClassName());
        assertEquals("First line\nSecond line", shown.getStringExtra("lyrics"));
        ActivityLyricsShow show = Robolectric.buildActivity(ActivityLyricsShow.class, shown).setup().get();
        assertEquals("First line\nSecond line", ((TextView) show.findViewById(R.id.lyrics_text)).getText().toString());
        // The lyrics screen shows the album name before the artist.
        assertEquals("Album - Artist", ((TextView) show.findViewById(R.id.lyrics_name)).getText().toString());
    }

    /** The question that follows a lyrics lookup, once the lookup's progress dialog is gone. */
    private static AlertDialog question() throws InterruptedException {
        AlertDialog ask = null;
        // Polls for about 5 s at most. A ProgressDialog is also an AlertDialog, so it is skipped
        // until the question replaces it; if nothing qualifies, the last dialog seen is returned,
        // which may be null.
        for (int i = 0; i < 250; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            ask = ShadowAlertDialog.getLatestAlertDialog();
            if (ask != null && ask.isShowing() && !(ask instanceof ProgressDialog))
                break;
        }
        return ask;
    }

    @Test
    public void noLyricsNoPluginOffersItsMarketPage() throws Exception {
        Track two = TestMusic.tracks(db).get("Two");
        trackMenu(R.id.show_lyrics, two.trackId);
        AlertDialog ask = question();
        // With no lyrics and no plugin installed, the question offers the plugin, and the positive
        // button opens its market page through ACTION_VIEW.
        assertEquals(app.getString(R.string.lyrics_question_download_musixmatch), Shadows.shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent market = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.musixmatch.android.lyrify", market.getDataString());
    }

    @Test
    public void noLyricsAndNoToTheirSearchReleasesThePlugin() throws Exception {
        // Registering a package named LyricsPlugin.PLUGIN_PACKAGE makes the plugin appear
        // installed, so the lookup binds to it; there is one bound connection while the question
        // is shown.
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = LyricsPlugin.PLUGIN_PACKAGE;
        Shadows.shadowOf(app.getPackageManager()).installPackage(plugin);
        Track two = TestMusic.tracks(db).get("Two");
        trackMenu(R.id.show_lyrics, two.trackId);
        AlertDialog ask = question();
        assertEquals(app.getString(R.string.lyrics_not_found_do_you_want_open_musixmatch), Shadows.shadowOf(ask).getMessage().toString());
        assertEquals(1, Shadows.shadowOf(app).getBoundServiceConnections().size());
        // Declining must unbind, leaving no service connections.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, Shadows.shadowOf(app).getBoundServiceConnections().size());
    }
}
