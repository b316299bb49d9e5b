package com.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Same envelope shape as the others: error defaults to false, size to 0 and data to null. size is
 * never derived from data.
 */
public class FaqResponse implements Serializable {

    private boolean error;
    private int size;
    private ArrayList<FaqModel> data;

    public boolean isError() {
        return error;
    }

    public int getSize() {
        return size;
    }

    public ArrayList<FaqModel> getData() {
        return data;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setData(ArrayList<FaqModel> data) {
        this.data = data;
    }
}
