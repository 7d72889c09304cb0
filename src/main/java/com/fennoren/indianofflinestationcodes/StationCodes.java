/*
 * Holds one station's id, code and name as strings through getters and setters; each stays null
 * until set.
 */
package com.fennoren.indianofflinestationcodes;

/**
 * One station_table row: its _id, code and name.
 */
public class StationCodes {
    /**
     * The row id is held as text, not as a number.
     */
    private String id;
    private String stationcode;
    private String stationname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStationcode() {
        return stationcode;
    }

    public void setStationcode(String stationcode) {
        this.stationcode = stationcode;
    }

    public String getStationname() {
        return stationname;
    }

    public void setStationname(String stationname) {
        this.stationname = stationname;
    }
}
