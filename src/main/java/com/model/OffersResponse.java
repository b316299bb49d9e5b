package com.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * List envelope for offers. Do not take size as the length of data, because nothing here sets one
 * from the other.
 */
public class OffersResponse implements Serializable {

    private boolean error;
    private int size;
    private ArrayList<OffersModel> data;

    public boolean isError() {
        return error;
    }

    public int getSize() {
        return size;
    }

    public ArrayList<OffersModel> getData() {
        return data;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setData(ArrayList<OffersModel> data) {
        this.data = data;
    }
}
