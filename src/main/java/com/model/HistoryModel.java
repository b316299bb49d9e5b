package com.model;

import java.io.Serializable;

/**
 * One history row held entirely as Strings, credits and created included. Sums and date ordering
 * need parsing first and must handle null for any missing value. No serialVersionUID is declared.
 */
public class HistoryModel implements Serializable {

    private String id;
    /**
     * oid, tid and oname are stored as received, with no checks. id is a separate field from oid.
     */
    private String oid;
    private String tid;
    private String oname;
    private String type;
    private String credits;
    private String sdk_name;
    private String ip;
    private String status;
    private String created;
    private String user_wallet;

    public String getId() {
        return id;
    }

    public String getOid() {
        return oid;
    }

    public String getTid() {
        return tid;
    }

    public String getOname() {
        return oname;
    }

    public String getType() {
        return type;
    }

    public String getCredits() {
        return credits;
    }

    public String getSdk_name() {
        return sdk_name;
    }

    public String getIp() {
        return ip;
    }

    public String getStatus() {
        return status;
    }

    public String getCreated() {
        return created;
    }

    public String getUser_wallet() {
        return user_wallet;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setOname(String oname) {
        this.oname = oname;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public void setSdk_name(String sdk_name) {
        this.sdk_name = sdk_name;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setUser_wallet(String user_wallet) {
        this.user_wallet = user_wallet;
    }
}
