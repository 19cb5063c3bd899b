/*
 * Stand-in for the maker's id library (com.telviRel.objectid), written from this project's callers.
 */
package com.telviRel.objectid.util;

import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * MongoDB-ObjectId-style ids: 24 lowercase hex chars from 4 bytes of epoch seconds, 5 random
 * bytes fixed per process and a 3-byte counter, so ids sort roughly by creation time.
 */
public class GuidUtil {

    private static final char[] HEX = "0123456789abcdef".toCharArray();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final byte[] PROCESS_RANDOM = new byte[5];
    private static final AtomicInteger COUNTER;

    static {
        RANDOM.nextBytes(PROCESS_RANDOM);
        COUNTER = new AtomicInteger(RANDOM.nextInt(0x1000000));
    }

    private GuidUtil() {
    }

    public static String get() {
        int seconds = (int) (System.currentTimeMillis() / 1000);
        int count = COUNTER.getAndIncrement() & 0xffffff;
        byte[] bytes = new byte[12];
        bytes[0] = (byte) (seconds >>> 24);
        bytes[1] = (byte) (seconds >>> 16);
        bytes[2] = (byte) (seconds >>> 8);
        bytes[3] = (byte) seconds;
        System.arraycopy(PROCESS_RANDOM, 0, bytes, 4, 5);
        bytes[9] = (byte) (count >>> 16);
        bytes[10] = (byte) (count >>> 8);
        bytes[11] = (byte) count;
        char[] chars = new char[24];
        for (int i = 0; i < 12; i++) {
            chars[2 * i] = HEX[(bytes[i] >>> 4) & 0xf];
            chars[2 * i + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(chars);
    }
}
