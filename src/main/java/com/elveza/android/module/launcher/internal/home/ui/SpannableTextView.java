/*
 * Lets a TextView run ClickableSpans on touch while still supporting a long-click listener. The
 * view registers itself as its own touch listener, and through setOnLongClickListener as its own
 * long-click listener too. onTouch maps the touch point to a character offset. On release over a
 * span, it calls the first span's onClick unless a long click was delivered during that gesture.
 * isForwarded carries that state: it is cleared on each down and set by onLongClick.
 */
package com.elveza.android.module.launcher.internal.home.ui;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.util.log.Logger3;

/**
 * 可处理Span点击事件的TextView
 */

public class SpannableTextView extends EllipsizedTextView implements View.OnLongClickListener, View.OnTouchListener {

	private final String logTag = SpannableTextView.class.getSimpleName();
	private SpannableStringBuilder spannableText = new SpannableStringBuilder();
	private boolean isForwarded = false;
	private View.OnLongClickListener onLongClickListener = null;

	public SpannableTextView(Context context) {
		super(context);
		setOnTouchListener(this);
	}

	public SpannableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(this);
	}

	public SpannableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnTouchListener(this);
	}

	@Override
	public void setOnLongClickListener(View.OnLongClickListener listener) {
		onLongClickListener = listener;

		// The caller's listener is kept and this view is registered in its place, so onLongClick
		// can mark the gesture before forwarding.
		super.setOnLongClickListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		if (e != null) {
			int action = e.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				isForwarded = false;
			}

			if (v != null && v instanceof TextView) {
				try {
					TextView tv = (TextView) v;

					CharSequence tvTxt = tv.getText();

					if (!TextUtils.isEmpty(tvTxt)) {
						if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_DOWN)) {
							int x = (int) e.getX();
							int y = (int) e.getY();

							// Converts the touch point from view coordinates to layout coordinates
							// by removing total padding and adding the scroll offset.
							x -= tv.getTotalPaddingLeft();
							y -= tv.getTotalPaddingTop();

							x += tv.getScrollX();
							y += tv.getScrollY();

							Layout layout = tv.getLayout();
							int line = layout.getLineForVertical(y);
							int off = layout.getOffsetForHorizontal(line, x);

							// Copies the text into the reused builder so getSpans works even when
							// getText is not a Spanned. Spans on a Spanned source come along with
							// the append.
							spannableText.clear();
							spannableText.append(tvTxt);
							ClickableSpan[] spans = spannableText.getSpans(off, off, ClickableSpan.class);
							if (spans.length > 0) {
								if (action == MotionEvent.ACTION_DOWN) {
									// On a down over a span, the event goes to the TextView's own
									// handler so press and long-press detection keep running.
									// Returning true keeps the rest of the gesture coming here.
									tv.onTouchEvent(e);
									return true;
								} else if (action == MotionEvent.ACTION_UP) {
									// If the long-click listener already fired during this
									// gesture, the release does not also click the span.
									if (!isForwarded) {
										tv.cancelLongPress();
										tv.setPressed(false);
										spans[0].onClick(tv);
										return true;
									}
								}
							}
						}
					}
				} catch (Throwable t) {
					// Any error is logged and the touch falls through as unhandled.
					Logger3.error(logTag, "Error in SpannableTextView.onTouch()", t);
				}
			}
		}
		return false;
	}

	@Override
	public boolean onLongClick(View v) {
		try {
			if (onLongClickListener != null && v != null) {
				isForwarded = true;
				onLongClickListener.onLongClick(v);

				return true;
			}
		} catch (Throwable t) {
			Logger3.error(logTag, "Error in SpannableTextView.onLongClick()", t);
		}

		return false;
	}
}
