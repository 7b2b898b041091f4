/*
 * A compound list row for an account-center screen. It inflates a fixed layout into itself, then
 * exposes setters for the left, second-left and right labels, an icon, a trailing arrow and an
 * unread-count badge. Every setter dereferences a child found in initUI, so construction must
 * finish first. The text, icon and count setters also force their target visible, while the
 * visibility setters can hide it again, so whichever call comes last wins.
 */
package com.elveza.android.gubainfo.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.content.R;

@SuppressLint("NewApi")
public class ItemViewAccountCenter extends LinearLayout {
	private LinearLayout itemView;
	private TextView tv_right;
	private TextView tv_left;
	private TextView tv_left_two;
	private ImageView iv_icon;
	private DigitalCircle unread_message;
	private ImageView iv_arrow;
	

	public ItemViewAccountCenter(Context context,AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		initUI(context,attrs);
	}
	
	public ItemViewAccountCenter(Context context, AttributeSet attrs){
		super(context,attrs);
		initUI(context,attrs);
	}
	public ItemViewAccountCenter(Context context){
		super(context);
		initUI(context,null);
	}
	
	/**
	 * Inflating with attachToRoot true returns this view itself, so itemView and this are the same
	 * LinearLayout and lookups through either find the same children. An id missing from the
	 * layout leaves its field null, and the matching setter would then throw.
	 */
	private void initUI(Context context,AttributeSet attr){
		LayoutInflater inflater = LayoutInflater.from(context);		
		itemView = (LinearLayout)inflater.inflate(R.layout.itemview_account_center, this, true);
		unread_message = (DigitalCircle) itemView.findViewById(R.id.unread_message);
		tv_left = (TextView)itemView.findViewById(R.id.tv_left);
		tv_right = (TextView)itemView.findViewById(R.id.tv_right);
		tv_left_two = (TextView)itemView.findViewById(R.id.tv_left_two);
		iv_icon = (ImageView) findViewById(R.id.icon);	
		iv_arrow = (ImageView) findViewById(R.id.item_arrow);
	}
	
	public void setRightText(String text){
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText(text);
	}
	
	/**
	 * Takes View.VISIBLE, INVISIBLE or GONE, as does every other int visibility setter in this
	 * class.
	 */
	public void setRightTextVisable(int visable){
		tv_right.setVisibility(visable);
	}
        
        public void setRightTextColor(int color){
            tv_right.setTextColor(color);
        }

	public void setLeftText(String text){
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setText(text);
	}
        
        public void setLeftTextVisable(int visable){
            tv_left.setVisibility(visable);
        }
        
        public void setLeftTextColor(int color){
            tv_left.setTextColor(color);
        }
        
        public TextView getLeftTV(){
            return tv_left;
        }
        
        public void setLeftTwoText(String text){
            tv_left_two.setVisibility(View.VISIBLE);
            tv_left_two.setText(text);
	}
        
        public void setLeftTwoTextVisable(int visable){
            tv_left_two.setVisibility(visable);
        }
        
        public void setLeftTwoTextColor(int color){
            tv_left_two.setTextColor(color);
        }
		public TextView getLeftTwoTV(){
			return tv_left_two;
		}
	
	public void setIconVisable(int visable){
		iv_icon.setVisibility(visable);
	}
	
	public void setIconDrawable(int res){
		iv_icon.setVisibility(View.VISIBLE);
		iv_icon.setImageResource(res);
	}
	/**
	 * Width and height are in pixels. The icon's existing layout params are edited in place and
	 * then reapplied, so the new size takes effect on the next layout pass.
	 */
	public void setIconDrawableSize(int width,int height){
		ViewGroup.LayoutParams params = iv_icon.getLayoutParams();
		params.width = width;
		params.height = height;
		iv_icon.setLayoutParams(params);
	}
	
	/**
	 * Returning the icon also makes it visible, so a caller that only wants to inspect it shows it
	 * as a side effect.
	 */
	public ImageView getIcon(){
		iv_icon.setVisibility(View.VISIBLE);
		return iv_icon;
	}
        
        public void setArrowVisable(int visable){
            iv_arrow.setVisibility(visable);
        }
	
	public void setUnReadMessageVisable(int visable){
		unread_message.setVisibility(visable);
	}
	
	/**
	 * Shows the badge before setting its count, so a later setUnReadMessageVisable call is needed
	 * to hide it again.
	 */
	public void setUnReadCount(String count){
		unread_message.setVisibility(View.VISIBLE);
		unread_message.setCount(count);
	}

	public void setUnReadMessageBackground(int backgroundColor,int border){
		unread_message.setDigitalCircleBackground(backgroundColor,border);
	}
}
