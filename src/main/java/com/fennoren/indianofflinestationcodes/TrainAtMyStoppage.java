/*
 * Plain holder of one train's number, name, start time, destination time, status and id, all kept
 * as strings.
 */
package com.fennoren.indianofflinestationcodes;

public class TrainAtMyStoppage {

    private String trainNo;
    private String trainName;
    /**
     * Read and written through getStartTime and setStartTime.
     */
    private String sourceTime;
    private String status;


    private String destTime;
    private String id;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDestTime() {
        return destTime;
    }

    public String getId() {
        return id;
    }

    public String getStartTime() {
        return sourceTime;
    }

    public String getTrainName() {
        return trainName;
    }

    public String getTrainNo() {
        return trainNo;
    }

    public void setDestTime(String destTime) {
        this.destTime = destTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStartTime(String startTime) {
        this.sourceTime = startTime;
    }

    public void setTrainName(String trainName) {
        this.trainName = trainName;
    }

    public void setTrainNo(String trainNo) {
        this.trainNo = trainNo;
    }

}
