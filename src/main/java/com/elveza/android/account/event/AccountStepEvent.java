package com.elveza.android.account.event;

/**
 * Posted by the steps of the account flow (AccountFrameActivity): go to {@link #step}, or, when
 * needRefresh is set, run the flow again from its start.
 */
public class AccountStepEvent {

    public int step;
    private boolean needRefresh;

    public AccountStepEvent setStep(int step) {
        this.step = step;
        return this;
    }

    public AccountStepEvent setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
        return this;
    }

    public boolean isRestart() {
        return needRefresh;
    }
}
