/*
 * Exercises the home screen: launch from the manifest, the feed request's success, failure and
 * offline cases, and the permission check before the grid. It also covers the share, rate and
 * privacy intents and the exit dialog built from feed lines. Feed tests serve stubs/feed.json
 * through AppTest's local server and wait until dataArray is filled or an error is logged.
 */
package com.bratetia.exoringtones;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class HomeTest extends AppTest {

    static String feed() throws Exception {
        // The path is resolved against the test run's working directory.
        return Files.readString(Path.of("stubs/feed.json"));
    }

    @Test
    public void startsFromManifest() {
        OneActivity home = startHome();
        Intent launch = home.getPackageManager().getLaunchIntentForPackage(home.getPackageName());
        assertEquals(OneActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(home.getApplication() instanceof AppController);
        assertEquals(View.VISIBLE, home.findViewById(R.id.txtGoSongs).getVisibility());
        assertTrue(home.findViewById(R.id.txtGoShare).isShown());
        assertTrue(home.findViewById(R.id.txtGoRate).isShown());
        assertTrue(home.findViewById(R.id.txtPP).isShown());
        // AdView gets a minimum height only from loadAd, so a positive height shows a banner load
        // happened.
        assertTrue(home.adView.getMinimumHeight() > 0);
    }

    @Test
    public void feedArrivesOrIsLogged() throws Exception {
        serveFeed(feed());
        OneActivity home = startHome();
        waitFor(() -> home.dataArray != null);
        // The stored array must match the file's "data" array entry for entry.
        assertEquals(new JSONObject(feed()).getJSONArray("data").toString(), home.dataArray.toString());
        // Stopped by hand so the second serveFeed can start a fresh server and proxy port.
        stopFeed();

        serveFeed(null);
        OneActivity failed = startHome();
        // The 404 reaches DataErrorListener, whose log line under AppController.TAG is what the
        // wait watches for.
        waitFor(() -> !ShadowLog.getLogsForTag(AppController.TAG).isEmpty());
        // A failed request leaves dataArray as it was, here null.
        assertNull(failed.dataArray);
    }

    @Test
    public void offlineSendsNoRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With no active network AppState.isOnline is false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        serveFeed(feed());
        OneActivity home = startHome();
        // One real second plus a looper idle gives any response time to arrive. A null dataArray
        // and a zero banner height then show that neither the feed nor the banner was requested.
        Thread.sleep(1000);
        shadowOf(home.getMainLooper()).idle();
        assertNull(home.dataArray);
        assertEquals(0, home.adView.getMinimumHeight());
    }

    @Test
    public void songsAskForMissingPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        OneActivity home = startHome();
        home.songsButton.performClick();
        assertEquals(TwoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // With only read denied, the request must ask for just that one permission.
        shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE);
        home.songsButton.performClick();
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE}, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        // Drops any queued start so the next check sees only what the permission answer causes.
        shadowOf(home).clearNextStartedActivities();
        // BaseActivity sends a denial to onPermissionsDenied, and no screen is started. A grant on
        // the same code then opens the grid.
        home.onRequestPermissionsResult(100, new String[]{READ_EXTERNAL_STORAGE}, new int[]{PERMISSION_DENIED});
        assertNull(shadowOf(home).getNextStartedActivity());
        home.onRequestPermissionsResult(100, new String[]{READ_EXTERNAL_STORAGE}, new int[]{PERMISSION_GRANTED});
        assertEquals(TwoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareRateAndPrivacy() {
        OneActivity home = startHome();
        String link = "https://play.google.com/store/apps/details?id=com.bratetia.exoringtones";
        home.findViewById(R.id.txtGoShare).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(link, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Exo Ringtones", share.getStringExtra(Intent.EXTRA_SUBJECT));
        home.findViewById(R.id.txtGoRate).performClick();
        // Rate opens the same store link as the shared text, as the intent's data.
        assertEquals(link, shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.txtPP).performClick();
        assertEquals("https://app-privacy.example/home", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitDialogListsFeedLines() throws Exception {
        serveFeed(feed());
        OneActivity home = startHome();
        waitFor(() -> home.dataArray != null);
        // Back on home shows the exit dialog instead of finishing.
        home.onBackPressed();
        ListAdapter rows = exitRows();
        // Three rows come from the served feed. Only the first and the third are checked by text.
        assertEquals(3, rows.getCount());
        assertEquals("More ringtones", rows.getItem(0));
        assertEquals("Alarm sounds", rows.getItem(2));

        // No only dismisses the dialog. Yes dismisses it and finishes home, as
        // ExitDialogClickListener does.
        ShadowDialog.getLatestDialog().findViewById(R.id.cadbtnNo).performClick();
        assertFalse(home.exitDialog.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.cadbtnYes).performClick();
        assertFalse(home.exitDialog.isShowing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void exitDialogHasNoRowsWithoutLines() throws Exception {
        OneActivity home = startHome();
        // A null array, an empty array and a single entry with an empty data_exit each give a
        // shown dialog with no rows.
        for (String data : new String[]{null, "[]", "[{\"data_exit\":\"\"}]"}) {
            home.dataArray = data == null ? null : new JSONArray(data);
            home.onBackPressed();
            assertTrue(home.exitDialog.isShowing());
            assertNull(exitRows());
        }
    }

    static ListAdapter exitRows() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getAdapter is null when the dialog set no adapter on the list.
        return ((ListView) dialog.findViewById(R.id.listExitApp)).getAdapter();
    }
}
