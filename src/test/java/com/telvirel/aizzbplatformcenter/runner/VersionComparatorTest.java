/*
 * Checks the version rules of the SQL update runner. formatVersion drops a leading letter and pads
 * the version to three parts, and compare orders versions part by part as numbers, counting any
 * extra parts. compareBy is true only when the second version is strictly newer.
 * VersionComparatorDbVersion, followed by the creation date, picks the latest recorded row.
 */
package com.telvirel.aizzbplatformcenter.runner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvirel.aizzbplatformcenter.runner.sqlhandle.domain.model.DbVersion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The ordering of upgrade scripts and the "is this script newer" test of the SQL update runner. */
class VersionComparatorTest {

    @Test
    void partsCompareAsNumbersAfterPrefixAndPadding() {
        assertEquals("1.2.0", VersionComparator.formatVersion("V1.2"));
        assertEquals("0.0.0", VersionComparator.formatVersion(" "));
        // Parts are compared as numbers, so 10 beats 9, although the text "1.10" sorts before
        // "1.9".
        assertTrue(VersionComparator.compare("V1.10", "V1.9") > 0);
        assertEquals(0, VersionComparator.compare("C1.0.0", "1"));
    }

    @Test
    void aLongerVersionIsNotCutShort() {
        assertTrue(VersionComparator.compare("1.0.2.1", "1.0.2") > 0);
        assertTrue(VersionComparator.compare("1.0.2", "1.0.2.1") < 0);
    }

    @Test
    void onlyAStrictlyNewerScriptIsRun() {
        assertTrue(VersionComparator.compareBy("C1.0.0", "C1.0.1"));
        // The versions are equal once the prefix is dropped, so the script is not newer and is not
        // run.
        assertFalse(VersionComparator.compareBy("1.0.1", "V1.0.1"));
        assertFalse(VersionComparator.compareBy("1.0.2", "V1.0.1"));
    }

    @Test
    void theLatestRecordedVersionIsTheHighestThenTheNewest() {
        List<DbVersion> rows = new ArrayList<>(Arrays.asList(row("1.0.9", 3), row("1.0.10", 1), row("1.0.10", 2), row("1.0.2.1", 4)));
        rows.sort(new VersionComparatorDbVersion().thenComparing(DbVersion::getCreateDate).reversed());
        assertEquals("1.0.10", rows.get(0).getDbVersion());
        assertEquals(2, rows.get(0).getCreateDate().getTime());
        assertEquals("1.0.2.1", rows.get(3).getDbVersion());
    }

    private static DbVersion row(String version, long time) {
        DbVersion row = new DbVersion();
        row.setDbVersion(version);
        row.setCreateDate(new Date(time));
        return row;
    }
}
