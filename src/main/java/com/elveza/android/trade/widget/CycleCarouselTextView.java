/*
 * Draws one string at a time scrolling from right to left across the view, moves to the next
 * string once the current one has fully crossed, and reports the current string's URL when a touch
 * is released. setText fills parallel texts and urls arrays from maps keyed by TEXT_K and URL_K.
 * onMeasure sets the baseline and usable width. onDraw draws a frame, advances offset by
 * scrollStep and posts a handler message that invalidates again after rate milliseconds, so while
 * texts is non-empty each draw schedules the next one.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.Map;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

/**
 * 多个文字循环播放的 TextView
 */
public class CycleCarouselTextView extends View implements Skinnable {
	public final static String TEXT_K = "text_k";//显示的文字
	public final static String URL_K = "url_k"; //点击跳转的外链
	/**
	 * Distance already scrolled; the text is drawn at x = viewWidth - offset, starting at the
	 * right edge.
	 */
	private float offset = 0; //X的偏移量
	private int rate = 10;//刷新间隔(毫秒)
	private Paint paint;
	private Rect textBounds;
	private float textWidth;//文字宽度
	private float scrollStep;//动画中每次要叠加的偏移量，注意动画执行中这个值会变化
	private float baseline;//baseline
	private int viewWidth;

	private String[] texts;
	private String[] urls;
	private String currentText;//当前展示的文案
	private int currentIndex = 0;//当前在展示的文案
    private int textColorId = android.R.color.black;
	private float textSize = 50;
	private OnSkipListener skipListener;
  	private final String className = this.getClass().getSimpleName();
	/**
	 * Used only to size scrollStep; the time a string is actually visible is shorter (see the
	 * example in onDraw).
	 */
	private long intervalTime = 6 * 1000;

	public CycleCarouselTextView(Context context) {
		super(context);
		initPaint();
	}

	public void setIntervalTime(long intervalTime) {
		this.intervalTime = intervalTime;
	}

	public void setText(List<Map<String ,String >> listMap) {
		if(listMap != null){
			texts = new String[listMap.size()];
			urls = new String[listMap.size()];
			// A map without TEXT_K leaves both slots null; onDraw shows a null text as an empty
			// string.
			for(int i = 0; i < listMap.size(); i++){
				Map<String,String > innerMap = listMap.get(i);
				if(innerMap.containsKey(TEXT_K)) {
					texts[i] = innerMap.get(TEXT_K);

					if (innerMap.containsKey(URL_K)) {
						urls[i] = innerMap.get(URL_K);
					} else {
						urls[i] = "";
					}
				}
			}
			// Keeps the index in range when the new list is shorter than the old one.
			if (currentIndex >= texts.length) {
				currentIndex = 0;
			}
		}
	}

	public void setTextColor(int colorId) {
		textColorId = colorId;
		if(paint!=null) {
			paint.setColor(SkinManager.getInstance().getColor(textColorId));
		}
	}

 	@Override
	public void reSkin(SkinTheme skinTheme) {
		setTextColor(textColorId);
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
		if(paint!=null) {
			paint.setTextSize(textSize);
		}
    }

	public void setOnSkipListener(OnSkipListener skipListener) {
		this.skipListener = skipListener;
	}

	private void initPaint() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(SkinManager.getInstance().getColor(textColorId));
		paint.setTextSize(textSize);
		Typeface typeface = Typeface.DEFAULT;
		paint.setTypeface(typeface);
		textBounds = new Rect();
	}

	public void setmRate(int rate) {
		this.rate = rate;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//实现文字的无缝连接滚动


		if (texts != null && texts.length != 0) {
			String shownText = texts[currentIndex] == null ? "" : texts[currentIndex];
			// Width and step are recomputed only when the shown string changes, not on every
			// frame.
			if(!TextUtils.equals(shownText, currentText)) {
				currentText = shownText;

				paint.getTextBounds(currentText, 0, currentText.length(), textBounds);
				textWidth = textBounds.width();


				float width = textWidth * 2 + viewWidth;
				//指定时间内可以滚过的距离
				scrollStep = width / ((float) intervalTime / rate);
			}

			//两次的draw之间间隔rate毫秒
			canvas.drawText(currentText, viewWidth - offset, baseline, paint);

			offset += scrollStep;

			//offset > textWidth + viewWidth 表示已经走过了一个text + view 的长度
			if (offset > textWidth + viewWidth) {
				offset = 0f;
				currentIndex++;
				if (currentIndex > texts.length - 1) {
					currentIndex = 0;
				}
			}
			// Each draw schedules the next invalidate, which keeps the animation running.
			handler.sendEmptyMessageDelayed(0, rate);
		}
	}

	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			invalidate();
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			//执行跳转或者弹框请求
            if (skipListener != null && urls != null && currentIndex < urls.length) {
                skipListener.onSkip(urls[currentIndex]);
            }
        }
		// Consumes every touch event, so ACTION_UP always reaches this view.
		return true;
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();

		// ascent is negative, so this is the gap from the baseline to the text's vertical center;
		// for example, ascent -40 and descent 10 give distance -15 and a baseline of height/2 +
		// 15.
		float distance = (fontMetrics.descent + fontMetrics.ascent) / 2;

		baseline = getMeasuredHeight() / 2 + -distance;

		viewWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
	}

	public interface OnSkipListener {
		void onSkip(String url);
	}
}
