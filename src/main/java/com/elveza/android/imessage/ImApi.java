package com.elveza.android.imessage;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * IM模块对外接口, 内部交给{@link ImManager}
 */
public class ImApi {

	/**
	 * 回答问题的结果回调
	 */
	public interface AnswerCallBack {
		void onSuccess();

		void onFail(String msg);
	}

	/**
	 * 设置初始化数据, 之后调用返回值的tryInit完成初始化
	 */
	public static ImManager setBuilder(ImInitData.Builder builder) {
		ImManager manager = ImManager.getInstance();
		manager.setInitData(builder == null ? null : builder.build());
		return manager;
	}

	public static void tryInit(Context context) {
		ImManager.getInstance().tryInit(context);
	}

	/**
	 * 私信会话列表页
	 */
	public static Fragment getChatMessageListFragment() {
		return ImManager.getInstance().getChatMessageListFragment();
	}

	public static void jumpToChatActivity(Context context, String chatId, String toUid) {
		ImManager.getInstance().jumpToChatActivity(context, chatId, toUid);
	}

	public static void answerQuestion(String chatId, String imsId, String userId, String askId, String content, AnswerCallBack callback) {
		ImManager.getInstance().answerQuestion(chatId, imsId, userId, askId, content, callback);
	}

	public static void setIconRes(int iconRes) {
		ImManager.getInstance().setIconRes(iconRes);
	}
}
