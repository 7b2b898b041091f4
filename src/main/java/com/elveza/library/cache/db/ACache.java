package com.elveza.library.cache.db;

/**
 * CommonCache 在资讯缓存代码里的名字：ACache.where(key) 等于 CommonCache.where(key)。
 */
public class ACache {

    public static CommonCache.Condition2 where(String key) {
        return CommonCache.where(key);
    }
}
