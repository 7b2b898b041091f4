package com.elveza.avemlivesdkandroid.media;

public class AVEMLiveP2pMixPCM {

    public byte[] mixPcmDirectAndOut(byte[] arg0, int arg1) {
        return null;
    }

    public void setRecvData(byte[] arg0, int arg1) {
    }

    public void startP2pMixPcm(int arg0, int arg1) {
    }

    public int resamplePcm48kIn(byte[] arg0, byte[] arg1, int arg2, int arg3) {
        return 0;
    }

    public int resamplePcm48kOut(byte[] arg0, byte[] arg1, int arg2, int arg3) {
        return 0;
    }
}
