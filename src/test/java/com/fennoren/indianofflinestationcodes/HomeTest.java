/*
 * Drives the home screen through a Robolectric run of the app. The first launch downloads the
 * database once storage is granted. An offline start reports the missing connection and later
 * offers the download from a tile. A higher database version from the server brings a fresh
 * download, while the same version leaves the file untouched. Back asks for a rating until the app
 * is rated. Starting screens, clicking, reading texts and toasts, switching the connection and
 * checking the database file all go through helpers from AppTest.
 */
package com.fennoren.indianofflinestationcodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTest {

    @Test
    public void firstStartAsksForStorageThenDownloadsTheDatabase() {
        // The manifest's launch intent must resolve to HomeActivity, so the screen under test is
        // the one the app really opens with.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        HomeActivity home = start(HomeActivity.class, launch);
        assertTrue(texts(home.findViewById(R.id.mainLL)).contains("All Trains\nStation Codes\nTrains Between Stations\n"
                + "Spot Your Train\nPNR Status\nTicket Availability\nFare Chart"));
        // Nothing is written before the storage request is answered.
        assertFalse(dbFile().exists());

        // After the grant, the first dialog shown is the download's progress dialog, and it has
        // already reached 100.
        grantAsked(home);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("Downloading DataBase", shadowOf(progress).getMessage());
        assertEquals(100, progress.getProgress());
        // 7 * 1024 * 1024 is 7,340,032 bytes, so a partial or empty file fails here.
        assertTrue(dbFile().length() > 7 * 1024 * 1024);
        // The default of 1 in getInt means a 6 can only come from a value the download stored.
        assertEquals(6, prefs().getInt("dbversion", 1));
        click(home, R.id.bytrainll);
        // With the database present, the trains tile opens its list instead of asking for a
        // download.
        assertEquals(TrainsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineItSaysSoAndATileOffersTheDownload() {
        grantStorage();
        offline();
        HomeActivity home = start(HomeActivity.class);
        assertEquals("Oops! Please check internet connection.", toast());
        assertFalse(dbFile().exists());

        online();
        click(home, R.id.bycodell);
        // Without a database the station-codes tile starts nothing and shows the download dialog
        // instead.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(dialogTexts().contains("Oops! DataBase not exists, Please download it."));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // idle runs the work queued by the OK button, so the file is complete before its size is
        // read.
        idle();
        assertTrue(dbFile().length() > 7 * 1024 * 1024);
    }

    @Test
    public void aNewDatabaseVersionIsDownloadedAgain() throws Exception {
        haveDatabase();
        File settings = serverSettings("{\"dbversion\": 7}");
        try {
            // A modified time of 0 lets a rewrite of the file show up as a later time.
            dbFile().setLastModified(0);
            start(HomeActivity.class);
            // The version check runs in the background, so the test polls until the new version is
            // stored.
            waitFor(() -> prefs().getInt("dbversion", 1) == 7);
            assertEquals(7, prefs().getInt("dbupdate", 1));
            assertEquals("https://files.example/db/oirw.db", AppConstants.getUrl(app()));
            assertEquals(dbFile().length(), AppConstants.getFileLength(app()));
            assertTrue(dbFile().lastModified() > 0);
        } finally {
            settings.delete();
        }
    }

    @Test
    public void theSameVersionDownloadsNothing() throws Exception {
        haveDatabase();
        dbFile().setLastModified(0);
        start(HomeActivity.class);
        // A stored file length means the check has finished, and an unchanged time of 0 means the
        // file was not downloaded again.
        waitFor(() -> AppConstants.getFileLength(app()) > 0);
        assertEquals(6, prefs().getInt("dbversion", 1));
        assertEquals(0, dbFile().lastModified());
    }

    @Test
    public void backAsksForARatingUntilRated() throws Exception {
        HomeActivity home = openHome();
        home.onBackPressed();
        assertTrue(dialogTexts().contains("Rate this app"));
        // No closes the dialog without finishing the activity, so only the next back leaves.
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(home.isFinishing());
        // Not now: the next back leaves.
        home.onBackPressed();
        assertTrue(home.isFinishing());

        // A fresh screen asks again, which shows that No did not count as a rating.
        home = start(HomeActivity.class);
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=com.fennoren.indianofflinestationcodes", store.getDataString());
        // Yes opens the store page and sets ratingflag, after which back finishes at once with no
        // dialog.
        assertTrue(prefs().getBoolean("ratingflag", false));
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
