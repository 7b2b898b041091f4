package com.elveza.emlive.million.presenter;

/**
 * Loads the next million show for the home page; test mode asks for the test shows.
 */
public abstract class IShowPresenter {

    protected boolean testMode;

    public abstract void refresh();

    public abstract void release();

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }
}
