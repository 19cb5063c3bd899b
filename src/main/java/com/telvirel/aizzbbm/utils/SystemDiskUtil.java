/*
 * Sums the space figures of every file system root into one Desk value and formats it in GB.
 * getDeskUsage walks File.listRoots and adds up each root's total, used and usable-free bytes. It
 * fails when no root reported a size. Desk holds the three byte counts and builds the readable
 * string on demand.
 */
package com.telvirel.aizzbbm.utils;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Disk usage of this machine, summed over the file system roots.
 */
public class SystemDiskUtil {

    /**
     * Bytes per binary GB (1073741824), kept as a double so bytes / GB gives fractional gigabytes
     * instead of integer division.
     */
    private static final double GB = 1024d * 1024d * 1024d;

    /**
     * Reads total, used and free space of all file system roots.
     *
     * @throws IllegalStateException when no root reports a size
     */
    public static Desk getDeskUsage() {
        long total = 0;
        long used = 0;
        long free = 0;
        File[] roots = File.listRoots();
        if (roots != null) {
            for (File root : roots) {
                total += root.getTotalSpace();
                // as df counts them: used = total - free blocks, free = what this process may still use
                used += root.getTotalSpace() - root.getFreeSpace();
                free += root.getUsableSpace();
            }
        }
        // Reached when there are no roots, or when every root reports 0 from getTotalSpace, which
        // File returns for a path it cannot query; an all-zero result is refused rather than
        // returned.
        if (total <= 0) {
            throw new IllegalStateException("无法获取磁盘使用情况");
        }
        return new Desk(total, used, free);
    }

    /**
     * Disk usage in bytes; toString gives a readable summary in GB.
     */
    public static class Desk {
        private final long total;
        private final long used;
        private final long free;

        public Desk(long total, long used, long free) {
            this.total = total;
            this.used = used;
            this.free = free;
        }

        @Override
        public String toString() {
            // The usage rate is used / (used + free), not used / total, so space this process may
            // not use counts toward neither; e.g. used 60 GB and free 40 GB gives 60.00%.
            return "磁盘总容量:" + toGb(total) + "GB, 已使用:" + toGb(used) + "GB, 剩余:" + toGb(free)
                    + "GB, 使用率:" + BigDecimal.valueOf(used * 100d / (used + free)).setScale(2, RoundingMode.HALF_UP) + "%";
        }

        private static BigDecimal toGb(long bytes) {
            return BigDecimal.valueOf(bytes / GB).setScale(2, RoundingMode.HALF_UP);
        }
    }
}
