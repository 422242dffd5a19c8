/*
 * Thin fastjson wrappers for objects and string maps that return null on a parse error instead of
 * throwing.
 */
package com.melritec.core.uitls;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;

/** fastjson underneath, so @JSONField marks are honoured. */
public final class JsonUtils {
    private JsonUtils() {
    }

    /** null for null, empty or malformed text. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            // Only JSONException is caught here.
            return JSON.parseObject(json, type);
        } catch (JSONException e) {
            return null;
        }
    }

    public static String toJson(Object value) {
        return JSON.toJSONString(value);
    }

    /** A JSON object's members as text; null for null, empty or malformed text. */
    public static HashMap<String, String> parseStringMap(String json) {
        try {
            // TypeReference keeps the generic type, so member values are converted to String, e.g.
            // {"a":1} gives a="1".
            return JSON.parseObject(json, new TypeReference<HashMap<String, String>>() {
            });
        } catch (JSONException e) {
            return null;
        }
    }
}
