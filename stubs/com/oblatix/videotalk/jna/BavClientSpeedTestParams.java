// Stand-in for the video talk engine structure com.oblatix.videotalk.jna.BavClientSpeedTestParams (the
// parameters of a network speed test); the native engine is not served. A JNA structure passed by
// reference.
package com.oblatix.videotalk.jna;

import com.sun.jna.Structure;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class BavClientSpeedTestParams extends Structure {
    public byte[] m_szStsAddr = new byte[64];
    public short m_iStsPort;
    public byte[] m_szPassword = new byte[128];
    public int m_expectedUpBandwidth;
    public int m_expectedDownBandwidth;
    public int m_testInterval;
    public int m_iPublicKeyVersion;
    public byte[] m_szPublicKey = new byte[512];
    public byte[] m_szExtensionParas = new byte[1024];

    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("m_szStsAddr", "m_iStsPort", "m_szPassword", "m_expectedUpBandwidth",
                "m_expectedDownBandwidth", "m_testInterval", "m_iPublicKeyVersion", "m_szPublicKey", "m_szExtensionParas");
    }

    public String toJson() {
        return "{\"stsAddr\": \"" + text(m_szStsAddr) + "\", \"stsPort\": " + m_iStsPort
                + ", \"expectedUpBandwidth\": " + m_expectedUpBandwidth + ", \"expectedDownBandwidth\": " + m_expectedDownBandwidth
                + ", \"testInterval\": " + m_testInterval + ", \"publicKeyVersion\": " + m_iPublicKeyVersion + "}";
    }

    private static String text(byte[] b) {
        int n = 0;
        while (n < b.length && b[n] != 0) {
            n++;
        }
        return new String(b, 0, n, StandardCharsets.UTF_8);
    }

    public static class ByReference extends BavClientSpeedTestParams implements Structure.ByReference {
    }
}
