/*
 * Holds terminal counts by status, filled from the JSON keys All, Used, Expiring, Overdue and
 * NoUsed. Nothing ties the parts to the total, so All need not equal the sum of the others, and a
 * missing key leaves its count at 0.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ValueAddTerminalCount {
    @JsonProperty("All")
    private int allCount;

    @JsonProperty("Used")
    private int usedCount;

    @JsonProperty("Expiring")
    private int expiring;

    /**
     * The JSON key is Overdue although the field and accessors say expired; the key comes from
     * this annotation, so renaming the field does not change it.
     */
    @JsonProperty("Overdue")
    private int expiredCount;

    @JsonProperty("NoUsed")
    private int noUsedCount;

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public int getUsedCount() {
        return usedCount;
    }

    public void setUsedCount(int usedCount) {
        this.usedCount = usedCount;
    }

    public int getExpiredCount() {
        return expiredCount;
    }

    public void setExpiredCount(int expiredCount) {
        this.expiredCount = expiredCount;
    }

    public int getNoUsedCount() {
        return noUsedCount;
    }

    public void setNoUsedCount(int noUsedCount) {
        this.noUsedCount = noUsedCount;
    }

    public int getExpiring() {
        return expiring;
    }

    public void setExpiring(int expiring) {
        this.expiring = expiring;
    }
}
