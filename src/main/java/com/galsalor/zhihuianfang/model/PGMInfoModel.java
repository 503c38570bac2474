/*
 * Jackson-bound record of four numbered PGM outputs, each with a number field, a value field and a
 * name read from its own key: PGMOne, PGMOneValue and PGMOneName, and likewise for Two, Three and
 * Four. A separate PGM3 key is read into its own field, distinct from PGMThree. Number and value
 * fields are boxed Integers, so an output whose keys are absent leaves null rather than 0. Callers
 * must check these for null before unboxing.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class PGMInfoModel implements Serializable {
    /**
     * Bound to the key PGM3, separate from PGMThree at the key PGMThree; the two are filled
     * independently and nothing here keeps them equal.
     */
    @JsonProperty("PGM3")
    private Integer PGM3;
    @JsonProperty("PGMOneName")
    private String PGMOneName;
    @JsonProperty("PGMTwoName")
    private String PGMTwoName;
    /**
     * The fields keep their capitalised names, so the accessors are getPGMOne, setPGMOne and so on
     * rather than lower-camel names.
     */
    @JsonProperty("PGMOne")
    private Integer PGMOne;
    @JsonProperty("PGMTwo")
    private Integer PGMTwo;
    @JsonProperty("PGMOneValue")
    private Integer PGMOneValue;
    @JsonProperty("PGMTwoValue")
    private Integer PGMTwoValue;
    /**
     * PGMThree, PGMThreeValue and PGMThreeName are linked only by key naming, and nothing ties
     * them together as a group. Any one of them may be null while the others are set, and the same
     * holds for each other output.
     */
    @JsonProperty("PGMThree")
    private Integer PGMThree;
    @JsonProperty("PGMThreeValue")
    private Integer PGMThreeValue;
    @JsonProperty("PGMFour")
    private Integer PGMFour;
    @JsonProperty("PGMFourValue")
    private Integer PGMFourValue;
    @JsonProperty("PGMThreeName")
    private String PGMThreeName;
    @JsonProperty("PGMFourName")
    private String PGMFourName;


    public Integer getPGM3() {
        return PGM3;
    }

    public void setPGM3(Integer PGM3) {
        this.PGM3 = PGM3;
    }

    public String getPGMOneName() {
        return PGMOneName;
    }

    public void setPGMOneName(String PGMOneName) {
        this.PGMOneName = PGMOneName;
    }

    public String getPGMTwoName() {
        return PGMTwoName;
    }

    public void setPGMTwoName(String PGMTwoName) {
        this.PGMTwoName = PGMTwoName;
    }

    public Integer getPGMOne() {
        return PGMOne;
    }

    public void setPGMOne(Integer PGMOne) {
        this.PGMOne = PGMOne;
    }

    public Integer getPGMTwo() {
        return PGMTwo;
    }

    public void setPGMTwo(Integer PGMTwo) {
        this.PGMTwo = PGMTwo;
    }

    public Integer getPGMOneValue() {
        return PGMOneValue;
    }

    public void setPGMOneValue(Integer PGMOneValue) {
        this.PGMOneValue = PGMOneValue;
    }

    public Integer getPGMTwoValue() {
        return PGMTwoValue;
    }

    public void setPGMTwoValue(Integer PGMTwoValue) {
        this.PGMTwoValue = PGMTwoValue;
    }

    public Integer getPGMThree() {
        return PGMThree;
    }

    public void setPGMThree(Integer PGMThree) {
        this.PGMThree = PGMThree;
    }

    public Integer getPGMThreeValue() {
        return PGMThreeValue;
    }

    public void setPGMThreeValue(Integer PGMThreeValue) {
        this.PGMThreeValue = PGMThreeValue;
    }

    public Integer getPGMFour() {
        return PGMFour;
    }

    public void setPGMFour(Integer PGMFour) {
        this.PGMFour = PGMFour;
    }

    public Integer getPGMFourValue() {
        return PGMFourValue;
    }

    public void setPGMFourValue(Integer PGMFourValue) {
        this.PGMFourValue = PGMFourValue;
    }

    public String getPGMThreeName() {
        return PGMThreeName;
    }

    public void setPGMThreeName(String PGMThreeName) {
        this.PGMThreeName = PGMThreeName;
    }

    public String getPGMFourName() {
        return PGMFourName;
    }

    public void setPGMFourName(String PGMFourName) {
        this.PGMFourName = PGMFourName;
    }
}
