package com.ltyouxisdk.sdk.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Stand-in for the publisher SDK's JSON helper, on Gson. JSON numbers read into Object values are
 * kept as they were written (1717000000 stays 1717000000, not 1.717E9).
 */
public class GsonUtil {
    private static final Gson gson = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create();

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
