/*
 * Wraps Gson and org.json, creating a new Gson on each call. toJson, fromJson and parseMap return
 * null on any exception, parseList lets Gson's exceptions pass up, and getJsonString catches only
 * JSONException.
 */
package com.selvenex.mkmoney.ui.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {


    public static String toJson(Map<?, ?> map) {
        String res = null;
        try {
            Gson gson = new Gson();
            res = gson.toJson(map);
        } catch (Exception e) {
        }
        return res;
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        Gson gson = new Gson();
        T res = null;
        try {
            res = gson.fromJson(json, clazz);
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
        return res;
    }


    public static HashMap<String, Object> parseMap(String json) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic type. Gson then reads numbers in
        // Object values as Double, so {"n":1} yields 1.0.
        Type type = new TypeToken<HashMap<String, Object>>() {
        }.getType();
        HashMap<String, Object> res = null;
        try {
            res = gson.fromJson(json, type);
        } catch (Exception e) {
        }
        return res;
    }

    public static List<?> parseList(String json, Type type) {
        Gson gson = new Gson();
        return gson.fromJson(json, type);
    }

    /**
     * Returns null for null or empty json, and "" when the key text appears nowhere in it. The
     * substring test is textual: for {"a":"b"} and key "b" it passes, getString throws, and null
     * is returned after logging.
     */
    public static String getJsonString(String json, String key) {
        String results;
        if (TextUtils.isEmpty(json)) {
            results = null;
        } else {
            if (!json.contains(key)) {
                results = "";
            } else {
                results = null;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    results = jsonObject.getString(key);
                } catch (JSONException e) {
                    LogUtils.logThrowable(e);
                }
            }
        }

        return results;
    }

}
