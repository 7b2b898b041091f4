/*
 * Base for a single network request. request() builds an EMRequest and remembers its id;
 * RequestManager passes each response to handleEvent, and the matching one is intercepted and then
 * posted to the RequestCallback through MainThreadPoster. destroy() only sets a flag that the
 * posted success and error runnables check when they run, and request() clears it again, so the
 * object can be reused.
 */
package com.elveza.android.lib.content.request;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.network.connect.NetworkResponse;

/**
 * 通用型请求类的A框架实现
 *
 * @param <B> 请求返回的数据类型
 */
public abstract class BaseRequest<B> implements RequestHandler
{
	private EMRequest mRequest;
	/**
	 * Replaced by the built request's id; handleEvent claims only responses whose id equals it.
	 */
	private int mRequestId = -100;
	private boolean mDestroyed = false;
	protected RequestCallback<B> mCallback;

	public BaseRequest(RequestCallback<B> callback)
	{
		mCallback = callback;
	}

	@Override
	public boolean handleEvent(NetworkResponse response)
	{
		if (response.requestId == mRequestId)
		{
			if (response.success)
				onSuccess(response.data, response.ext);
			else
				onError(response.code, response.msg, response.ext);

			return true;
		}

		return false;
	}

	public void onSuccess(Object data, Object ext)
	{
		// Interception runs on the thread that delivered the event, before anything is posted.
		postSuccessCallback(onInterceptSuccessData(data, ext));
	}

	private void postSuccessCallback(final B data)
	{
		MainThreadPoster.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mCallback != null && !mDestroyed)
					mCallback.onSuccess(data);
			}
		});
	}

	public void onError(final int code, final String msg, Object ext)
	{
		onInterceptErrorData(code, msg, ext);
		postErrorCallback(code, msg);
	}

	private void postErrorCallback(final int code, final String msg)
	{
		MainThreadPoster.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mCallback != null && !mDestroyed)
					mCallback.onError(code, msg);
			}
		});
	}

	public final void request()
	{
		mDestroyed = false;
		mRequest = buildRequest();
		// When no request is built, the previous id stays and responses carrying it are still
		// claimed.
		if (mRequest == null)
			return;

		mRequestId = mRequest.requestId;
	}

	public void cancelRequest()
	{
		if (mRequest != null)
		{
			mRequest.cancel();
			mRequest = null;
		}
	}

	@Override
	public void destroy()
	{
		mDestroyed = true;
	}

	protected abstract EMRequest buildRequest();

	/**
	 * 这里可以对错误响应数据做一些处理，但后续仍旧会粉至界面层回调
	 */
	protected void onInterceptErrorData(int code, String msg, Object ext)
	{}

	/**
	 * 这里可以对成功响应的数据做一些处理
	 */
	protected B onInterceptSuccessData(Object data, Object ext)
	{
		return (B) data;
	}
}
