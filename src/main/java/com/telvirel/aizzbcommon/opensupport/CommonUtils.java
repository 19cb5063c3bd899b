/*
 * Server-side pieces for checking open-API signatures. extractParameters flattens the request,
 * generateOrderedParamString builds the canonical string and generateSignature hashes it with the
 * client's secret. Clients sign without the sign parameter, so it has to be removed from the map
 * before the string is rebuilt with separator "&" and compared.
 */
package com.telvirel.aizzbcommon.opensupport;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServletRequest;

/**
 * Open-API request signing. A client signs all its parameters except sign itself:
 * sort them by name, join name=URL-encoded(value) with "&amp;" and send the hex HMAC-SHA256 of
 * that string, keyed with its secret, as parameter sign.
 */
public class CommonUtils {

    private static final String HMAC_SHA256 = "HmacSHA256";

    /**
     * Request parameters as a mutable map, first value of each.
     */
    public static Map<String, String> extractParameters(HttpServletRequest request) {
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, String[]> entry : request.getParameterMap().entrySet()) {
            String[] values = entry.getValue();
            // Only the first value of a repeated parameter takes part; an empty value array maps
            // to null, which generateOrderedParamString later writes as an empty value.
            params.put(entry.getKey(), values != null && values.length > 0 ? values[0] : null);
        }
        return params;
    }

    /**
     * Parameters sorted by name, each as name=value with the value URL-encoded in charset, joined
     * by separator; a null value counts as "".
     */
    public static String generateOrderedParamString(Map<String, String> params, String separator, String charset)
            throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys by String natural order (UTF-16 code units, so upper case comes
        // before lower case); e.g. {b="x y", a="1"} with "&" and UTF-8 gives "a=1&b=x+y", because
        // URLEncoder writes a space as +.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            sb.append(entry.getKey()).append('=').append(URLEncoder.encode(value, charset));
        }
        return sb.toString();
    }

    /**
     * Lower-case hex HMAC-SHA256 of normalized (UTF-8) keyed with secretKey (UTF-8).
     */
    public static String generateSignature(String normalized, String secretKey)
            throws NoSuchAlgorithmException, InvalidKeyException {
        Mac mac = Mac.getInstance(HMAC_SHA256);
        mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), HMAC_SHA256));
        byte[] digest = mac.doFinal(normalized.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // %02x prints a byte as its unsigned value in two digits (-1 gives ff), so the 32-byte
            // digest becomes 64 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
