/*
 * Holds one check-in day as read-only fields. There are no setters or constructor, so the values
 * stay at 0, null and false unless something fills them reflectively.
 */
package com.model;

import java.io.Serializable;

/** One day of the daily check-in week: status "c" collected, "n" not yet, "f" future. */
public class DailyModel implements Serializable {

    private int day;
    private String status;
    private boolean available;

    public int getDay() {
        return day;
    }

    public String getStatus() {
        return status;
    }

    public boolean isAvailable() {
        return available;
    }
}
