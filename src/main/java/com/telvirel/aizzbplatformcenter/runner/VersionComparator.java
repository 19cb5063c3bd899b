/*
 * Compares dotted version strings part by part as integers, after formatVersion strips a leading
 * "V" and then a leading "C" and pads to at least three parts. compareBy uses compare to allow
 * only a move from a lower version to a higher one.
 */
package com.telvirel.aizzbplatformcenter.runner;

import org.apache.commons.lang3.StringUtils;

public class VersionComparator {
    /**
     * Equal strings skip ahead, and the first differing part decides by numeric value. For
     * example, "V1.2.10" vs "1.2.9" gives 10 vs 9, so the result is 1. A non-numeric part makes
     * Integer.valueOf throw NumberFormatException.
     */
    public static int compare(String version1, String version2) {
        String[] parts1 = formatVersion(version1).split("\\.");
        String[] parts2 = formatVersion(version2).split("\\.");
        // A part that one version lacks counts as 0, so "1.0.2.1" is greater than "1.0.2".
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            String p1 = i < parts1.length ? parts1[i] : "0";
            String p2 = i < parts2.length ? parts2[i] : "0";
            if (!StringUtils.equals(p1, p2)) {
                return Integer.valueOf(p1).compareTo(Integer.valueOf(p2));
            }
        }
        return 0;
    }

    /**
     * Returns true only when currentVersion is lower than targetVersion, for example "V1.0.0" to
     * "V1.0.1".
     */
    public static boolean compareBy(String currentVersion, String targetVersion) {
        //如果相同返回0，小版本返回-1，大版本返回1
        int compare = compare(currentVersion, targetVersion);
        if (compare == 0||compare==1) {
            //如果相同，或者大版本情况，不允许升级
            return false;
        }

        return compare==-1;
    }


    /**
     * For example, "V1.2" becomes "1.2" and then gets one ".0" to make "1.2.0". A null or blank
     * input gives "0.0.0".
     */
    public static String formatVersion(String version) {
        StringBuilder fVersion = null;
        if (StringUtils.isNotBlank(version)) {
            fVersion = new StringBuilder(StringUtils.removeStartIgnoreCase(StringUtils.removeStartIgnoreCase(version, "V"),"C"));
            String[] parts = fVersion.toString().split("\\.");
            for (int i = 0; i < (3 - parts.length); i++) {
                fVersion.append(".0");
            }
        }
        return fVersion == null ? "0.0.0" : fVersion.toString();
    }
}
