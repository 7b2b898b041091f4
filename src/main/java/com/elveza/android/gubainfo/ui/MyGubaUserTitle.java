/*
 * A header view for the user's own profile area. initUI inflates the layout, binds the avatar,
 * name, level and introduction views, hides the level label and puts a single space in the
 * introduction. setData later fills these views from a UserInfo.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.util.UserAvatar;

public class MyGubaUserTitle extends LinearLayout implements View.OnClickListener {
	private LinearLayout head_layout;
	private ImageView iv_head;
	private TextView tv_name;
	private TextView tv_level_my;
	private TextView tv_introduce;
	private Context mContext;
	private ImageView iv_arrow;




	public MyGubaUserTitle(Context context, AttributeSet attrs){
		super(context,attrs);
		initUI(context,attrs);
	}
	public MyGubaUserTitle(Context context){
		super(context);
		initUI(context,null);
	}

	private void initUI(Context context,AttributeSet attr){
		LayoutInflater inflater = LayoutInflater.from(context);		
		LinearLayout itemView = (LinearLayout)inflater.inflate(R.layout.my_guba_user_title, this, true);
		head_layout = itemView.findViewById(R.id.head_layout);
		iv_head = itemView.findViewById(R.id.iv_head_icon);
		iv_arrow = itemView.findViewById(R.id.item_arrow);
		mContext = context;
		tv_name = itemView.findViewById(R.id.tv_name);
		tv_level_my = itemView.findViewById(R.id.txt_level_my);
		// setData sets this label's text but never changes its visibility, so it stays hidden as
		// far as this class goes.
		tv_level_my.setVisibility(GONE);
		tv_introduce = itemView.findViewById(R.id.tv_user_introduce);
		tv_introduce.setText(" ");
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Requires a non-null userInfo. The avatar is loaded with fixed arguments, including a default
	 * head drawable, the user id and a V level derived from the V value as a string. The head
	 * layout is then made visible before the introduction, nickname and "Lv" level text are filled
	 * in.
	 */
	public void setData(UserInfo userInfo){
		UserAvatar.loadAvatar(iv_head, 141, R.drawable.guba_icon_default_head, userInfo.getUser_id(),
				GubaUtils.getVLevel(userInfo.getV()+""), 0);
		head_layout.setVisibility(VISIBLE);
		tv_introduce.setText(userInfo.getIntroduce());
		tv_name.setText(userInfo.getNickname());
		tv_level_my.setText("Lv "+userInfo.getLevel());
	}
}
