/*
 * Covers the features that need a connection: live train status, PNR status, fare chart, live
 * station arrivals, cancelled and rescheduled trains, and the booking web page. It also checks the
 * refusal every such entry gives when offline. Screens are opened from the drawer through
 * fromDrawer or from home tiles. Each input is checked, with a toast on failure, before anything
 * is fetched. The expected texts are the answers served to the test run, which serverSettings can
 * change until its file is deleted in a finally block.
 */
package com.fennoren.indianofflinestationcodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OnlineJobsTest extends AppTest {

    @Test
    public void spotYourTrainShowsItsStopsAndWhereItIs() throws Exception {
        haveDatabase();
        LiveStatusActivity spot = fromDrawer(R.id.spoturtrainll, LiveStatusActivity.class);
        click(spot, R.id.getlivestatus);
        // The train is checked before the day, so this toast comes first.
        assertEquals("Please select train from list", toast());
        pick((AutoCompleteTextView) spot.findViewById(R.id.trainnumber), "Howrah", 0);
        Spinner day = spot.findViewById(R.id.day);
        assertEquals("Today", day.getSelectedItem());
        // Position 0 of the day spinner is refused, while the preselected Today and position 1
        // pass.
        day.setSelection(0);
        click(spot, R.id.getlivestatus);
        assertEquals("Please select day", toast());

        day.setSelection(1);
        click(spot, R.id.getlivestatus);
        LiveStatusListActivity status = next(spot, LiveStatusListActivity.class);
        RecyclerView list = status.findViewById(R.id.recycleview);
        String stops = rows(list);
        assertEquals(stops, 8, list.getAdapter().getItemCount());
        // A row reads station, scheduled arrival and departure, then the actual times with the
        // delay in minutes; Source stands in for the first stop's arrival.
        assertTrue(stops, stops.startsWith("Howrah Jn (HWH) | ARR: Source | DEP: 16:50 | D A: 17:11 (21 min late) | D D: 17:11 (21 min late)\n"));
        // Two days ago the train ran its whole route: the last stop is where it is.
        assertTrue(stops, stops.endsWith("New Delhi (NDLS) | ARR: 11:25 | DEP: Destination | D A: 11:55 (30 min late) | D D: 11:55 (30 min late)\n"));
        // The last stop has an empty distance while the status text names it as the place last
        // reported.
        assertEquals("", status.dbList.get(7).getDistance());
        assertTrue(status.statusAlert.getText().toString().contains("last reported at New Delhi"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two seconds the list has scrolled so that position 7, the reported stop, is the
        // last one visible.
        assertEquals(7, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());

        status.dbList.clear();
        // Refresh refills the emptied list with all 8 stops, so the rows are fetched again rather
        // than kept.
        click(status, R.id.icon_refresh);
        assertEquals(8, status.dbList.size());

        // Leaving while it loads takes its dialog along.
        List<Runnable> loading = holdTasks();
        // A second status screen is built from the same intent while its tasks are held, so its
        // load is still pending.
        ActivityController<LiveStatusListActivity> leaving = Robolectric.buildActivity(LiveStatusListActivity.class,
                status.getIntent()).setup();
        leaving.pause().stop().destroy();
        // Destroying the screen mid-load must dismiss its progress dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The held tasks run only after the destroy, so the load completes for an activity that is
        // gone.
        finish(loading);
    }

    @Test
    public void pnrStatusFillsTheCardOrShowsTheError() throws Exception {
        haveDatabase();
        PnrActivity pnr = fromDrawer(R.id.pnrll, PnrActivity.class);
        EditText number = pnr.findViewById(R.id.pnrnumber);
        number.setText("23456");
        click(pnr, R.id.getlivestatus);
        // Only a 10-digit number is sent, so 23456 gets the toast and leaves the card as it was.
        assertEquals("Please enter 10 digit pnr number", toast());

        number.setText("2345678901");
        click(pnr, R.id.getlivestatus);
        // A valid PNR makes the card visible and fills it with train, class, stations, chart
        // status and one pair of lines per passenger.
        assertEquals(View.VISIBLE, pnr.findViewById(R.id.cardviewL).getVisibility());
        String card = texts(pnr.findViewById(R.id.pnrlistLL));
        assertTrue(card, card.startsWith("12301\nHowrah Rajdhani Express\n3A\n"));
        assertTrue(card, card.endsWith("HWH - Howrah Jn\nNDLS - New Delhi\nChart Prepared\n9\n"
                + "Passenger 1\nB1 23 GN\nCONFIRMED\nPassenger 2\nB1 24 GN\nCONFIRMED\n"));

        // Before the chart is prepared the page has no chart or platform, and none is shown.
        number.setText("4512367890");
        click(pnr, R.id.getlivestatus);
        String waiting = texts(pnr.findViewById(R.id.pnrlistLL));
        assertTrue(waiting, waiting.startsWith("12951\nMumbai Rajdhani Express\n2A\n"));
        // The waiting-list answer skips the chart and platform lines, and each passenger shows two
        // statuses such as WL 12 and RAC 4.
        assertTrue(waiting, waiting.endsWith("KOTA - Kota Jn\nPassenger 1\nWL 12\nRAC 4\nPassenger 2\nWL 13\nWL 2\n"));

        number.setText("1111111111");
        click(pnr, R.id.getlivestatus);
        // An invalid number hides the details and puts the server's message in the error area
        // instead.
        assertEquals(View.GONE, pnr.findViewById(R.id.pnrlistLL).getVisibility());
        assertEquals("PNR No. is not valid\n", texts(pnr.findViewById(R.id.errorLL)));
    }

    @Test
    public void fareChartForAPickedTrainAndStops() throws Exception {
        haveDatabase();
        FareCheckActivity fare = fromDrawer(R.id.ticketfarell, FareCheckActivity.class);
        click(fare, R.id.getlivestatus);
        assertEquals("Please select train from list", toast());
        pick((AutoCompleteTextView) fare.findViewById(R.id.trainnumber), "Mumbai", 0);
        Spinner src = fare.findViewById(R.id.src), dst = fare.findViewById(R.id.dst);
        // With a train picked the source spinner has 6 entries, against 1 when no train is picked.
        assertEquals(6, src.getCount());
        click(fare, R.id.getlivestatus);
        // Source and destination are both checked, and the train before either of them.
        assertEquals("Please select source and destination", toast());

        src.setSelection(2);
        // Picking a source refills the destination spinner with the later stops, so the loop is
        // idled before dst is read.
        idle();
        assertEquals("RTM - Ratlam Jn", dst.getItemAtPosition(1));
        // A source without a destination is refused too.
        ShadowToast.reset();
        click(fare, R.id.getlivestatus);
        assertEquals("Please select source and destination", toast());
        dst.setSelection(2);
        click(fare, R.id.getlivestatus);
        // From Vadodara to Kota is 528 km.
        assertEquals("Fare\nSL\n3A\n2A\n1A\nAdult\n258\n674\n974\n1591\nChild\n129\n337\n487\n796\n",
                texts((TableLayout) fare.findViewById(R.id.tableLayout)));

        // With the site down, the fares shown before don't pass for an answer.
        File serverSettings = serverSettings("{\"down\": [\"erail.in\"]}");
        try {
            // Asking again after a failure must show the error toast, even though the table still
            // holds the earlier fares.
            click(fare, R.id.getlivestatus);
            assertEquals("Something went wrong..please try again later", toast());
        } finally {
            serverSettings.delete();
        }

        // Opened again, the screen starts with no train and no stations.
        FareCheckActivity again = fromDrawer(R.id.ticketfarell, FareCheckActivity.class);
        // A new screen shows only the one entry present when no train is picked, so no earlier
        // choice carries over.
        assertEquals(1, ((Spinner) again.findViewById(R.id.src)).getCount());
        click(again, R.id.getlivestatus);
        assertEquals("Please select train from list", toast());
    }

    @Test
    public void liveStationsListTheTrainsDueOrTheServersMessage() throws Exception {
        haveDatabase();
        LiveStations live = fromDrawer(R.id.livestationsll, LiveStations.class);
        click(live, R.id.findtrains);
        assertEquals("Please Select Station from list", toast());
        AutoCompleteTextView station = live.findViewById(R.id.source);
        pick(station, "PNBE", 0);
        click(live, R.id.findtrains);
        // A station with nothing due gives a toast instead of an empty list.
        assertEquals("No trains are due at this station", toast());

        pick(station, "RTM", 0);
        click(live, R.id.findtrains);
        RecyclerView list = live.findViewById(R.id.recycleview);
        String trains = rows(list);
        assertEquals(trains, 4, list.getAdapter().getItemCount());
        assertTrue(trains, trains.contains("Mumbai Rajdhani Express | ARR: 00:45 | DEP: 00:50 | D A: 00:50 (5 min late)"));
        // The click goes to the train-name view inside the row, which opens that train's
        // timetable.
        row(list, 0).findViewById(R.id.trname).performClick();
        next(live, StationTimeTableActivity.class);
    }

    @Test
    public void cancelledTrainsAreListedAndOpenTheirTimetable() throws Exception {
        haveDatabase();
        CancelledTrainsActivity cancelled = fromDrawer(R.id.cancelledTrainsLL, CancelledTrainsActivity.class);
        RecyclerView list = cancelled.findViewById(R.id.recycleview);
        // Each cancelled train shows its name, type and time in the order the server lists them.
        assertEquals("Gorakhdham Express | Train Type: Superfast | Time: 16:25\n"
                + "Ajmer Shatabdi Special | Train Type: Special | Time: 06:10\n"
                + "Chennai Express | Train Type: Superfast | Time: 20:30\n", rows(list));
        // The rescheduled list open beside it leaves its rows as they are.
        fromDrawer(R.id.rescheduledtrainsLL, ReScheduledTrainsActivity.class);
        row(list, 0).findViewById(R.id.trname).performClick();
        // After the rescheduled list has loaded, row 0 of the cancelled list still opens 12556.
        assertEquals("12556", next(cancelled, StationTimeTableActivity.class).trainnumber);
    }

    @Test
    public void rescheduledTrainsShowTheirNewTimeAndDelay() {
        ReScheduledTrainsActivity rescheduled = fromDrawer(R.id.rescheduledtrainsLL, ReScheduledTrainsActivity.class);
        String trains = rows((RecyclerView) rescheduled.findViewById(R.id.recycleview));
        // The delay is the scheduled time less the start time: 14:45 - 12:15 = 02:30.
        assertTrue(trains, trains.startsWith("Kerala Express | Start: 12:15 | Scheduled: 14:45 | Train Type: Superfast | Delay: 02:30 hrs\n"));
        // Three lines mean three rescheduled trains.
        assertEquals(trains, 3, trains.split("\n").length);
    }

    @Test
    public void ticketAvailabilityOpensTheBookingSite() throws Exception {
        HomeActivity home = openHome();
        click(home, R.id.ticketavlll);
        IrctcTicketBooking booking = next(home, IrctcTicketBooking.class);
        // The tile opens a WebView whose last loaded page is on the booking site.
        assertTrue(shadowOf((WebView) booking.findViewById(R.id.webview)).getLastLoadedUrl().startsWith("https://www.irctc.co.in/"));
    }

    @Test
    public void onlineItemsNeedAConnection() throws Exception {
        HomeActivity home = openHome();
        offline();
        // These three home tiles each show the same toast when offline and open nothing.
        for (int tile : new int[]{R.id.spoturtrainll, R.id.pnrll, R.id.ticketavlll}) {
            click(home, tile);
            assertEquals("You need internet connection for this feature", toast());
        }
        assertNull(shadowOf(home).getNextStartedActivity());
        // HelpLineActivity serves only as a screen that carries the drawer, so every online drawer
        // entry can be clicked.
        HelpLineActivity drawer = start(HelpLineActivity.class);
        for (int item : new int[]{R.id.spoturtrainll, R.id.pnrll, R.id.ticketavlll, R.id.ticketfarell, R.id.livestationsll,
                R.id.cancelledTrainsLL, R.id.rescheduledtrainsLL}) {
            click(drawer, item);
            assertEquals("You need internet connection for this feature", toast());
        }
        // None of the seven drawer entries starts an activity while offline.
        assertNull(shadowOf(drawer).getNextStartedActivity());
    }
}
