/*
 * Sums the bytes of a file, or of every file under a directory recursively, and converts the total
 * to B, KB, MB or GB rounded to two decimals.
 */
package com.telvenix.quest.utils;

import java.io.File;

/**
 * 文件或文件夹大小
 */
public class FileSizeUtil {
    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /**
     * 取文件或文件夹（含子目录）的大小，按 sizeType（1 B、2 KB、3 MB、4 GB）换算，保留两位小数
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        long size = getSize(new File(filePath));
        double v;
        switch (sizeType) {
            case SIZETYPE_KB: v = size / 1024d; break;
            case SIZETYPE_MB: v = size / 1048576d; break;
            case SIZETYPE_GB: v = size / 1073741824d; break;
            // Any sizeType other than 2, 3 or 4 returns plain bytes.
            default: v = size;
        }
        // Rounds to two decimals: 1000 bytes in KB is 0.9765625, times 100 is 97.65625, rounded to
        // 98, giving 0.98.
        return Math.round(v * 100) / 100d;
    }

    private static long getSize(File f) {
        if (f.isFile()) {
            return f.length();
        }
        long size = 0;
        // listFiles returns null for a path that is missing or unreadable, so such a path counts
        // as 0 bytes.
        File[] files = f.listFiles();
        if (files != null) {
            for (File c : files) {
                size += getSize(c);
            }
        }
        return size;
    }
}
