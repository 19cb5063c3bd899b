/*
 * Stand-in for the maker's framework library (com.telviRel.framework), written from this project's callers.
 */
package com.telviRel.framework.log;

/**
 * Hides file paths and names before they are written to logs.
 */
public class LogEncryptionHandle {

    private static final String MASK = "******";

    private LogEncryptionHandle() {
    }

    /**
     * Masks a file path or name, keeping only its extension: {@code /data/tmp/a1b2.zip} becomes
     * {@code ******.zip}. Null or empty input is returned as it is.
     */
    public static String logEncryption(String fileName) {
        if (fileName == null || fileName.isEmpty()) {
            return fileName;
        }
        int separator = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        int dot = fileName.lastIndexOf('.');
        if (dot > separator + 1 && dot < fileName.length() - 1) {
            return MASK + fileName.substring(dot);
        }
        return MASK;
    }
}
