package com.syvevel;

public class AVMLACodecPara {

    public AVMLACodecPara(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5) {
    }
}
