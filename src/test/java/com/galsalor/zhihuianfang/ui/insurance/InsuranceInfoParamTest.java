/*
 * Unit tests for InsuranceInfoParam, the shared holder of an insurance flow's choices. They check
 * the setters, the region text joined from the names, that clean() resets the shown fields, and
 * the fixed query-type ids of the product detail levels.
 */
package com.galsalor.zhihuianfang.ui.insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class InsuranceInfoParamTest {

    @Test
    public void aNewFlowStartsFromNothingAndTheRegionRowJoinsTheChosenNames() {
        // getInstance is used as shared state, and the test ends by calling clean() on the values
        // it set.
        InsuranceInfoParam param = InsuranceInfoParam.getInstance();
        param.setInsuranceCompanyID(3);
        param.setInsuranceQuota(5000f);
        param.setProviceName("浙江省");
        param.setCityName("杭州市");
        List<String> photos = new ArrayList<>(List.of("http://a/1.jpg"));
        param.setPhotoArray(photos);
        // The caller's list changes after setPhotoArray, and the next assertion expects the
        // param's list to stay as it was when set.
        photos.add("http://a/2.jpg");
        assertEquals(List.of("http://a/1.jpg"), param.getPhotoArray());
        // With no district set, the region text joins only the province and the city.
        assertEquals("浙江省杭州市", param.getProviceCityDistrict());
        param.setDistrictName("西湖区");
        assertEquals("浙江省杭州市西湖区", param.getProviceCityDistrict());

        param.clean();
        assertNull(param.getInsuranceCompanyID());
        assertEquals(0f, param.getInsuranceQuota(), 0);
        // After clean() the region text is null, not an empty string.
        assertNull(param.getProviceCityDistrict());
        assertTrue(param.getPhotoArray().isEmpty());
    }

    @Test
    public void theProductLevelsAskForQueryTypes1To3() {
        assertEquals(Integer.valueOf(1), InsuranceInfoParam.InsuranceProductDetailType.InsuranceCompany.getId());
        assertEquals(Integer.valueOf(2), InsuranceInfoParam.InsuranceProductDetailType.InsuranceIndustry.getId());
        assertEquals(Integer.valueOf(3), InsuranceInfoParam.InsuranceProductDetailType.InsuranceType.getId());
    }
}
