package com.fennoren.indianofflinestationcodes;

/**
 * One row of the running-status table, its seven cells in page order (the second, the day, is
 * not shown). The two delay cells keep their HTML; an empty distance marks the stop the train has
 * reached.
 */
public class LiveStatusPojo {
    private String stationName;
    private String arrTime;
    private String deptTime;
    private String delayArrival;
    private String delayDeparture;
    private String distance;

    public LiveStatusPojo(String stationName, String day, String arrTime, String deptTime,
                          String delayArrival, String delayDeparture, String distance) {
        this.stationName = stationName;
        this.arrTime = arrTime;
        this.deptTime = deptTime;
        this.delayArrival = delayArrival;
        this.delayDeparture = delayDeparture;
        this.distance = distance;
    }

    public String getStationName() {
        return stationName;
    }

    public String getArrTime() {
        return arrTime;
    }

    public String getDeptTime() {
        return deptTime;
    }

    public String getDelayArrival() {
        return delayArrival;
    }

    public String getDelayDeparture() {
        return delayDeparture;
    }

    public String getDistance() {
        return distance;
    }
}
