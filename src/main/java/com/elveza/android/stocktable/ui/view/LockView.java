/*
 * Inflates a lock icon and a label into this layout and toggles a boolean lock state whenever the
 * icon, the label or the layout itself is clicked. A click flips the state, shows confirmation
 * wording through setLockStateOnClick and then reports the new state to the registered
 * LockStateListener. setLockState sets the state from outside with prompt wording and notifies no
 * one.
 */
package com.elveza.android.stocktable.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.stock.R;

public class LockView extends LinearLayout {

	public interface LockStateListener {

		public void onLockStateChanged(boolean isLockState);
	}

	private boolean lockState;

	private ImageView iconView;

	private TextView stateText;

	private LockStateListener backListener;

	public LockView(Context context) {
		this(context, null);
	}

	public LockView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as the root attaches the layout's children, so the lookups in
		// bindViews can find them.
		layoutInflater.inflate(R.layout.view_lock, this);
		bindViews();
	}

	private void bindViews() {
		iconView = (ImageView) findViewById(R.id.lock_state_iv);
		stateText = (TextView) findViewById(R.id.lock_state_tv);

		iconView.setOnClickListener(clickListener);
		stateText.setOnClickListener(clickListener);
		setOnClickListener(clickListener);
	}

	/**
	 * 外部直接设置锁定状态方法
	 */
	public void setLockState(boolean isLockState) {
		// Shows prompt wording and does not call the listener.
		lockState = isLockState;
		if (lockState) {
			iconView.setImageResource(R.drawable.lock);
			stateText.setText("点击解锁");
		} else {
			iconView.setImageResource(R.drawable.unlock);
			stateText.setText("点击锁定");
		}
	}

	/**
	 * 点击时设置锁定状态方法
	 */
	public void setLockStateOnClick(boolean isLockState) {
		lockState = isLockState;
		if (lockState) {
			iconView.setImageResource(R.drawable.lock);
			stateText.setText("已锁定");
		} else {
			iconView.setImageResource(R.drawable.unlock);
			stateText.setText("已解锁");
		}
	}
	
	

	/**
	 * Assigned by a field initializer, which runs before the constructor body, so it is already
	 * set when init attaches it in bindViews.
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The state is updated before the listener runs, so the listener receives the new
			// value.
			setLockStateOnClick(!lockState);
			if (backListener != null) {
				backListener.onLockStateChanged(lockState);
			}
		}
	};

	public void setOnBackListener(LockStateListener onBackListener) {
		this.backListener = onBackListener;
	}
}
