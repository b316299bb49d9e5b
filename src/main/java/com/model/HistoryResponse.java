package com.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Envelope for HistoryModel rows. error starts false, size 0 and data null. The three are set
 * independently and never checked against each other.
 */
public class HistoryResponse implements Serializable {

    private boolean error;
    private int size;
    private ArrayList<HistoryModel> data;

    public boolean isError() {
        return error;
    }

    public int getSize() {
        return size;
    }

    public ArrayList<HistoryModel> getData() {
        return data;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setData(ArrayList<HistoryModel> data) {
        this.data = data;
    }
}
