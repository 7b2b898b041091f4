/*
 * Custom ViewGroup that stacks its visible children top to bottom, with a horizontal divider band
 * of dividerWidth pixels between each pair. Divider color, width and start indent come from XML
 * attributes through the same setters callers use. Width changes spacing, so it triggers a new
 * layout, while color and indent only redraw. onMeasure leaves room for the gaps, onLayout places
 * children around them, and onDraw paints the dividers into those gaps. inflate appends a child
 * from a layout resource, and ViewHolder2 wraps that child for chained text and click setup.
 */
package com.elveza.android.lib.empower.client.toolbox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.lib.empower.client.R;

/**
 * Vertical items layout.
 */
public class BoardLayout extends ViewGroup
{
	/**
	 * One paint object is reused for every divider on every draw.
	 */
	private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int dividerColor;
	private int dividerWidth;
	private int dividerIndent;

	private LayoutInflater inflater;

	public BoardLayout(Context context)
	{
		super(context);
		init(context, null, 0);
	}

	public BoardLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs, 0);
	}

	public BoardLayout(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
	}

	private void init(Context context, AttributeSet attrs, int defStyleAttr)
	{
		readAttributes(context, attrs, defStyleAttr);
		// ViewGroups skip onDraw by default, so without this no dividers would be painted.
		setWillNotDraw(false);
	}

	@SuppressLint("CustomViewStyleable")
	private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr)
	{
		TypedArray arr = context.obtainStyledAttributes(
			attrs, R.styleable.empower_BoardLayout, defStyleAttr, 0);

		int newColor;
		int newWidth;
		int newIndent;

		// The default color is 0 (transparent), so no dividers are drawn unless the attribute is
		// set.
		newColor = arr.getColor(
			R.styleable.empower_BoardLayout_empower_divider_color, 0);
		setDividerColor(newColor);

		// Without the attribute the width is 1 pixel. Because the field starts at 0, this call
		// always triggers a layout request during construction.
		newWidth = arr.getDimensionPixelSize(
			R.styleable.empower_BoardLayout_empower_divider_width, 1);
		setDividerWidth(newWidth);

		newIndent = arr.getDimensionPixelSize(
			R.styleable.empower_BoardLayout_empower_divider_intent, 0);
		setDividerIndent(newIndent);

		arr.recycle();
	}

	public void setDividerColor(int newColor)
	{
		if (dividerColor != newColor)
		{
			dividerColor = newColor;
			invalidate();
		}
	}

	public void setDividerWidth(int newWidth)
	{
		if (dividerWidth != newWidth)
		{
			dividerWidth = newWidth;
			// Width is part of the measured height and the child positions, so it needs a new
			// layout as well as a redraw.
			requestLayout();
			invalidate();
		}
	}

	public void setDividerIndent(int newIndent)
	{
		if (dividerIndent != newIndent)
		{
			dividerIndent = newIndent;
			invalidate();
		}
	}

	/**
	 * The inflater is created lazily and reused. Passing this as parent gives the new view this
	 * layout's params, and addView appends it at the end. T is an unchecked cast, so a caller
	 * expecting the wrong view type gets a ClassCastException at its own assignment.
	 */
	public <T extends View> T inflate(@LayoutRes int layoutResId)
	{
		if (inflater == null)
		{
			inflater = LayoutInflater.from(getContext());
		}

		T rst = (T) inflater.inflate(layoutResId, this, false);
		addView(rst);
		return rst;
	}

	public ViewHolder2 inflateAndEdit(@LayoutRes int layoutResId)
	{
		return new ViewHolder2(inflate(layoutResId));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Height is the sum of the visible children plus one divider per gap. Example: three
		// children of heights 40, 50 and 60 with dividerWidth 2 give 150 + 2*2 = 154, before
		// padding.
		int childCount = getChildCount();
		int size = 0;
		int maxWidth = 0;
		int height = 0;
		for (int i = 0; i < childCount; i++)
		{
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
			{
				continue;
			}

			// Width is the widest visible child plus horizontal padding. GONE children add neither
			// size nor a divider gap.
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
			height += child.getMeasuredHeight();
			size++;
		}

		if (size > 1)
		{
			height += (size - 1) * dividerWidth;
		}

		int measuredWidth = maxWidth + (getPaddingLeft() + getPaddingRight());
		measuredWidth = Math.max(measuredWidth, getSuggestedMinimumWidth());

		int measuredHeight = height + (getPaddingTop() + getPaddingBottom());
		measuredHeight = Math.max(measuredHeight, getSuggestedMinimumHeight());

		// resolveSize clamps the wanted size to the parent's spec, for example to the exact size
		// under EXACTLY.
		measuredWidth = resolveSize(measuredWidth, widthMeasureSpec);
		measuredHeight = resolveSize(measuredHeight, heightMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		// Children sit at the left padding at their own measured width, with no centering or
		// stretching. Each one starts dividerWidth below the previous one's bottom.
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++)
		{
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
			{
				continue;
			}

			int nextRight = left + child.getMeasuredWidth();
			int nextBottom = top + child.getMeasuredHeight();
			child.layout(left, top, nextRight, nextBottom);
			top = nextBottom + dividerWidth;
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// A transparent color skips drawing entirely, but the gaps measured for dividers stay.
		if (dividerColor == Color.TRANSPARENT)
		{
			return;
		}

		dividerPaint.setStyle(Paint.Style.FILL);
		dividerPaint.setColor(dividerColor);
		dividerPaint.setStrokeWidth(dividerWidth);

		// constant x
		int startX = getPaddingLeft() + dividerIndent;
		// The indent is applied only on the left. Dividers always run to the right padding edge.
		int endX = getWidth() - getPaddingRight();

		boolean firstChild = true;

		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++)
		{
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
			{
				continue;
			}
			// Skipping the first visible child gives n-1 dividers for n children, matching the
			// gaps left by onMeasure and onLayout.
			if (firstChild)
			{
				firstChild = false;
				// First child, do nothing
				continue;
			}

			int top = child.getTop();
			// Each divider fills exactly the gap above its child. Example: the first child's
			// bottom is 40 and dividerWidth is 2, so the second child's top is 42 and the rect
			// covers 40 to 42.
			int nextTop = top - dividerWidth;
			canvas.drawRect(startX, nextTop, endX, top, dividerPaint);
		}
	}

	/**
	 * Holds one inflated item view. Every setter returns this so calls can be chained.
	 */
	public static class ViewHolder2
	{
		private final View itemView;

		ViewHolder2(View itemView)
		{
			this.itemView = itemView;
		}

		public ViewHolder2 setTextRes(@IdRes int id, @StringRes int textRes)
		{
			// findViewById searches the item and its descendants. A missing id or a view that is
			// not a TextView is silently ignored.
			View target = itemView.findViewById(id);
			if (target instanceof TextView)
			{
				((TextView) target).setText(textRes);
			}
			return this;
		}

		public ViewHolder2 setTextValue(@IdRes int id, CharSequence text)
		{
			View target = itemView.findViewById(id);
			if (target instanceof TextView)
			{
				((TextView) target).setText(text);
			}
			return this;
		}

		/**
		 * Both setText overloads simply pick the resource or value variant by argument type.
		 */
		public ViewHolder2 setText(@IdRes int id, @StringRes int textRes)
		{
			return setTextRes(id, textRes);
		}

		public ViewHolder2 setText(@IdRes int id, CharSequence text)
		{
			return setTextValue(id, text);
		}

		public ViewHolder2 setClickListener(View.OnClickListener listener)
		{
			// The listener goes on the whole item view, not on a child found by id.
			itemView.setOnClickListener(listener);
			return this;
		}
	}
}
