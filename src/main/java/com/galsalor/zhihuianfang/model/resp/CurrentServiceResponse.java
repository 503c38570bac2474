package com.galsalor.zhihuianfang.model.resp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer of terminal/issetservice.
 */
public class CurrentServiceResponse extends NetResponse<CurrentServiceResponse.DataEntity> {

    /**
     * The terminal's current service: State 1 means a service is active, with id ServiceId.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataEntity {
        @JsonProperty("ServiceId")
        private int serviceid;
        @JsonProperty("State")
        private int state;

        public int getServiceid() {
            return serviceid;
        }

        public int getState() {
            return state;
        }
    }
}
