/*
 * Keeps one TypedDataMap per page object in a static map so framework activities and fragments can
 * look up their own data. Lookups are public, but entries are added and removed only through
 * AccessGuard subclasses. AccessGuard's constructor rejects any class not on its two-entry list,
 * compared by exact runtime class, so those guards are the only way in.
 */
package com.elveza.android.lib.content;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文章中心数据注册中心，该注册中心仅对文章中心A框架内的模块开放权限
 */
public class ContentRegistry
{
	/**
	 * Keyed by the page instance through HashMap equality; getData returns null for a page that
	 * was never registered or has since been unregistered.
	 */
	private static Map<Object, TypedDataMap> registry = new HashMap<>();

	public static TypedDataMap getData(ContentBaseActivity activity)
	{
		return registry.get(activity);
	}

	public static TypedDataMap getData(ContentBaseFragment fragment)
	{
		return registry.get(fragment);
	}

	/**
	 * Same as getData(activity); the callers name it in these forms too.
	 */
	public static TypedDataMap from(ContentBaseActivity activity)
	{
		return getData(activity);
	}

	public static TypedDataMap of(ContentBaseActivity activity)
	{
		return getData(activity);
	}

	/**
	 * 为一个页面指定存储的空间，仅允许在文章中心框架层调用
	 */
	private static void ensureData(Object page)
	{
		// Keeps an existing map, so registering the same page twice does not wipe its data.
		if (!registry.containsKey(page))
			registry.put(page, new TypedDataMap());
	}

	/**
	 * 移除一个界面下的所有存储，仅允许在文章中心框架层调用
	 */
	private static void removeData(Object page)
	{
		registry.remove(page);
	}


	/**
	 * 控制访问允许列表的基类，与之对应的类只允许继承该类
	 */
	public static abstract class AccessGuard
	{
		private static final List<Class<? extends AccessGuard>> allowedClasses = new ArrayList<>();

		static
		{
			allowedClasses.add(ContentBaseActivity.ActivityAccessGuard.class);
			allowedClasses.add(ContentBaseFragment.Subscriber.class);
		}

		protected AccessGuard()
		{
			if (!allowedClasses.contains(this.getClass()))
				throw new UnsupportedOperationException("access denied!");
		}

		protected void register(Object page)
		{
			ensureData(page);
		}

		protected void unregister(Object page)
		{
			removeData(page);
		}
	}
}
