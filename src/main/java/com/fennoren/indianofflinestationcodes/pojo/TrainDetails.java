/*
 * Holds one train's id, name, number and days array; id can be set but not read back here.
 */
package com.fennoren.indianofflinestationcodes.pojo;

/**
 * One train_table row with its running days, index 0 = Sunday.
 */
public class TrainDetails {
    private int id;
    private String trainName;
    private String trainNO;
    /**
     * Public, and the getter returns this same array, so changes made through either are shared;
     * its length is whatever the caller sets.
     */
    public boolean[] days;

    public void setId(int id) {
        this.id = id;
    }

    public String getTrainName() {
        return trainName;
    }

    public void setTrainName(String trainName) {
        this.trainName = trainName;
    }

    public String getTrainNO() {
        return trainNO;
    }

    public void setTrainNO(String trainNO) {
        this.trainNO = trainNO;
    }

    public boolean[] getDays() {
        return days;
    }

    public void setDays(boolean[] days) {
        this.days = days;
    }
}
