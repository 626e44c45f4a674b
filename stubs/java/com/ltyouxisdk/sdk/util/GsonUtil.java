package com.ltyouxisdk.sdk.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Stand-in for the publisher SDK's JSON helper, on Gson.
 */
public class GsonUtil {
    private static final Gson gson = new Gson();

    public static String bean2Json(Object object) {
        return gson.toJson(object);
    }

    public static <T> T json2Bean(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> json2Map(String json, Class<K> keyType, Class<V> valueType) {
        return (Map<K, V>) gson.fromJson(json, TypeToken.getParameterized(Map.class, keyType, valueType).getType());
    }
}
