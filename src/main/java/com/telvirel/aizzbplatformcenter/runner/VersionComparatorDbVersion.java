/*
 * Orders DbVersion records by their dbVersion string, comparing dotted parts as integers after
 * formatVersion normalizes each value. It is a Comparator, so it can sort DbVersion lists from
 * lowest to highest version.
 */
package com.telvirel.aizzbplatformcenter.runner;

import com.telvirel.aizzbplatformcenter.runner.sqlhandle.domain.model.DbVersion;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class VersionComparatorDbVersion implements Comparator<DbVersion> {
    @Override
    public int compare(DbVersion version1, DbVersion version2) {
        String[] parts1 = formatVersion(version1.getDbVersion()).split("\\.");
        String[] parts2 = formatVersion(version2.getDbVersion()).split("\\.");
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
     * Strips a leading "V" and then a leading "C", ignoring case, and pads to three parts, so "c2"
     * becomes "2.0.0".
     */
    public String formatVersion(String version) {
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
