package com.elveza.avemlivesdkandroid;

public interface IAVEMLiveOnBGMNotify {


    void onBGMPlayFinished();

    void onBGMPlayErrorOccured(Exception arg0);

    void onBGMPlayProgress(long pos);
}
