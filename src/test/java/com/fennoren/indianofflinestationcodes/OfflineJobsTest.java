/*
 * Exercises the screens that read only the local database. It covers the all-trains list with
 * paging and search, a train's timetable, the station-code list with the trains through a station,
 * and the trains between two picked stations. Each test starts with the database in place through
 * openHome or haveDatabase. It follows the intent each screen starts by way of next, then compares
 * rows and texts with the known contents of the database.
 */
package com.fennoren.indianofflinestationcodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import java.util.List;

import org.junit.Test;

public class OfflineJobsTest extends AppTest {

    @Test
    public void allTrainsPageBySearchAndOpenATimetable() throws Exception {
        HomeActivity home = openHome();
        click(home, R.id.bytrainll);
        TrainsActivity trains = next(home, TrainsActivity.class);
        RecyclerView list = trains.findViewById(R.id.recycleview);
        // The first page holds 50 rows, and scrolling to the end adds the remaining 2 for 52 in
        // all.
        assertEquals(50, list.getAdapter().getItemCount());
        scrollToEnd(list);
        assertEquals(52, list.getAdapter().getItemCount());

        // The list is scrolled while the search still runs.
        List<Runnable> searching = holdTasks();
        search(trains, "Rajdhani");
        list.scrollBy(0, 2000);
        finish(searching);
        String found = rows(list);
        // The rows are passed as the failure message, so a wrong count shows what was listed. The
        // count of 12 after the held tasks finish shows that scrolling during the search added no
        // paged rows.
        assertEquals(found, 12, list.getAdapter().getItemCount());
        assertTrue(found.contains("12301-Howrah Rajdhani Express\n"));
        search(trains, "nothing like it");
        // A search with no match shows a toast rather than an empty list.
        assertEquals("No Trains Found..", toast());

        search(trains, "12301");
        // Searching by number leaves a single row, and tapping it opens that train's timetable.
        row(list, 0).performClick();
        StationTimeTableActivity timetable = next(trains, StationTimeTableActivity.class);
        // The title extra the row hands on becomes the header as number, dash and name.
        assertEquals("12301 - Howrah Rajdhani Express", timetable.header.getText().toString());
    }

    @Test
    public void aTimetableListsEveryStopInRouteOrder() throws Exception {
        haveDatabase();
        // The extras a tapped train row hands on.
        StationTimeTableActivity timetable = start(StationTimeTableActivity.class, new Intent()
                .putExtra("trainnumber", "12301").putExtra("title", "12301 - Howrah Rajdhani Express"));
        LinearLayout stops = timetable.findViewById(R.id.listitemLL);
        // Each stop is followed by a separator.
        assertEquals(2 * 8, stops.getChildCount());
        // Each stop reads name, code, time, halt and distance, with Src and Dst in place of the
        // halt at the two ends.
        assertEquals("Howrah Jn\nHWH\n16:50\nSrc\n0\n", texts(stops.getChildAt(0)));
        assertEquals("Asansol Jn\nASN\n19:20\n5m\n200\n", texts(stops.getChildAt(2)));
        assertEquals("New Delhi\nNDLS\n11:25\nDst\n1450\n", texts(stops.getChildAt(14)));
    }

    @Test
    public void stationCodesPageBySearchAndListTheTrainsThrough() throws Exception {
        HomeActivity home = openHome();
        click(home, R.id.bycodell);
        StationCodeActivity codes = next(home, StationCodeActivity.class);
        RecyclerView list = codes.findViewById(R.id.recycleview);
        assertEquals(50, list.getAdapter().getItemCount());
        scrollToEnd(list);
        // Station codes page the same way: 50 rows at first, then 62 once the end is reached.
        assertEquals(62, list.getAdapter().getItemCount());

        search(codes, "Kanpur");
        // The same single row comes back for a search on the station name and on its code.
        assertEquals("Kanpur Central | CNB\n", rows(list));
        search(codes, "CNB");
        assertEquals("Kanpur Central | CNB\n", rows(list));
        row(list, 0).performClick();
        StationListBTWActivity trains = next(codes, StationListBTWActivity.class);
        // The header puts the station's code before its name, the reverse of the list row.
        assertEquals("CNB - Kanpur Central", trains.header.getText().toString());
        String found = rows((RecyclerView) trains.findViewById(R.id.recycleview));
        assertTrue(found, found.contains("12301-Howrah Rajdhani Express | DEP: 05:50 | HALT: 5m | STATUS: Daily\n"));
        // Each train through the station is one line of the rows text, so 16 lines means 16
        // trains.
        assertEquals(found, 16, found.split("\n").length);
    }

    @Test
    public void trainsBetweenTwoPickedStations() throws Exception {
        HomeActivity home = openHome();
        click(home, R.id.betweentrainll);
        TimeTableBTWStationsActivity between = next(home, TimeTableBTWStationsActivity.class);
        AutoCompleteTextView source = between.findViewById(R.id.source);
        AutoCompleteTextView destination = between.findViewById(R.id.destination);
        click(between, R.id.findtrains);
        // Finding with nothing picked is refused before any lookup.
        assertEquals("Please select source and destination from list", toast());
        pick(source, "HWH", 0);
        // A picked suggestion fills the field as code, dash and name.
        assertEquals("HWH - Howrah Jn", source.getText().toString());
        // Howrah Jn is picked again as destination, so source and destination are the same station
        // and the search is refused.
        pick(destination, "Howrah", 0);
        click(between, R.id.findtrains);
        assertEquals("Source and Destination should be different", toast());

        pick(destination, "NDLS", 0);
        click(between, R.id.findtrains);
        StationListBTWActivity trains = next(between, StationListBTWActivity.class);
        RecyclerView list = trains.findViewById(R.id.recycleview);
        // The four trains come back in this fixed order, each with its departure from Howrah and
        // its arrival at New Delhi.
        assertEquals("12424-Rajdhani Express | DEP: 13:55 | ARR: 08:30 | STATUS: Mon, Wed, Fri\n"
                + "02424-Rajdhani Special | DEP: 13:55 | ARR: 08:30 | STATUS: Mon, Wed, Fri\n"
                + "12301-Howrah Rajdhani Express | DEP: 16:50 | ARR: 11:25 | STATUS: Daily\n"
                + "02301-Howrah Rajdhani Special | DEP: 16:50 | ARR: 11:25 | STATUS: Mon, Wed, Fri\n", rows(list));
        // A second result screen, then back to the first: its rows open its own trains.
        start(StationListBTWActivity.class, new Intent().putExtra("station_src", "1").putExtra("station_dst", "2")
                .putExtra("title", "NDLS - New Delhi \nHWH - Howrah Jn"));
        // Row 2 of the first list is still 12301 after the reversed second screen has loaded its
        // own rows.
        row(list, 2).performClick();
        assertEquals("12301", next(trains, StationTimeTableActivity.class).trainnumber);
    }
}
