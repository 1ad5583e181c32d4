/*
 * Checks two pure helpers under the Robolectric runner, with no server or activities:
 * KsqdUtil.isPhoneNumber and DatePickHelper's splitting of date strings. Accepted numbers are
 * eleven digits beginning 13, 14, 15, 17 or 18. Prefixes 16 and 19, a second digit of 2, wrong
 * lengths, letters, spaces, a country prefix and the empty string are all rejected.
 */
package com.evvarix.ksqd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvarix.ksqd.utils.DatePickHelper;
import com.evvarix.ksqd.utils.KsqdUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 登录与订单共用的手机号规则, 日期对话框用的日期拆分 */
@RunWith(RobolectricTestRunner.class)
public class PhoneDateRulesTest {
    @Test
    public void phoneNumberPrefixesAndLength() {
        for (String ok : new String[]{"13012345678", "14912345678", "15812345678", "17112345678", "18999999999"}) {
            assertTrue(ok, KsqdUtil.isPhoneNumber(ok));
        }
        for (String bad : new String[]{"16912345678", "19912345678", "12345678901", "1381234567", "138123456789",
                "1381234567a", " 13812345678", "+8613812345678", ""}) {
            assertFalse(bad, KsqdUtil.isPhoneNumber(bad));
        }
    }

    @Test
    public void datePartsForThePicker() {
        // 对话框的月从 0 起
        assertEquals(1990, DatePickHelper.getYearOfBith("1990-03-04"));
        // "03" becomes 2 and "12" becomes 11, while year and day pass through unchanged.
        assertEquals(2, DatePickHelper.getMouthOfBith("1990-03-04"));
        assertEquals(4, DatePickHelper.getDayOfBith("1990-03-04"));
        assertEquals(11, DatePickHelper.getMouthOfBith("2026-12-31"));
    }
}
