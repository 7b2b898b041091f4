/*
 * A static key/value cache over the Sugar ORM. init must run first: it starts SugarContext and
 * records the app version that every later CacheCondition copies. key() starts a CacheCondition
 * builder that collects keys, then runs put, get, remove or list queries against CacheObject rows.
 * Every database task runs on one shared single-thread executor, so tasks run in the order they
 * were submitted. Writes and deletes return at once, while reads block until their task finishes.
 */
package com.elveza.android.imessage.cache.db;

import android.content.Context;
import android.util.Log;

import com.elveza.android.imessage.cache.db.util.AppUtil;
import com.elveza.android.imessage.cache.db.util.JsonUtil;
import com.elveza.android.imessage.cache.db.util.Validator;
import com.elveza.android.imessage.cache.orm.SugarContext;
import com.elveza.android.imessage.cache.orm.SugarRecord;
import com.elveza.android.imessage.cache.orm.query.Condition;
import com.elveza.android.imessage.cache.orm.query.Select;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IMCommonCache {
	private static final String TAG = "CommonCache";

	/**
	 * With one thread, a get submitted after a put waits behind it and sees that put's row.
	 */
	private static ExecutorService worker = Executors.newFixedThreadPool(1);
	/**
	 * Stays 0 until an init overload runs.
	 */
	private static int version = 0;

	public static void init(Context context) {
		SugarContext.init(context);
		version = AppUtil.getVersionCode(context);
	}

	public static void init(Context context, int versionCode) {
		SugarContext.init(context);
		version = versionCode;
	}

	public static void onTerminate() {
		SugarContext.terminate();
	}

	public static CacheCondition key(String key1) {
		return new CacheCondition().key1(key1);
	}

	/**
	 * Deletes rows by the same timestamp-plus-lifetime test as hasExpired. The task is queued
	 * without waiting for it, and failures are only logged.
	 */
	public static void maintain() {
		worker.submit(new Runnable() {
			@Override
			public void run() {
				try {
					long millis = System.currentTimeMillis();
					SugarRecord.deleteAll(CacheObject.class, "expiration_time + timestamp <=" + millis);
				} catch (Throwable e) {
					Log.e(TAG, "clean cache exception!", e);
				}
			}
		});
	}

	public static void clean() {
		worker.submit(new Runnable() {
			@Override
			public void run() {
				try {
					SugarRecord.deleteAll(CacheObject.class);
				} catch (Throwable e) {
					Log.e(TAG, "clean cache exception!", e);
				}
			}
		});
	}

	public static final class CacheCondition {
		private static final String TAG = IMCommonCache.TAG + ".Condition";
		/**
		 * Serves both as the query template and as the row that put saves.
		 */
		private CacheObject cobj = new CacheObject();
		/**
		 * When true, keys left unset are ignored by queries instead of being required to be NULL.
		 */
		private boolean isFuzzy;
		/**
		 * Set only by a non-blank key, so a condition holding only a version or timestamp is
		 * rejected.
		 */
		private boolean isConditionReady;

		private CacheCondition() {
			cobj.setVersion(version);
			isConditionReady = false;
		}

		private CacheCondition key1(String k1) {
			// A null or whitespace-only key is ignored, which leaves that key unset.
			if (Validator.isEmpty(k1)) {
				return this;
			}
			cobj.setKey1(k1);
			isConditionReady = true;
			return this;
		}

		public CacheCondition key2(String k2) {
			if (Validator.isEmpty(k2)) {
				return this;
			}
			cobj.setKey2(k2);
			isConditionReady = true;
			return this;
		}

		public CacheCondition key3(String k3) {
			if (Validator.isEmpty(k3)) {
				return this;
			}
			cobj.setKey3(k3);
			isConditionReady = true;
			return this;
		}

		public CacheCondition key4(String k4) {
			if (Validator.isEmpty(k4)) {
				return this;
			}
			cobj.setKey4(k4);
			isConditionReady = true;
			return this;
		}

		public CacheCondition version(int version) {
			cobj.setVersion(version);
			return this;
		}

		public CacheCondition timestamp(long timestamp) {
			cobj.setTimestamp(timestamp);
			return this;
		}

		public CacheCondition expirationTime(long expirationTime) {
			cobj.setExpirationTime(expirationTime);
			return this;
		}

		public CacheCondition isFuzzy(boolean isFuzzy) {
			this.isFuzzy = isFuzzy;
			return this;
		}

		/**
		 * Checks run on the caller's thread. Serialization and the write happen later on the
		 * worker.
		 */
		public void put(final Object data) {
			if (!isConditionReady) {
				Log.e(TAG, "update condition must have at least one key!");
				return;
			}

			if (data == null) {
				Log.e(TAG, "cache data can not be null!");
				return;
			}

			worker.submit(new Runnable() {
				@Override
				public void run() {
					try {
						cobj.setData(JsonUtil.toJson(data));
						// Zero means the caller set no timestamp, so the write time is used.
						if (cobj.getTimestamp() == 0) {
							cobj.setTimestamp(System.currentTimeMillis());
						}

						// 90 × 24 × 3600 × 1000 = 7,776,000,000 ms.
						if (cobj.getExpirationTime() == 0) {
							// 90 days
							cobj.setExpirationTime(7776000000L);
						}

						// The exact-match delete removes any row with the same keys and version,
						// so the save replaces it and one row per key set remains.
						makeSelectWithCondition(cobj, false).deleteAll();
						cobj.save();
					} catch (Throwable e) {
						Log.e(TAG, "cache exception!", e);
					}
				}
			});
		}

		public String get() {
			return get(String.class, null);
		}

		public <T> T get(Class<T> clazz) {
			return get(clazz, null);
		}

		public <T> T get(Class<T> clazz, T defaultValue) {
			return get(TypeToken.get(clazz), defaultValue);
		}

		public <T> T get(TypeToken<T> typeToken) {
			return get(typeToken, null);
		}

		/**
		 * A missing or expired row gives the default value, and so does a failed query.
		 */
		public <T> T get(TypeToken<T> typeToken, T defaultValue) {
			if (!isConditionReady) {
				Log.e(TAG, "query condition must have at least one key!");
				return defaultValue;
			}

			try {
				CacheObject cacheObject = getCacheObject();
				if (cacheObject != null && !cacheObject.hasExpired()) {
					return cacheObject.parseTo(typeToken, defaultValue);
				}
			} catch (Exception e) {
				Log.e(TAG, "cache exception!", e);
			}

			return defaultValue;
		}

		public CacheObject getCacheObject() {
			if (!isConditionReady) {
				Log.e(TAG, "query condition must have at least one key!");
				return null;
			}

			List<CacheObject> cacheObjects = getCacheObjectList(1);//query data limit 1
			if (cacheObjects != null && cacheObjects.size() > 0) {
				return cacheObjects.get(0);
			}

			return null;
		}

		/**
		 * The query runs on the worker and this method blocks on its Future. Any exception,
		 * including an interrupt, gives an empty list instead.
		 */
		public List<CacheObject> getCacheObjectList(final int limit) {
			List<CacheObject> objectList = new ArrayList<>();

			if (!isConditionReady) {
				Log.e(TAG, "query condition must have at least one key!");
				return objectList;
			}

			try {
				Callable<List<CacheObject>> task = new Callable<List<CacheObject>>() {
					@Override
					public List<CacheObject> call() throws Exception {
						return query();
					}

					public List<CacheObject> query() throws Exception {
						final Select<CacheObject> select = makeSelectWithCondition(cobj, isFuzzy);
						select.limit(String.valueOf(limit));
						return select.list();
					}
				};
				List<CacheObject> resultList = worker.submit(task).get();
				return resultList;
			} catch (Exception e) {
				Log.e(TAG, "getCacheObjectList() exception!", e);
			}

			return objectList;
		}

		public void remove() {
			if (!isConditionReady) {
				Log.e(TAG, "query condition must have at least one key!");
				return;
			}

			worker.submit(new Runnable() {
				@Override
				public void run() {
					try {
						final Select<CacheObject> select = makeSelectWithCondition(cobj, isFuzzy);
						select.deleteAll();
					} catch (Throwable e) {
						Log.e(TAG, "delete cache exception!", e);
					}
				}
			});
		}

		/**
		 * Each set key must be equal. An unset key must be NULL unless isFuzzy is true. For
		 * example, key("a").key2("b") in exact mode matches only key1 a, key2 b, key3 and key4
		 * NULL, and the current version. The constructor always sets the version, so the version
		 * check applies in fuzzy mode too.
		 */
		private Select<CacheObject> makeSelectWithCondition(CacheObject cobj, boolean isFuzzy) {
			Select<CacheObject> select = Select.from(CacheObject.class);

			if (cobj.getKey1() != null) {
				select.where(Condition.prop("key1").eq(cobj.getKey1()));
			} else if (!isFuzzy) {
				select.whereAppendSQLFragment("key1 IS NULL");
			}

			if (cobj.getKey2() != null) {
				select.where(Condition.prop("key2").eq(cobj.getKey2()));
			} else if (!isFuzzy) {
				select.whereAppendSQLFragment("AND key2 IS NULL");
			}

			if (cobj.getKey3() != null) {
				select.where(Condition.prop("key3").eq(cobj.getKey3()));
			} else if (!isFuzzy) {
				select.whereAppendSQLFragment("AND key3 IS NULL");
			}

			if (cobj.getKey4() != null) {
				select.where(Condition.prop("key4").eq(cobj.getKey4()));
			} else if (!isFuzzy) {
				select.whereAppendSQLFragment("AND key4 IS NULL");
			}

			if (cobj.getVersion() != null) {
				select.where(Condition.prop("version").eq(cobj.getVersion()));
			} else if (!isFuzzy) {
				select.whereAppendSQLFragment("AND version IS NULL");
			}

			return select;
		}
	}
}
