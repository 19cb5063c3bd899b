package com.telvirel.aizzbplatformcenter.runner;

import com.telvirel.aizzbplatformcenter.runner.sqlhandle.domain.model.DbVersion;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

/**
 * Orders DbVersion records by dbVersion using the same numeric, prefix-stripping rules as
 * VersionComparator.
 */
public class VersionComparatorDbVersion implements Comparator<DbVersion> {
    @Override
    public int compare(DbVersion version1, DbVersion version2) {
        // "V1.10" sorts after "V1.9" because the parts are compared as integers, not as text.
        String[] s1 = formatVersion(version1.getDbVersion()).split("\\.");
        String[] s2 = formatVersion(version2.getDbVersion()).split("\\.");
        for (int i = 0; i < s1.length; i++) {
            if (!StringUtils.equals(s1[i], s2[i])) {
                return Integer.valueOf(s1[i]).compareTo(Integer.valueOf(s2[i]));
            }
        }
        return 0;
    }


    /**
     * The same as VersionComparator.formatVersion. For example, "C2" becomes "2.0.0", and a blank
     * version becomes "0.0.0".
     */
    public String formatVersion(String version) {
        StringBuilder fVersion = null;
        if (StringUtils.isNotBlank(version)) {
            fVersion = new StringBuilder(StringUtils.removeStartIgnoreCase(StringUtils.removeStartIgnoreCase(version, "V"),"C"));
            String[] v = fVersion.toString().split("\\.");
            for (int i = 0; i < (3 - v.length); i++) {
                fVersion.append(".0");
            }
        }
        return fVersion == null ? "0.0.0" : fVersion.toString();
    }
}
