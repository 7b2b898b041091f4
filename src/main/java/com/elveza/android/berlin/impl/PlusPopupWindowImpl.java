/*
 * Dropdown "plus" popup for the launcher home: a list of configured items, each of which tracks,
 * logs and opens its app URL. Callers set the page key, log page and tracking prefix through the
 * SPI setters, fill it with setItems, then toggle it with attachView. Every item callback is
 * wrapped so the popup dismisses after it runs. Showing dims the activity window to alpha 0.5, and
 * the dismiss listener restores 1.
 */
package com.elveza.android.berlin.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.elveza.android.berlin.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.logevent.LogEventSender;
import com.elveza.android.ui.EqualListView;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DeviceUtils;
import com.elveza.home.bean.PlusPopWindowConfigItem;
import com.elveza.launcher.spi.PopupCallback;
import com.elveza.launcher.spi.PopupItemCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

public class PlusPopupWindowImpl implements PopupCallback {
	private Context context;
	private Activity activity;
	private PlusPopWindowAdapter adapter;
	private PopupWindowListView listView;
	private PopupWindow popupWindow;

	private String sourcePageKey;
	private String logEventPage;
	private String trackingPrefix = "";

	public PlusPopupWindowImpl(Context context) {
		this.context = context;
		// The context must be an Activity; the cast fails otherwise, and the activity is later
		// used for window dimming and URL handling.
		activity = (Activity)context;

		View view = LayoutInflater.from(this.context).inflate(R.layout.home_pop_window, null, false);
		listView = (PopupWindowListView)view.findViewById(R.id.home_pop_window_layout_list);
		adapter = new PlusPopWindowAdapter(context);
		listView.setDividerRes(R.color.plus_popup_window_divider);
		listView.setDividerPadding(16);
		listView.setAdapter(adapter);
		// Focusable popup sized to its content.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		// A non-null background lets outside touches dismiss the popup alongside
		// setOutsideTouchable.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Undoes the dimming applied in attachView however the popup closes.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				adjustWindowAlpha(1f);
			}
		});

		// Default item action, which the proxy wraps so the popup closes after it runs. It sends a
		// tracking event, logs the page event if set, and opens the item's URL if CustomURL can
		// handle it.
		setItemClickListener(new PopupItemCallback() {
			@Override
			public void onItemBound(View view, final PlusPopWindowConfigItem item, int index) {

				String url = item.getJumpAppUrl();
				// Uses the prefix from onItemShow and the key from showMessage; with the default
				// empty prefix the event name starts with ".".
				Tracking.newEvent(trackingPrefix + "." + item.getLogeventStr(), (View) null)
						.addParam("sourPageKey", sourcePageKey).send();
				if (!TextUtils.isEmpty(logEventPage)) {
					LogEventSender.sendEvent(logEventPage, item.getLogeventStr());
				}
				if (CustomURL.canHandle(url)) {
					CustomURL.handle(url, new CustomURL.UrlInterceptor() {
						@Override
						public boolean onHandle(CustomURL customURL, String url,
												CustomURL.HandleContext handleContext) {
							// Hands the hosting activity to the URL handler through the handle
							// context; returning false does not stop handling.
							handleContext.put("CONTEXT_KEY_ACTIVITY_INSTANCE", activity);
							return false;
						}
					});
				}
			}
		});
	}

	@Override
	public void setItems(List<PlusPopWindowConfigItem> itemsList) {
		setItemsWithCallback(itemsList, null);
	}

	@Override
	public void setItemsWithCallback(List<PlusPopWindowConfigItem> itemsList, PopupItemCallback itemCallback) {
		// After refreshing the list, a popup already showing is resized to fit the new items.
		adapter.setItems(itemsList);
		listView.notifyDataSetChange();
		if (popupWindow.isShowing()) {
			popupWindow.update(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A null callback keeps the current listener, so setItems keeps the default action.
		if (itemCallback != null) {
			setItemClickListener(itemCallback);
		}
	}

	@Override
	public void attachView(View view) {
		// Acts as a toggle: a second call dismisses. It shows only while the activity is alive.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else if (activity != null && !activity.isFinishing()) {
			adjustWindowAlpha(0.5f);
			// The y offset is minus a sixth of the anchor height, e.g. a 60px anchor gives -10, so
			// the popup overlaps its bottom by 10px.
			popupWindow.showAsDropDown(view, 0, view.getHeight() / -6);
		}
	}

	private void adjustWindowAlpha(float alpha){
		final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = alpha;
		// Alpha above 0.99, i.e. the restore to 1, clears the dim flag; lower values add it.
		if(alpha > 0.99f){
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else{
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		activity.getWindow().setAttributes(lp);
	}


	@Override
	public void showMessage(String message) {
		// Stores the source page key sent with each item's tracking event.
		sourcePageKey = message;
	}

	@Override
	public void onItemClick(String pageName) {
		// Stores the page used for LogEventSender; an empty value turns that logging off.
		logEventPage = pageName;
	}

	@Override
	public void onItemShow(String message) {
		// Stores the tracking event prefix.
		trackingPrefix = message;
	}

	/** 包装监听器，回调执行后关闭弹窗 */
	public void setItemClickListener(final PopupItemCallback listener) {
		// Every call on the proxy is forwarded to the listener and then dismisses the popup. If
		// the listener throws, the exception propagates before the dismiss, so the popup stays
		// open.
		adapter.setListener((PopupItemCallback)Proxy.newProxyInstance(PopupItemCallback.class.getClassLoader(), new Class[] {PopupItemCallback.class}, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				Object ret = method.invoke(listener, args);
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				return ret;
			}
		}));
	}

	public static class PopupWindowListView extends EqualListView {
		public PopupWindowListView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		public PopupWindowListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public PopupWindowListView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Forces an exact width: the widest child or a quarter of the screen, whichever is
			// larger, plus horizontal padding.
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(init() + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

		private int init() {
			// For example, a 1080px screen gives a minimum of 270; a child measuring 300
			// unconstrained raises it to 300.
			int maxW = DeviceUtils.getScreenWidth() / 4;
			for (int i = 0; i < getChildCount(); i++) {
				View v = getChildAt(i);
				// measure(0, 0) uses UNSPECIFIED specs, so each child reports its natural width.
				v.measure(0, 0);
				if (v.getMeasuredWidth() > maxW) {
					maxW = v.getMeasuredWidth();
				}
			}
			return maxW;
		}
	}
}
