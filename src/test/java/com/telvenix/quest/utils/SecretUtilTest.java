/*
 * Pins SecretUtil.createkey to fixed digests for one Wednesday and one Sunday, so any change to
 * the weekday numbering, the field order or the salt shows up as a mismatch.
 */
package com.telvenix.quest.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * 登录密钥：星期（周一=1 … 周日=7）+ ssmmHHddMM + 盐，再取 MD5 小写十六进制
 */
public class SecretUtilTest {

    @Test
    public void createkeyNumbersWeekdaysFromMonday() {
        // 2024-03-06 是星期三：3 + 05 04 10 06 03
        assertEquals("b6138bdb70257d2c11b9c5b84d1f8944", SecretUtil.createkey("2024-03-06 10:04:05"));
    }

    @Test
    public void createkeyCountsSundayAsSeven() {
        // 2024-01-07 是星期日：7 + 58 59 23 07 01
        assertEquals("51385682bf7ebff2e9382eedea9a2e2b", SecretUtil.createkey("2024-01-07 23:59:58"));
    }
}
