/*
 * Subscribes itself to the default EventBus on construction and hands each ResultPoster event to
 * its RequestHandlers in the order they were added, stopping at the first one that claims it. The
 * many add/register and remove/unregister methods all delegate to addListener and removeListener.
 * release() unregisters from EventBus, destroys every handler and empties the list, after which no
 * further events arrive.
 */
package com.elveza.android.lib.content.request;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.elveza.android.network.connect.ResultPoster;

/**
 * 请求响应事件处理调度类，将接收到的请求事件分发给已添加的处理者
 */
public class RequestManager
{
	/**
	 * Copy-on-write, so handlers can be added or removed while onEvent is iterating, and each
	 * iteration sees the list as it was when it began.
	 */
	private List<RequestHandler> listeners = new CopyOnWriteArrayList<>();

	public RequestManager()
	{
		EventBus.getDefault().register(this);
	}

	/**
	 * POSTING runs this on the thread that posted the event, so each handler's interception starts
	 * on that thread too.
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public final void onEvent(ResultPoster response)
	{
		for (RequestHandler listener : listeners)
		{
			if (listener != null && listener.handleEvent(response))
				break;
		}
	}

	public final void addListener(RequestHandler listener)
	{
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public final void removeListener(RequestHandler listener)
	{
		listeners.remove(listener);
	}

	public final void add(RequestHandler listener)
	{
		addListener(listener);
	}

	public final void register(RequestHandler listener)
	{
		addListener(listener);
	}

	public final void addModel(RequestHandler listener)
	{
		addListener(listener);
	}

	public final void registerModel(RequestHandler listener)
	{
		addListener(listener);
	}

	public final void addRequest(RequestHandler listener)
	{
		addListener(listener);
	}

	public final void remove(RequestHandler listener)
	{
		removeListener(listener);
	}

	public final void addReqModel(RequestHandler listener)
	{
		addListener(listener);
	}

	public final void addListModel(RequestHandler listener)
	{
		addListener(listener);
	}

	public final void removeModel(RequestHandler listener)
	{
		removeListener(listener);
	}

	public final void unregister(RequestHandler listener)
	{
		removeListener(listener);
	}

	public void release()
	{
		EventBus.getDefault().unregister(this);
		destroyListeners();
		listeners.clear();
	}

	public void destroyListeners()
	{
		for (RequestHandler listener : listeners)
		{
			if (listener != null)
				listener.destroy();
		}
	}
}
