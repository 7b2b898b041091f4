/*
 * Supplies EventBus with prebuilt subscriber data for RequestManager, describing its onEvent
 * method that takes a ResultPoster, and returns null for every other class.
 */
package com.elveza.android.lib.content.eventindex;

import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.network.connect.ResultPoster;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class ContentSubscriberIndex implements SubscriberInfoIndex
{
	/**
	 * 此处用于声明RequestManager中需要接收的消息方法
	 */
	private static final Map<Class<?>, SubscriberInfo> subscriberInfos = new HashMap<>();

	static{
		// The method name and event type here must match RequestManager.onEvent; the true flag
		// lets EventBus also check superclasses.
		addInfo(new SimpleSubscriberInfo(RequestManager.class, true, new SubscriberMethodInfo[] {
			new SubscriberMethodInfo("onEvent", ResultPoster.class),
		}));
	}

	private static void addInfo(SubscriberInfo info)
	{
		subscriberInfos.put(info.getSubscriberClass(), info);
	}

	@Override
	public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass)
	{
		SubscriberInfo info = subscriberInfos.get(subscriberClass);
		if (info != null)
		{
			return info;
		} else
		{
			return null;
		}
	}
}
