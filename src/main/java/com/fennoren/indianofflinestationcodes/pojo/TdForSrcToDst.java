package com.fennoren.indianofflinestationcodes.pojo;

/**
 * One train in a station's or a between-stations list: the train, its departure and arrival, its
 * day offset and its halt.
 */
public class TdForSrcToDst {
    private TrainDetails trainDetails;
    private String dept_time;
    private String arr_time;
    private int datePlus;
    private int halt;

    public TrainDetails getTrainDetails() {
        return trainDetails;
    }

    public void setTrainDetails(TrainDetails trainDetails) {
        this.trainDetails = trainDetails;
    }

    public String getDept_time() {
        return dept_time;
    }

    public void setDept_time(String dept_time) {
        this.dept_time = dept_time;
    }

    public String getArr_time() {
        return arr_time;
    }

    public void setArr_time(String arr_time) {
        this.arr_time = arr_time;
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
}
