/*
 * Stand-in for cn.jiguang.jgssp.ad.entity.ADJgExtraParams of the JiGuang ad aggregation SDK (not
 * served by any registry): the local parameters of one ad request.
 */
package cn.jiguang.jgssp.ad.entity;

public class ADJgExtraParams {
    private final ADJgAdSize adSize;

    private ADJgExtraParams(Builder builder) {
        adSize = builder.adSize;
    }

    public ADJgAdSize getAdSize() {
        return adSize;
    }

    public static class Builder {
        private ADJgAdSize adSize;

        public Builder adSize(ADJgAdSize adSize) {
            this.adSize = adSize;
            return this;
        }

        public ADJgExtraParams build() {
            return new ADJgExtraParams(this);
        }
    }
}
