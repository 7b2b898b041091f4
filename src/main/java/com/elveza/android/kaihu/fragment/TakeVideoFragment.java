/*
 * Drives the video-recording step. Each time the fragment is shown it requests the id_info_name
 * entry, which complete() stores in idInfoName for the prompt text. A click starts one of two
 * recording flows, chosen by whether KaihuState's bank code is "1". The local flow launches a
 * login activity with credentials taken from the user info. The other flow configures AppConfig2
 * and VideoConfig, connects the SDK video server if needed, and starts the recorder once
 * messageReceiver reports a connection. onActivityResult submits the recorded path with
 * submitFlags, and event 10025 then either stores a session token and returns home or shows an
 * error.
 */
package com.elveza.android.kaihu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.data.KaihuDialogs;
import com.elveza.android.kaihu.data.KaihuState;
import com.elveza.android.openacc.config.AnyChatConfig;
import com.elveza.android.openacc.activity.AnyChatLoginActivity;
import com.elveza.android.util.StringResUtil;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.lkvideo.VideoConfig;
import com.elveza.lkvideo.activity.SingleRecordSingleLiveActivity;
import com.elveza.lkvideo.util.AppConfig2;
import com.elveza.lkvideo.util.LkVideoUtils;
import com.elveza.server.kaihu.api.KaihuConfig;
import com.elveza.server.kaihu.common.CommonParams;
import com.elveza.server.kaihu.event.KaihuEvent;
import com.elveza.android.util.log.Logger2;
import com.elribex.kaihu.KaihuSDK;
import com.elribex.kaihu.net.socket.MessageManager;
import com.elribex.kaihu.net.socket.SimpleMessageReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 
 * 视频录制及上传
 * 
 */
public class TakeVideoFragment extends KaihuBaseFragment implements
		OnClickListener {

	private TextView startVideoText;
	private TextView startVideoButton;

    /**
     * Null until event 11004 delivers it; both start methods format it into the prompt text as is.
     */
    private String idInfoName;

	/**
	 * Recomputed in initView and on every re-show, so a bank-code change between visits switches
	 * the flow.
	 */
	private boolean useLocalVideoFlow; // 是否使用本地视频录制流程

	/**
	 * 视频服务器连接状态监听接口
	 */
    private MessageManager messageManager;
    /**
     * Receives events for the connection that startLkVideoRecord opens; a connect goes straight to
     * recording, so startRecordActivity is reached from here as well as directly when the server
     * is already connected.
     */
    private SimpleMessageReceiver messageReceiver = new SimpleMessageReceiver() {

        @Override
        public void onConnect() {
            hideLoadingDialog();
            startRecordActivity();
        }

        @Override
        public void onDisconnect() {
            hideLoadingDialog();
            KaihuDialogs.showMessageDialog(mActivity,
                    StringResUtil.getString3(R.string.take_video_server_disconnect));
        }

    };

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_take_video;
	}

	@Override
	protected void initView() {
		setLeftAsBack(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}

		});
		setTitleBarText(StringResUtil.getString3(R.string.title_take_video));

		// 初始化各控件
		startVideoText = (TextView) mParentView.findViewById(R.id.text_start_video);
		startVideoButton = (TextView) mParentView.findViewById(R.id.button_start_video);

		startVideoText.setOnClickListener(this);
		startVideoButton.setOnClickListener(this);

        List<String> list = new ArrayList<>();
        list.add("id_info_name");
        // complete() reads the same id_info_name key from the data of event 11004.
        mKaihuApi.uploadFileListPaged(mBaseUrl, list, 5);

		// 录制视频
		KaihuSDK.init(null, true);
        // The SDK init and this receiver registration must come before any click, since onConnect
        // and onDisconnect reach the fragment only through messageReceiver.
        messageManager = new MessageManager(messageReceiver);
		LkVideoUtils.setAppContext(mActivity.getApplicationContext());
		// Only the exact string "1" selects the local flow; null or any other code uses the SDK
		// flow.
		useLocalVideoFlow = "1".equals(KaihuState.getInstance().getBankCode());
	}

	/** 返回键功能 **/
	@Override
	public boolean onBackPressed() {
		// Back always returns to ThirdPartyDepositoryFragment and reports the press as handled.
		backToFragment(ThirdPartyDepositoryFragment.class);
		return true;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Repeats the initView request and flag check on every re-show, so idInfoName and the flow
		// stay current.
		if (!hidden) {
            List<String> list = new ArrayList<>();
            list.add("id_info_name");
            mKaihuApi.uploadFileListPaged(mBaseUrl, list, 5);

			useLocalVideoFlow = "1".equals(KaihuState.getInstance().getBankCode());
		}
	}

	@Override
	protected void complete(KaihuEvent event) {
		if (event.type == 11004) {
			printEvent(event);

            if (event.data != null) {
                // Raw Map cast; a data object of any other type throws ClassCastException here.
                Map data = (Map) event.data;
                idInfoName = (String) data.get("id_info_name");
            }
		} else if (event.type == 10025) {
			printEvent(event);
			hideLoadingDialog();
			if (event.data != null) {
				// The unboxing cast expects a Boolean. True finishes with the event's ext map,
				// which may be null; false shows the failure text with event.msg.
				if ((Boolean) event.data) {

					Map<String, String> ext = event.ext != null ? (Map<String, String>) event.ext : null;
					finishVideoUpload(ext);
				} else {
					KaihuDialogs.showMessageDialog(mActivity, "上传失败：" + event.msg);
				}
			} else {
				KaihuDialogs.showMessageDialog(mActivity, "上传失败："+event.msg);
			}
		}
	}

	@Override
	protected void error(KaihuEvent event) {
		if (event.type == 10025) {
			printEvent(event);
			// Code -291 opens the dynamic-code URL, says account opening is complete and data may
			// not be changed, then opens HomeFragment. Any other code still runs
			// finishVideoUpload(null), which stores an empty token and goes home, before showing
			// the error.
			if (event.code == -291) {
				KaihuDialogs.openDynamicCodeUrl(mActivity, KaihuState
						.getInstance().getDynamicInfo()
						.getVaildAppDynamicCode());
				KaihuDialogs.showMessageDialog(mActivity, "开户已完成，禁止修改资料");
				openFragment(HomeFragment.class);
			} else {
				finishVideoUpload(null);
				KaihuDialogs.showMessageDialog(mActivity, "上传资料失败："+event.msg);
			}

		} else if (event.type == 11004) {
			printEvent(event);
			// Errors on the id_info_name request go to the shared network-error handling.
			checkNetError(event);
		}

	}

	@Override
	public void onClick(View v) {
		// The text and the button start the same flow.
		if (v == startVideoButton || v == startVideoText) {
            if (useLocalVideoFlow) {
                startAnyChatVideo(); // 本地视频录制
            } else {
                startLkVideoRecord(); // KaihuSDK 录制
            }
		}
	}

	/**
	 * 视频上传完成操作
	 */
	private void finishVideoUpload(Map<String, String> ext) {
		Calendar calendar = Calendar.getInstance();
		int month = calendar.get(Calendar.MONTH) + 1;
		String text = calendar.get(Calendar.YEAR) + "年" + month + "月"
				+ calendar.get(Calendar.DAY_OF_MONTH) + "日";

		// With no ext map the stored token is ""; if ext lacks ApiContext, Map.get returns null
		// and null is stored.
		String sessionToken = "";
		if (ext != null) {
			String openflag = ext.get("OpenTXZ");
			sessionToken = ext.get("ApiContext");
		}
		KaihuState.getInstance().setSessionToken(sessionToken);
		KaihuDialogs.openDynamicCodeUrl(mActivity, KaihuState
				.getInstance().getDynamicInfo()
				.getVaildAppDynamicCode());
        Bundle bundle = new Bundle();
        // Returns home with automatic phone fetching turned off through the bundle flag.
        bundle.putBoolean("bundle_key_auto_get_phone", false);
        backToFragment(HomeFragment.class, bundle);
	}

	private void startAnyChatVideo() {
		String userInfo = CommonParams.getUserInfo();
		// The name is the user info up to the first comma (the whole string if there is none), and
		// the password is the name plus "-H5"; for example, "u123,x" gives u123 and u123-H5. A
		// null user info throws here.
		String mStrName = userInfo.split("\\,")[0];
		String mStrPass = mStrName+"-H5";
		AnyChatConfig.getInstance().setUserName(mStrName);
		AnyChatConfig.getInstance().setPassword(mStrPass);
        AnyChatConfig.getInstance().setUserInfo(CommonParams.getUserInfo());
		// Same type=3 upload endpoint that startLkVideoRecord passes to setTag.
		AnyChatConfig.getInstance().setUploadUrl(mBaseUrl +"api/Regist/UploadIdentification?type=3");
		AnyChatConfig.getInstance().setRecordActive(true);
		Intent intent = new Intent(mActivity, AnyChatLoginActivity.class);
		intent.putExtra("mStrName",mStrName);
		intent.putExtra("mStrPass",mStrPass);
		intent.putExtra("mIP", TradeGlobalConfigManager.getInstance().anychatIp);
		intent.putExtra("mPort", TradeGlobalConfigManager.getInstance().anychatPort);
		intent.putExtra("mHint", StringResUtil.getFormattedString(R.string.video_hint, new Object[]{idInfoName}));
		intent.putExtra("mStartTime", KaihuConfig.retryCount);
		intent.putExtra("mEndTime", KaihuConfig.timeoutSeconds);
		// Request code 0 is shared with the SDK flow; onActivityResult tells the two apart by
		// useLocalVideoFlow, not by the code.
		startActivityForResult(intent, 0);
	}

    /** 通过 KaihuSDK 录制视频 **/
    private void startLkVideoRecord() {
        String userInfo = CommonParams.getUserInfo();
        String mStrName = userInfo.split("\\,")[0];
        String mStrPass = mStrName + "-H5";

        AppConfig2.getInstance().setToken(mStrName);
        AppConfig2.getInstance().setPushUrl(mStrPass);
        AppConfig2.getInstance().setPlayUrl(CommonParams.getUserInfo());
        AppConfig2.getInstance().setTag(mBaseUrl
                + "api/Regist/UploadIdentification?type=3");
        AppConfig2.getInstance().setMuted(true);
        AppConfig2.getInstance().setCover(StringResUtil.getFormattedString(R.string
                .video_record_tip, new Object[]{idInfoName}));
        // Without elribex info the protocol stays empty, so the schemes are plain "http" and "ws",
        // and the null port is left out of both URLs.
        String mIP = null;
        String elribexProtocol = "", mLkPort = null;
        String lowerLimit = "";
        if (TradeGlobalConfigManager.getInstance().getElribexInfo() != null) {
            mIP = TradeGlobalConfigManager.getInstance().getElribexInfo().mLkAddr;
            mLkPort = TradeGlobalConfigManager.getInstance().getElribexInfo().mLkPort;
            elribexProtocol = TradeGlobalConfigManager.getInstance()
                    .getElribexInfo().mLkProtocol;
            lowerLimit = TradeGlobalConfigManager.getInstance().getElribexInfo().lklowerlimit;
        }

        // The protocol value is appended to the scheme, so a value of "s" yields https and wss.
        String elribexHttp = "http" + elribexProtocol;
        String elribexWebsocket = "ws" + elribexProtocol;
        // An empty or missing address falls back to a fixed default host.
        if (TextUtils.isEmpty(mIP))
            mIP = "videohost.example";

        String url1 = elribexWebsocket + "://" + mIP
                + (TextUtils.isEmpty(mLkPort) ? "" : (":" + mLkPort)) + "/WS";
        String url2 = elribexHttp + "://" + mIP
                + (TextUtils.isEmpty(mLkPort) ? "" : (":" + mLkPort));
        try {
            // An empty lower limit (no config info) or a non-numeric one makes parseFloat throw,
            // so the face ratio falls back to 0.325.
            float flowerLimitValue = Float.parseFloat(lowerLimit);
            VideoConfig.getInstance().setFaceMaxRatio(flowerLimitValue);
        } catch (Exception e) {
            VideoConfig.getInstance().setFaceMaxRatio(0.325f);
            e.printStackTrace();
        }

        // 已连接则直接录制，否则先启动服务器
        if (KaihuSDK.isServerConnected()) {
            startRecordActivity();
        } else if(KaihuSDK.startServer(url2, url1)) {
            showLoadingDialog();
        } else {
            KaihuDialogs.showMessageDialog(mActivity,
                    StringResUtil.getString3(R.string.take_video_server_already_start));
        }
    }

    private void startRecordActivity() {
        // Title and subtitle both reuse the cover text set in startLkVideoRecord, so that method
        // must have run first, including when this is reached through onConnect.
        VideoConfig.getInstance().setSubtitle(
                AppConfig2.getInstance().getCover());
        VideoConfig.getInstance().setTitle(
                AppConfig2.getInstance().getCover());

        Intent intent = new Intent(mActivity, SingleRecordSingleLiveActivity.class);
        // Every tuning value starts at zero and is overridden only when config info exists.
        int video_min_time = 0, video_max_time = 0, proxyPort = 0;
        String proxyIP = null;
        float volumeAdviceLevel = 0, volumeLowerLevel = 0;
        float tooFarFaceRatio = 0, tooCloseFaceRatio = 0;
        float photoBlurValue = 0, brightnessValue = 0;
        if (TradeGlobalConfigManager.getInstance().getElribexInfo() != null) {
            video_min_time = TradeGlobalConfigManager.getInstance().getElribexInfo().video_min_time;
            video_max_time = TradeGlobalConfigManager.getInstance().getElribexInfo().video_max_time;
            volumeAdviceLevel = TradeGlobalConfigManager.getInstance().getElribexInfo().volumeAdviceLevel;
            volumeLowerLevel = TradeGlobalConfigManager.getInstance().getElribexInfo().volumeLowerLevel;
            tooFarFaceRatio = TradeGlobalConfigManager.getInstance().getElribexInfo().tooFarFaceRatio;
            tooCloseFaceRatio = TradeGlobalConfigManager.getInstance().getElribexInfo().tooCloseFaceRatio;
            photoBlurValue = TradeGlobalConfigManager.getInstance()
                    .getElribexInfo().photoBlurValue;
            brightnessValue = TradeGlobalConfigManager.getInstance()
                    .getElribexInfo().brightnessValue;
            proxyIP = TradeGlobalConfigManager.getInstance().getElribexInfo().proxyIP;
            proxyPort = TradeGlobalConfigManager.getInstance()
                    .getElribexInfo().proxyPort;
        }
        // Durations are used only if both are positive; otherwise both fall back to 7 and 25, so a
        // config with only one positive value is ignored.
        if (video_min_time > 0 && video_max_time > 0) {
            intent.putExtra("video_min_time", video_min_time);
            intent.putExtra("video_max_time", video_max_time);
        } else {
            intent.putExtra("video_min_time", 7);
            intent.putExtra("video_max_time", 25);
        }
        // Each threshold is applied only above 0.00001; zero or negative counts as unset, and
        // VideoConfig keeps whatever it already holds.
        if (volumeAdviceLevel > 0.00001f)
            VideoConfig.getInstance().setFaceMinRatio(volumeAdviceLevel);
        if (volumeLowerLevel > 0.00001f)
            VideoConfig.getInstance().setBlurThreshold(volumeLowerLevel);
        if (tooFarFaceRatio > 0.00001f)
            VideoConfig.getInstance().setSmallFaceRatio(tooFarFaceRatio);
        if (tooCloseFaceRatio > 0.00001f)
            VideoConfig.getInstance().setLargeFaceRatio(tooCloseFaceRatio);
        if (photoBlurValue > 0.00001f)
            VideoConfig.getInstance().setBlurScoreThreshold(photoBlurValue);
        if (brightnessValue > 0.00001f)
            VideoConfig.getInstance().setLightThreshold(brightnessValue);
        // The proxy values apply only with a non-empty IP and a positive port.
        if (!TextUtils.isEmpty(proxyIP) && proxyPort > 0) {
            VideoConfig.getInstance().setCachePath(proxyIP);
            VideoConfig.getInstance().setMode(proxyPort);
        }
        startActivityForResult(intent, 0);
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The branch follows the flag's current value, not its value at launch.
		if (!useLocalVideoFlow) {
			if (resultCode == Activity.RESULT_OK && requestCode == 0) {
			    // Undoes the mute that startLkVideoRecord set before launching the recorder.
			    AppConfig2.getInstance().setMuted(false);
                String video = data.getStringExtra("video");

                boolean belowIndex = data.getBooleanExtra("keepbelowindex", false);
                boolean weakLight = data.getBooleanExtra("keepweaklight", false);
                boolean inCompleteHead = false;
                if (data.hasExtra("keepincompletehead")) {
                    inCompleteHead = data.getBooleanExtra("keepincompletehead", false);
                }

				Logger2.log(mLogTag, "belowIndex："+belowIndex+" weakLight:"+weakLight+" inCompleteHead:"+inCompleteHead);
				Logger2.log(mLogTag, "视频地址："+video);
				// Only a non-empty path is submitted, together with the bank code and the three
				// quality flags.
				if (!TextUtils.isEmpty(video)) {
					mKaihuApi.submitFlags(mBaseUrl, video,
                            KaihuState.getInstance().getBankCode(), belowIndex, weakLight, inCompleteHead);
					showLoadingDialog();
				}
			}
		} else {
			// The local flow ignores resultCode and requestCode; the config status of 6 gates the
			// submit, and the recording flag set in startAnyChatVideo is cleared first.
			if (AnyChatConfig.getInstance().getStatus() == 6) {
				AnyChatConfig.getInstance().setRecordActive(false);
				String videoPath = AnyChatConfig.getInstance().getVideoPath();
				Logger2.log(mLogTag, "视频地址："+videoPath);
				if (!TextUtils.isEmpty(videoPath)) {
					// The local flow always sends all three quality flags as false.
					mKaihuApi.submitFlags(mBaseUrl, videoPath, KaihuState.getInstance().getBankCode(), false, false, false);
					showLoadingDialog();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        // messageManager is null if initView never ran.
        if (messageManager != null) {
            messageManager.unRegister();
        }
		// Stops the server only while connected, so a connection opened in startLkVideoRecord ends
		// when the fragment is destroyed.
		if (KaihuSDK.isServerConnected()) {
			KaihuSDK.stopServer();
		}
	}

}
