package com.elveza.emlive.live.presenter;

/**
 * Loads a record for the record screen, with the password of a locked one.
 */
public interface VodPresenter {

    void loadRecord(int recordId, String password);

    void release();
}
