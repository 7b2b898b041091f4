/*
 * A simpler list row that inflates a user-center layout into itself and drives two left-side
 * labels through setters. The public fields also let callers reach the labels directly. Text
 * setters force their label visible, and the visibility setters take View.VISIBLE, INVISIBLE or
 * GONE.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.content.R;

public class ItemViewUserCenter extends LinearLayout {
	private LinearLayout itemView;
	public  TextView tv_right;
	public  TextView tv_left;
	public  TextView tv_left_two;


	
	public ItemViewUserCenter(Context context, AttributeSet attrs){
		super(context,attrs);
		initUI(context,attrs);
	}
	public ItemViewUserCenter(Context context){
		super(context);
		initUI(context,null);
	}
	
	/**
	 * Only tv_left and tv_left_two are bound here, and both ids must exist in the layout, since
	 * the setters below use these fields without a null check.
	 */
	private void initUI(Context context,AttributeSet attr){
		LayoutInflater inflater = LayoutInflater.from(context);		
		itemView = (LinearLayout)inflater.inflate(R.layout.item_view_user_center, this, true);
		tv_left = (TextView)itemView.findViewById(R.id.tv_left);
		tv_left_two = (TextView)itemView.findViewById(R.id.tv_left_two);
		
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

}
