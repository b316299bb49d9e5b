package com.model;

import java.io.Serializable;

/**
 * Wraps only data. There is no error flag or size, unlike the other envelopes.
 */
public class ConfigResponse implements Serializable {

    private ConfigModel data;

    public ConfigModel getData() {
        return data;
    }

    public void setData(ConfigModel data) {
        this.data = data;
    }
}
