/*
 * Checks the navigation drawer and the simple screens it opens, using AppTest's helpers to start
 * screens and follow the intents they send. One test clicks every drawer item and requires the
 * matching screen, then checks the share and rating intents, then checks that back closes an open
 * drawer before it finishes the screen. The others read log lines to confirm screen views, events
 * and the interstitial, dial each helpline number, open each info dialog, and read the About
 * screen's visible texts.
 */
package com.fennoren.indianofflinestationcodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class DrawerTest extends AppTest {

    @Test
    public void eachItemOpensItsScreen() throws Exception {
        // Grants storage and puts the database file and its version in place before any screen
        // starts.
        haveDatabase();
        HelpLineActivity screen = start(HelpLineActivity.class);
        Object[][] items = {{R.id.homell, HomeActivity.class}, {R.id.bytrainnumberll, TrainsActivity.class},
                {R.id.bynameLL, StationCodeActivity.class}, {R.id.bytrianbtwll, TimeTableBTWStationsActivity.class},
                {R.id.spoturtrainll, LiveStatusActivity.class}, {R.id.pnrll, PnrActivity.class},
                {R.id.ticketavlll, IrctcTicketBooking.class}, {R.id.ticketfarell, FareCheckActivity.class},
                {R.id.livestationsll, LiveStations.class}, {R.id.cancelledTrainsLL, CancelledTrainsActivity.class},
                {R.id.rescheduledtrainsLL, ReScheduledTrainsActivity.class}, {R.id.byhelplinell, HelpLineActivity.class},
                {R.id.settingll, SettingsActivity.class}, {R.id.infoll, AboutAppActivity.class}};
        for (Object[] item : items) {
            // Opened without animation so the drawer is open at once for the click.
            screen.mDrawerLayout.openDrawer(Gravity.START, false);
            click(screen, (Integer) item[0]);
            // next throws with the started class name if the item opened any other screen, and
            // otherwise starts the screen that was asked for.
            next(screen, (Class<? extends BaseActivity>) item[1]);
        }
        click(screen, R.id.sharell);
        // The share item sends an ACTION_SEND intent whose text must carry the app's package id.
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.fennoren.indianofflinestationcodes"));
        click(screen, R.id.ratingll);
        assertEquals("market://details?id=com.fennoren.indianofflinestationcodes",
                shadowOf(screen).getNextStartedActivity().getDataString());

        screen.mDrawerLayout.openDrawer(Gravity.START, false);
        // Back closes the open drawer (animated, which Robolectric doesn't run to its end) and stays.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        screen.mDrawerLayout.closeDrawer(Gravity.START, false);
        // With the drawer closed, back finishes the screen.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void adsAndTrackingRunThroughTheApplication() throws Exception {
        HomeActivity home = openHome();
        click(home, R.id.bytrainll);
        next(home, TrainsActivity.class);
        // Messages logged under MyApplication's tag, in order.
        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MyApplication.TAG))
            hits.add(item.msg);
        // containsAll ignores order and other lines; on failure the whole list is printed.
        assertTrue(hits.toString(), hits.containsAll(Arrays.asList("screen: Home Activity",
                "event: Home | Home | by trains number page event", "screen: Trains Activity")));
        // Only the first line under the "InterstitialAd" tag is checked.
        assertEquals("interstitial shown (stand-in, no ad)", ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);
    }

    @Test
    public void helplineRowsDialAndInfoIconsExplain() {
        HelpLineActivity helpLine = fromDrawer(R.id.byhelplinell, HelpLineActivity.class);
        // Each row's view id with the number it must dial, for example the enquiry row gives
        // tel:139.
        int[][] rows = {{R.id.enquiryLL, 139}, {R.id.customerhelplineLL, 138}, {R.id.security_LL, 182}};
        for (int[] row : rows) {
            click(helpLine, row[0]);
            Intent dial = shadowOf(helpLine).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:" + row[1], dial.getDataString());
        }
        // Each info icon must open a dialog that its OK button closes.
        for (int info : new int[]{R.id.enquiryinfo, R.id.customerinfo, R.id.securityinfo}) {
            click(helpLine, info);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // The last dialog opened in the loop is the security one, so its texts begin with its
        // title.
        assertTrue(dialogTexts().startsWith("Security HelpLine\nFor assitance to passengers"));
    }

    @Test
    public void aboutShowsTheAppNameVersionAndWhatItDoes() {
        AboutAppActivity about = fromDrawer(R.id.infoll, AboutAppActivity.class);
        String shown = texts(about.getWindow().getDecorView());
        // texts lists visible TextViews in view order, one per line, so the header comes first,
        // then the name and version.
        assertTrue(shown, shown.startsWith("About App\nIndian Offline Railway Time Table\nVersion 30\n"));
        assertTrue(shown, shown.contains("trains between two stations"));
    }
}
