/*
 * Describes a three-level id tree: each FirstId holds a Second list, and each Second holds a
 * SecondId and a Third list of ThirdId values, all read by Jackson from matching keys.
 */
package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class RuleModel implements Serializable{
    @JsonProperty("FirstId")
    private Integer firstId;
    /**
     * Bound to the key "Second"; when it is missing the list is null, not empty, so callers must
     * check before iterating.
     */
    @JsonProperty("Second")
    private List<Second> secondList;

    public Integer getFirstId() {
        return firstId;
    }

    public void setFirstId(Integer firstId) {
        this.firstId = firstId;
    }

    public List<Second> getSecondList() {
        return secondList;
    }

    public void setSecondList(List<Second> secondList) {
        this.secondList = secondList;
    }


    public static class Second implements Serializable{
        @JsonProperty("SecondId")
        private Integer secondId;
        /**
         * Same rule one level down: a missing Third key leaves thirdList null.
         */
        @JsonProperty("Third")
        private List<Third> thirdList;

        public Integer getSecondId() {
            return secondId;
        }

        public void setSecondId(Integer secondId) {
            this.secondId = secondId;
        }

        public List<Third> getThirdList() {
            return thirdList;
        }

        public void setThirdList(List<Third> thirdList) {
            this.thirdList = thirdList;
        }


        /**
         * Nested inside Second, so outside code names it RuleModel.Second.Third.
         */
        public static class Third implements Serializable{
            @JsonProperty("ThirdId")
            private Integer thirdId;

            public Integer getThirdId() {
                return thirdId;
            }

            public void setThirdId(Integer thirdId) {
                this.thirdId = thirdId;
            }
        }
    }
}
