/*
 * Reads the welcome-bonus and game switches from the settings that ApiClient.getSettings returns,
 * and parses each stored string into the type its caller needs. getInstance rereads the settings
 * on every call, so each instance holds the config as it stood when it was built.
 */
package com.utility;

import android.content.Context;

import com.model.ConfigModel;

/** The game and welcome-bonus switches of the stored config. */
public class NetworkConfig {

    private final ConfigModel config;

    private NetworkConfig(ConfigModel config) {
        this.config = config;
    }

    public static NetworkConfig getInstance(Context context) {
        return new NetworkConfig(ApiClient.getSettings(context));
    }

    public boolean isEnabled() {
        // Boolean.parseBoolean gives true only for the text true, in any case; null or any other
        // text reads as off.
        return Boolean.parseBoolean(config.getWelcome_bonus_status());
    }

    public int getAdNetwork() {
        // Integer.parseInt throws NumberFormatException on null or non-numeric text, and the parse
        // calls below throw on such text too.
        return Integer.parseInt(config.getGame_ad_network());
    }

    public int getNetworkType() {
        return Integer.parseInt(config.getGame_network());
    }

    public float getGamePoints() {
        return Float.parseFloat(config.getGame_reward());
    }
}
