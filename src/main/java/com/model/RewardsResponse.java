package com.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Envelope for RewardsModel entries. The list passed to setData is stored by reference, so later
 * changes to it show through getData.
 */
public class RewardsResponse implements Serializable {

    private boolean error;
    private int size;
    private ArrayList<RewardsModel> data;

    public boolean isError() {
        return error;
    }

    public int getSize() {
        return size;
    }

    public ArrayList<RewardsModel> getData() {
        return data;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setData(ArrayList<RewardsModel> data) {
        this.data = data;
    }
}
