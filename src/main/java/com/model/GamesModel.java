/*
 * Read-only game record. Being Serializable lets the whole object travel as an Intent extra, which
 * is how GameCategoryFragment passes it to the game screens.
 */
package com.model;

import java.io.Serializable;

/** One web game of a category. */
public class GamesModel implements Serializable {

    private String title;
    private String image;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
