/*
 * Base for paged list requests with two independent network requests, refresh and get-more, each
 * identified by the id of the EMRequest it built. RequestManager passes responses to handleEvent;
 * a match is intercepted by onInterceptSuccessData, possibly on a new thread. A posted runnable
 * then calls onRequestSuccess, fills dataList through fillListData and notifies the ModelCallback.
 * dataList is owned here and exposed directly by getDataList.
 */
package com.elveza.android.lib.content.request;

import android.os.Looper;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.network.connect.NetworkResponse;
import com.elveza.threadpool.EMThreadFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 可加载列表数据的请求类A框架实现，该类数据请求分为刷新和加载更多两种请求类型
 *
 * @param <B> 请求返回的数据类型
 * @param <T> 一条数据实体的类型
 */
public abstract class ListRequest<B, T> implements RequestHandler
{
	protected ModelCallback mCallback;
	private EMRequest mRefreshRequest;
	private EMRequest mGetMoreRequest;

	/**
	 * These start at -100 and -200 and are overwritten with each built request's id; the get-more
	 * id counts only when canGetMore is true.
	 */
	private int mRefreshRequestId = -100;
	private int mGetMoreRequestId = -200;
	protected boolean canGetMore;
	protected List<T> dataList = new ArrayList<>();
	private boolean mDestroyed = false;

	public ListRequest(boolean canGetMore, ModelCallback callback)
	{
		this.canGetMore = canGetMore;
		this.mCallback = callback;
	}

	@Override
	public boolean handleEvent(NetworkResponse response)
	{
		// A get-more response is ignored when canGetMore is false, even if its id matches;
		// handleEvent then returns false so RequestManager keeps looking.
		if (response.requestId == mRefreshRequestId
				|| (canGetMore && response.requestId == mGetMoreRequestId))
		{
			if (response.success)
				onSuccess(response.requestId, response.msg, response.data, response.ext);
			else
				onError(response.requestId, response.code, response.msg, response.ext);

			return true;
		}

		return false;
	}

	public void onSuccess(final int requestId, final String msg, final Object data, final Object ext)
	{
		if (mRefreshRequestId == requestId)
		{
			if (shouldDirectRunIntercept())
				firstRequestSuccess(data, ext, msg);
			else
			{
				EMThreadFactory.newThread().start(new Runnable()
				{
					@Override
					public void run()
					{
						firstRequestSuccess(data, ext, msg);
					}
				});
			}
		} else if (canGetMore && mGetMoreRequestId == requestId)
		{
			if (shouldDirectRunIntercept())
				moreRequestSuccess(data, ext);
			else
			{
				EMThreadFactory.newThread().start(new Runnable()
				{
					@Override
					public void run()
					{
						moreRequestSuccess(data, ext);
					}
				});
			}
		}
	}

	/**
	 * 符合可以直接在当前线程执行数据拦截方法的条件才执行，否则抛到子线程执行
	 */
	private boolean shouldDirectRunIntercept()
	{
		// False only when the subclass asks for a sub-thread and the caller is the main thread.
		// AsyncListRequest receiving a response on the main thread moves interception to a new
		// thread, but the same response arriving on a background thread is intercepted in place.
		return !(shouldRunOnSubThread() && (Thread.currentThread() == Looper.getMainLooper().getThread()));
	}

	private void firstRequestSuccess(final Object data, final Object ext, final String msg)
	{
		final B _data = onInterceptSuccessData(true, data, ext);

		MainThreadPoster.post(new Runnable()
		{
			@Override
			public void run()
			{
				onRequestSuccess(true);
				if (mCallback != null && !mDestroyed)
				{
					// fillListData runs only while a callback is set and destroy has not been
					// called; if dataList is still empty after filling, onNoData gets the response
					// message instead of onSuccess.
					boolean hasMore = fillListData(_data, true);
					if (dataList.isEmpty())
						mCallback.onNoData(msg);
					else
						mCallback.onSuccess(true, hasMore, false);
				}
			}
		});
	}

	private void moreRequestSuccess(final Object data, final Object ext)
	{
		final B _data = onInterceptSuccessData(false, data, ext);

		MainThreadPoster.post(new Runnable()
		{
			@Override
			public void run()
			{
				onRequestSuccess(false);
				if (mCallback != null && !mDestroyed)
				{
					boolean hasMore = fillListData(_data, false);
					// Get-more success never reports onNoData, even when nothing was added.
					mCallback.onSuccess(false, hasMore, false);
				}
			}
		});
	}

	public void onError(final int requestId, final int code, final String msg, Object obj)
	{
		final boolean isRefresh;

		// The id decides which request failed; an id matching neither is dropped without a
		// callback.
		if (mRefreshRequestId == requestId)
			isRefresh = true;
		else if (canGetMore && mGetMoreRequestId == requestId)
			isRefresh = false;
		else
			return;

		MainThreadPoster.post(new Runnable()
		{
			@Override
			public void run()
			{
				onRequestFailed(isRefresh);
				if (mCallback != null)
					mCallback.onError(code, msg, isRefresh);
			}
		});
	}

	public final void request()
	{
		mDestroyed = false;
		// Clearing the destroyed flag lets a destroyed instance load again; a null build leaves
		// the previous id in place.
		mRefreshRequest = buildRequest();
		if (mRefreshRequest == null)
			return;

		mRefreshRequestId = mRefreshRequest.requestId;
	}

	public final void requestMore()
	{
		mDestroyed = false;
		mGetMoreRequest = buildMoreRequest();
		if (mGetMoreRequest == null)
			return;

		mGetMoreRequestId = mGetMoreRequest.requestId;
	}

	/**
	 * 返回请求列表
	 */
	public final List<T> getDataList()
	{
		return dataList;
	}

	public boolean isEmpty()
	{
		return dataList.isEmpty();
	}

	public void clearData()
	{
		dataList.clear();
	}

	/**
	 * 取消进行中的请求并清空列表
	 */
	public void reset()
	{
		cancelRequest();
		clearData();
	}

	public void cancelRequest()
	{
		if (mRefreshRequest != null)
		{
			mRefreshRequest.cancel();
			mRefreshRequest = null;
		}

		if (mGetMoreRequest != null)
		{
			mGetMoreRequest.cancel();
			mGetMoreRequest = null;
		}
	}

	@Override
	public void destroy()
	{
		mDestroyed = true;
	}

	protected abstract EMRequest buildRequest();

	protected abstract EMRequest buildMoreRequest();

	/**
	 * 用于填充列表数据，返回值作为回调中的hasMore参数
	 */
	protected abstract boolean fillListData(B data, boolean refresh);

	/**
	 * 这里可以对成功响应的数据做一些处理
	 * 注：若需要做耗时操作，请务必重写shouldRunOnSubThread函数并返回true
	 */
	protected B onInterceptSuccessData(boolean refresh, Object data, Object ext)
	{
		return (B) data;
	}

	/**
	 * 是否需要在子线程进行数据拦截处理
	 */
	protected boolean shouldRunOnSubThread()
	{
		return false;
	}

	protected void onRequestSuccess(final boolean refresh)
	{
	}

	protected void onRequestFailed(final boolean refresh)
	{
	}
}
