package com.elveza.android.message.layerednotic.popws;

/**
 * 分层通知弹窗的基类
 */
public abstract class BaseNoticePopW {

    public abstract void show();

    public abstract void dismiss();

    public abstract boolean isShowing();
}
