package com.elveza.library.cache.db;

/**
 * CommonCache 在其他版本代码里的入口名：各个静态方法都等于 CommonCache.where(key)。
 */
public class CacheDb {

    public static CommonCache.Condition2 with(String key) {
        return CommonCache.where(key);
    }

    public static CommonCache.Condition2 of(String key) {
        return CommonCache.where(key);
    }

    public static CommonCache.Condition2 key(String key) {
        return CommonCache.where(key);
    }

    public static CommonCache.Condition2 forKey(String key) {
        return CommonCache.where(key);
    }

    public static CommonCache.Condition2 group(String key) {
        return CommonCache.where(key);
    }

    public static CommonCache.Condition2 open(String key) {
        return CommonCache.where(key);
    }

    public static CommonCache.Condition2 create(String key) {
        return CommonCache.where(key);
    }

    public static CommonCache.Condition2 getCache(String key) {
        return CommonCache.where(key);
    }

    public static CommonCache.Condition2 getInstance(String key) {
        return CommonCache.where(key);
    }
}
