/*
 * Supplies EventBus with a prebuilt table of subscriber methods for five portfolio fragments. The
 * static block fills a map keyed by subscriber class when the class loads, and getSubscriberInfo
 * looks the requested class up in it.
 */
package com.elveza.android.porfolio.events;

import com.elveza.android.network.connect.ResultPoster;
import com.elveza.android.porfolio.app.fragment.create.CreatePfFragment;
import com.elveza.android.porfolio.app.fragment.create.SelectVPfMarketFragment;
import com.elveza.android.porfolio.app.fragment.pflist.userhome.UserHomePfFragment;
import com.elveza.android.porfolio.util.PfEventHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * EventBus subscriber index, so subscriber methods are found without reflection.
 */

public class PortfolioEventIndex implements SubscriberInfoIndex {
	private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

	static {
		SUBSCRIBER_INDEX =
				new HashMap<Class<?>, SubscriberInfo>();

		// The true flag lets EventBus also check the subscriber's superclasses. Entries without a
		// ThreadMode use EventBus's default POSTING mode, which delivers on the posting thread.
		putIndex(new SimpleSubscriberInfo(com.elveza.android.porfolio.app.fragment.CorrelationFragment.class, true,
				new SubscriberMethodInfo[]{
						new SubscriberMethodInfo("onEvent", ResultPoster.class),
				}));

		putIndex(new SimpleSubscriberInfo(com.elveza.android.porfolio.app.fragment.CorrelationPortfolioFragment.class, true,
				new SubscriberMethodInfo[]{
						new SubscriberMethodInfo("onEvent", ResultPoster.class),
				}));

		// UserHomePfFragment has two onEvent overloads, told apart by event type, and both are
		// delivered on the main thread.
		putIndex(new SimpleSubscriberInfo(UserHomePfFragment.class, true,
				new SubscriberMethodInfo[]{
						new SubscriberMethodInfo("onEvent", PfEventHelper.BooleanHolder.class, ThreadMode.MAIN),
						new SubscriberMethodInfo("onEvent", PfEventHelper.IntPair.class, ThreadMode.MAIN),
				}));

		putIndex(new SimpleSubscriberInfo(SelectVPfMarketFragment.class, true,
				new SubscriberMethodInfo[]{
						new SubscriberMethodInfo("onEvent", PfEventHelper.StringHolder.class, ThreadMode.MAIN),
				}));

		putIndex(new SimpleSubscriberInfo(CreatePfFragment.class, true,
				new SubscriberMethodInfo[]{
						new SubscriberMethodInfo("onEvent", PfEventHelper.StringHolder.class, ThreadMode.MAIN),
				}));

	}

	/**
	 * Entries are keyed by subscriber class, so a second entry for the same class would replace
	 * the first.
	 */
	private static void putIndex(SubscriberInfo info) {
		SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
	}

	@Override
	public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
		// A class that is not in the map gets null.
		SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
		if (info != null) {
			return info;
		} else {
			return null;
		}
	}
}
