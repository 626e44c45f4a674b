/*
 * Builds a lowercase hex MD5 signature of a parameter map, through one lazily created shared
 * instance.
 */
package com.garvefen.sdk.manager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 接口签名：参数按key排序，拼成key=value&key=value后取MD5（小写）
 */
public class MD5Manager {

    private static MD5Manager instance;

    public static MD5Manager getInstance() {
        if (instance == null) {
            instance = new MD5Manager();
        }
        return instance;
    }

    public String getSign(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap orders the keys, so {b:x, a:1} is joined as a=1&b=x whatever the
        // caller's map order; a null value is written as null.
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The mask and %02x give two lowercase digits per byte, 32 characters in all.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
