/*
 * Parses JSON into a given class with one shared Gson instance.
 */
package com.game.sdk.reconstract.utils;

import com.google.gson.Gson;

public class GsonUtil {
    private static final Gson gson = new Gson();

    public static <T> T parseJsonWithGson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
