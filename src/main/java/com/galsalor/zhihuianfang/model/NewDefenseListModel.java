package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The two active-defense outputs (PGM one and two) of a terminal. An output named "无" is not set up.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NewDefenseListModel {
    @JsonProperty("PGMONE")
    private PGMModel pgmone;
    @JsonProperty("PGMTWO")
    private PGMModel pgmtwo;

    public PGMModel getPGMONE() {
        return pgmone;
    }

    public void setPGMONE(PGMModel pgmone) {
        this.pgmone = pgmone;
    }

    public PGMModel getPGMTWO() {
        return pgmtwo;
    }

    public void setPGMTWO(PGMModel pgmtwo) {
        this.pgmtwo = pgmtwo;
    }

    /**
     * One active-defense output: its name and the number the defense command sends for it.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PGMModel {
        @JsonProperty("Name")
        private String name;
        @JsonProperty("Number")
        private int number;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }
    }
}
