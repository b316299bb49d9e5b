package com.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Envelope for a list of GamesModel. size is stored as given and may disagree with data.size(),
 * and data stays null unless set.
 */
public class GamesResponse implements Serializable {

    private boolean error;
    private int size;
    private ArrayList<GamesModel> data;

    public boolean isError() {
        return error;
    }

    public int getSize() {
        return size;
    }

    public ArrayList<GamesModel> getData() {
        return data;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setData(ArrayList<GamesModel> data) {
        this.data = data;
    }
}
