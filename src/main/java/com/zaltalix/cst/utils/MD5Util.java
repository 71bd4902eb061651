/*
 * Hashes strings with MD5 and builds request signatures over parameter maps or JSON text. Both
 * sign forms end in sign(SortedMap), which relies on the map's key order. Every value passes
 * through valueOf, so strings, Gson trees and other objects all turn into the same text, and
 * MD5Encode does the final hashing.
 */
package com.zaltalix.cst.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * MD5 of passwords and the MD5 sign of request parameters.
 * <p>
 * Sign rule, the same for a sorted map and for a JSON object string: take the top-level
 * entries in ascending key order, skip "sign" and "signType" and every null or empty value,
 * join the rest as key=value with "&amp;", and return the lower-case hex MD5 of its UTF-8 bytes.
 * A value is the string itself for a string, number or boolean, and the compact JSON for an
 * object or an array.
 */
public class MD5Util {

    /**
     * Shared Gson that turns values that are neither strings nor JSON elements into trees in
     * valueOf; Gson instances are thread-safe.
     */
    private static final Gson GSON = new Gson();

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of origin.
     */
    public static String MD5Encode(String origin) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(origin.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two hex digits, high nibble first. Masking with 0xf drops the
                // sign bits, so a byte of -1 gives "ff", and leading zeros are kept, so the result
                // is always 32 characters.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this only wraps a checked exception that is
            // not expected in practice.
            throw new IllegalStateException(e);
        }
    }

    /**
     * params must be non-null, and its iteration order defines the signed string; e.g. {b=2, a=1,
     * sign=x} gives "a=1&b=2". If every entry is skipped, the empty string is hashed.
     */
    public static String sign(SortedMap<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            if ("sign".equals(key) || "signType".equals(key)) {
                continue;
            }
            String value = valueOf(entry.getValue());
            if (value == null || value.length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(value);
        }
        return MD5Encode(sb.toString());
    }

    /**
     * Signs the top-level fields of a JSON object, by the same rule as the map form.
     */
    public static String sign(String json) {
        return sign(jsonToMap(json));
    }

    /**
     * The top-level fields of a JSON object, sorted by key, each value in its sign form.
     */
    public static TreeMap<String, Object> jsonToMap(String json) {
        TreeMap<String, Object> map = new TreeMap<String, Object>();
        // Throws if the text is not a JSON object. Nested objects and arrays are kept as their
        // compact JSON text. JSON nulls are dropped here, and an empty string survives only to be
        // skipped later by sign.
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            String value = valueOf(entry.getValue());
            if (value != null) {
                map.put(entry.getKey(), value);
            }
        }
        return map;
    }

    private static String valueOf(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof String) {
            return (String) value;
        }
        // A JsonElement is used as it is; any other object is first turned into a tree by Gson, so
        // Integer 5 or Boolean true become primitives whose text is "5" or "true".
        JsonElement element = value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value);
        if (element.isJsonNull()) {
            return null;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }
}
