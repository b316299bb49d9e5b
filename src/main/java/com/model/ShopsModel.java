/*
 * Read-only shop record whose commission figures are text. A caller must parse commission before
 * doing any arithmetic and must read commission_type as plain text. Serializable lets a shop be
 * handed to another screen whole, through a Bundle or Intent.
 */
package com.model;

import java.io.Serializable;

/** One partner shop; commission and commission_type are text. */
public class ShopsModel implements Serializable {

    private String id;
    private String title;
    private String details;
    private String image;
    private String commission;
    private String commission_type;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDetails() {
        return details;
    }

    public String getImage() {
        return image;
    }

    public String getCommission() {
        return commission;
    }

    public String getCommission_type() {
        return commission_type;
    }
}
