package com.fennoren.indianofflinestationcodes;

import android.os.Bundle;

/**
 * Today's rescheduled trains: the cancelled trains screen with its own type and path.
 */
public class ReScheduledTrainsActivity extends CancelledTrainsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        type = "rescheduled";
        title = "Rescheduled Trains";
        requestURL = "http://api.railway.example:8080/TrainsInfo/rescheduledtrains";
        super.onCreate(savedInstanceState);
    }
}
