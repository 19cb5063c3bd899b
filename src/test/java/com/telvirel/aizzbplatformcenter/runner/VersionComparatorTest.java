package com.telvirel.aizzbplatformcenter.runner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The ordering of upgrade scripts and the "is this script newer" test of the SQL update runner. */
class VersionComparatorTest {

    @Test
    void partsCompareAsNumbersAfterPrefixAndPadding() {
        assertEquals("1.2.0", VersionComparator.formatVersion("V1.2"));
        assertEquals("0.0.0", VersionComparator.formatVersion(" "));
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
        assertFalse(VersionComparator.compareBy("1.0.1", "V1.0.1"));
        assertFalse(VersionComparator.compareBy("1.0.2", "V1.0.1"));
    }
}
