/*
 * A ListView that gets its row adapter from a GDataAdapter and forwards its own listeners and
 * display options to that adapter. setDataAdapter registers a callback; when the data adapter
 * reports a list adapter, the view attaches it and replays the stored options onto it, between
 * preSetAdapter and onCompleted(0) calls. Each option setter stores the value and also applies it
 * to the current adapter if one exists, so options set before or after data arrives reach the
 * adapter. Touch dispatch also reports cancels and releases outside any row to an optional
 * listener.
 */
package com.elveza.android.gubainfo.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

public class GListView extends ListView {
	private GDataAdapter mDataAdapter;
	private Context mContext;

	private OnClickListener imageProfileClickListener;

	private GListAdapter.OnItemContentClickListener itemContentClickListener;

	private OnItemClickListener itemClickListener;

	private boolean isShowLeftLine = false;
	private boolean hideRightUpBotton = false;

	private int styleType = GListAdapter.STYLE_TYPE_WHITE;
	private int mListType = 0;

	public GListView(Context context) {
		super(context);
		mContext = context;
	}

	public GListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * init receives the callback that later attaches the list adapter, so this must be called
	 * before the data adapter produces one.
	 */
	public void setDataAdapter(GDataAdapter dataAdapter) {
		mDataAdapter = dataAdapter;
		mDataAdapter.init(mContext, dateChangedListener);
	}

	GDataAdapter.DateChangedListener dateChangedListener = new GDataAdapter.DateChangedListener() {

		@Override
		public void onSetAdapter(int cachePageIndex) {
			if (mDataAdapter.getListAdapter() == null) {
				return;
			}
			if (mDataSetCompleted != null) {
				mDataSetCompleted.preSetAdapter();
			}
			setAdapter(mDataAdapter.getListAdapter());
			handListAdapter();
			if (mDataSetCompleted != null) {
				mDataSetCompleted.onCompleted(0);
			}
		}

		@Override
		public void onNotifyDataChanged(int cachePageIndex) {
			// Page indexes of 1000 or more are not passed to the completion listener.
			if (mDataSetCompleted != null && cachePageIndex < 1000) {
				mDataSetCompleted.onCompleted(cachePageIndex);
			}
		}

	};

	/**
	 * Replays stored options onto a freshly set adapter. Listeners are set only when non-null, the
	 * left line is applied either way, the right-up button and style only when they differ from
	 * the adapter's defaults, and the list type every time.
	 */
	private void handListAdapter() {
		if (mDataAdapter.getListAdapter() == null) {
			return;
		}
		if (imageProfileClickListener != null) {
			mDataAdapter.getListAdapter().setOnImageProfileClickListener(imageProfileClickListener);
		}

		if (itemContentClickListener != null) {
			mDataAdapter.getListAdapter().setOnItemContentClickListener(itemContentClickListener);
		}

		if (itemClickListener != null) {
			mDataAdapter.getListAdapter().setOnItemClickListener(itemClickListener);
		}

		if (isShowLeftLine) {
			mDataAdapter.getListAdapter().showLeftLine();
		} else {
			mDataAdapter.getListAdapter().hideLeftLine();
		}

		if (hideRightUpBotton) {
			mDataAdapter.getListAdapter().hideRightUpButton();
		}

		if (styleType != GListAdapter.STYLE_TYPE_WHITE) {
			mDataAdapter.getListAdapter().setStyleType(styleType);
		}

		mDataAdapter.getListAdapter().setListType(mListType);
	}

	/**
	 * Like the setters below: the value is stored for handListAdapter and also pushed to an
	 * adapter that already exists.
	 */
	public void setOnImageProfileClickListener(OnClickListener l) {
		imageProfileClickListener = l;
		if (mDataAdapter != null && mDataAdapter.getListAdapter() != null) {
			mDataAdapter.getListAdapter().setOnImageProfileClickListener(imageProfileClickListener);
		}

	}

	public void setOnItemContentClickListener(GListAdapter.OnItemContentClickListener l) {
		itemContentClickListener = l;
		if (mDataAdapter != null && mDataAdapter.getListAdapter() != null) {
			mDataAdapter.getListAdapter().setOnItemContentClickListener(itemContentClickListener);
		}
	}

	public void showReweetedLeftLine() {
		isShowLeftLine = true;
		if (mDataAdapter != null && mDataAdapter.getListAdapter() != null) {
			mDataAdapter.getListAdapter().showLeftLine();
		}
	}

	public void hideReweetedLeftLine() {
		isShowLeftLine = false;
		if (mDataAdapter != null && mDataAdapter.getListAdapter() != null) {
			mDataAdapter.getListAdapter().hideLeftLine();
		}
	}

	public void hideRightUpButton() {
		hideRightUpBotton = true;
		if (mDataAdapter != null && mDataAdapter.getListAdapter() != null) {
			mDataAdapter.getListAdapter().hideRightUpButton();
		}
	}

	/**
	 * The list sets no scroll listener of its own, so the caller's listener (or null to remove it)
	 * is set directly.
	 */
	public void setOnScrollListenerOther(OnScrollListener l) {
		setOnScrollListener(l);
	}

	public void setOnItemClickListener2(OnItemClickListener l) {
		itemClickListener = l;
		if (mDataAdapter != null && mDataAdapter.getListAdapter() != null) {
			mDataAdapter.getListAdapter().setOnItemClickListener(itemClickListener);
		}
	}

	public void setStyleType(final int type) {
		styleType = type;
		if (mDataAdapter != null && mDataAdapter.getListAdapter() != null) {
			mDataAdapter.getListAdapter().setStyleType(styleType);
		}
	}

	public void setListType(final int type) {
		this.mListType = type;
		if (mDataAdapter != null && mDataAdapter.getListAdapter() != null) {
			mDataAdapter.getListAdapter().setListType(mListType);
		}
	}

	private DataSetCompleted mDataSetCompleted;

	public void setOnDataSetCompletedListener(DataSetCompleted listener) {
		mDataSetCompleted = listener;
	}

	/**
	 * ACTION_CANCEL always notifies the no-data-area listener, while ACTION_UP notifies it only
	 * when the release point is on no row, e.g. below the last item. The event is then passed on
	 * unchanged, so scrolling and row clicks still work.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {

		case MotionEvent.ACTION_CANCEL:
			if (onClickNoDateAreaListener != null) {
				onClickNoDateAreaListener.onClickNoDateArea();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (pointToPosition((int) ev.getX(), (int) ev.getY()) == AdapterView.INVALID_POSITION) { // 手指抬起时判断是否点在空白区域
				if (onClickNoDateAreaListener != null) {
					onClickNoDateAreaListener.onClickNoDateArea();
				}
			}
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	private OnClickNoDateAreaListener onClickNoDateAreaListener;

	public void setOnClickNoDateAreaListener(OnClickNoDateAreaListener onClickNoDateAreaListener) {
		this.onClickNoDateAreaListener = onClickNoDateAreaListener;
	}

	public interface OnClickNoDateAreaListener {
		public void onClickNoDateArea();
	}

	/**
	 * 设置加载数据完成后的监听器
	 * 
	 */
	public interface DataSetCompleted {
		public void preSetAdapter();

		public void onCompleted(int cachePageIndex);
	}
}
