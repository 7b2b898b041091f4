package com.velvavia;

public class MLVCodecPara {

    public MLVCodecPara(int arg0, int arg1, int arg2, int arg3) {
    }

    public Object fpsDen;

    public Object fpsNum;

    public Object gop;

    public Object sharedEGLContext;

    public Object codecType;

    public Object colorsp;
}
