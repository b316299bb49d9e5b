package com.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds RewardsHistoryModel entries in the same error, size and data trio. The defaults are false,
 * 0 and null.
 */
public class RewardsHistoryResponse implements Serializable {

    private boolean error;
    private int size;
    private ArrayList<RewardsHistoryModel> data;

    public boolean isError() {
        return error;
    }

    public int getSize() {
        return size;
    }

    public ArrayList<RewardsHistoryModel> getData() {
        return data;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setData(ArrayList<RewardsHistoryModel> data) {
        this.data = data;
    }

}
