/*
 * Read-only record in which every field, points and date included, is a String. Any sorting or
 * arithmetic on them needs parsing first. The getters return the stored text unchanged and never
 * format it.
 */
package com.model;

import java.io.Serializable;

/** One redemption of a reward as its list row shows it. */
public class RewardsHistoryModel implements Serializable {

    private String title;
    private String points;
    private String method;
    private String address;
    private String status;
    private String date;

    public String getTitle() {
        return title;
    }

    public String getPoints() {
        return points;
    }

    public String getMethod() {
        return method;
    }

    public String getAddress() {
        return address;
    }

    public String getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }
}
