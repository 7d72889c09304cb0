/*
 * Checks the database queries directly through an AssetDataBaseOpenHelper, which is opened before
 * each test. It also checks the screens whose output depends on those queries.
 */
package com.fennoren.indianofflinestationcodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.fennoren.indianofflinestationcodes.pojo.TdForSrcToDst;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules the offline jobs rest on, where a fault would hide: paging, keyword clean-up, running
 * days shifted by the day offset, source before destination.
 */
public class RulesTest extends AppTest {
    // Station ids as the database numbers them.
    static final String NDLS = "1", HWH = "2";
    AssetDataBaseOpenHelper db;

    @Before
    public void openDatabase() throws Exception {
        // The database file must exist before the helper opens it.
        haveDatabase();
        db = new AssetDataBaseOpenHelper(app());
    }

    @Test
    public void pagesOf50FollowOnWithoutOverlap() {
        // The TreeSet drops duplicate numbers, so 52 distinct trains from offsets 0 and 50 means
        // the two pages neither overlap nor skip any.
        Set<String> trains = new TreeSet<>();
        for (int offset : new int[]{0, 50})
            for (Train train : db.getTrainNamesBySearchWithLimit(offset))
                trains.add(train.getTrainNumber());
        assertEquals(52, trains.size());
        assertEquals(50, db.getNamesBySearchWithLimit(0).size());
        // Index 8 of the page at offset 50 is the 59th station overall.
        assertEquals("Dehradun", db.getNamesBySearchWithLimit(50).get(8).getStationname());
    }

    @Test
    public void quotesAndPercentSignsLeaveTheKeyword() throws Exception {
        TrainsActivity trains = start(TrainsActivity.class);
        // Quotes and the percent sign are removed, leaving 12301 as the keyword.
        search(trains, "12'30\"1%");
        assertEquals("12301-Howrah Rajdhani Express\n", rows((RecyclerView) trains.findViewById(R.id.recycleview)));
    }

    @Test
    public void runningDaysShiftByTheDayTheTrainReachesTheStation() {
        StationListBTWActivity trains = start(StationListBTWActivity.class, new Intent()
                .putExtra("station_src", NDLS).putExtra("station_dst", "").putExtra("title", "NDLS - New Delhi"));
        List<String> found = Arrays.asList(rows((RecyclerView) trains.findViewById(R.id.recycleview)).split("\n"));
        // It leaves Howrah on Mon, Wed and Fri and reaches New Delhi the next day.
        assertTrue(found.toString(), found.contains("02301-Howrah Rajdhani Special | DEP: 11:25 | HALT: 0m | STATUS:  Tue, Thu, Sat"));
        // 12423 starts at New Delhi, so its days stay unshifted.
        assertTrue(found.toString(), found.contains("12423-Rajdhani Express | DEP: 13:55 | HALT: 0m | STATUS: Mon, Wed, Fri"));
    }

    @Test
    public void aTrainGoesBetweenOnlyFromItsEarlierStop() {
        // Each train appears in only one direction, the one where the source comes before the
        // destination on its route.
        assertEquals(Arrays.asList("12424", "02424", "12301", "02301"), numbers(db.getStationBetween(HWH, NDLS)));
        assertEquals(Arrays.asList("12423", "02423", "12302", "02302"), numbers(db.getStationBetween(NDLS, HWH)));
        // Only the stops after Dhanbad on 12301's route are offered, in route order, after the
        // Select Destination entry.
        assertEquals(Arrays.asList("Select Destination", "GAYA - Gaya Jn", "DDU - Pt. Deen Dayal Upadhyaya Jn",
                "PRYJ - Prayagraj Jn", "CNB - Kanpur Central", "NDLS - New Delhi"), db.getSourceList("DHN - Dhanbad Jn", "12301"));
    }

    /**
     * Keeps the trains' order, so the assertions check the order of the query as well as its
     * members.
     */
    static List<String> numbers(List<TdForSrcToDst> trains) {
        List<String> out = new ArrayList<>();
        for (TdForSrcToDst train : trains)
            out.add(train.getTrainDetails().getTrainNO());
        return out;
    }
}
