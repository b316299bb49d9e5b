package com.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * List envelope for auctions. size is set independently of data, so it need not equal data.size(),
 * and data stays null until setData is called.
 */
public class AuctionsResponse implements Serializable {

    private boolean error;
    private int size;
    private ArrayList<AuctionsModel> data;

    public boolean isError() {
        return error;
    }

    public int getSize() {
        return size;
    }

    public ArrayList<AuctionsModel> getData() {
        return data;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setData(ArrayList<AuctionsModel> data) {
        this.data = data;
    }
}
