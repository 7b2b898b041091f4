/*
 * Reads cached data with onGetCache on an EMThreadFactory thread and posts it through
 * MainThreadPoster to the CacheLoadCallback, skipping the callback when either the cache or the
 * callback is null.
 */
package com.elveza.android.lib.content.request;

import com.elveza.android.lib.content.callback.CacheLoadCallback;
import com.elveza.threadpool.EMThreadFactory;

public abstract class CacheLoader<B>
{
	private CacheLoadCallback<B> callback;

	public CacheLoader(CacheLoadCallback<B> callback)
	{
		this.callback = callback;
	}

	public void loadCache()
	{
		EMThreadFactory.newThread().start(new Runnable()
		{
			@Override
			public void run()
			{
				final B cache = onGetCache();
				MainThreadPoster.post(new Runnable()
				{
					@Override
					public void run()
					{
						if (callback != null && cache != null)
							callback.onCacheLoadSuccess(cache);
					}
				});
			}
		});
	}

	/**
	 * 从本地获取缓存
	 *
	 * @return 本地缓存数据或null
	 */
	protected abstract B onGetCache();
}
