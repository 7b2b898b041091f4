/*
 * Keeps JSON-serialized values in a local Sugar ORM table, addressed by up to four keys and a
 * version. A caller starts with where or with, narrows the lookup on the returned Condition2
 * builder and ends with save, a read or delete. Every database access goes through one shared
 * single-thread executor, so queued work runs one task at a time in submission order: save and
 * delete return at once, while reads wait for their result and so see every save queued before
 * them. init must run first to set up Sugar and the version new builders start with.
 */
package com.elveza.library.cache.db;

import android.content.Context;
import android.util.Log;

import com.elveza.library.cache.db.json.JsonUtils;
import com.elveza.library.cache.db.json.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.orm.SugarContext;
import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * JSON格式的通用本地缓存
 */
public class CommonCache
{
    /**
     * Private and never shut down in this class, so the one worker serves every builder for the
     * life of the process.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * Default version copied into each new builder; stays 0 until init runs.
     */
    private static int version = 0;

    /**
     * Records the version that later builders stamp on rows and match in queries; rows saved under
     * another version stop matching unless a builder sets that version explicitly.
     */
    public static void init(Context context, int newVersion)
    {
        SugarContext.init(context);
        version = newVersion;
    }

    /**
     * Starts a builder with key as key1; a blank key leaves the builder without any key, so save,
     * first, getAs and delete log and bail out unless another key is set later.
     */
    public static Condition2 where(String key)
    {
        return new Condition2().withKey1(key);
    }

    public static Condition2 with(String key)
    {
        return where(key);
    }

    /**
     * Queues removal of rows whose write time plus lifetime is at or before now; now is taken when
     * the task runs, not when it is queued. Errors are only logged.
     */
    public static void clearExpired()
    {
        executor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    long now = System.currentTimeMillis();
                    SugarRecord.deleteAll(CacheObject.class, "expiration_time + timestamp <=" + now);
                }
                catch (Throwable e)
                {
                    Log.e("CommonCache", "clean cache exception!", e);
                }
            }
        });
    }

    /**
     * Fluent builder holding the lookup values in an unsaved CacheObject, and that same object
     * becomes the row written by save. Each setter mutates and returns this, so the builder is
     * reused, not copied.
     */
    public static final class Condition2
    {
        /**
         * Holds the keys, version and lifetime set on the builder, and later the data and
         * timestamp filled in by save.
         */
        private CacheObject cacheObject;
        /**
         * When true, list and delete leave unset keys and version out of the query entirely; save
         * ignores it.
         */
        private boolean includeNulls;
        /**
         * True once any of key1 to key4 has been set; save, first, getAs and delete refuse to work
         * while it is false.
         */
        private boolean hasKey;

        /**
         * Takes the static version at construction time, so a builder made before init keeps
         * version 0 even after init runs.
         */
        private Condition2()
        {
            cacheObject = new CacheObject();
            cacheObject.setVersion(version);
            hasKey = false;
        }

        /**
         * Blank keys are ignored and do not count as a key; withKey2 and withKey3 follow the same
         * rule.
         */
        private Condition2 withKey1(String key)
        {
            if (StringUtils.isBlank(key))
            {
                return this;
            }
            cacheObject.setKey1(key);
            hasKey = true;
            return this;
        }

        public Condition2 withKey2(String key)
        {
            if (StringUtils.isBlank(key))
            {
                return this;
            }
            cacheObject.setKey2(key);
            hasKey = true;
            return this;
        }

        public Condition2 withKey3(String key)
        {
            if (StringUtils.isBlank(key))
            {
                return this;
            }
            cacheObject.setKey3(key);
            hasKey = true;
            return this;
        }

        /**
         * Overrides the version for this builder; the saved row and query matching both use it.
         */
        public Condition2 withVersion(int version)
        {
            cacheObject.setVersion(version);
            return this;
        }

        /**
         * Lifetime in milliseconds from the write time; 0, the default, makes save fall back to 90
         * days.
         */
        public Condition2 withExpiration(long expirationTime)
        {
            cacheObject.setExpirationTime(expirationTime);
            return this;
        }

        public Condition2 withNulls(boolean includeNulls)
        {
            this.includeNulls = includeNulls;
            return this;
        }

        /**
         * 保存或更新对应键的缓存
         *
         * @param data 要保存的数据，内部转为JSON保存
         */
        public void save(final Object data)
        {
            // The checks run on the caller's thread and just log and return; the write itself is
            // queued, so save returns before anything is stored and failures there are only
            // logged.
            if (!hasKey) {
                Log.e("CommonCache.Condition", "update condition must have at least one key!");
                return;
            }
            if (data == null) {
                Log.e("CommonCache.Condition", "cache data can not be null!");
                return;
            }
            executor.submit(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // The data is turned into JSON only when the task runs, so changes made to
                        // it after save returns but before the task runs end up in the cache.
                        cacheObject.setData(JsonUtils.toJson(data));
                        // Keeps the first timestamp when the same builder saves again, so repeated
                        // saves through one builder do not extend the entry's life.
                        if (cacheObject.getTimestamp() == 0L)
                        {
                            cacheObject.setTimestamp(System.currentTimeMillis());
                        }
                        if (cacheObject.getExpirationTime() == 0L)
                        {
                            // 90 days is 90 x 24 x 60 x 60 x 1000 = 7,776,000,000 ms; the long
                            // literals keep the product from overflowing int.
                            cacheObject.setExpirationTime(90L * 24L * 60L * 60L * 1000L); //90天
                        }
                        // The query is built with includeNulls forced to false, so unset keys are
                        // handed to b rather than skipped, whatever withNulls was set to.
                        buildQuery(cacheObject, false).b();
                        cacheObject.save();
                    }
                    catch (Throwable e)
                    {
                        Log.e("CommonCache.Condition", "cache exception!", e);
                    }
                }
            });
        }

        public String getString()
        {
            return getAs(String.class, null);
        }

        public <T> T getAs(Class<T> clazz)
        {
            return getAs(clazz, null);
        }

        public <T> T getAs(Class<T> clazz, T defaultValue)
        {
            return getAs(TypeToken.get(clazz), defaultValue);
        }

        public <T> T getAs(TypeToken<T> typeToken)
        {
            return getAs(typeToken, null);
        }

        /**
         * All read overloads end here. The default is returned when no key is set, no row matches,
         * the first matching row has expired, the parse yields null or the query throws. Only one
         * row is fetched, so an expired first row gives the default even if other rows match, and
         * nothing expired is removed here; clearExpired does that.
         */
        public <T> T getAs(TypeToken<T> typeToken, T defaultValue)
        {
            if (!hasKey) {
                Log.e("CommonCache.Condition", "query condition must have at least one key!");
                return defaultValue;
            }

            try
            {
                CacheObject obj = first();
                if (obj != null && !obj.hasExpired())
                {
                    return obj.parseTo(typeToken, defaultValue);
                }
            }
            catch (Exception e)
            {
                Log.e("CommonCache.Condition", "cache exception!", e);
            }
            return defaultValue;
        }

        /**
         * Fetches at most one row through list(1), blocking until the executor has run it; null
         * when no key is set or nothing matches.
         */
        public CacheObject first()
        {
            if (!hasKey) {
                Log.e("CommonCache.Condition", "query condition must have at least one key!");
                return null;
            }

            final int count = 1;
            List<CacheObject> results = list(count);
            if (results != null && results.size() > 0)
            {
                return results.get(0);
            }

            return null;
        }

        /**
         * Runs the query on the executor and blocks the caller in get() until it finishes, so it
         * must not be called from a task already running on the cache executor, whose single
         * thread would then wait on itself.
         */
        public List<CacheObject> list(final int count)
        {
            List<CacheObject> results = new ArrayList<>();
            if (!hasKey && count <= 0) {
                Log.e("CommonCache.Condition", "query condition must have at least one key!");
                return results;
            }

            try
            {
                return executor.submit(new Callable<List<CacheObject>>()
                {
                    @Override
                    public List<CacheObject> call() throws Exception
                    {
                        Select<CacheObject> query =
                                buildQuery(cacheObject, includeNulls);
                        // count goes to the limit clause as text, so list(5) returns at most five
                        // rows.
                        query.limit(String.valueOf(count));
                        return query.list();
                    }
                }).get();
            }
            catch (Exception e)
            {
                // Any failure, including an interrupted or failed wait, falls through to the empty
                // list.
                Log.e("CommonCache.Condition", "getCacheObjectList() exception!", e);
            }
            return results;
        }

        /**
         * Queued like save, so it returns before the task runs; its query honours includeNulls,
         * leaving unset keys unconstrained when that flag is true. Failures are only logged.
         */
        public void delete()
        {
            if (!hasKey) {
                Log.e("CommonCache.Condition", "query condition must have at least one key!");
                return;
            }
            executor.submit(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        buildQuery(cacheObject, includeNulls).b();
                    }
                    catch (Throwable e)
                    {
                        Log.e("CommonCache.Condition", "delete cache exception!", e);
                    }
                }
            });
        }

        // region 其他版本代码里的写法，都落到上面几个方法上
        private static String keyOf(Object key)
        {
            // Non-null keys become their String.valueOf text, so key(7) and key("7") address the
            // same row.
            return key == null ? null : String.valueOf(key);
        }

        /**
         * 次级键：先填 key2，已填则填 key3
         */
        public Condition2 key(Object key)
        {
            // The first secondary key fills key2 and any later one key3, overwriting it:
            // where("a").key("b").key("c") gives key2 b and key3 c, and a further key("d")
            // replaces c. If key2 stays unset because its value was blank, the next call targets
            // key2 again.
            return cacheObject.getKey2() == null ? withKey2(keyOf(key)) : withKey3(keyOf(key));
        }

        public Condition2 subKey(Object key)
        {
            return key(key);
        }

        public Condition2 with(Object key)
        {
            return key(key);
        }

        public Condition2 withKey(Object key)
        {
            return key(key);
        }

        public Condition2 item(Object key)
        {
            return key(key);
        }

        /**
         * Set key2 or key3 directly, bypassing the fill order of key.
         */
        public Condition2 key2(Object key)
        {
            return withKey2(keyOf(key));
        }

        public Condition2 key3(Object key)
        {
            return withKey3(keyOf(key));
        }

        /**
         * 数字区分项（类型、序号、级别...），存在 key4
         */
        public Condition2 type(Object type)
        {
            // Any non-null value, number or not, is stored as text in key4 and counts as a key;
            // null is ignored.
            if (type != null)
            {
                cacheObject.setKey4(String.valueOf(type));
                hasKey = true;
            }
            return this;
        }

        public Condition2 withType(Object type)
        {
            return type(type);
        }

        /**
         * id, index, level, scope, mode, entry and zone all write key4, so combining them keeps
         * only the last: id(3).level(5) leaves key4 "5".
         */
        public Condition2 id(int id)
        {
            return type(id);
        }

        public Condition2 index(int index)
        {
            return type(index);
        }

        public Condition2 level(int level)
        {
            return type(level);
        }

        public Condition2 scope(int scope)
        {
            return type(scope);
        }

        public Condition2 mode(int mode)
        {
            return type(mode);
        }

        public Condition2 entry(int entry)
        {
            return type(entry);
        }

        public Condition2 zone(int zone)
        {
            return type(zone);
        }

        /**
         * Each boolean alias here and below only sets includeNulls; none of them changes the
         * expiry check in getAs.
         */
        public Condition2 fuzzy(boolean all)
        {
            return withNulls(all);
        }

        public Condition2 keepTime(long millis)
        {
            return withExpiration(millis);
        }

        public List<CacheObject> queryList(int count)
        {
            return list(count);
        }

        public Condition2 version(int version)
        {
            return withVersion(version);
        }

        public Condition2 setVersion(int version)
        {
            return withVersion(version);
        }

        public Condition2 expiration(long millis)
        {
            return withExpiration(millis);
        }

        public Condition2 expire(long millis)
        {
            return withExpiration(millis);
        }

        public Condition2 expireAfter(long millis)
        {
            return withExpiration(millis);
        }

        public Condition2 expireIn(long millis)
        {
            return withExpiration(millis);
        }

        public Condition2 expireMillis(long millis)
        {
            return withExpiration(millis);
        }

        public Condition2 expireTime(long millis)
        {
            return withExpiration(millis);
        }

        public Condition2 expires(long millis)
        {
            return withExpiration(millis);
        }

        public Condition2 expiresIn(long millis)
        {
            return withExpiration(millis);
        }

        public Condition2 timeout(long millis)
        {
            return withExpiration(millis);
        }

        public Condition2 withExpireTime(long millis)
        {
            return withExpiration(millis);
        }

        public Condition2 setExpireTime(long millis)
        {
            return withExpiration(millis);
        }

        public Condition2 expireDays(int days)
        {
            // days is widened to long before multiplying, so expireDays(30) gives 2,592,000,000 ms
            // without int overflow.
            return withExpiration(days * 24L * 60L * 60L * 1000L);
        }

        /**
         * 不限未填的键（删除时连同子项一起删）
         */
        public Condition2 force(boolean all)
        {
            return withNulls(all);
        }

        public Condition2 forceDelete(boolean all)
        {
            return withNulls(all);
        }

        public Condition2 includeExpired(boolean all)
        {
            return withNulls(all);
        }

        public Condition2 withExpired(boolean all)
        {
            return withNulls(all);
        }

        public Condition2 multiple(boolean all)
        {
            return withNulls(all);
        }

        public Condition2 setClearAll(boolean all)
        {
            return withNulls(all);
        }

        /**
         * The remaining methods are plain aliases of save, getString, getAs, first and delete,
         * with the same defaults and blocking behaviour.
         */
        public void put(Object data)
        {
            save(data);
        }

        public String get()
        {
            return getString();
        }

        public String read()
        {
            return getString();
        }

        public String asString()
        {
            return getString();
        }

        public String getValue()
        {
            return getString();
        }

        public <T> T get(Class<T> clazz)
        {
            return getAs(clazz);
        }

        public <T> T get(Class<T> clazz, T defaultValue)
        {
            return getAs(clazz, defaultValue);
        }

        public <T> T get(TypeToken<T> typeToken)
        {
            return getAs(typeToken);
        }

        public <T> T get(TypeToken<T> typeToken, T defaultValue)
        {
            return getAs(typeToken, defaultValue);
        }

        public <T> T read(Class<T> clazz)
        {
            return getAs(clazz);
        }

        public <T> T load(Class<T> clazz)
        {
            return getAs(clazz);
        }

        public <T> T load(TypeToken<T> typeToken)
        {
            return getAs(typeToken);
        }

        public <T> T getObject(Class<T> clazz)
        {
            return getAs(clazz);
        }

        public <T> T readAs(TypeToken<T> typeToken)
        {
            return getAs(typeToken);
        }

        public <T> T readObject(TypeToken<T> typeToken, T defaultValue)
        {
            return getAs(typeToken, defaultValue);
        }

        public <T> T getByType(TypeToken<T> typeToken)
        {
            return getAs(typeToken);
        }

        public <T> T getTyped(TypeToken<T> typeToken)
        {
            return getAs(typeToken);
        }

        public <T> T query(TypeToken<T> typeToken)
        {
            return getAs(typeToken);
        }

        public CacheObject getCacheObject()
        {
            return first();
        }

        public void remove()
        {
            delete();
        }

        public void clear()
        {
            delete();
        }

        public void execute()
        {
            delete();
        }
        // endregion

        private Select<CacheObject> buildQuery(CacheObject cacheObject, boolean includeNulls)
        {
            // Each of key1 to key4 and version adds an equality condition when set. When unset it
            // adds nothing if includeNulls is true; otherwise its clause text is passed to b. The
            // parameter shadows the field of the same name, though callers pass that field.
            Select<CacheObject> query = Select.from(CacheObject.class);
            if (cacheObject.getKey1() != null)
            {
                query.where(Condition.prop("key1").eq(cacheObject.getKey1()));
            }
            else if (!includeNulls)
            {
                query.b("AND key1 IS NOT NULL");
            }
            if (cacheObject.getKey2() != null)
            {
                query.where(Condition.prop("key2").eq(cacheObject.getKey2()));
            }
            else if (!includeNulls)
            {
                query.b("AND key2 IS NULL");
            }
            if (cacheObject.getKey3() != null)
            {
                query.where(Condition.prop("key3").eq(cacheObject.getKey3()));
            }
            else if (!includeNulls)
            {
                query.b("AND key3 IS NULL");
            }
            if (cacheObject.getKey4() != null)
            {
                query.where(Condition.prop("key4").eq(cacheObject.getKey4()));
            }
            else if (!includeNulls)
            {
                query.b("AND key4 IS NULL");
            }

            // The constructor and withVersion always set a version, so for builders from this
            // class this branch always adds an equality match.
            if (cacheObject.getVersion() != null)
            {
                query.where(Condition.prop("version").eq(cacheObject.getVersion()));
            }
            else if (!includeNulls)
            {
                query.b("AND version IS NULL");
            }
            return query;
        }
    }
}
