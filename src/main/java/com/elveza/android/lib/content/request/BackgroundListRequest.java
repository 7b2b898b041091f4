/*
 * List request that can also fill itself from local data: load() calls loadData on an
 * EMThreadFactory thread, then posts the result through MainThreadPoster into dataList.
 */
package com.elveza.android.lib.content.request;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.threadpool.EMThreadFactory;

import java.util.List;

/**
 * 后台子线程加载本地数据列表的基类
 */
public abstract class BackgroundListRequest<B, T> extends ListRequest<B, T>
{

	public BackgroundListRequest(boolean canGetMore, ModelCallback callback)
	{
		super(canGetMore, callback);
	}

	public void load()
	{
		EMThreadFactory.newThread().start(new Runnable()
		{
			@Override
			public void run()
			{
				final List<T> list = loadData();
				// A null or empty local result posts nothing.
				if (list == null || list.size() == 0)
					return;

				MainThreadPoster.post(new Runnable()
				{
					@Override
					public void run()
					{
						//等网络数据加载到列表后不再处理本地缓存
						if (!isEmpty())
							return;

						// Reached only while the list is still empty, so local items never
						// overwrite network data; the callback then reports refresh true, hasMore
						// false and its third flag true.
						dataList.clear();
						dataList.addAll(list);

						if (mCallback != null)
							mCallback.onSuccess(true, false, true);
					}
				});
			}
		});
	}

	@Override
	protected B onInterceptSuccessData(boolean refresh, Object data, Object ext)
	{
		B _data = super.onInterceptSuccessData(refresh, data, ext);
		// Only refresh responses go to onDataLoaded, on whatever thread ListRequest runs
		// interception.
		if (refresh)
			onDataLoaded(_data);
		return _data;
	}

	protected abstract void onDataLoaded(B data);

	protected abstract List<T> loadData();
}
