package com.model;

import java.io.Serializable;

/**
 * Unlike the other envelopes, data is a single BidsModel, not a list. size is not derived from it.
 */
public class BidsResponse implements Serializable {

    private boolean error;
    private int size;
    private BidsModel data;

    public boolean isError() {
        return error;
    }

    public int getSize() {
        return size;
    }

    public BidsModel getData() {
        return data;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setData(BidsModel data) {
        this.data = data;
    }
}
