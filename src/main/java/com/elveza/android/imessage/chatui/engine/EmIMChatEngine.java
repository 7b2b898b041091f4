package com.elveza.android.imessage.chatui.engine;

import com.elveza.android.imessage.chatui.bean.dto.ResultStatus;
import com.elveza.android.imessage.chatui.bean.http.ChatMessageBody;
import com.elveza.android.imessage.chatui.engine.manager.EmIMBroadcastManager;
import com.elveza.android.imessage.chatui.utils.EmIMToastUtil;
import com.elveza.android.imessage.ImApi;
import com.elveza.android.imessage.ImManager;
import com.elveza.android.imessage.lib.data.MapData;
import com.elveza.android.imessage.lib.job.jobs.Job;
import com.elveza.android.imessage.lib.org.LogAgent;
import com.elveza.android.imessage.socket.ImSocketManager;
import com.elveza.android.imessage.socket.protocol.chat.ImP_Ask;
import com.elveza.android.imessage.socket.protocol.chat.dto.MsgType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话引擎: 当前用户的全部会话, 收到的消息放入所属会话, 本人的消息经socket发出
 */
public enum EmIMChatEngine {
	INSTANCE;

	private static final String TAG = "EmIMChatEngine";
	public static final String SYSTEM_HELPER_CHAT_ID = "system_helper";
	public static final String SYSTEM_HELPER_USER_ID = "system";

	private final Map<String, SingleChatRoomShell> roomShells = new LinkedHashMap<>();
	private volatile String myUserId;
	private volatile SystemChatRoomShell systemHelperRoomShell;

	/**
	 * 以当前用户初始化, 清空之前用户的会话
	 */
	public synchronized void init(String userId) {
		myUserId = userId;
		roomShells.clear();
		systemHelperRoomShell = new SystemChatRoomShell(SYSTEM_HELPER_CHAT_ID, SYSTEM_HELPER_USER_ID);
		LogAgent.i(TAG, "init for user " + userId);
	}

	public String getMyUserId() {
		return myUserId;
	}

	public SystemChatRoomShell getSystemHelperRoomShell() {
		return systemHelperRoomShell;
	}

	/**
	 * 已有的会话, 没有或对方用户不符时返回null
	 */
	public synchronized SingleChatRoomShell getSingleChatRoomShell(String chatId, String userId) {
		SingleChatRoomShell shell = roomShells.get(chatId);
		if (shell == null || (userId != null && !userId.equals(shell.getUserId()))) {
			return null;
		}
		return shell;
	}

	public synchronized SingleChatRoomShell getOrCreateSingleChatRoomShell(String chatId, String userId) {
		SingleChatRoomShell shell = roomShells.get(chatId);
		if (shell == null) {
			shell = new SingleChatRoomShell(chatId, userId);
			roomShells.put(chatId, shell);
		}
		return shell;
	}

	public synchronized List<SingleChatRoomShell> getSingleChatRoomShells() {
		return new ArrayList<>(roomShells.values());
	}

	/**
	 * 收到服务器推送的聊天消息
	 */
	public void onReceive(MapData data) {
		String chatId = data.get(ImP_Ask.$chatId);
		String from = data.get(ImP_Ask.$from);
		if (chatId == null) {
			LogAgent.i(TAG, "chat message without chatId dropped: " + data);
			return;
		}
		ChatMessageBody body = new ChatMessageBody(data.get(ImP_Ask.$msgId, ""), data.get(ImP_Ask.$timestamp, 0L));
		body.setMsgType(data.get(ImP_Ask.$msgType, (short) 1));
		body.setContent(data.get(ImP_Ask.$askAnswerContent));
		body.setAskId(data.get(ImP_Ask.$askId));

		SingleChatRoom room = getOrCreateSingleChatRoomShell(chatId, from).getTarget();
		ChatMessage message = new ChatMessage(chatId, data.get(ImP_Ask.$to), from, false, body);
		message.setCorrect(true).setNeedSend(false).setResultStatus(ResultStatus.SUCCESS);
		LogAgent.i(TAG, EmIMToastUtil.chatMessageLog(message));
		room.addChatMessage(message);
		EmIMBroadcastManager.whenChatMessageChanged(chatId);
	}

	/**
	 * 发送本人的一条消息, 完成后更新其状态, 通知回答回调并广播
	 */
	void send(final ChatMessage message) {
		ChatMessageBody body = message.getBody();
		MapData param = new MapData();
		param.set(ImP_Ask.$chatId, message.getChatId());
		param.set(ImP_Ask.$from, ImManager.SystemInfo.getUserId());
		param.set(ImP_Ask.$to, message.getImsId());
		param.set(ImP_Ask.$msgType, body.getMsgType());
		param.set(ImP_Ask.$msgId, body.getMsgId());
		param.set(ImP_Ask.$timestamp, body.getTimestamp());
		param.set(ImP_Ask.$askId, body.getAskId());
		param.set(ImP_Ask.$askAnswerContent, body.getContent());
		message.setResultStatus(ResultStatus.SENDING);
		EmIMBroadcastManager.whenChatMessageChanged(message.getChatId());

		ImSocketManager.getInstance().request(ImP_Ask.instance, param, new Job.Callback() {
			@Override
			public void onJobDone(Job job, Job.State state) {
				boolean success = state.isSuccess();
				message.setNeedSend(false).setResultStatus(success ? ResultStatus.SUCCESS : ResultStatus.FAIL);
				ImApi.AnswerCallBack callBack = message.getAnswerCallBack();
				if (callBack != null && message.getBody().getMsgType() == MsgType.ANSWER.toValue().shortValue()) {
					if (success) {
						callBack.onSuccess();
					} else {
						callBack.onFail(state.getMessage());
					}
				}
				LogAgent.i(TAG, "send " + state + " " + EmIMToastUtil.chatMessageLog(message));
				EmIMBroadcastManager.whenChatMessageChanged(message.getChatId());
			}
		});
	}
}
