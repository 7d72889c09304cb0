package com.fennoren.indianofflinestationcodes;

/**
 * One train_table row as the train lists show it: number and name.
 */
public class Train {
    private String trainNumber;
    private String trainName;

    public String getTrainNumber() {
        return trainNumber;
    }

    public void setTrainNumber(String trainNumber) {
        this.trainNumber = trainNumber;
    }

    public String getTrainName() {
        return trainName;
    }

    public void setTrainName(String trainName) {
        this.trainName = trainName;
    }
}
