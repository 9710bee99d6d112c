/*
 * Plain JUnit tests, run without Robolectric, of StringUtils' input checks and reply parsing.
 * Phone numbers must be eleven digits starting with 1, and an ID card is either empty or eighteen
 * characters. Digit strings and JSON text are recognised. parseResult turns a JSON reply into an
 * ApiResult, and anything else into a failed one with a fixed message.
 */
package com.selnovik.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.extinguisher.ApiResult;
import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void phoneNumberIsElevenDigitsStartingWithOne() {
        assertTrue(StringUtils.isPhoneNumber("13800000000"));
        assertFalse(StringUtils.isPhoneNumber("23800000000"));
        assertFalse(StringUtils.isPhoneNumber("1380000000"));
        assertFalse(StringUtils.isPhoneNumber("1380000000a"));
        // A lone space is not a phone number.
        assertFalse(StringUtils.isPhoneNumber(" "));
    }

    @Test
    public void idCardIsEmptyOrEighteenCharacters() {
        assertTrue(StringUtils.isValidIdCard(""));
        // A trailing X counts toward the eighteen characters.
        assertTrue(StringUtils.isValidIdCard("11010119900101123X"));
        assertFalse(StringUtils.isValidIdCard("1101011990"));
    }

    @Test
    public void digitsAndJsonChecks() {
        assertTrue(StringUtils.isDigits("0123"));
        assertFalse(StringUtils.isDigits("12a4"));
        assertTrue(StringUtils.isJsonString("{\"a\":1}"));
        assertTrue(StringUtils.isJsonString("[1]"));
        assertFalse(StringUtils.isJsonString("<html>"));
        // A null input gives false rather than an exception.
        assertFalse(StringUtils.isJsonString(null));
    }

    @Test
    public void parseResultReadsJsonAndFallsBackOnAnythingElse() {
        ApiResult ok = StringUtils.parseResult("{\"success\":true,\"message\":\"ok\",\"data\":\"[1,2]\"}");
        assertTrue(ok.getSuccess());
        // The data field stays the string "[1,2]" and is not parsed further.
        assertEquals("[1,2]", ok.getData());
        // A non-JSON body, such as a gateway error page, gives success false and the fixed
        // load-failure message instead of throwing.
        ApiResult failed = StringUtils.parseResult("502 Bad Gateway");
        assertFalse(failed.getSuccess());
        assertEquals("加载失败！", failed.getMessage());
    }
}
