/*
 * Holds one user's account record as a mutable, serializable bean, with every field reached only
 * through its own getter and setter and nothing checked on the way in. Most getters hand back the
 * stored value unchanged. getFirebase_id and getParent replace null with "xx" and "" so their
 * callers never receive null. The fields are all String or int, so an instance can go through
 * standard Java serialization without extra work.
 */
package com.model;

import java.io.Serializable;

/**
 * Suppresses unused-member warnings for every field and accessor in the class.
 */
@SuppressWarnings("unused")
public class UserModel implements Serializable {
    private String country;
    private String daily_checkin;
    private String device;
    private String email;
    private String firebase_id;
    private String game_checkin;
    /**
     * The int fields (id, points, status, welcome_bonus_status) start at 0 until a setter runs, so
     * a fresh instance cannot tell an unset value from a real 0.
     */
    private int id;
    private String ip;
    private String last_login_date;
    private String last_modified_time;
    private String mobile;
    private String name;
    private String paypal_account;
    private int points;
    private String profile_pic;
    private String registration_date;
    private String social_checkin_1;
    private String social_checkin_2;
    private String social_checkin_3;
    private String social_checkin_4;
    private int status;
    private String user_sex;
    private String wallet_id;
    private String fcm;
    private String parent;
    private String user_birth;
    private int welcome_bonus_status;
    private String video_checkin_1;
    private String video_checkin_2;
    private String video_checkin_3;
    private String video_checkin_4;

    public String getCountry() {
        return country;
    }

    /**
     * Returns the field as is, null included, because both branches yield the same value; the
     * social and video check-in getters below behave the same way.
     */
    public String getDaily_checkin() {
        if (daily_checkin != null){
            return daily_checkin;
        }else {
            return null;
        }
    }

    public String getDevice() {
        return device;
    }

    public String getEmail() {
        return email;
    }

    public String getFcm() {
        return fcm;
    }

    /**
     * Never returns null: an unset or null-cleared firebase_id reads as the literal "xx", so a
     * caller cannot tell a stored "xx" from a missing id.
     */
    public String getFirebase_id() {
        if (firebase_id != null)
            return firebase_id;
        else return "xx";
    }

    public String getGame_checkin() {
        return game_checkin;
    }

    public int getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public String getLast_login_date() {
        return last_login_date;
    }

    public String getLast_modified_time() {
        return last_modified_time;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    /**
     * Never returns null: a missing parent reads as the empty string, so one isEmpty check covers
     * both unset and explicitly empty values.
     */
    public String getParent() {
        if (parent == null)
        return "";
    else
        return parent;
    }

    public String getPaypal_account() {
        return paypal_account;
    }

    public int getPoints() {
        return points;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public String getRegistration_date() {
        return registration_date;
    }

    public String getSocial_checkin_1() {
        if (social_checkin_1 != null){
            return social_checkin_1;
        }else {
            return null;
        }
    }

    public String getSocial_checkin_2() {
        if (social_checkin_2 != null){
            return social_checkin_2;
        }else {
            return null;
        }
    }

    public String getSocial_checkin_3() {
        if (social_checkin_3 != null){
            return social_checkin_3;
        }else {
            return null;
        }
    }

    public String getSocial_checkin_4() {
        if (social_checkin_4 != null){
            return social_checkin_4;
        }else {
            return null;
        }
    }

    public int getStatus() {
        return status;
    }

    public String getUser_birth() {
        return user_birth;
    }

    public String getUser_sex() {
        return user_sex;
    }

    /**
     * Like the social check-in getters, this yields null whenever the setter was never called or
     * was given null.
     */
    public String getVideo_checkin_1() {
        if (video_checkin_1 != null){
            return video_checkin_1;
        }else {
            return null;
        }
    }

    public String getVideo_checkin_2() {
        if (video_checkin_2 != null){
            return video_checkin_2;
        }else {
            return null;
        }
    }

    public String getVideo_checkin_3() {
        if (video_checkin_3 != null){
            return video_checkin_3;
        }else {
            return null;
        }
    }

    public String getVideo_checkin_4() {
        if (video_checkin_4 != null){
            return video_checkin_4;
        }else {
            return null;
        }
    }

    public String getWallet_id() {
        return wallet_id;
    }

    public int getWelcome_bonus_status() {
        return welcome_bonus_status;
    }

    /**
     * Each setter stores the argument directly, with no trimming, validation or null check, and
     * does not touch any other field.
     */
    public void setCountry(String country) {
        this.country = country;
    }

    public void setDaily_checkin(String daily_checkin) {
        this.daily_checkin = daily_checkin;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFcm(String fcm) {
        this.fcm = fcm;
    }

    /**
     * Null is accepted here, and getFirebase_id then reports "xx" instead of null.
     */
    public void setFirebase_id(String firebase_id) {
        this.firebase_id = firebase_id;
    }

    public void setGame_checkin(String game_checkin) {
        this.game_checkin = game_checkin;
    }

    /**
     * No range or uniqueness check, so two instances may hold the same id.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLast_login_date(String last_login_date) {
        this.last_login_date = last_login_date;
    }

    public void setLast_modified_time(String last_modified_time) {
        this.last_modified_time = last_modified_time;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Storing either null or "" makes getParent return "".
     */
    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setPaypal_account(String paypal_account) {
        this.paypal_account = paypal_account;
    }

    /**
     * Any int is kept, negative values included, and getPoints returns it unchanged.
     */
    public void setPoints(int points) {
        this.points = points;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public void setRegistration_date(String registration_date) {
        this.registration_date = registration_date;
    }

    public void setSocial_checkin_1(String social_checkin_1) {
        this.social_checkin_1 = social_checkin_1;
    }

    public void setSocial_checkin_2(String social_checkin_2) {
        this.social_checkin_2 = social_checkin_2;
    }

    public void setSocial_checkin_3(String social_checkin_3) {
        this.social_checkin_3 = social_checkin_3;
    }

    public void setSocial_checkin_4(String social_checkin_4) {
        this.social_checkin_4 = social_checkin_4;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUser_birth(String user_birth) {
        this.user_birth = user_birth;
    }

    public void setUser_sex(String user_sex) {
        this.user_sex = user_sex;
    }

    public void setVideo_checkin_1(String video_checkin_1) {
        this.video_checkin_1 = video_checkin_1;
    }

    public void setVideo_checkin_2(String video_checkin_2) {
        this.video_checkin_2 = video_checkin_2;
    }

    public void setVideo_checkin_3(String video_checkin_3) {
        this.video_checkin_3 = video_checkin_3;
    }

    public void setVideo_checkin_4(String video_checkin_4) {
        this.video_checkin_4 = video_checkin_4;
    }

    public void setWallet_id(String wallet_id) {
        this.wallet_id = wallet_id;
    }

    /**
     * No set of allowed values is enforced here; until this runs the status reads 0.
     */
    public void setWelcome_bonus_status(int welcome_bonus_status) {
        this.welcome_bonus_status = welcome_bonus_status;
    }
}
