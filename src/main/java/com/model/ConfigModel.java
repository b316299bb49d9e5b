package com.model;

import java.io.Serializable;

/**
 * Serializable settings bag with every value held as a String or String array. Flags, amounts and
 * intervals must be parsed by the caller, and any field left absent stays null. No
 * serialVersionUID is declared, so adding a field changes the derived one.
 */
public class ConfigModel implements Serializable {

    /**
     * ref_bonus and the three bonus_tier values are separate fields. Nothing here links them to
     * the ref_tier_1 and ref_tier_2 arrays further down.
     */
    private String ref_bonus;
    private String bonus_tier_1;
    private String bonus_tier_2;
    private String bonus_tier_3;
    private String welcome_bonus;
    private String daily_reward;
    private String video_reward;
    /**
     * video_interval and game_session are Strings with no unit recorded here. Whatever unit the
     * reader assumes must match what the sender writes.
     */
    private String video_interval;
    private String game_reward;
    private String game_session;
    private String ad_frequency;
    private String ad_network;
    private String game_ad_network;
    private String ad_banner_id;
    private String ad_interstitial_id;
    /**
     * Held as text, so comparing versions as Strings orders "10" before "9". Parse them before
     * comparing.
     */
    private String app_version;
    private String app_url;
    private String app_changes;
    private String gamezop_id;
    private String game_total_session;
    private String game_network;
    private String qureka_url;
    private String yuno_url;
    /**
     * The *_status fields are free text with no accepted values enforced. Code reading them must
     * choose its own handling for null or unexpected text.
     */
    private String welcome_bonus_status;

    private String videos_status;
    private String shops_status;
    private String offers_status;
    private String surveys_status;

    private String facebook_url;
    private String twitter_url;
    private String instagram_url;
    private String youtube_url;
    private String social_reward;
    private String qureka_status;

    private String social_status;

    private String game_status;
    private String game_tier_1_reward;
    private String game_tier_2_reward;
    /**
     * The C-style form String ref_tier_1[] has the same type as String[], which is what the
     * getters return.
     */
    private String ref_tier_1[];
    private String ref_tier_2[];
    private String game_tier_1[];
    private String game_tier_2[];
    private String minimum_points_status;
    /**
     * minimum_points and minimum_points_status are stored apart. The amount is kept whatever the
     * status says, and neither is checked here.
     */
    private String minimum_points;
    private String ad_status;

    private String auction_status;

    public String getRef_bonus() {
        return ref_bonus;
    }

    public String getBonus_tier_1() {
        return bonus_tier_1;
    }

    public String getBonus_tier_2() {
        return bonus_tier_2;
    }

    public String getBonus_tier_3() {
        return bonus_tier_3;
    }

    public String getWelcome_bonus() {
        return welcome_bonus;
    }

    public String getDaily_reward() {
        return daily_reward;
    }

    public String getVideo_reward() {
        return video_reward;
    }

    public String getVideo_interval() {
        return video_interval;
    }

    public String getGame_reward() {
        return game_reward;
    }

    public String getGame_session() {
        return game_session;
    }

    public String getAd_frequency() {
        return ad_frequency;
    }

    public String getAd_network() {
        return ad_network;
    }

    public String getGame_ad_network() {
        return game_ad_network;
    }

    public String getAd_banner_id() {
        return ad_banner_id;
    }

    public String getAd_interstitial_id() {
        return ad_interstitial_id;
    }

    public String getApp_version() {
        return app_version;
    }

    public String getApp_url() {
        return app_url;
    }

    public String getApp_changes() {
        return app_changes;
    }

    public String getGamezop_id() {
        return gamezop_id;
    }

    public String getGame_total_session() {
        return game_total_session;
    }

    public String getGame_network() {
        return game_network;
    }

    public String getQureka_url() {
        return qureka_url;
    }

    public String getYuno_url() {
        return yuno_url;
    }

    public String getWelcome_bonus_status() {
        return welcome_bonus_status;
    }

    public String getVideos_status() {
        return videos_status;
    }

    public String getShops_status() {
        return shops_status;
    }

    public String getOffers_status() {
        return offers_status;
    }

    public String getSurveys_status() {
        return surveys_status;
    }

    public String getFacebook_url() {
        return facebook_url;
    }

    public String getTwitter_url() {
        return twitter_url;
    }

    public String getInstagram_url() {
        return instagram_url;
    }

    public String getYoutube_url() {
        return youtube_url;
    }

    public String getSocial_reward() {
        return social_reward;
    }

    public String getQureka_status() {
        return qureka_status;
    }

    public String getSocial_status() {
        return social_status;
    }

    public String getGame_status() {
        return game_status;
    }

    public String getGame_tier_1_reward() {
        return game_tier_1_reward;
    }

    public String getGame_tier_2_reward() {
        return game_tier_2_reward;
    }

    /**
     * Returns the stored array itself, not a copy. Writing into the result changes this model and
     * every other holder of the same reference.
     */
    public String[] getRef_tier_1() {
        return ref_tier_1;
    }

    public String[] getRef_tier_2() {
        return ref_tier_2;
    }

    public String[] getGame_tier_1() {
        return game_tier_1;
    }

    public String[] getGame_tier_2() {
        return game_tier_2;
    }

    public String getMinimum_points_status() {
        return minimum_points_status;
    }

    public String getMinimum_points() {
        return minimum_points;
    }

    public String getAd_status() {
        return ad_status;
    }

    public String getAuction_status() {
        return auction_status;
    }

    public void setRef_bonus(String ref_bonus) {
        this.ref_bonus = ref_bonus;
    }

    public void setBonus_tier_1(String bonus_tier_1) {
        this.bonus_tier_1 = bonus_tier_1;
    }

    public void setBonus_tier_2(String bonus_tier_2) {
        this.bonus_tier_2 = bonus_tier_2;
    }

    public void setBonus_tier_3(String bonus_tier_3) {
        this.bonus_tier_3 = bonus_tier_3;
    }

    public void setWelcome_bonus(String welcome_bonus) {
        this.welcome_bonus = welcome_bonus;
    }

    public void setDaily_reward(String daily_reward) {
        this.daily_reward = daily_reward;
    }

    public void setVideo_reward(String video_reward) {
        this.video_reward = video_reward;
    }

    public void setVideo_interval(String video_interval) {
        this.video_interval = video_interval;
    }

    public void setGame_reward(String game_reward) {
        this.game_reward = game_reward;
    }

    public void setGame_session(String game_session) {
        this.game_session = game_session;
    }

    public void setAd_frequency(String ad_frequency) {
        this.ad_frequency = ad_frequency;
    }

    public void setAd_network(String ad_network) {
        this.ad_network = ad_network;
    }

    public void setGame_ad_network(String game_ad_network) {
        this.game_ad_network = game_ad_network;
    }

    public void setAd_banner_id(String ad_banner_id) {
        this.ad_banner_id = ad_banner_id;
    }

    public void setAd_interstitial_id(String ad_interstitial_id) {
        this.ad_interstitial_id = ad_interstitial_id;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    public void setApp_changes(String app_changes) {
        this.app_changes = app_changes;
    }

    public void setGamezop_id(String gamezop_id) {
        this.gamezop_id = gamezop_id;
    }

    public void setGame_total_session(String game_total_session) {
        this.game_total_session = game_total_session;
    }

    public void setGame_network(String game_network) {
        this.game_network = game_network;
    }

    public void setQureka_url(String qureka_url) {
        this.qureka_url = qureka_url;
    }

    public void setYuno_url(String yuno_url) {
        this.yuno_url = yuno_url;
    }

    public void setWelcome_bonus_status(String welcome_bonus_status) {
        this.welcome_bonus_status = welcome_bonus_status;
    }

    public void setVideos_status(String videos_status) {
        this.videos_status = videos_status;
    }

    public void setShops_status(String shops_status) {
        this.shops_status = shops_status;
    }

    public void setOffers_status(String offers_status) {
        this.offers_status = offers_status;
    }

    public void setSurveys_status(String surveys_status) {
        this.surveys_status = surveys_status;
    }

    public void setFacebook_url(String facebook_url) {
        this.facebook_url = facebook_url;
    }

    public void setTwitter_url(String twitter_url) {
        this.twitter_url = twitter_url;
    }

    public void setInstagram_url(String instagram_url) {
        this.instagram_url = instagram_url;
    }

    public void setYoutube_url(String youtube_url) {
        this.youtube_url = youtube_url;
    }

    public void setSocial_reward(String social_reward) {
        this.social_reward = social_reward;
    }

    public void setQureka_status(String qureka_status) {
        this.qureka_status = qureka_status;
    }

    public void setSocial_status(String social_status) {
        this.social_status = social_status;
    }

    public void setGame_status(String game_status) {
        this.game_status = game_status;
    }

    public void setGame_tier_1_reward(String game_tier_1_reward) {
        this.game_tier_1_reward = game_tier_1_reward;
    }

    public void setGame_tier_2_reward(String game_tier_2_reward) {
        this.game_tier_2_reward = game_tier_2_reward;
    }

    /**
     * Keeps the caller's array as given, so later changes the caller makes to it show through this
     * model. Null is stored as is.
     */
    public void setRef_tier_1(String[] ref_tier_1) {
        this.ref_tier_1 = ref_tier_1;
    }

    public void setRef_tier_2(String[] ref_tier_2) {
        this.ref_tier_2 = ref_tier_2;
    }

    /**
     * Same aliasing as the referral tier setters: the game tier arrays are stored by reference,
     * not copied.
     */
    public void setGame_tier_1(String[] game_tier_1) {
        this.game_tier_1 = game_tier_1;
    }

    public void setGame_tier_2(String[] game_tier_2) {
        this.game_tier_2 = game_tier_2;
    }

    public void setMinimum_points_status(String minimum_points_status) {
        this.minimum_points_status = minimum_points_status;
    }

    public void setMinimum_points(String minimum_points) {
        this.minimum_points = minimum_points;
    }

    public void setAd_status(String ad_status) {
        this.ad_status = ad_status;
    }

    public void setAuction_status(String auction_status) {
        this.auction_status = auction_status;
    }
}
