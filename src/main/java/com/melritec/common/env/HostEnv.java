/*
 * Plain holder of one environment entry; toJavaList fills it from each element of "envs", and
 * EnvManager matches flag against the saved selection. The getters return the public fields as
 * they are.
 */
package com.melritec.common.env;

/**
 * One host environment of res/raw/host_env.json. Base URLs have no trailing slash.
 */
public class HostEnv {
    public int flag;
    public String description;
    public String apiUrl;
    public String tradeUrl;
    public String tradeWsUrl;
    public String webUrl;

    public int getFlag() {
        return flag;
    }

    public String getDescription() {
        return description;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getTradeUrl() {
        return tradeUrl;
    }

    public String getTradeWsUrl() {
        return tradeWsUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
