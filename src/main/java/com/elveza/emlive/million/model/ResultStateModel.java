/*
 * Pairs an integer result state with a long count; both can be replaced after construction.
 */
package com.elveza.emlive.million.model;

public class ResultStateModel {
    private int resultState;
    private long resultNum;

    public ResultStateModel(int resultState, long resultNum) {
        this.resultState = resultState;
        this.resultNum = resultNum;
    }

    public int getResultState() {
        return resultState;
    }

    public void setResultState(int resultState) {
        this.resultState = resultState;
    }

    public long getResultNum() {
        return resultNum;
    }

    /**
     * Takes an int, so this setter can only store counts within int range.
     */
    public void setResultNum(int resultNum) {
        this.resultNum = resultNum;
    }
}
