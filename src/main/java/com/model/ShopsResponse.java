package com.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * ShopsModel list envelope. error, size and data each keep the Java defaults until set and are
 * never cross-checked.
 */
public class ShopsResponse implements Serializable {

    private boolean error;
    private int size;
    private ArrayList<ShopsModel> data;

    public boolean isError() {
        return error;
    }

    public int getSize() {
        return size;
    }

    public ArrayList<ShopsModel> getData() {
        return data;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setData(ArrayList<ShopsModel> data) {
        this.data = data;
    }

}
