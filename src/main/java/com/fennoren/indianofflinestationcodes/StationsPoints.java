/*
 * Holds one train's entry at a station as five strings: number, name, time, departure time and
 * running day. The package-private constructor sets all five together, and setters can change each
 * afterwards. The fields start as empty strings and nothing is checked, so a null passed in is
 * stored as is.
 */
package com.fennoren.indianofflinestationcodes;

public class StationsPoints {
	String trainnumber="";
	String train_name ="";
	String time="";
	 String dp_time="";
	                        
	
	
	public String getDp_time() {
		return dp_time;
	}
	public void setDp_time(String dp_time) {
		this.dp_time = dp_time;
	}
	String running_day = "";
	 
	  StationsPoints(String trainnumber,String train_name,String time,String dp_time,String running_day){
		  this.trainnumber =trainnumber;
		  this.train_name = train_name;
		  this.time =time;
		  this.dp_time =dp_time;
		  this.running_day = running_day;
	  }
	public String getTrainnumber() {
		return trainnumber;
	}
	public void setTrainnumber(String trainnumber) {
		this.trainnumber = trainnumber;
	}
	public String getTrain_name() {
		return train_name;
	}
	public void setTrain_name(String train_name) {
		this.train_name = train_name;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getRunning_day() {
		return running_day;
	}
	public void setRunning_day(String running_day) {
		this.running_day = running_day;
	}
}
