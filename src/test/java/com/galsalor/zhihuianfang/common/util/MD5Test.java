/*
 * Checks MD5.getMD5 against fixed lowercase hex digests, for the empty string, short text and
 * non-ASCII text, and checks the login signature built from it.
 */
package com.galsalor.zhihuianfang.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MD5Test {

    @Test
    public void digestIsLowercaseZeroPaddedHexOfUtf8() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.getMD5(""));
        assertEquals("02e74f10e0327ad868d138f2b4fdd6f0", MD5.getMD5("27"));
        assertEquals("a7bac2239fcdcb3a067903d8077c4a07", MD5.getMD5("中文"));
    }

    @Test
    public void loginSignatureIsMd5OfNamePasswordMd5AndEpoch() {
        // LoginActivity: CipherText = MD5(LoginName + MD5(Password) + epoch)
        String name = "13800000000";
        String epoch = "1700000000000";
        // The password is hashed first, then hashed again inside name plus hash plus epoch
        // milliseconds; any change in that order or in the encoding changes the expected digest.
        String sign = MD5.getMD5(name + MD5.getMD5("123456") + epoch);
        assertEquals("59aaa562bf862379711d14d4e53eb7e0", sign);
    }
}
