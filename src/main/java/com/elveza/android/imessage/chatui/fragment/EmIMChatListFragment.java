package com.elveza.android.imessage.chatui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.imessage.ImApi;
import com.elveza.android.imessage.R;
import com.elveza.android.imessage.chatui.engine.ChatMessage;
import com.elveza.android.imessage.chatui.engine.EmIMChatEngine;
import com.elveza.android.imessage.chatui.engine.SingleChatRoomShell;
import com.elveza.android.imessage.chatui.engine.manager.EmIMBroadcastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 私信会话列表(股吧为主平台时): 系统助手与各个会话, 点击进入聊天页; 收到消息变化广播时刷新
 */
public class EmIMChatListFragment extends EmIMBaseFragment {

	protected View mRootView;
	private ListView mListView;
	private TextView mEmptyView;
	private final List<SingleChatRoomShell> mShells = new ArrayList<>();
	private ArrayAdapter<SingleChatRoomShell> mAdapter;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	@Override
	protected View onRealCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.emim_fragment_chat_list, container, false);
		mListView = (ListView) mRootView.findViewById(R.id.emim_chat_list);
		mEmptyView = (TextView) mRootView.findViewById(R.id.emim_chat_list_empty);
		mListView.setEmptyView(mEmptyView);
		mAdapter = new ArrayAdapter<SingleChatRoomShell>(getFragmentContext(), android.R.layout.simple_list_item_2, android.R.id.text1, mShells) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				SingleChatRoomShell shell = getItem(position);
				((TextView) view.findViewById(android.R.id.text1)).setText(shell.getUserId());
				ChatMessage last = shell.getTarget().getLastChatMessage();
				((TextView) view.findViewById(android.R.id.text2)).setText(last == null || last.getBody() == null ? "" : last.getBody().getContent());
				return view;
			}
		};
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SingleChatRoomShell shell = mShells.get(position);
				ImApi.jumpToChatActivity(getFragmentContext(), shell.getChatId(), shell.getUserId());
			}
		});
		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		LocalBroadcastManager.getInstance(getFragmentContext()).registerReceiver(mReceiver,
				new IntentFilter(EmIMBroadcastManager.ACTION_CHAT_MESSAGE_CHANGED));
		refresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(getFragmentContext()).unregisterReceiver(mReceiver);
	}

	private void refresh() {
		if (mAdapter == null) {
			return;
		}
		mShells.clear();
		SingleChatRoomShell system = EmIMChatEngine.INSTANCE.getSystemHelperRoomShell();
		if (system != null) {
			mShells.add(system);
		}
		mShells.addAll(EmIMChatEngine.INSTANCE.getSingleChatRoomShells());
		mAdapter.notifyDataSetChanged();
	}
}
