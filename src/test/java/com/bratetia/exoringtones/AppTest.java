/*
 * Abstract Robolectric base that starts the app from its launch intent and walks home, grid and
 * player as taps would. Each next activity is built from the intent the previous one started.
 * serveFeed runs a local HTTP server and points the JVM's HTTP proxy properties at it, so the
 * app's unchanged feed URL reaches a chosen file. stopFeed runs after every test and undoes both
 * steps. waitFor pumps the main looper while a request finishes on other threads.
 */
package com.bratetia.exoringtones;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import feedserver.FeedServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts the app as a user would, with the feed stand-in behind the JVM's HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    HttpServer server;

    @After
    public void stopFeed() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (server != null) server.stop(0);
    }

    void serveFeed(String json) throws Exception {
        Path feed = Files.createTempFile("feed", ".json");
        // With no JSON the temp file is deleted, so the server answers 404 and the request fails.
        if (json == null) Files.delete(feed);
        else Files.writeString(feed, json);
        server = FeedServer.start(feed);
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The proxy port is the free port the server was given, read back from its address.
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about 10 s, idling the main looper each round so callbacks
        // posted there can run.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails the test if the condition is still false when the rounds run out.
        assertTrue(done.getAsBoolean());
    }

    static OneActivity startHome() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.bratetia.exoringtones");
        return Robolectric.buildActivity(OneActivity.class, launch).setup().get();
    }

    /** Songs button on home with both permissions granted: the grid. */
    static TwoActivity openGrid(OneActivity home) {
        // Both permissions are granted first, so the songs button starts the grid without asking.
        shadowOf(home.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        home.songsButton.performClick();
        // getNextStartedActivity returns the intent home fired. Building from it gives the grid
        // exactly that intent.
        return Robolectric.buildActivity(TwoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** A tap on the grid's cell at position: its player, whose sound lasts 65 s. */
    static ThreeActivity openPlayer(TwoActivity grid, int position) {
        // Every media source reports 65000 ms of duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 0));
        // The position is passed as both position and id, as a real tap on that cell would.
        grid.gridView.performItemClick(grid.gridView.getChildAt(position), position, position);
        return Robolectric.buildActivity(ThreeActivity.class, shadowOf(grid).getNextStartedActivity()).setup().get();
    }
}
