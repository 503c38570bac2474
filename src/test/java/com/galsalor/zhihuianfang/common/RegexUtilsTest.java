/*
 * Pins down RegexUtils' input checks by example: ID numbers, mobile and landline numbers,
 * all-digit strings and letter-digit codes, each with samples that must pass and samples that must
 * fail.
 */
package com.galsalor.zhihuianfang.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RegexUtilsTest {

    @Test
    public void idCardHas15Or18CharsWithCheckDigitOrX() {
        // The 18-character form passes with a final digit or X, and the 15-character form passes
        // too; a leading 0, 16 characters or a Y inside all fail.
        assertTrue(RegexUtils.checkIdCard("110101199003071234"));
        assertTrue(RegexUtils.checkIdCard("11010119900307123X"));
        assertTrue(RegexUtils.checkIdCard("110101900307123"));
        assertFalse(RegexUtils.checkIdCard("010101199003071234"));
        assertFalse(RegexUtils.checkIdCard("1101011990030712"));
        assertFalse(RegexUtils.checkIdCard("1101011990030712Y4"));
    }

    @Test
    public void contactIsMobileOrLandline() {
        // A mobile number needs eleven digits starting 13 here, with an optional +86 prefix; a 12
        // prefix, ten digits and null are all rejected.
        assertTrue(RegexUtils.checkMobile("13800000000"));
        assertTrue(RegexUtils.checkMobile("+8613800000000"));
        assertFalse(RegexUtils.checkMobile("12800000000"));
        assertFalse(RegexUtils.checkMobile("1380000000"));
        // A landline passes with or without an area code and dash, and as eight digits alone, but
        // not as a 3-4 split.
        assertTrue(RegexUtils.checkPhone("010-12345678"));
        assertTrue(RegexUtils.checkPhone("05711234567"));
        assertTrue(RegexUtils.checkPhone("12345678"));
        assertFalse(RegexUtils.checkPhone("123-4567"));
        assertFalse(RegexUtils.checkMobile(null));
    }

    @Test
    public void digitsAndCreditCodeCharacters() {
        // checkDigit rejects the empty string and any letter; checkDigitAndEnglishWord rejects a
        // dash.
        assertTrue(RegexUtils.checkDigit("13800000000"));
        assertFalse(RegexUtils.checkDigit("1380000000a"));
        assertFalse(RegexUtils.checkDigit(""));
        assertTrue(RegexUtils.checkDigitAndEnglishWord("91330100MA2XXXXX0A"));
        assertFalse(RegexUtils.checkDigitAndEnglishWord("9133-0100"));
    }
}
