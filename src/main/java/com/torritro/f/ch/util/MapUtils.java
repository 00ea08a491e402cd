package com.torritro.f.ch.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Turns a bean into a map of its JSON fields, as the server sees it: numbers come back as Double,
 * nested objects as maps, and null fields are left out.
 */
public class MapUtils {

    public static Map<String, Object> object2Map(Object obj) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(obj), new TypeToken<Map<String, Object>>() {
        }.getType());
    }
}
