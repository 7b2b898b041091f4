/*
 * Expandable list that pins the current group's header over its top. On each scroll it asks the
 * attached StickyExpandableAdapter for the header view of the group that owns the first visible
 * row, measures it through onMeasure, and lays it out either at the top or pushed up against the
 * first row's bottom. dispatchDraw then draws it over the list. The adapter must be a
 * StickyExpandableAdapter, because setAdapter, the scroll listener and the group click listener
 * all cast to it.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class EListView extends ExpandableListView implements StickyExpandableAdapter.HeaderHost {

	private EListView self;
	private View header;
	/**
	 * Last measure specs, kept so the header can be measured again from the scroll listener.
	 */
	private int widthSpec;
	private int heightSpec;	
	private int headerWidth;
	private int headerHeight;

	public EListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initList(context);
	}

	public EListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initList(context);
	}

	public EListView(Context context) {
		super(context);
		initList(context);
	}

	private void initList(Context context) {		
		this.self = this;

		this.setCacheColorHint(0xff000000);
		this.setFadingEdgeLength(0);
		this.setGroupIndicator(null);

		this.setBackgroundColor(0xff000000);
		this.setDrawingCacheBackgroundColor(0xff000000);

		this.setOnScrollListener(new OnScrollListener() {			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {				
				StickyExpandableAdapter adapter = (StickyExpandableAdapter)getExpandableListAdapter();
				if (adapter != null && adapter.getGroupCount() > 0) {
					// Maps the first visible flat row to its group; the result is then used as a
					// group position for isGroupExpanded.
					int packedPos = adapter.getGroupPositionForItem(firstVisibleItem);
					
					// The previous header view is passed in, so the adapter can reuse it.
					header = adapter.getPinnedHeader(packedPos, isGroupExpanded(packedPos), header, self);
					View view2 = EListView.this.getChildAt(0);
					if (view2 != null) {
						// The header is measured once at first; when it is not pushed it is
						// measured again on every scroll.
						if(headerWidth==0) {
							EListView.this.onMeasure(widthSpec, heightSpec);
						}
						
						// Pushed: the header's bottom aligns with the first child's bottom.
						// Example: first child bottom 30 and header height 50 give top -20, so the
						// header slides partly off the top of the list.
						if (adapter.isHeaderPushed()) {
							int top = view2.getBottom() - headerHeight;
							header.layout(0, top, headerWidth, headerHeight + top);
						} else {
							EListView.this.onMeasure(widthSpec, heightSpec);
							header.layout(0, 0, headerWidth, headerHeight);
						}
					}
				}
				else {
					header = null;
				}
			}
		});

		// Notifies the adapter, then returns false so the list still expands or collapses the
		// group.
		this.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,long id) {	
				StickyExpandableAdapter adapter = (StickyExpandableAdapter)getExpandableListAdapter();	
				adapter.onGroupClicked(groupPosition);
				return false;
			}		
		});
	}

	/**
	 * The list registers itself with the adapter after the normal setup; a null adapter or one of
	 * another type throws here.
	 */
	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		((StickyExpandableAdapter)adapter).attachListView(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		widthSpec = widthMeasureSpec;
		heightSpec = heightMeasureSpec;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The header is measured with the list's own specs, so its width follows the list.
		if (header != null) 
		{
			measureChild(header, widthMeasureSpec, heightMeasureSpec);
			headerWidth = header.getMeasuredWidth();
			headerHeight = header.getMeasuredHeight();
		}		
	}

	@Override
	protected void dispatchDraw(Canvas canvas) 
	{
		super.dispatchDraw(canvas);
		if (header != null) {
			drawChild(canvas, header, getDrawingTime());
		}
	}
}
