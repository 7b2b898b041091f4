/*
 * Keeps the post count for one guba code and reports changes to a Handler: message 1 means a
 * usable count and 0 means none. init registers for bus events and reads the cached count from the
 * database on a new thread. doRefresh sends a network request; its reply arrives on a background
 * bus thread, where it is parsed, cached and announced. Both threads write mGubaCount under the
 * object lock. clearData must be called to leave the bus.
 */
package com.elveza.android.gubainfo.manager;

import android.app.Activity;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;

import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.network.bean.GubaCount;
import com.elveza.android.network.connect.NetRequest;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StringUtils3;
import com.elveza.service.guba.event.GubaEvent;
import com.elveza.service.guba.manager.GubaRequestManager;
import com.elveza.threadpool.EMThreadFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 股吧头部信息内容管理者
 * 
 */
public class EastMoneyGubaInfoManager implements IGubaInfoContent {

	private final String TAG = getClass().getSimpleName();
	private final String KEY_HEAD = getClass().getSimpleName();
	private final String KEY_GUBACOUNT = KEY_HEAD + "_gubacount";

	private Activity mActivity;
	private Handler mHandler;
	private NetRequest mRequest;
	private String mGubaCode;
	
	private GubaCount mGubaCount;

	@Override
	public void init(Activity activity, String gubaCode, Handler handler) {
		mActivity = activity;
		mGubaCode = gubaCode;
		mHandler = handler;
		try {
			// Exceptions are swallowed, so registering the same instance twice does not break
			// init.
			EventBus.getDefault().register(this);
		} catch (Exception e) {
		}
		EMThreadFactory.newThread().start(new Runnable() {

			@Override
			public void run() {
				loadData();
			}
		});
	}

	@Override
	public void doRefresh() {
		// When offline, message 0 is sent at once and no request is made, so mRequest keeps any
		// earlier request.
		if (!NetworkUtil.isAvailable()) {
			mHandler.sendEmptyMessage(0);
		} else {
			mRequest = GubaRequestManager.getInstance().requestGubaCount(mGubaCode);
		}
	}

	@Override
	public CharSequence getPostCountText() {
		return Html.fromHtml("共有<font color=\"#ea5504\">"
				+ ((mGubaCount == null || TextUtils.isEmpty(mGubaCount.getStockbar_post_count())) ? "--" : StringUtils3.formatLargeNumber(mGubaCount.getStockbar_post_count())) + "</font>" + "条帖子");// 共有<font color="#ea5504">12354</font>条帖子
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEventBackgroundThread(GubaEvent response) {
		// Only the reply to the latest doRefresh request is handled; other guba events on the bus
		// are ignored.
		if (mRequest != null && response.requestId == mRequest.requestId) {
				if (!response.success) {
					mHandler.sendEmptyMessage(0);
				} else {
					GubaCount parsed = GubaCount.parseData((String) response.data);
					synchronized (this) {
						mGubaCount = parsed;
					}
					if (null != mGubaCount) {
						saveData();
					} 
					
					if(mGubaCount == null || TextUtils.isEmpty(mGubaCount.getStockbar_post_count())){
						mHandler.sendEmptyMessage(0);
					}else{
						mHandler.sendEmptyMessage(1);
					}
				}
		}
	}

	@Override
	public void clearData() {
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
		}
	}

	/**
	 * The cache key is the simple class name, then _gubacount, then the code; code 600000 gives
	 * the class name followed by _gubacount600000.
	 */
	private String getKey(String key) {
		return key + mGubaCode;
	}

	private void loadData() {
		GubaSessionManager dbManager = new GubaSessionManager(mActivity);

		GubaCount cached = dbManager.select(getKey(KEY_GUBACOUNT), GubaCount.class);
		synchronized (this) {
			// If a network reply has already set a count, the cached copy is dropped, so older
			// data never overwrites it and no extra message is sent.
			if (mGubaCount == null) {
				mGubaCount = cached;
			} else {
				cached = null;
			}
		}
		if (null != cached) {
			if(TextUtils.isEmpty(cached.getStockbar_post_count())){
				mHandler.sendEmptyMessage(0);
			}else{
				mHandler.sendEmptyMessage(1);
			}
		}

		dbManager.close(dbManager.getGubaDao());
	}

	private void saveData() {
		GubaSessionManager dbManager = new GubaSessionManager(mActivity);
		dbManager.insert(getKey(KEY_GUBACOUNT), mGubaCount, 7);
		dbManager.close(dbManager.getGubaDao());
	}
}
