/*
 * Drives the player screen reached from the grid: play, pause, completion and release on back,
 * repeat and seeking, saving the sound to shared storage, and setting it as the default ringtone.
 * Each test opens the player through AppTest, so every sound lasts 65000 ms. The tests read state
 * straight from the activity's fields and views. The ringtone test registers MediaProvider under
 * the media authority and flips the write-settings app op to take both branches of
 * RingOkClickListener.
 */
package com.bratetia.exoringtones;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class PlayerTest extends AppTest {

    @Test
    public void playsPausesAndStopsOnBack() {
        TwoActivity grid = openGrid(startHome());
        ThreeActivity player = openPlayer(grid, 1);
        assertEquals("Chime", player.songTitleView.getText().toString());
        // The seek bar's maximum is the sound's 65000 ms length.
        assertEquals(65000, player.seekBar.getMax());

        player.playButton.performClick();
        assertTrue(player.mediaPlayer.isPlaying());
        assertIcon(R.drawable.pause, player.playButton);
        // After 1250 ms the duration view shows the position in whole seconds, 00:01. The elapsed
        // view shows what remains, 65000 - 1250 = 63750 ms, so 01:03.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1250));
        assertEquals("00:01", player.durationView.getText().toString());
        assertEquals("01:03", player.elapsedView.getText().toString());
        // A 100 ms tolerance allows for when the progress updater last ran.
        assertEquals(1250, player.seekBar.getProgress(), 100);
        player.playButton.performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        assertIcon(R.drawable.play, player.playButton);

        player.playButton.performClick();
        // 70 s is past the 65 s length, so playback completes and the icon returns to play.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(70));
        assertFalse(player.mediaPlayer.isPlaying());
        assertIcon(R.drawable.play, player.playButton);

        player.playButton.performClick();
        player.onBackPressed();
        // Back while playing releases the player and clears the field.
        assertNull(player.mediaPlayer);
        assertTrue(player.isFinishing());
        assertFalse(grid.isFinishing());

        ThreeActivity paused = openPlayer(grid, 0);
        paused.playButton.performClick();
        paused.playButton.performClick();
        // Kept because the field is cleared on back, so the shadow can still check that the paused
        // player reached END.
        MediaPlayer released = paused.mediaPlayer;
        paused.onBackPressed();
        assertNull(paused.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(released).getState());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No progress update stays queued after release.
        assertFalse(paused.handler.hasCallbacks(paused.progressUpdater));
    }

    @Test
    public void repeatAndSeek() {
        ThreeActivity player = openPlayer(openGrid(startHome()), 0);
        player.repeatButton.performClick();
        assertTrue(player.mediaPlayer.isLooping());
        assertIcon(R.drawable.repeat_on, player.repeatButton);
        player.repeatButton.performClick();
        assertFalse(player.mediaPlayer.isLooping());
        assertIcon(R.drawable.repeat_off, player.repeatButton);

        // A programmatic progress change does not seek. Only a user change, as in the next call,
        // moves the player to 5000.
        player.seekBar.setProgress(3000);
        assertEquals(0, player.mediaPlayer.getCurrentPosition());
        shadowOf(player.seekBar).getOnSeekBarChangeListener().onProgressChanged(player.seekBar, 5000, true);
        shadowOf(getMainLooper()).idle();
        assertEquals(5000, player.mediaPlayer.getCurrentPosition());
        player.playButton.performClick();
        player.seekBar.setProgress(20000);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0);
        // The touch listener returns false, so the seek bar still handles the touch. Once the
        // looper idles, the player sits at the bar's 20000 progress.
        assertFalse(shadowOf(player.seekBar).getOnTouchListener().onTouch(player.seekBar, down));
        shadowOf(getMainLooper()).idle();
        assertEquals(20000, player.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void downloadsTheSound() throws Exception {
        ThreeActivity player = openPlayer(openGrid(startHome()), 0);
        File file = new File(Environment.getExternalStorageDirectory(), "Exo Ringtones/Beep.mp3");
        file.getParentFile().mkdirs();
        // An earlier file at the same path must be replaced by the raw bytes.
        Files.writeString(file.toPath(), "older download");
        player.downloadButton.performClick();
        assertArrayEquals(raw(player, R.raw.beep), Files.readAllBytes(file.toPath()));
        // The toast names the title and the full target path.
        assertEquals("Beep Downloaded to " + file, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setsTheSoundAsRingtone() throws Exception {
        // Registers MediaProvider under the media authority, so the inserts in RingOkClickListener
        // reach it.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        TwoActivity grid = openGrid(startHome());
        mayWriteSettings(true);
        Uri ringtone = null;
        // Positions 0 and 2 make two inserts with ids 1 and 2. Each must become the new default in
        // turn and hold that sound's bytes.
        for (int position : new int[]{0, 2}) {
            ThreeActivity player = openPlayer(grid, position);
            Dialog dialog = confirmRingtone(player);
            Uri set = RingtoneManager.getActualDefaultRingtoneUri(player, RingtoneManager.TYPE_RINGTONE);
            assertFalse(set.equals(ringtone));
            ringtone = set;
            try (InputStream in = player.getContentResolver().openInputStream(ringtone)) {
                assertArrayEquals(raw(player, player.rawResourceId), in.readAllBytes());
            }
            assertEquals(player.songTitleView.getText() + " is set as ringtone", ShadowToast.getTextOfLatestToast());
            assertFalse(dialog.isShowing());
        }

        // Without write-settings leave, OK opens the settings screen and the default stays the
        // last one set.
        mayWriteSettings(false);
        ThreeActivity player = openPlayer(grid, 1);
        confirmRingtone(player);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(player).getNextStartedActivity().getAction());
        assertEquals(ringtone, RingtoneManager.getActualDefaultRingtoneUri(player, RingtoneManager.TYPE_RINGTONE));
    }

    static void mayWriteSettings(boolean allowed) {
        // Sets the write-settings app op for this package, which this test relies on
        // Settings.System.canWrite following.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), "com.bratetia.exoringtones", allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    static Dialog confirmRingtone(ThreeActivity player) {
        player.setRingtoneButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Taps OK inside the confirm dialog and returns it so callers can check it closed.
        dialog.findViewById(R.id.txtDialogRingOk).performClick();
        return dialog;
    }

    static void assertIcon(int id, ImageView view) {
        // Compares the resource the shown drawable was created from.
        assertEquals(id, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    static byte[] raw(ThreeActivity player, int id) throws Exception {
        try (InputStream in = player.getResources().openRawResource(id)) {
            return in.readAllBytes();
        }
    }

    /** The media store: keeps each added sound in a file. */
    public static class MediaProvider extends ContentProvider {
        int added;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The pre-increment makes the first id 1 and the next 2, so each insert gets its own
            // URI and file.
            return ContentUris.withAppendedId(uri, ++added);
        }

        @Override
        public String getType(Uri uri) {
            return "audio/mpeg";
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The row id, the URI's last segment, names a file in the cache directory. Writing and
            // reading the same URI therefore share one file.
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), uri.getLastPathSegment());
            // parseMode turns the resolver's mode string, such as "w" or "r", into open flags.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }
}
