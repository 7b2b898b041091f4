package com.elveza.android.imessage.chatui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.imessage.R;

/**
 * 私信会话列表(私信为主平台时): 在列表上方显示带返回键的标题栏
 */
public class EmIMChatListIAFragment extends EmIMChatListFragment {

	@Override
	protected View onRealCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = super.onRealCreateView(inflater, container, savedInstanceState);
		View titleBar = root.findViewById(R.id.emim_chat_list_title_bar);
		titleBar.setVisibility(View.VISIBLE);
		root.findViewById(R.id.emim_chat_list_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		return root;
	}
}
