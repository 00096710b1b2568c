/*
 * Formats a byte count as a size string. The count is divided by 1024 step by step until it falls
 * below 1024 of the next unit, then printed with two half-up decimals. Counts under 1 KB are
 * printed raw.
 */
package com.torvirel.qihua.utils;

import java.math.BigDecimal;

/**
 * @description: 将byte转换为之后的格式单位
 */
public class FileSizeUtils {
    public static String formatSize(double byteSize) {
        String fileSizeString;
        // For 1536 bytes this gives 1.5, so the KB branch returns "1.50KB".
        double kilobyte = byteSize / 1024;
        if (kilobyte < 1) {
            //Bytes
            fileSizeString = byteSize + "Byte";

        } else {
            double megabyte = kilobyte / 1024;
            if (megabyte < 1) {
                //K
                BigDecimal result1 = new BigDecimal(Double.toString(kilobyte));
                fileSizeString = result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toPlainString() + "KB";
            } else {
                double gigabyte = megabyte / 1024;
                if (gigabyte < 1) {
                    //M
                    BigDecimal result2 = new BigDecimal(Double.toString(megabyte));
                    fileSizeString = result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                            .toPlainString() + "MB";
                } else {
                    double teraByte = gigabyte / 1024;
                    if (teraByte < 1) {
                        //G
                        BigDecimal result3 = new BigDecimal(Double.toString(gigabyte));
                        fileSizeString = result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                                .toPlainString() + "GB";
                    } else {
                        //T
                        BigDecimal result4 = new BigDecimal(Double.toString(teraByte));

                        fileSizeString = result4.setScale(2, BigDecimal.ROUND_HALF_UP)
                                .toPlainString() + "TB";
                    }
                }
            }
        }
        return fileSizeString;
    }
}
