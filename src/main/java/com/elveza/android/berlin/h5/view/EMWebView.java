/*
 * Extends WebView so it works with a pull-to-refresh parent and lets JavaScript hear the soft
 * keyboard's delete key. Touch handling decides per gesture whether the cached H5PtrLayout parent
 * may take the events, based on the page's scroll position and whether the finger moves more
 * sideways than vertically. Each input connection is wrapped, so every deleteSurroundingText call
 * reads the mode in deleteSurroundingTextType. It may call a named JavaScript function through
 * executeJS, and may pass on, replace or swallow the deletion. Scroll changes are forwarded to one
 * optional listener.
 */
package com.elveza.android.berlin.h5.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.webkit.WebView;

import com.elveza.android.h5.view.H5PtrLayout;
import com.elveza.android.lib.h5.util.JsCallBuilder;
import com.elveza.android.util.log.Logger2;

import org.json.JSONObject;

/**
 * 改造的Webview
 */
public class EMWebView extends WebView {
	/**
	 * Raw screen coordinates of the last ACTION_DOWN, used as the origin for the move direction
	 * test.
	 */
	private float downX;
	private float downY;
	/**
	 * Set only when the direct parent at attach time is an H5PtrLayout; while null, the
	 * pull-to-refresh logic in onTouchEvent is skipped.
	 */
	private H5PtrLayout ptrLayout;
	public OnWebViewScrollListener mArticleWebViewOnScrollListener;
	/**
	 * When true, every touch event asks all ancestors not to intercept, in addition to the
	 * per-gesture decisions.
	 */
	private boolean disallowIntercept = false;
	private DeleteSurroundingTextType deleteSurroundingTextType = DeleteSurroundingTextType.NONE;//默认不拦截输入法的删除按钮事件

	public interface OnWebViewScrollListener {

		/**
		 * 滑动回调
		 */
		void onWebViewScrolled(WebView webView, int l, int t, int oldl, int oldt);
	}

	public EMWebView(Context context) {
		super(context);
	}

	public EMWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EMWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public EMWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public EMWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
		super(context, attrs, defStyleAttr, privateBrowsing);
	}

	/**
	 * 控制拦截操作
	 */
	public void setRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		this.disallowIntercept = disallowIntercept;
	}

	/**
	 * 滑动监听
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mArticleWebViewOnScrollListener != null) {
			mArticleWebViewOnScrollListener.onWebViewScrolled(this, l, t, oldl, oldt);
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (this.getParent() != null && this.getParent() instanceof H5PtrLayout) {
			ptrLayout = (H5PtrLayout) this.getParent();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getRawX();
				downY = event.getRawY();
				if (ptrLayout != null && ptrLayout.isEnabled()) {
					// If the page is scrolled away from its top and can still scroll, the gesture
					// stays in the page; at the top the refresh parent may intercept to start a
					// pull.
					if (getScrollY() > 0) {
						//判断是否有上滑或者下拉的能力
						if (canScrollVertically(1) || canScrollVertically(-1)) {
							setParentDisallowIntercept(true);
						} else {
							setParentDisallowIntercept(false);
						}
					} else {
						setParentDisallowIntercept(false);
					}
					//不禁止touch事件拦截
					requestDisallowInterceptTouchEvent(false);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float moveX = event.getRawX();
				float moveY = event.getRawY();
				if (ptrLayout != null && ptrLayout.isEnabled()) {

					// Example: down at (100,500) and a move to (140,510) give dx 40 and dy 10, so
					// the gesture counts as horizontal and the parent is kept out until the next
					// down event resets it.
					float dx = moveX - downX;
					float dy = moveY - downY;
					if (Math.abs(dx) > Math.abs(dy)) {//若手指滑动方向更偏向于横向 则禁止父布局拦截
						setParentDisallowIntercept(true);
					}
				}
				break;
		}
		if (disallowIntercept) {
			requestDisallowInterceptTouchEvent(true);
		}

		return super.onTouchEvent(event);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
		// Wrapping routes every deleteSurroundingText from the keyboard through
		// InterceptInputConnection.
		if (inputConnection != null) {
			return new InterceptInputConnection(inputConnection, true);
		}
		return super.onCreateInputConnection(outAttrs);
	}

	/**
	 * 执行js函数
	 *
	 * @param function 函数名
	 * @param args     参数
	 */
	public void executeJS(String function, JSONObject args) {
		if (TextUtils.isEmpty(function)) return;
		// Example: function onDel with an empty JSONObject yields if(typeof(onDel) !=
		// "undefined"){onDel({})}, and null args give onDel(). The name is spliced in unescaped,
		// so it must be a valid JavaScript expression.
		final String js = "if(typeof(" + function + ") != \"undefined\"){" + function + "(" + (args != null ? args.toString() : "") + ")" + "}";// 当方法不存在时不执行
		// Posting defers evaluation to the view's message queue on the UI thread instead of
		// running it in the caller's stack.
		post(new Runnable() {
			@Override
			public void run() {
				if (EMWebView.this == null) return;
				// evaluateJavascript exists from API 19; older releases, and any exception it
				// throws, fall back to JsCallBuilder.loadJavascript.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					try {
						EMWebView.this.evaluateJavascript(js, null);
					} catch (Exception e) {
						JsCallBuilder.loadJavascript(EMWebView.this, js);
					}
				} else {
					JsCallBuilder.loadJavascript(EMWebView.this, js);
				}
			}
		});
	}

	/**
	 * 获取webview在输入框情况下处理软键盘删除的方式
	 */
	public DeleteSurroundingTextType interceptdeleteSurroundingText() {
		return deleteSurroundingTextType;
	}

	/**
	 * 设置webview在输入框情况下处理软键盘删除的方式
	 */
	public void setIntercepteleteSurroundingText(DeleteSurroundingTextType type) {
		// The mode is read on every delete from the keyboard, so a change takes effect on the next
		// key press without a new input connection.
		this.deleteSurroundingTextType = type;
	}

	/**
	 * 设置父类是否拦截touch事件
	 */
	private void setParentDisallowIntercept(boolean disallowIntercept) {
		if (ptrLayout != null) {
			ptrLayout.setDisallowInterceptTouchEvent(disallowIntercept);
		}
	}

	public void setOnWebViewScrollListener(OnWebViewScrollListener onWebViewScrollListener) {
		this.mArticleWebViewOnScrollListener = onWebViewScrollListener;
	}

	/**
	 * 指定软键盘删除按钮事件的回调类型
	 */
	public enum DeleteSurroundingTextType {
		NONE,
		DISTPACH_AND_INTERCEPT,
		DISTPACH,
		INTERCEPT;
		private String callBackName;

		public void setCallBackName(String callBackName) {
			this.callBackName = callBackName;
		}
	}

	class InterceptInputConnection extends InputConnectionWrapper {

		public InterceptInputConnection(InputConnection target, boolean mutable) {
			super(target, mutable);
		}

		@Override
		public boolean deleteSurroundingText(int beforeLength, int afterLength) {
			//输入框某个输入msg，然后删除按钮事件
			DeleteSurroundingTextType type = interceptdeleteSurroundingText();
			//回调给js层删除按钮事件
			String callBackName = type.callBackName;
			// NONE deletes the text; DISTPACH sends a DEL key-down and also deletes;
			// DISTPACH_AND_INTERCEPT sends the key but skips the deletion; INTERCEPT only notifies
			// JavaScript. With no callBackName set, executeJS returns at once and only the key and
			// deletion steps remain.
			switch (type) {
				case NONE:
					executeJS(callBackName, new JSONObject());
					return safeDeleteSurroundingText(beforeLength, afterLength);
				case DISTPACH:
					executeJS(callBackName, new JSONObject());
					this.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
					return safeDeleteSurroundingText(beforeLength, afterLength);
				case DISTPACH_AND_INTERCEPT:
					executeJS(callBackName, new JSONObject());
					this.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
					return true;
				case INTERCEPT:
					executeJS(callBackName, new JSONObject());
					return true;
			}
			return safeDeleteSurroundingText(beforeLength, afterLength);
		}

		/**
		 * Any Throwable from the wrapped connection is logged and reported as false, so a failed
		 * deletion never reaches the keyboard as an exception.
		 */
		private boolean safeDeleteSurroundingText(int beforeLength, int afterLength) {
			try {
				return super.deleteSurroundingText(beforeLength, afterLength);
			} catch (Throwable e) {
				Logger2.log("EMWebView deleteSurroundingText", e.getMessage());
			}
			return false;
		}
	}


}
