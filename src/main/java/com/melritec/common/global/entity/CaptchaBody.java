/*
 * Carries an optional captcha result and turns it into the nested map sent as a request parameter.
 */
package com.melritec.common.global.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * The captcha proof sent with a guarded request (the "captcha" parameter).
 */
public class CaptchaBody {
    public GeeTestBean geetest;

    /**
     * Returns a new map each call; with geetest null it is empty, otherwise type 1 gives
     * {"geetest": {"type": 1, "value": ..., "challenge": ...}}.
     */
    public Map<String, Map<String, Object>> toMap() {
        Map<String, Map<String, Object>> map = new HashMap<>();
        if (geetest != null) {
            Map<String, Object> bean = new HashMap<>();
            bean.put("type", geetest.type);
            bean.put("value", geetest.value);
            bean.put("challenge", geetest.challenge);
            map.put("geetest", bean);
        }
        return map;
    }

    /**
     * All three fields are final and set only by the constructor.
     */
    public static class GeeTestBean {
        /** 0: value is the account id; 1: value is the two-factor contact. */
        public final int type;
        /** The account id or contact, encoded. */
        public final String value;
        /** The captcha service's token. */
        public final String challenge;

        public GeeTestBean(int type, String value, String challenge) {
            this.type = type;
            this.value = value;
            this.challenge = challenge;
        }
    }
}
