package com.elveza.android.imessage.chatui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.imessage.ImManager;
import com.elveza.android.imessage.R;
import com.elveza.android.imessage.chatui.bean.dto.ResultStatus;
import com.elveza.android.imessage.chatui.bean.http.ChatMessageBody;
import com.elveza.android.imessage.chatui.engine.ChatMessage;
import com.elveza.android.imessage.chatui.engine.EmIMChatEngine;
import com.elveza.android.imessage.chatui.engine.SingleChatRoom;
import com.elveza.android.imessage.chatui.engine.manager.EmIMBroadcastManager;
import com.elveza.android.imessage.interfaces.IMAccountInterface;
import com.elveza.android.imessage.interfaces.IMNavigationInterface;
import com.elveza.android.imessage.socket.protocol.chat.dto.MsgType;

import java.util.ArrayList;
import java.util.List;

/**
 * 与一个用户的聊天页: 显示会话消息, 发送文本; 未登录时转到登录页
 */
public class EmIMChatActivity extends Activity {

	private SingleChatRoom mRoom;
	private String mChatId;
	private String mToUid;
	private final List<ChatMessage> mMessages = new ArrayList<>();
	private ArrayAdapter<ChatMessage> mAdapter;
	private EditText mInput;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.equals(mChatId, intent.getStringExtra(EmIMBroadcastManager.EXTRA_CHAT_ID))) {
				refresh();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mChatId = getIntent().getStringExtra("INTENT_DATA_CHAT_ID");
		mToUid = getIntent().getStringExtra("INTENT_DATA_TO_UID");

		IMAccountInterface account = ImManager.getInstance().getAccountInterface();
		if (account == null || TextUtils.isEmpty(account.getUserId())) {
			IMNavigationInterface navigation = ImManager.getInstance().getNavigationInterface();
			if (navigation != null) {
				navigation.jumpToLoginPage(this);
			}
			finish();
			return;
		}
		mRoom = EmIMChatEngine.INSTANCE.getOrCreateSingleChatRoomShell(mChatId, mToUid).getTarget();

		setContentView(R.layout.emim_activity_chat);
		TextView title = (TextView) findViewById(R.id.emim_chat_title);
		title.setText(mToUid);
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IMNavigationInterface navigation = ImManager.getInstance().getNavigationInterface();
				if (navigation != null) {
					navigation.jumpToPersonalHomePage(EmIMChatActivity.this, mToUid);
				}
			}
		});
		ListView listView = (ListView) findViewById(R.id.emim_chat_messages);
		mAdapter = new ArrayAdapter<ChatMessage>(this, android.R.layout.simple_list_item_2, android.R.id.text1, mMessages) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				ChatMessage message = getItem(position);
				((TextView) view.findViewById(android.R.id.text1)).setText(message.getBody().getContent());
				((TextView) view.findViewById(android.R.id.text2)).setText(statusText(message));
				return view;
			}
		};
		listView.setAdapter(mAdapter);
		mInput = (EditText) findViewById(R.id.emim_chat_input);
		findViewById(R.id.emim_chat_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		refresh();
	}

	private String statusText(ChatMessage message) {
		if (!message.isSend()) {
			return message.getUserId();
		}
		if (message.getResultStatus() == ResultStatus.FAIL) {
			return getString(R.string.emim_chat_send_fail);
		}
		if (message.getResultStatus() == ResultStatus.SENDING) {
			return getString(R.string.emim_chat_sending);
		}
		return getString(R.string.emim_chat_me);
	}

	private void send() {
		String content = mInput.getText().toString().trim();
		if (content.length() == 0) {
			return;
		}
		ChatMessageBody body = new ChatMessageBody();
		body.setMsgType(MsgType.TEXT.toValue().shortValue());
		body.setContent(content);
		mRoom.addChatMessage(new ChatMessage(mChatId, mToUid, mToUid, true, body));
		mInput.setText("");
		refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver,
				new IntentFilter(EmIMBroadcastManager.ACTION_CHAT_MESSAGE_CHANGED));
		refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
	}

	private void refresh() {
		if (mAdapter == null) {
			return;
		}
		mMessages.clear();
		mMessages.addAll(mRoom.getChatMessages());
		mAdapter.notifyDataSetChanged();
	}
}
