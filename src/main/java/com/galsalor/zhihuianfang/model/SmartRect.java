/*
 * Holds four SmartPoint references, first through four, set together by the constructor and
 * replaceable one at a time through setters. Nothing checks for null or for the points forming any
 * shape; each is stored exactly as passed.
 */
package com.galsalor.zhihuianfang.model;

public class SmartRect {

    private SmartPoint first;
    private SmartPoint second;
    private SmartPoint thirld;
    private SmartPoint four;

    /**
     * The argument order sets which point becomes first, second, thirld and four.
     */
    public SmartRect(SmartPoint first, SmartPoint second, SmartPoint thirld, SmartPoint four) {
        this.first = first;
        this.second = second;
        this.thirld = thirld;
        this.four = four;
    }

    public SmartPoint getFirst() {
        return first;
    }

    public void setFirst(SmartPoint first) {
        this.first = first;
    }

    public SmartPoint getSecond() {
        return second;
    }

    public void setSecond(SmartPoint second) {
        this.second = second;
    }

    public SmartPoint getThirld() {
        return thirld;
    }

    public void setThirld(SmartPoint thirld) {
        this.thirld = thirld;
    }

    public SmartPoint getFour() {
        return four;
    }

    public void setFour(SmartPoint four) {
        this.four = four;
    }
}
