/*
 * Single-result request that can also load data locally: load() calls loadData on an
 * EMThreadFactory thread and posts a non-null result to the callback through MainThreadPoster.
 */
package com.elveza.android.lib.content.request;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.threadpool.EMThreadFactory;

public abstract class BackgroundRequest<B> extends BaseRequest<B>
{
	public BackgroundRequest(RequestCallback<B> callback)
	{
		super(callback);
	}

	public void load()
	{
		EMThreadFactory.newThread().start(new Runnable()
		{
			@Override
			public void run()
			{
				final B data = loadData();
				if (data == null)
					return;

				MainThreadPoster.post(new Runnable()
				{
					@Override
					public void run()
					{
						if (mCallback != null)
							mCallback.onSuccess(data);
					}
				});
			}
		});
	}

	@Override
	protected B onInterceptSuccessData(Object data, Object ext)
	{
		B _data = super.onInterceptSuccessData(data, ext);
		// Each non-null intercepted network result is handed to onDataLoaded before it reaches the
		// callback.
		if (_data != null)
			onDataLoaded(_data);

		return _data;
	}

	protected abstract void onDataLoaded(B data);

	protected abstract B loadData();
}
