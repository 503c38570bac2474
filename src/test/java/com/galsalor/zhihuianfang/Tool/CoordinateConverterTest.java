/*
 * Checks CoordinateConverter's datum shifts against fixed expected coordinates: a GCJ-02 point is
 * moved into BD-09 and also back to WGS-84, and a point outside the offset region must come out of
 * gcj02ToWgs84 unchanged.
 */
package com.galsalor.zhihuianfang.Tool;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CoordinateConverterTest {

    @Test
    public void convertsAStoredGcj02PointForBaiduAndBackToWgs84() {
        CoordinateConverter.LatLng bd = CoordinateConverter.bd09Encrypt(39.915, 116.404);
        // The tolerance is 1e-6 degrees, so only the first six of the eight given decimals have to
        // agree.
        assertEquals(39.92133699, bd.getLatitude(), 1e-6);
        assertEquals(116.41036949, bd.getLongitude(), 1e-6);

        CoordinateConverter.LatLng wgs = CoordinateConverter.gcj02ToWgs84(new CoordinateConverter.LatLng(39.915, 116.404));
        assertEquals(39.91359572, wgs.getLatitude(), 1e-6);
        assertEquals(116.39775550, wgs.getLongitude(), 1e-6);
    }

    @Test
    public void aPointOutsideChinaHasNoOffsetToRemove() {
        CoordinateConverter.LatLng wgs = CoordinateConverter.gcj02ToWgs84(new CoordinateConverter.LatLng(48.8584, 2.2945));
        // A delta of 0 demands the exact input back, so no shift of any size may be applied.
        assertEquals(48.8584, wgs.getLatitude(), 0);
        assertEquals(2.2945, wgs.getLongitude(), 0);
    }
}
