/*
 * List request that casts success data to BEAN and turns it into the list's response type TEMP
 * with onAsyncHandleData. Because shouldRunOnSubThread returns true, ListRequest moves that
 * conversion to a new thread whenever the response arrives on the main thread.
 */
package com.elveza.android.lib.content.request;

import com.elveza.android.lib.content.callback.ModelCallback;

/**
 * 在子线程中进行异步处理的请求类
 *
 * @param <BEAN> 请求返回的数据类型
 * @param <ITEM> 一条数据实体的类型
 * @param <TEMP> 从该类型的数据对象中提取出需要的数据
 */
public abstract class AsyncListRequest<BEAN, ITEM, TEMP> extends ListRequest<TEMP, ITEM>
{

	public AsyncListRequest(boolean canGetMore, ModelCallback callback)
	{
		super(canGetMore, callback);
	}

	@Override
	protected boolean shouldRunOnSubThread()
	{
		return true;
	}

	@Override
	protected TEMP onInterceptSuccessData(boolean refresh, Object data, Object ext)
	{
		return onAsyncHandleData((BEAN) data, refresh);
	}

	protected abstract TEMP onAsyncHandleData(BEAN bean, boolean refresh);
}
