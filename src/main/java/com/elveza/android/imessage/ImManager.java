/*
 * Holds the IM module's process-wide state in one eagerly created instance: the init data passed
 * to setInitData, the client token and an init flag. tryInit picks, from a config flag, whether an
 * Application or an Activity context may trigger init. init then sets up, in the main process
 * only, context, logging, config, the voice call SDK, the cache, the socket and the chat engine,
 * in that order. Socket callbacks hand chat messages to the chat engine and turn service messages
 * into messages in the system helper room. Package-private helpers open chat screens and send
 * answers, and do nothing while no init data is set.
 */
package com.elveza.android.imessage;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.elveza.android.imessage.cache.db.IMCommonCache;
import com.elveza.android.imessage.chatui.activity.EmIMChatActivity;
import com.elveza.android.imessage.chatui.bean.dto.ResultStatus;
import com.elveza.android.imessage.chatui.bean.http.ChatMessageBody;
import com.elveza.android.imessage.chatui.engine.ChatMessage;
import com.elveza.android.imessage.chatui.engine.EmIMChatEngine;
import com.elveza.android.imessage.chatui.engine.SingleChatRoom;
import com.elveza.android.imessage.chatui.engine.SingleChatRoomShell;
import com.elveza.android.imessage.chatui.engine.SystemChatRoomShell;
import com.elveza.android.imessage.chatui.engine.manager.EmIMBroadcastManager;
import com.elveza.android.imessage.chatui.fragment.EmIMChatListFragment;
import com.elveza.android.imessage.chatui.fragment.EmIMChatListIAFragment;
import com.elveza.android.imessage.chatui.style.EmIMStyle;
import com.elveza.android.imessage.chatui.utils.EmIMContextUtil;
import com.elveza.android.imessage.chatui.utils.EmIMToastUtil;
import com.elveza.android.imessage.config.EmIMConfigManager;
import com.elveza.android.imessage.config.item.EmIMSDKConfig;
import com.elveza.android.imessage.interfaces.IMAccountInterface;
import com.elveza.android.imessage.interfaces.IMNavigationInterface;
import com.elveza.android.imessage.interfaces.IMSkinThemeInterface;
import com.elveza.android.imessage.lib.data.MapData;
import com.elveza.android.imessage.lib.org.LogAgent;
import com.elveza.android.imessage.socket.ImSocketManager;
import com.elveza.android.imessage.socket.protocol.chat.ImP_Ask;
import com.elveza.android.imessage.socket.protocol.chat.dto.MsgType;
import com.elveza.android.imessage.voicecall.VoiceCallApi;

import java.util.List;

/**
 * 配置信息总入口和API调用集中点
 */
public class ImManager {
	/**
	 * ******************************************
	 * im Lib 基本信息
	 * ******************************************
	 */
	private static final String TAG = "ImManager";

	/**
	 * Created when the class loads, so getInstance never returns null and needs no locking.
	 */
	private static ImManager instance = new ImManager();

	private ImManager() {
	}

	public static ImManager getInstance() {
		return instance;
	}

	/**
	 * ******************************************
	 * 初始化配置信息，使用时必须设置
	 * ******************************************
	 */
	private ImInitData mInitData = null;

	/**
	 * Returns null until setInitData has been called; callers such as SystemInfo check for that.
	 */
	public IMAccountInterface getAccountInterface() {
		return mInitData == null ? null : mInitData.getAccountInterface();
	}

	public IMNavigationInterface getNavigationInterface() {
		return mInitData == null ? null : mInitData.getNavigationInterface();
	}

	public IMSkinThemeInterface getSkinThemeInterface() {
		return mInitData == null ? null : mInitData.getSkinThemeInterface();
	}

	/**
	 * Must be called before tryInit does any work: init returns early while this is null and
	 * leaves isInited false, so a later tryInit can try again.
	 */
	void setInitData(ImInitData initData) {
		mInitData = initData;
	}


	/**
	 * save client token
	 */
	private ImClientToken cToken;

	/**
	 * Set only at the very end of init; the early returns for missing init data or a non-main
	 * process leave it false.
	 */
	private boolean isInited = false;

	/**
	 * 初始化IMESSAGE模块，根据配置在Application中或在可见Activity中调用时执行初始化
	 *
	 * @param con 当前Context
	 */
	public void tryInit(Context con) {
		if (isInited) {
			return;
		}
		// Example: with is_init_on_app_start true, tryInit(activity) does nothing and only the
		// Application context runs init; with it false, only an Activity context does.
		if (EmIMSDKConfig.is_init_on_app_start.get()) {
			if (con instanceof Application) {
				init();
			}
		} else {
			if (con instanceof Activity) {
				init();
			}
		}
	}

	/**
	 * Synchronized and re-checks isInited, so two callers that both passed the check in tryInit
	 * cannot run the setup twice.
	 */
	private synchronized void init() {
		if (isInited) {
			return;
		}

		if (mInitData == null) {
			return;
		}

		Application mApp = mInitData.getApplication();

		// Secondary processes (names with ":") get none of the setup below.
		String procName = getCurrentProcessName(mApp);
		if (!isMainProcess(procName)) {
			return;
		}
		// 初始化全局context
		EmIMContextUtil.init(mApp);
		// 初始化日志
		LogAgent.config(mInitData.getLogDir());

		//初始化本地配置信息
		EmIMConfigManager.init(mApp, mInitData.isMaster(), mInitData.isTestEnv());

		//初始化音视频SDK
		VoiceCallSdkManager.init(mApp);
		//初始化IMS存储缓存库
		IMCommonCache.init(mApp);
		//初始化socket client
		ImSocketManager.getInstance().init();

		// Needs an account interface in the init data. The chat engine starts last, after config,
		// cache and socket are ready, and is given the current user id.
		EmIMChatEngine.INSTANCE.init(mInitData.getAccountInterface().getUserId());
		isInited = true;
	}


	/**
	 * Token accessors lock the same instance monitor as init.
	 */
	public synchronized void setClientToken(final ImClientToken token) {
		cToken = token;
	}

	public synchronized ImClientToken getClientToken() {
		return cToken;
	}


	/**
	 * 接收到IM服务器返回的socket聊天信息
	 */
	public void onReceiveChatMessage(MapData data) {
		LogAgent.i(TAG, "Chat message from socket received!");
		EmIMChatEngine.INSTANCE.onReceive(data);
	}

	/**
	 * 系统服务信息通道，收到IM服务器的系统消息
	 * @param data msg
	 */
	public void onReceiveServiceMessage(MapData data) {
		LogAgent.i(TAG, "Service message from socket received!");
		// If there is no system helper room shell or it has no target, the message is dropped and
		// no broadcast is sent.
		SystemChatRoomShell systemChatRoomShell = EmIMChatEngine.INSTANCE.getSystemHelperRoomShell();
		if(systemChatRoomShell != null) {
			SingleChatRoom singleChatRoom = systemChatRoomShell.getTarget();
			if(singleChatRoom != null) {
				doOnMsgReceived(singleChatRoom, data);

			}

		}
	}

	private void doOnMsgReceived(SingleChatRoom singleChatRoom, MapData data) {
		// Each entry of the response array becomes one incoming message; the recipient id comes
		// once from the top-level payload and is shared by all entries.
		MapData[] responseMessageArray = data.get(ImP_Ask.$responseMessageArray);
		String imsId = data.get(ImP_Ask.$to);
		if(responseMessageArray != null) {
			for(MapData ansData : responseMessageArray) {
				String content = ansData.get(ImP_Ask.$askAnswerContent);
				// Missing keys fall back to type 1, timestamp 0 and an empty message id.
				short msgType = ansData.get(ImP_Ask.$msgType, (short) 1);
				long timestamp = ansData.get(ImP_Ask.$timestamp, 0L);
				String msgId = ansData.get(ImP_Ask.$msgId, "");
				String askId = ansData.get(ImP_Ask.$askId, "");

				ChatMessageBody body = new ChatMessageBody(msgId, timestamp);
				body.setMsgType(msgType);
				body.setContent(content);

				ChatMessage ansMessage = new ChatMessage(singleChatRoom.getChatId(), imsId, singleChatRoom.getUserId(),
						false, body);
				// Marked correct, not to be sent and SUCCESS, so the room shows it as already
				// delivered instead of queueing it for sending.
				ansMessage.setCorrect(true)
						.setNeedSend(false)
						.setResultStatus(ResultStatus.SUCCESS);
				LogAgent.i(TAG, EmIMToastUtil.chatMessageLog(ansMessage));
				singleChatRoom.addChatMessage(ansMessage);
			}
		}
		// Sent even when the array is null or empty, so listeners refresh once per service
		// message.
		EmIMBroadcastManager.whenChatMessageChanged(singleChatRoom.getChatId());
	}

	/**
	 *  获取IM的IMStyle，用来修改抬头样式
	 */
	public EmIMStyle getImStyle(){
		return mInitData == null ? null : mInitData.getStyle();
	}

	/*
   *********************************************
   *********************************************
   *                               internal
   *********************************************
   *********************************************
    */
	Fragment getChatMessageListFragment() {
		// Returns an empty Fragment rather than null before init data is set, so the host can
		// still attach something.
		if(mInitData == null){
			return new Fragment();
		}
		// The master flag from config chooses which chat list fragment is shown.
		return EmIMSDKConfig.isMaster.get() ? new EmIMChatListIAFragment() : new EmIMChatListFragment();
	}

	void jumpToChatActivity(Context context, String chatId, String toUid) {
		if(mInitData == null){
			return;
		}

		Intent intent = new Intent(context, EmIMChatActivity.class);
		intent.putExtra("INTENT_DATA_CHAT_ID", chatId);
		intent.putExtra("INTENT_DATA_TO_UID", toUid);
		// NEW_TASK lets a non-Activity context, such as the Application, start the activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}


	/**
	 * Builds an outgoing ANSWER message that carries askId and content, attaches the callback and
	 * hands it to the room. If no room shell or target exists for chatId and userId, nothing is
	 * sent and the callback is never called.
	 */
	void answerQuestion(String chatId, String imsId, String userId, String askId, String content, ImApi.AnswerCallBack callback) {
		if(mInitData == null) {
			return;
		}
		SingleChatRoomShell chatRoomShell = EmIMChatEngine.INSTANCE.getSingleChatRoomShell(chatId, userId);
		if(chatRoomShell != null) {
			SingleChatRoom singleChatRoom = chatRoomShell.getTarget();
			if(singleChatRoom != null) {
				ChatMessageBody body = new ChatMessageBody();
				body.setMsgType(MsgType.ANSWER.toValue().shortValue());
				body.setContent(content);
				body.setAskId(askId);

				ChatMessage message = new ChatMessage(chatId, imsId, userId, true, body);
				message.setAnswerCallBack(callback);
				singleChatRoom.addChatMessage(message);
			}
		}
	}


	void setIconRes(int iconRes) {
		if(mInitData == null){
			return;
		}
		VoiceCallApi.setIcon(iconRes);
	}

	/**
	 * 获得当前进程的名字
	 *
	 * @param context 上下文
	 * @return 进程名
	 */
	private static String getCurrentProcessName(Context context) {

		// Finds the name by matching this process's pid in the running-process list; any exception
		// is swallowed and leaves the name null.
		String processName = null;
		try {
			int pid = android.os.Process.myPid();
			ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> list = mActivityManager.getRunningAppProcesses();
			if (list != null) {
				for (ActivityManager.RunningAppProcessInfo appProcess : list) {
					if (appProcess.pid == pid) {
						processName = appProcess.processName;
						break;
					}
				}
			}
		} catch (Exception e) {

		}

		// Falls back to the application's declared process name, which names the main process.
		if (processName == null) {
			processName = context.getApplicationInfo().processName;
		}

		return processName;
	}

	/**
	 * 进程名不含":"时视为主进程
	 */
	private static boolean isMainProcess(String currentProcessName) {
		// Example: "com.example.app" counts as main, "com.example.app:push" does not, and null
		// returns false.
		if (null != currentProcessName && !currentProcessName.contains(":")) {
			return true;
		}
		return false;
	}

	/*
	 * ***********************内部类**********************************
	 * 
	 */
	/**
	 * 系统和设备信息
	 * 
	 *
	 */
	public static class SystemInfo {
		/**
		 * Read once, when SystemInfo is loaded.
		 */
		private static final int osVersion = android.os.Build.VERSION.SDK_INT;

		/**
		 * Built once from Build fields, e.g. "MANUFACTURER(x) BRAND(y) MODEL(z) TYPE(user)
		 * RELEASE(9)".
		 */
		private static final String deviceInfo = "MANUFACTURER(" + Build.MANUFACTURER + ") BRAND(" + Build.BRAND + 	
				") MODEL(" + Build.MODEL + ") TYPE(" + Build.TYPE + ") RELEASE(" + Build.VERSION.RELEASE + ")";

		public static String getOsName() {
			return "android";
		}

		/**
		 * Uses a fixed placeholder when there is no account interface or its device id is empty.
		 */
		public static String getDevcieId() {
			IMAccountInterface accountInterface = ImManager.getInstance().getAccountInterface();
			if (accountInterface != null && !TextUtils.isEmpty(accountInterface.getDeviceId())) {
				return accountInterface.getDeviceId();
			}

			return "[im]android-devceid-not-defined";
		}

		public static String getUserId() {
			IMAccountInterface accountInterface = ImManager.getInstance().getAccountInterface();
			// Returns "" instead of null when no user id is available.
			if (accountInterface != null && !TextUtils.isEmpty(accountInterface.getUserId())) {
				return accountInterface.getUserId();
			}
			return "";
		}

		public static int getOsVersion() {
			return osVersion;
		}

		/**
		 * 系统SDK版本号的字符串形式
		 */
		public static String getOsVersionName() {
			// The string form of the API level that getOsVersion returns as an int.
			return Build.VERSION.SDK;
		}

		public static String getPackageName() {
			// Depends on EmIMContextUtil.init, which ImManager.init runs.
			return EmIMContextUtil.getContext().getPackageName();
		}

		public static int getPackageVersion() {
			int localApkVersion = 0;
			// Any failure, such as the package not being found, yields 0.
			try {
				localApkVersion = EmIMContextUtil.getContext().getPackageManager()
						.getPackageInfo(EmIMContextUtil.getContext().getPackageName(), 0).versionCode;
			} catch (Throwable e) {
			}

			return localApkVersion;
		}

		public static String getDeviceInfo() {
			return deviceInfo;
		}
	}

	/**
	 * 不同服务使用的Key
	 * 
	 *
	 */
	public static class ImClientToken {
		/**
		 * Key material and session settings, stored through ImManager.setClientToken.
		 */
		public static final String TAG = "ImClientToken";

		public byte[] serverKey;

		public byte[] clientKey;

		public byte[] sessionKey;

		public byte[] iv;

		public String sessionId;

		public long heartbeat;

		public long expireTime;

		@Override
		public String toString() {
			// Prints only array lengths or null, never the key bytes, e.g.
			// "{ImClientToken[16|16|null|16|h:30,s:abc,et:0]}".
			StringBuilder sb = new StringBuilder();
			sb.append("{ImClientToken[");
			sb.append(serverKey != null ? serverKey.length : serverKey).append("|");
			sb.append(clientKey != null ? clientKey.length : clientKey).append("|");
			sb.append(sessionKey != null ? sessionKey.length : sessionKey).append("|");
			sb.append(iv != null ? iv.length : iv);
			sb.append("|h:").append(heartbeat);
			sb.append(",s:").append(sessionId);
			sb.append(",et:").append(expireTime);
			sb.append("]}");
			return sb.toString();
		}

	}
}
