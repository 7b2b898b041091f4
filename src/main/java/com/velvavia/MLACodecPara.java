package com.velvavia;

public class MLACodecPara {

    public MLACodecPara(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5) {
    }
}
