package com.elveza.account;

/**
 * 帐号模块事件索引里 AccountEventHandler 的另一个名字 (自动登录结果的处理见 AccountEventHandler)
 */
public class AccountEventObserver extends AccountEventHandler {

    private AccountEventObserver() {
    }
}
