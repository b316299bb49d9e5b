package com.model;

import java.io.Serializable;

/**
 * One bid row, used alone in BidsResponse and as list items in TopBidsResponse. It has no declared
 * serialVersionUID, so changing the field set breaks copies serialized earlier.
 */
public class BidsModel implements Serializable {

    /**
     * All fields are Strings, ids and is_winner included. Callers compare or parse the text
     * themselves, and any field may be null when absent.
     */
    private String auction_id;
    private String status;
    private String is_winner;
    private String bids;
    private String last_modified;
    /**
     * id, user_id and auction_id are held side by side. None is checked against the others.
     */
    private String id;
    private String user_id;
    private String name;
    private String image;
    private String address_type;
    private String winner_address;
    private String winner_proof_link;
    private String winner_reward_status;

    public String getAuction_id() {
        return auction_id;
    }

    public String getStatus() {
        return status;
    }

    public String getIs_winner() {
        return is_winner;
    }

    public String getBids() {
        return bids;
    }

    public String getLast_modified() {
        return last_modified;
    }

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getAddress_type() {
        return address_type;
    }

    public String getWinner_address() {
        return winner_address;
    }

    public String getWinner_proof_link() {
        return winner_proof_link;
    }

    public String getWinner_reward_status() {
        return winner_reward_status;
    }

    public void setAuction_id(String auction_id) {
        this.auction_id = auction_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setIs_winner(String is_winner) {
        this.is_winner = is_winner;
    }

    public void setBids(String bids) {
        this.bids = bids;
    }

    public void setLast_modified(String last_modified) {
        this.last_modified = last_modified;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setAddress_type(String address_type) {
        this.address_type = address_type;
    }

    public void setWinner_address(String winner_address) {
        this.winner_address = winner_address;
    }

    public void setWinner_proof_link(String winner_proof_link) {
        this.winner_proof_link = winner_proof_link;
    }

    public void setWinner_reward_status(String winner_reward_status) {
        this.winner_reward_status = winner_reward_status;
    }
}
