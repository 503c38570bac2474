/*
 * Jackson fills the month count and a list of ranges from "PriceData", binding each range as a
 * QuotaModel and skipping unknown keys. A missing Month reads 0, and a missing PriceData leaves
 * the list null.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The insured amounts a product allows, as ranges in units of 10,000 yuan, and the insured months.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InsuranceAvailableQuota {
    /**
     * Example: Month 12 means twelve insured months.
     */
    @JsonProperty("Month")
    private int month;
    @JsonProperty("PriceData")
    private List<QuotaModel> priceData;

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public List<QuotaModel> getPriceData() {
        return priceData;
    }

    public void setPriceData(List<QuotaModel> priceData) {
        this.priceData = priceData;
    }

    /**
     * One range of insurable amounts, both ends included.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class QuotaModel {
        /**
         * Both bounds are doubles in units of 10,000 yuan. Min 1 and Max 5 allow 10,000 to 50,000
         * yuan with each end included, and Min 0.5 stands for 5,000 yuan.
         */
        @JsonProperty("Min")
        private double min;
        @JsonProperty("Max")
        private double max;

        public double getMin() {
            return min;
        }

        public void setMin(double min) {
            this.min = min;
        }

        public double getMax() {
            return max;
        }

        public void setMax(double max) {
            this.max = max;
        }
    }
}
