package com.elveza.config.base;

/**
 * 配置项的值改变时回调（旧值、新值）。
 */
public interface ConfigChangeListener<T> {
    void onConfigChanged(T oldValue, T newValue);
}
