package com.elveza.android.kaihu.contract;

import android.app.Activity;
import android.content.DialogInterface;

public interface KaihuFlow {

    /**
     * 获得被跳转的 Activity
     *
     * @return 被跳转的 Activity
     */
    Class getTargetActivity();

    void showLoginTip(Activity activity, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener);

    /**
     * 获得开户中保存的状态
     *
     * @return 状态存储
     */
    TextStore getState();

    /**
     * 显示提示信息
     *
     * @param message 提示字符串
     */
    void showMessage(String message);

}
