/*
 * Holds one stop of a train's route, with each field set by the caller; the station name has a
 * setter but no getter.
 */
package com.fennoren.indianofflinestationcodes.pojo;

/**
 * One route_table row: a train's stop at a station, with arrival, day offset, halt and distance.
 */
public class TrainRoute {
    private String stationName;
    private int trainId;
    private String arrival;
    /**
     * A day offset from the train's start, for example 1 when the stop falls on the next day.
     */
    private int datePlus;
    /**
     * An int here, unlike the text halt in Stations.
     */
    private int halt;
    private String dist;

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public int getTrainId() {
        return trainId;
    }

    public void setTrainId(int trainId) {
        this.trainId = trainId;
    }

    public String getArrival() {
        return arrival;
    }

    public void setArrival(String arrival) {
        this.arrival = arrival;
    }

    public int getDatePlus() {
        return datePlus;
    }

    public void setDatePlus(int datePlus) {
        this.datePlus = datePlus;
    }

    public int getHalt() {
        return halt;
    }

    public void setHalt(int halt) {
        this.halt = halt;
    }

    public String getDist() {
        return dist;
    }

    public void setDist(String dist) {
        this.dist = dist;
    }
}
