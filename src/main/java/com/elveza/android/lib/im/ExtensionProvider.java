package com.elveza.android.lib.im;

import android.util.SparseArray;

/**
 * 消息扩展: 内容类型编号到消息内容类的映射, ImClient 按它解析和发送消息内容
 */
public interface ExtensionProvider {

    SparseArray<Class<?>> getContentMapping();
}
