package com.elveza.account.listener;

import com.elveza.account.observer.Observer2;

/**
 * 帐号切换监听：before 收到切换前的用户，after 收到切换后的用户。
 */
public interface AccountChangeListener<T> extends Observer2<T> {
}
