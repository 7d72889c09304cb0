/*
 * Holds one stop of a train's route as six strings, each set and read through plain accessors and
 * null until set.
 */
package com.fennoren.indianofflinestationcodes;

/**
 * One stop of a train's timetable: station name and code, arrival, halt and distance.
 */
public class Stations {
    /**
     * The train's number travels with each stop, beside the station fields.
     */
    private String trainnumber;
    private String stationname;
    private String stationcode;
    /**
     * Kept as text, in whatever format the caller supplies.
     */
    private String time;
    /**
     * Also text, unlike the int halt of TrainRoute.
     */
    private String halt;
    /**
     * Text as well, so no arithmetic is done on it here.
     */
    private String distance;

    public String getTrainnumber() {
        return trainnumber;
    }

    public void setTrainnumber(String trainnumber) {
        this.trainnumber = trainnumber;
    }

    public String getStationname() {
        return stationname;
    }

    public void setStationname(String stationname) {
        this.stationname = stationname;
    }

    public String getStationcode() {
        return stationcode;
    }

    public void setStationcode(String stationcode) {
        this.stationcode = stationcode;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getHalt() {
        return halt;
    }

    public void setHalt(String halt) {
        this.halt = halt;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
