package com.elveza.d.navigation;

import com.elveza.bus.key.TypedKey;

/**
 * TypedKey fixes the parameter and result types for each operation, so one method serves many
 * operations.
 */
public interface PostListWrapper {
    /**
     * 执行methodKey对应的操作
     * @param methodKey 用于确认传参以及返回值的类型
     * @param param 当前操作的参数
     * @param <V> 参数类型
     * @param <R> 返回值类型
     * @return 当前操作产生的结果
     */
    <V, R> R invoke(TypedKey<V, R> methodKey, V param);
}
