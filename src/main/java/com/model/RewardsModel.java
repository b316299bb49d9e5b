/*
 * Read-only reward record in which every field, id and amount included, is text. Comparing or
 * summing points therefore means parsing them first. Serializable lets a reward be put into a
 * Bundle or Intent whole.
 */
package com.model;

import java.io.Serializable;

/** One redeemable reward; points is text, type picks the payout form ("1" to "4"). */
public class RewardsModel implements Serializable {

    private String id;
    private String title;
    private String amount;
    private String points;
    private String icon;
    private String type;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAmount() {
        return amount;
    }

    public String getPoints() {
        return points;
    }

    public String getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }
}
