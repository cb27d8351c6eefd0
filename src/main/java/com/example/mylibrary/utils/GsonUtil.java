/*
 * Gson factories. The simple instance leaves null fields out when serialising, while the other
 * writes them as JSON null.
 */
package com.example.mylibrary.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtil {
    public static Gson creatSipmleGson() {
        return new GsonBuilder().create();
    }

    public static Gson creatserializeNullsGson() {
        return new GsonBuilder().serializeNulls().create();
    }
}
