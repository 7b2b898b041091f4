package com.elveza.android.berlin;

import android.content.Context;
import android.widget.Toast;

/**
 * 微博账号管理页的解除绑定: 清除该平台(2 新浪, 1 腾讯)的授权, 再刷新管理页的绑定按钮。
 */
class WeiboBindHelper {

    private final Context context;
    private final WeiboManageActivity screen;

    WeiboBindHelper(Context context, WeiboManageActivity screen) {
        this.context = context;
        this.screen = screen;
    }

    void unbind(int type) {
        MyApp.weiboAccount.clearAuth(type);
        screen.refreshBindButtons();
        Toast.makeText(context, "已取消绑定", Toast.LENGTH_SHORT).show();
    }
}
