/*
 * Builds a bottom bar of icon-and-label cells in a GridView inflated into this layout, plus a
 * second grid shown in a popup above the bar as a "more" menu. Both grids are fed by MenuAdapter,
 * which reads parallel arrays of labels, images, states and optional tags by position. A state of
 * 1 greys a cell out, and the bar's click listener forwards clicks only for state 0. setBottomMenu
 * must run before setSingleState and refreshSuperScriptCnt, which use the bar's adapter without a
 * null check.
 */
package com.elveza.android.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.base.R;

public class BottomMenu extends LinearLayout {
	private PopupWindow popupWindow;
	private MenuAdapter bottomAdapter;
	private GridView bottomMenuGrid;
	private GridView moreMenuGrid;
	private MenuAdapter moreAdapter;
	/**
	 * Badge number for the 自选 cell; 0 or less hides the badge.
	 */
	private int superScriptCount = 0;

	/**
	 * getCount is labels.length, so images and states must be at least that long, while tags may
	 * be null. The arrays are kept by reference, so writes through setSingleState change the
	 * caller's arrays too.
	 */
	private class MenuAdapter extends BaseAdapter {
        
        public final String[] labels;
        public int[] images;
        public int[] states;
        private final int[] tags;
        private boolean labelHidden;

        private final LayoutInflater inflater = LayoutInflater.from(getContext());

        public void setStates(int[] values){
            this.states=values;
        }
        public void setImages(int[] values){
            this.images=values;
        }
        /**
         * Indices at or past the end of the images array are ignored.
         */
        public void setImageAt(int image, int index){
            if (this.images!=null && this.images.length>index)
                this.images[index]=image;
        }


        public MenuAdapter(String labels[], int[] images, int[] states, int[] tags) {
            this.labels = labels;
            this.images = images;
            this.states = states;
            this.tags = tags;
            this.labelHidden=false;
        }
        
        /**
         * Once set, the label of each row is hidden as the row is bound.
         */
        public void hideLabels(){
            this.labelHidden=true;
        }

        @Override
        public int getCount() {
            return labels.length;
        }

        @Override
        public Object getItem(int position) {
            return labels[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	// A cell is inflated only when the grid passes no view to reuse.
        	if (convertView == null) {
        	    convertView = inflater.inflate(R.layout.item_menu, parent, false);
    		}
    		TextView itemLabel = (TextView)convertView.findViewById(R.id.item_text);			
    		ImageView itemImage = (ImageView)convertView.findViewById(R.id.item_image);
    		
    		if(labelHidden)
    		    itemLabel.setVisibility(View.GONE);

            TextView mainTabNewTv = (TextView) convertView.findViewById(R.id.main_tab_new_tv);
            // The badge shows only at position 1, only when that label is 自选 and the count is
            // positive. INVISIBLE keeps the badge's space, so cell sizes do not change.
            if (position == 1) {
                if (superScriptCount > 0 && "自选".equals(labels[position])) {
                    mainTabNewTv.setVisibility(View.VISIBLE);
                    mainTabNewTv.setText(String.valueOf(superScriptCount));
                } else {
                    mainTabNewTv.setVisibility(View.INVISIBLE);
                }
            } else {
                mainTabNewTv.setVisibility(View.INVISIBLE);
            }

            // With exactly three cells, the middle label gets -3 px left and right margins.
            if (getCount() == 3 && position == 1) {
                RelativeLayout.LayoutParams itemLp = (RelativeLayout.LayoutParams) itemLabel.getLayoutParams();// 取控件textView当前的布局参数
                itemLp.setMargins(-3, 0, -3, 0);// 缩小左右边距
                itemLabel.setLayoutParams(itemLp);
            }
    		
    		
    		// Each cell's view tag is the tag value for its position, when a tags array was given.
    		if (this.tags != null)
			{
				convertView.setTag(this.tags[position]);
			}
    		
    		itemLabel.setText(this.labels[position]);
			// State 1 gives grey text and a focusable cell; any other value gives white text and a
			// non-focusable cell. Clicks are filtered separately in setBottomMenuListener, where
			// only state 0 passes.
			if(this.states[position] == 1)
			{
				itemLabel.setTextColor(getResources().getColor(R.color.gray2));
				convertView.setFocusable(true);
				convertView.setFocusableInTouchMode(true);
			}
			else
			{
				itemLabel.setTextColor(Color.WHITE);
				convertView.setFocusable(false);
				convertView.setFocusableInTouchMode(false);
			}
    		itemImage.setImageResource(this.images[position]);
    		
    		
    		// A null label hides the text and centres the icon in the cell.
    		if(this.labels[position]==null){
    		    itemLabel.setVisibility(View.GONE);
    		    
    		    RelativeLayout.LayoutParams iconLp=(RelativeLayout.LayoutParams)itemImage.getLayoutParams();
    		    iconLp.addRule(RelativeLayout.CENTER_IN_PARENT);
    		    itemImage.setLayoutParams(iconLp);
    		}
    		
		
    		return convertView;
        }
    }
	public BottomMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public BottomMenu(Context context) {
		super(context);
		initViews(context);
	}
	
	
	/**
	 * The default states array is all zeros, so every cell is enabled.
	 */
	public void setBottomMenu(String labels[], int[] images) {
		setBottomMenu(labels,images,new int[labels.length]);
	}
	public void setBottomMenu(String labels[], int[] images, int[] states)
    {
        setBottomMenu(labels,images,states,null);
    }
    
    public void hideBottomMenuName()
    {
        if (bottomAdapter!=null){
            bottomAdapter.hideLabels();
        }
    }
    
    public void setBottomMenuImage(int image, int index){
        if (bottomAdapter!=null){
            bottomAdapter.setImageAt(image,index);
            bottomAdapter.notifyDataSetChanged();
        }
    }
    public void setBottomMenuClickable(int[] states){
        if (bottomAdapter!=null){
            bottomAdapter.setStates(states);
            bottomAdapter.notifyDataSetChanged();
        }
    }
	/**
	 * One column per label, so all cells share a single row.
	 */
	public void setBottomMenu(String labels[], int[] images, int[] states, int[] tags) {
		bottomMenuGrid.setNumColumns(labels.length);
		bottomAdapter = createMenuAdapter(labels, images, states, tags);
		bottomMenuGrid.setAdapter(bottomAdapter);
	}
	public void setMoreMenu(String labels[], int[] images) {
		setMoreMenu(labels,images,new int[labels.length]);
	}
    public void setMoreMenu(String labels[], int[] images, int[] states)
    {
        setMoreMenu(labels,images,states,null);
    }
    /**
     * The column count is not set here; it comes from the popup grid's own layout.
     */
    public void setMoreMenu(String labels[], int[] images, int[] states, int[] tags) {
        moreMenuGrid.setBackgroundResource(R.drawable.bottombg);
        moreAdapter = createMenuAdapter(labels, images, states, tags);
        moreMenuGrid.setAdapter(moreAdapter);
    }

	/**
	 * Setting the adapter again rebuilds every cell from the updated arrays.
	 */
	public void setSingleState(int index, int image, int state) {
		bottomAdapter.images[index] = image;
		bottomAdapter.states[index] = state;
		bottomMenuGrid.setAdapter(bottomAdapter);
	}
	public void setSingleState(int index, String label, int image, int state) {
		bottomAdapter.labels[index] = label;
		bottomAdapter.images[index] = image;
		bottomAdapter.states[index] = state;
		bottomMenuGrid.setAdapter(bottomAdapter);
	}

	/**
	 * The adapter is read at click time, so states changed later through setBottomMenuClickable or
	 * setSingleState take effect. Clicks on cells with any nonzero state are dropped.
	 */
	public void setBottomMenuListener(final AdapterView.OnItemClickListener listener) {
		bottomMenuGrid
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (bottomAdapter.states[position] == 0) {
							listener.onItemClick(parent, view, position, id);
						}
					}
				});
	}

	/**
	 * The popup closes before the caller's listener runs.
	 */
	public void setMoreMenuListener(final AdapterView.OnItemClickListener listener) {
		moreMenuGrid
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						dismiss();
						listener.onItemClick(parent, view, position, id);
					}
				});
	}

	/**
	 * The popup grid is inflated without a parent and becomes the popup content; a MENU key press
	 * inside it closes the popup.
	 */
	@SuppressLint("NewApi")
	private void initViews(Context ctx) {
		moreMenuGrid = (GridView) View.inflate(ctx, R.layout.moremenu, null);
		moreMenuGrid.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_MENU
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
					dismiss();
					return true;
				}
				return false;
			}
		});
		// Full width, as tall as its content, and focusable so it can receive key events; outside
		// touches are enabled.
		popupWindow = new PopupWindow(moreMenuGrid,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		LayoutInflater li = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The bar layout is inflated into this view, and its menubar grid is the one setBottomMenu
		// fills.
		li.inflate(R.layout.bottommenu, this);
		bottomMenuGrid = (GridView) findViewById(R.id.menubar);
		bottomMenuGrid.setDrawSelectorOnTop(false);
		bottomMenuGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		bottomMenuGrid.setFocusable(true);
		ctx.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
	}

	/**
	 * Returns true only when a showing popup was actually closed.
	 */
	public boolean dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			return true;
		}
		return false;
	}

	/**
	 * Toggles the popup. It is placed at the bottom of the window, raised by the bar's height so
	 * it sits just above the bar.
	 */
	public void clickMoreMenu() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			popupWindow.showAtLocation((View) findViewById(R.id.menubar),
					Gravity.BOTTOM, 0, bottomMenuGrid.getHeight());
		}
	}
	
	private MenuAdapter createMenuAdapter(String labels[], int[] images, int[] states, int[] tags) {
		return new MenuAdapter(labels, images, states, tags);
	}

    /**
     * 底部tab自选角标
     */
    public void refreshSuperScriptCnt(int newCnt){
        // Only the bar is refreshed; the badge appears solely on the 自选 cell at position 1.
        superScriptCount = newCnt;
        bottomAdapter.notifyDataSetChanged();
    }
}
