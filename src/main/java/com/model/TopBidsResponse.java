package com.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds the same BidsModel type as BidsResponse, but as a list. size stays whatever was set,
 * independent of data.size().
 */
public class TopBidsResponse implements Serializable {

    private boolean error;
    private int size;
    private ArrayList<BidsModel> data;

    public boolean isError() {
        return error;
    }

    public int getSize() {
        return size;
    }

    public ArrayList<BidsModel> getData() {
        return data;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setData(ArrayList<BidsModel> data) {
        this.data = data;
    }
}
