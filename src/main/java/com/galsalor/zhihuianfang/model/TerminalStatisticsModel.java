/*
 * Holds five int totals for terminals, bound by Jackson from the keys TerminalSum, TerminalOnLine,
 * TerminalOffLine, TerminalWithdraw and TerminalDefence. The class only stores the numbers as
 * sent. Nothing checks that the parts add up to TerminalSum, and a missing key reads as 0.
 */
package com.galsalor.zhihuianfang.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TerminalStatisticsModel {

    /**
     * The sum is taken straight from the JSON and is never computed from the other four counts.
     */
    @JsonProperty("TerminalSum")
    private int terminalSum;
    @JsonProperty("TerminalOnLine")
    private int terminalOnLine;
    @JsonProperty("TerminalOffLine")
    private int terminalOffLine;
    @JsonProperty("TerminalWithdraw")
    private int terminalWithdraw;
    @JsonProperty("TerminalDefence")
    private int terminalDefence;

    public int getTerminalSum() {
        return terminalSum;
    }

    public void setTerminalSum(int terminalSum) {
        this.terminalSum = terminalSum;
    }

    public int getTerminalOnLine() {
        return terminalOnLine;
    }

    public void setTerminalOnLine(int terminalOnLine) {
        this.terminalOnLine = terminalOnLine;
    }

    public int getTerminalOffLine() {
        return terminalOffLine;
    }

    public void setTerminalOffLine(int terminalOffLine) {
        this.terminalOffLine = terminalOffLine;
    }

    public int getTerminalWithdraw() {
        return terminalWithdraw;
    }

    public void setTerminalWithdraw(int terminalWithdraw) {
        this.terminalWithdraw = terminalWithdraw;
    }

    public int getTerminalDefence() {
        return terminalDefence;
    }

    public void setTerminalDefence(int terminalDefence) {
        this.terminalDefence = terminalDefence;
    }
}
