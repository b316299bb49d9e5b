package com.model;

import java.io.Serializable;

/**
 * Unlike the other models, id, offer_points and offer_type are ints, so an absent value reads as 0
 * rather than null.
 */
public class OffersModel implements Serializable {

    private int id;
    private String title;
    private String description;
    private String offer_url;
    private int offer_points;
    private int offer_type;
    private String offer_icon;
    private String offer_geo;

    /**
     * The int id is widened to long on return. The value range is still that of int, at most
     * 2147483647.
     */
    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getOffer_url() {
        return offer_url;
    }

    public int getOffer_points() {
        return offer_points;
    }

    public int getOffer_type() {
        return offer_type;
    }

    public String getOffer_icon() {
        return offer_icon;
    }

    public String getOffer_geo() {
        return offer_geo;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setOffer_url(String offer_url) {
        this.offer_url = offer_url;
    }

    public void setOffer_points(int offer_points) {
        this.offer_points = offer_points;
    }

    public void setOffer_type(int offer_type) {
        this.offer_type = offer_type;
    }

    public void setOffer_icon(String offer_icon) {
        this.offer_icon = offer_icon;
    }

    public void setOffer_geo(String offer_geo) {
        this.offer_geo = offer_geo;
    }
}
