package com.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * server_time is kept as text while server_day is an int that reads 0 when absent. data is null
 * until set, and error starts false.
 */
public class DailyResponse implements Serializable {

    private boolean error;
    private String server_time;
    private int server_day;
    private ArrayList<DailyModel> data;

    public boolean isError() {
        return error;
    }

    public String getServer_time() {
        return server_time;
    }

    public int getServer_day() {
        return server_day;
    }

    public ArrayList<DailyModel> getData() {
        return data;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }

    public void setServer_day(int server_day) {
        this.server_day = server_day;
    }

    public void setData(ArrayList<DailyModel> data) {
        this.data = data;
    }
}
