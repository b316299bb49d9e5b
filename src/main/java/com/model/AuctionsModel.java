package com.model;

import java.io.Serializable;

/**
 * Serializable holder for one auction. No serialVersionUID is declared, so the runtime derives one
 * from the class shape. Adding, removing or retyping a field makes copies serialized earlier fail
 * to deserialize.
 */
public class AuctionsModel implements Serializable {

    private int id;
    /**
     * Every field except id is a String, including price, bids and closing date. Any arithmetic or
     * date comparison must parse them first and cope with null, which is what an unset field
     * holds.
     */
    private String auction_title;
    private String auction_description;
    private String auction_country;
    private String auction_size;
    private String auction_price;
    private String auction_image;
    private String auction_bids;
    private String auction_closing_date;
    private String auction_winner;

    public int getId() {
        return id;
    }

    public String getAuction_title() {
        return auction_title;
    }

    public String getAuction_description() {
        return auction_description;
    }

    public String getAuction_country() {
        return auction_country;
    }

    public String getAuction_size() {
        return auction_size;
    }

    public String getAuction_price() {
        return auction_price;
    }

    public String getAuction_image() {
        return auction_image;
    }

    public String getAuction_bids() {
        return auction_bids;
    }

    public String getAuction_closing_date() {
        return auction_closing_date;
    }

    public String getAuction_winner() {
        return auction_winner;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAuction_title(String auction_title) {
        this.auction_title = auction_title;
    }

    public void setAuction_description(String auction_description) {
        this.auction_description = auction_description;
    }

    public void setAuction_country(String auction_country) {
        this.auction_country = auction_country;
    }

    public void setAuction_size(String auction_size) {
        this.auction_size = auction_size;
    }

    public void setAuction_price(String auction_price) {
        this.auction_price = auction_price;
    }

    public void setAuction_image(String auction_image) {
        this.auction_image = auction_image;
    }

    public void setAuction_bids(String auction_bids) {
        this.auction_bids = auction_bids;
    }

    public void setAuction_closing_date(String auction_closing_date) {
        this.auction_closing_date = auction_closing_date;
    }

    public void setAuction_winner(String auction_winner) {
        this.auction_winner = auction_winner;
    }
}
