/*
 * Read-only record whose points and registration date are held as text, not numbers. The field
 * names keep their underscores, so renaming one changes the key that a name-based JSON parser such
 * as Gson would look for.
 */
package com.model;

import java.io.Serializable;

/** One user referred by this user. */
public class ReferralsModel implements Serializable {

    private String name;
    private String profile_pic;
    private String points;
    private String registration_date;

    public String getName() {
        return name;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public String getPoints() {
        return points;
    }

    public String getRegistration_date() {
        return registration_date;
    }
}
