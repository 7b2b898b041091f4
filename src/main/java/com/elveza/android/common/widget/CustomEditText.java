/*
 * Reports DEL key events from the input method to a listener while still letting them edit the
 * text. The wrapper built in onCreateInputConnection replays a one-character backward delete as a
 * DEL down/up pair when watching is on and a listener is set. Its sendKeyEvent then notifies the
 * listener of each DEL event and forwards the event.
 */
package com.elveza.android.common.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

public class CustomEditText extends AppCompatEditText
{
	//定义回调监听
	private WatchDelKeyListener watchListener;
	
	/**
	 * 是否监听删除事件
	 */
	private boolean watchEnabled = true;

	public CustomEditText(Context context)
	{
		super(context);
	}

	public CustomEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		//使用自定义的InputConnection监听删除事件
		return new WatchInputConnection(super.onCreateInputConnection(outAttrs), true);
	}

	/**
	 * Setting null stops the notifications and makes deleteSurroundingText pass deletions straight
	 * on.
	 */
	public void setmWatchDelKeyListener(WatchDelKeyListener watchDelKeyListener) {
		this.watchListener = watchDelKeyListener;
	}

	/**
	 * 删除按钮回调监听
	 */
	public interface WatchDelKeyListener
    {
		void onKey(CustomEditText view, int keyCode, KeyEvent event);
	}


	/**
	 * 对editText的输入连接进行监听
	 */
	private class WatchInputConnection extends InputConnectionWrapper {
		public WatchInputConnection(InputConnection target, boolean mutable) {
			super(target, mutable);
		}

		@Override
		public boolean deleteSurroundingText(int beforeLength, int afterLength) {
			// The synthetic DEL pair goes through this wrapper's sendKeyEvent, so the listener
			// sees both events. In that case the key events perform the deletion; any other
			// deletion is passed on below.
			if(watchEnabled && beforeLength == 1 && afterLength == 0 && watchListener != null) {
				// 模拟两个按键事件 DEL
				this.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
				// Only the UP event's result is returned; the result of the DOWN event is ignored.
				return this.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
			}

			return super.deleteSurroundingText(beforeLength, afterLength);
		}

		@Override
		public boolean sendKeyEvent(KeyEvent event) {
			// Both ACTION_DOWN and ACTION_UP reach the listener, so a listener that should act
			// once per key press must check the action itself.
			if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && watchListener != null) {
				watchListener.onKey(CustomEditText.this, event.getKeyCode(), event);
			}
			// The event is forwarded on every path, so the editor still deletes the character
			// after the listener has run.
			return super.sendKeyEvent(event);
		}
	}
}
