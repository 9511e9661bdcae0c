/*
 * Handles OK in the set-ringtone dialog by writing the chosen raw sound into a new media-store
 * audio row marked as a ringtone, then making that row the default ringtone. AppState.songTitle
 * names the row and the toast, and ThreeActivity.rawResourceId picks the bytes, so both must be
 * set before the click.
 */
package app.common.ui;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.FileUtils;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.bratetia.exoringtones.AppController;
import com.bratetia.exoringtones.AppState;
import com.bratetia.exoringtones.ThreeActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * OK of the set-ringtone dialog: adds the player's sound to the media store as a ringtone and makes
 * it the default one. Without leave to write system settings it opens that setting instead.
 */
public class RingOkClickListener implements View.OnClickListener {

    private final ThreeActivity activity;
    private final Dialog dialog;

    public RingOkClickListener(ThreeActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Checked before anything is inserted, so without the permission no row is added. The user
        // lands on the settings screen and must tap OK again afterwards.
        if (!Settings.System.canWrite(activity)) {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName())));
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, AppState.songTitle);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, AppState.songTitle + ".mp3");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
        ContentResolver resolver = activity.getContentResolver();
        // The returned row URI is both where the bytes go and what becomes the default ringtone.
        Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        // Try-with-resources closes both streams before the URI is made the default. A failed copy
        // logs and returns, leaving the default ringtone and the dialog as they were.
        try (InputStream in = activity.getResources().openRawResource(activity.rawResourceId);
             OutputStream out = resolver.openOutputStream(uri)) {
            FileUtils.copy(in, out);
        } catch (IOException e) {
            Log.e(AppController.TAG, "Ringtone not saved", e);
            return;
        }
        // Reached only after a full copy.
        RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, uri);
        Toast.makeText(activity, AppState.songTitle + " is set as ringtone", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }
}
