package com.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Envelope for ReferralsModel entries. size is an independent int and data is null until setData
 * runs, so check data before iterating.
 */
public class ReferralsResponse implements Serializable {

    private boolean error;
    private int size;
    private ArrayList<ReferralsModel> data;

    public boolean isError() {
        return error;
    }

    public int getSize() {
        return size;
    }

    public ArrayList<ReferralsModel> getData() {
        return data;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setData(ArrayList<ReferralsModel> data) {
        this.data = data;
    }
}
