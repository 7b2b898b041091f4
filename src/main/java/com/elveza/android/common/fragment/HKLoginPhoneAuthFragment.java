/*
 * Runs a phone check for an HK or US trading account: the user asks for an SMS or voice code,
 * enters it, and on success the device token is registered and the host activity finishes with
 * RESULT_OK. Each network call stores its returned request id in a field. onEvent matches each
 * HkTradeEvent by type and by that id, so replies to older or other requests are ignored.
 * Verification is two calls in order: the SMS code check, then device registration, which starts
 * only after the check succeeds. failCount is shared by both failure paths and reveals a local
 * image captcha on the fifth failure, while a Handler drives the voice-code countdown.
 */
package com.elveza.android.common.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.elveza.android.common.view.LoadingDialog;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.kaihu.ui.SendAuthCodeView;
import com.elveza.android.b.a.a.route.HkTradeEntry;
import com.elveza.android.b.a.a.route.TradeRoute;
import com.elveza.android.b.a.a.route.UsaTradeEntry;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.CustomerHelpView;
import com.elveza.android.ui.AuthCodeView;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.home.config.HkTradeConfig;
import com.elveza.home.config.HkUsaHomeConfigManager;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.service.hk.trade.api.TradeApiImpl;
import com.elveza.service.hk.trade.bean.GetPhoneCaptcha;
import com.elveza.service.hk.trade.bean.SendVoicePhoneCaptcha;
import com.elveza.service.hk.trade.param.HkTradeEvent;
import com.elveza.service.hk.trade.request.SendSmsCaptchaRequest;
import com.elveza.service.hk.trade.request.SendVoiceCaptchaRequest;
import com.elveza.service.hk.trade.request.VerifyDeviceRequest;
import com.elveza.service.hk.trade.request.VerifySmsCodeRequest;
import com.elveza.service.trade.util.CryptoUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 港美股交易登录手机验证
 */
public class HKLoginPhoneAuthFragment extends TradeBaseFragment implements View.OnClickListener {
	//手机验证失败达到此次数后出现图形验证码
	private final static int capchaVisibleLimit = 5;
	/**
	 * Defaults to the hk market name when the argument is absent; any other value is treated as US
	 * for the help view and for phone reset.
	 */
	private String market;
	private String accountId;
	private String phoneNumber;
	private View imageCaptchaLayout;
	private View imageCaptchaLayoutBottomLine;
	private EditTextWithDel imageCaptchaEt;
	private EditTextWithDel smsCaptchaEt;
	private AuthCodeView imageCaptchaView;
	private SendAuthCodeView sendSmsVercodeView;
	private View imageCaptchaRefreshIcon;
	private View voiceCaptchaLayout;
	private TextView voiceCaptchaTipLeft;
	private TextView voiceCaptchaTipRight;

	private LoadingDialog loadingDialog;

	/**
	 * Each holds the id of the latest call of its kind; a new call overwrites it, so a reply to an
	 * earlier call of that kind no longer matches in onEvent.
	 */
	private int smsRequestId;
	private int voiceRequestId;
	private int verifyRequestId;
	private int submitRequestId;

	private String deviceToken;

	/**
	 * Length of the voice countdown in seconds; countdownLeft is reset to it and counts down once
	 * per second.
	 */
	private int countdownTotal = 60;
	private int countdownLeft;
	/**
	 * Delay before message 1 is delivered after a successful SMS send; at 0 the voice row appears
	 * at once.
	 */
	private int delaySeconds = 0;
	/**
	 * Cleared when a voice request fails with a message, after which the initial voice link shows
	 * a tip instead of calling; onDestroy sets it back to true.
	 */
	private boolean voiceEnabled = true;

	/**
	 * Posted once per voice request and reposts itself every second. countdownLeft-- passes the
	 * value before decrementing, so with countdownLeft at 3 it shows 3, 2, 1, and the pass that
	 * finds 0 waits one more second before restoring the retry link.
	 */
	private Runnable countdownRunnable = new Runnable() {
		@Override
		public void run() {
			if (countdownLeft > 0) {
				voiceCaptchaTipLeft.setText(StringResUtil.getFormattedString(R.string.home_tip_text2, countdownLeft--));
				handler.postDelayed(this, 1000);
			} else {
				// 延迟一秒显示“重新获取”
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						voiceCaptchaTipLeft.setText("");
						voiceCaptchaTipRight.setVisibility(View.VISIBLE);
						SpannableString ss = new SpannableString("重新获取语音验证码");
						// Offsets 4 to 9 make the last five of the nine characters the clickable,
						// red, underlined retry link.
						ss.setSpan(new ClickableSpan() {
							@Override
							public void onClick(View widget) {
								requestVoiceCaptcha();
							}
						}, 4, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new ForegroundColorSpan(0xFFFF0000), 4, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new UnderlineSpan(), 4, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// LinkMovementMethod is needed for a tap on a ClickableSpan to reach
						// onClick; the transparent highlight hides the tap colour.
						voiceCaptchaTipRight.setMovementMethod(LinkMovementMethod.getInstance());
						voiceCaptchaTipRight.setHighlightColor(Color.TRANSPARENT);
						voiceCaptchaTipRight.setText(ss);
					}
				}, 1000);
			}
		}
	};

	/**
	 * Created without a Looper argument, so it binds to the thread that constructs the fragment;
	 * the countdown posts and message 1 all run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 发送短信验证码成功
				case 1:
					if (handler != null && countdownRunnable != null) {
						// Stops any running voice countdown before the voice row is reset, so the
						// old countdown cannot overwrite the tip text.
						handler.removeCallbacks(countdownRunnable);
					}
					voiceCaptchaLayout.setVisibility(View.VISIBLE);
					voiceCaptchaTipLeft.setText("");
					voiceCaptchaTipRight.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Counts failures of both the SMS check and device registration and is never reset here, so
	 * the image captcha appears exactly when the count reaches capchaVisibleLimit.
	 */
	private int failCount = 0;

	@Override
	public boolean onBackPressed() {
		// A shown custom keyboard consumes the back press first; back reaches the base class only
		// when neither keyboard is up.
		if (imageCaptchaEt != null && imageCaptchaEt.isKeyboardShow()) {
			imageCaptchaEt.dismissKeyboardView();
			return true;
		}
		if (smsCaptchaEt != null && smsCaptchaEt.isKeyboardShow()) {
			smsCaptchaEt.dismissKeyboardView();
			return true;
		}
		return super.onBackPressed();
	}

	@Override
	public void onAttach(Activity mActivity) {
		super.onAttach(mActivity);
		this.mActivity = mActivity;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			accountId = bundle.getString("hk_user_zjzh", "");
			phoneNumber = bundle.getString("hk_user_phone", "");
			market = bundle.getString("hk_user_market", CustomerHelpView.MarketType.hk.name());
		}
		// Without both the account id and the phone no request can be built, so the activity is
		// closed; onCreate still returns normally afterwards.
		if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(phoneNumber)) {
			mActivity.finish();
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View mLayout = inflater.inflate(R.layout.fragment_hk_login_auth_phone_no, container, false);
		//点击空白处时收起键盘
		mLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (KeyboardManager.getInstance().isKeyboardShowing()) {
					KeyboardManager.getInstance().dismissKeyboard();
				}
				return false;
			}
		});
		mRootView = mLayout;
		return mLayout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the SMS button's countdown and drops every pending countdown post and message, so
		// none of them touch views after destruction.
		sendSmsVercodeView.recycle();
		handler.removeCallbacksAndMessages(null);
		voiceEnabled = true;
	}

	@Override
	protected void initViewLastChance() {
		EMTitleBar titlebar = (EMTitleBar) mRootView.findViewById(R.id.tradeTitleBar);
		titlebar.setTitleText("安全验证");
		titlebar.setVisibility(View.VISIBLE);
		titlebar.hiddenRightCtv();
		titlebar.setLeftCtvOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});

		TextView telTV = (TextView) mRootView.findViewById(R.id.phone_number_tv);
		telTV.setText(phoneNumber);

		sendSmsVercodeView = (SendAuthCodeView) mRootView.findViewById(R.id.send_sms_vercode_view);

		imageCaptchaLayout = mRootView.findViewById(R.id.image_captcha_layout);
		imageCaptchaLayoutBottomLine = mRootView.findViewById(R.id.image_captcha_layout_bottom_line);
		imageCaptchaEt = (EditTextWithDel) mRootView.findViewById(R.id.image_captcha_et);
		mRootView.findViewById(R.id.image_captcha_refresh_layout).setOnClickListener(this);
		imageCaptchaView = (AuthCodeView) mRootView.findViewById(R.id.iamge_captcha_view);
		imageCaptchaRefreshIcon = mRootView.findViewById(R.id.image_captcha_refresh_icon);

		smsCaptchaEt = (EditTextWithDel) mRootView.findViewById(R.id.sms_captcha_et);
		voiceCaptchaLayout = mRootView.findViewById(R.id.voice_captcha_layout);
		voiceCaptchaLayout.setVisibility(View.GONE);
		voiceCaptchaTipLeft = (TextView) mRootView.findViewById(R.id.voice_captcha_tip_left);
		voiceCaptchaTipRight = (TextView) mRootView.findViewById(R.id.voice_captcha_tip_right);

		mRootView.findViewById(R.id.reset_phone_tv).setOnClickListener(this);
		mRootView.findViewById(R.id.validate_btn).setOnClickListener(this);

		//判断是否是港股
		CustomerHelpView customerHelpView = (CustomerHelpView) mRootView.findViewById(R.id.customer_help_view);
		// Any market value other than the hk name selects the US help type.
		customerHelpView.setMarketType(CustomerHelpView.MarketType.hk.name().equals(market) ? CustomerHelpView.MarketType.hk : CustomerHelpView.MarketType.usa);

		sendSmsVercodeView.setmCountDownTips(getString(R.string.login_get_sms_vercode_again_tip));
		sendSmsVercodeView.setText(StringResUtil.getString(R.string.trade_login_get_vercode));
		// Sets a 60-second cooldown on the SMS button, which startUpdateMill starts after each
		// request.
		sendSmsVercodeView.setIntervalTime(60);
		sendSmsVercodeView.setOnClickListener(this);

		// 从字符串中截取文字
		String srcString = StringResUtil.getString(R.string.get_call);
		SpannableString ss = new SpannableString(srcString);
		// The last five characters become the voice link; for example, a 12-character text links
		// offsets 7 to 12.
		int start = srcString.length() - 5;
		int end = srcString.length();
		ss.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				// Once a voice request has failed with a message, this link only shows the tip.
				if (voiceEnabled) {
					requestVoiceCaptcha();
				} else {
					TradeUtils.showDialogText(StringResUtil.getString(R.string.get_call_text_tips));
				}
			}
		}, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(0xFFFF0000), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		voiceCaptchaTipRight.setMovementMethod(LinkMovementMethod.getInstance());
		voiceCaptchaTipRight.setHighlightColor(Color.TRANSPARENT);
		voiceCaptchaTipRight.setText(ss);

		// The image captcha starts hidden and is shown only through the fail count in onEvent.
		setImageCaptchaVisible(false);
	}

	private void setImageCaptchaVisible(boolean b) {
		if (b) {
			imageCaptchaLayout.setVisibility(View.VISIBLE);
			imageCaptchaLayoutBottomLine.setVisibility(View.VISIBLE);
		} else {
			imageCaptchaLayout.setVisibility(View.GONE);
			imageCaptchaLayoutBottomLine.setVisibility(View.GONE);
		}
	}

	private boolean isImageCaptchaVisible() {
		return imageCaptchaLayout != null && imageCaptchaLayout.getVisibility() == View.VISIBLE;
	}

	private String getImageCaptchaText() {
		return imageCaptchaEt.getRealText().toString();
	}

	private String getSmsCaptchaText() {
		return smsCaptchaEt.getRealText().toString();
	}

	/**
	 * 请求语音验证码
	 */
	private void requestVoiceCaptcha() {
		// The dialog shows the configured telNum, coloured from offset 13 for its length; the
		// voice request is sent only when the user confirms.
		String phone = TradeGlobalConfigManager.getInstance().telNum;
		String text = getString(R.string.get_call_text, phone);
		SpannableString ss = new SpannableString(text);
		ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_blue_kaihu)), 13, 13 + phone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		TradeUtils.showAlertDialog(mActivity, "来电提示", null, null, ss, true,
				new TradeUtils.DialogClickListener() {
					@Override
					public void onButtonClick(final DialogInterface btnDlg) {
						// On confirm the countdown restarts from countdownTotal and the retry link
						// hides until it ends; the returned request id replaces the earlier one.
						countdownLeft = countdownTotal;
						voiceCaptchaTipLeft.setText(getString(R.string.home_tip_text2, countdownLeft));
						voiceCaptchaTipRight.setVisibility(View.GONE);
						handler.post(countdownRunnable);
						SendVoiceCaptchaRequest request = new SendVoiceCaptchaRequest(accountId, phoneNumber);
						voiceRequestId = TradeApiImpl.getInstance().sendVoicePhoneCaptcha(HkTradeConfig.getInstance().getUrl(), request).requestId;
						btnDlg.dismiss();
					}
				});
	}

	private void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	private void showLoadingDialog() {
		// The dialog is built once and then reused; back can cancel it but a touch outside cannot.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(mActivity);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setCancelable(true);
			loadingDialog.setContentView(R.layout.dialog_kaihu_loding);
		}
		loadingDialog.show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.image_captcha_refresh_layout) {         //验证码刷新控件
			imageCaptchaView.resetVerification();
			rotateRefreshIcon(imageCaptchaRefreshIcon, false);
		} else if (id == R.id.reset_phone_tv) {                //重新填写
			goToResetPhone(!CustomerHelpView.MarketType.hk.name().equals(market));
		} else if (id == R.id.validate_btn) {                  //验证手机
			submitVerification();
		} else if (id == R.id.send_sms_vercode_view) {         //请求短信验证码
			requestSmsCaptcha();
		}
	}

	/**
	 * 请求短信验证码
	 */
	private void requestSmsCaptcha() {
		// The SMS button starts its cooldown at once, before any reply, so a failed send still
		// leaves the button counting down.
		showLoadingDialog();
		SendSmsCaptchaRequest request = new SendSmsCaptchaRequest(accountId, phoneNumber);
		smsRequestId = TradeApiImpl.getInstance().getPhoneCaptcha(HkTradeConfig.getInstance().getUrl(), request).requestId;
		sendSmsVercodeView.startUpdateMill(getString(R.string.login_get_sms_vercode_again));
	}

	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onEvent(HkTradeEvent event) {
		// Every HkTradeEvent closes the loading dialog, including events for other types or ids.
		dismissLoadingDialog();
		// 发送短信验证码
		if (event.type == 29 && smsRequestId == event.requestId) {
			// Only the first entry of the reply list is read; with an empty list no tip shows and
			// the voice row is not revealed, though focus still moves.
			if (event.success) {
				List<GetPhoneCaptcha> captchas = (List<GetPhoneCaptcha>) event.data;
				if (captchas != null && captchas.size() > 0) {
					String fsjg = captchas.get(0).getFsjg();
					TradeUtils.showDialogRes(mActivity, R.string.trade_login_tips_sms_vercode_already_send);
					// Message 1 reveals the voice code row after delaySeconds.
					handler.sendEmptyMessageDelayed(1, delaySeconds * 1000);
				}
				if (isImageCaptchaVisible()) {
					imageCaptchaView.resetVerification();
					imageCaptchaEt.setText("");
					imageCaptchaEt.requestFocusFromTouch();
				} else {
					smsCaptchaEt.requestFocusFromTouch();
				}
			} else {
				TradeUtils.showDialogText(event.msg);
			}
		}
		// 发送语音验证码
		else if (event.type == 31 && voiceRequestId == event.requestId) {
			if (event.success) {
				List<SendVoicePhoneCaptcha> ds = (List<SendVoicePhoneCaptcha>) event.data;
				Logger.debug(TAG, ds + ">>>>>>>>>>>>>>>>>>");
				if (ds != null && ds.size() > 0) {
					String stateCode = ds.get(0).getResultMsg();
					Logger.debug(TAG, stateCode + ">>>>>>>>>>msgmsgmsg>>>>>>>>");
				}
			} else {
				// Only a failure that carries a message disables the voice link; a failure with an
				// empty message changes nothing.
				if (!TextUtils.isEmpty(event.msg)) {

					voiceEnabled = false;
					TradeUtils.showDialogText(StringResUtil.getString(R.string.get_call_text_tips));

				}
			}
		}
		// 检验短信验证码
		else if (event.type == 30 && verifyRequestId == event.requestId) {
			if (event.success) {
				// Device registration starts only after the SMS code is accepted; the loading
				// dialog has already been closed at this point.
				requestVoiceVerification();
			} else {
				failCount++;
				TradeUtils.showDialogText(event.msg);
				// Once the image captcha is visible, each later failure renews it; before that,
				// the count reveals it. For example, four failures change nothing visible and the
				// fifth shows it.
				if (isImageCaptchaVisible()) {
					imageCaptchaView.resetVerification();
					rotateRefreshIcon(imageCaptchaRefreshIcon, false);
					imageCaptchaEt.setText("");
				} else if (failCount == capchaVisibleLimit) {
					setImageCaptchaVisible(true);
				}
			}
		}
		// 注册设备
		else if (event.type == 32 && submitRequestId == event.requestId) {
			if (event.success) {
				TradeUtils.showDialogText("验证成功");
				// isAdded keeps the activity from being given a result and finished when the
				// fragment is no longer attached.
				if (isAdded()) {
					mActivity.setResult(Activity.RESULT_OK);
					mActivity.finish();
				}
			} else {
				failCount++;
				TradeUtils.showDialogText(event.msg);
				if (isImageCaptchaVisible()) {
					imageCaptchaView.resetVerification();
					rotateRefreshIcon(imageCaptchaRefreshIcon, false);
					imageCaptchaEt.setText("");
				} else if (failCount == capchaVisibleLimit) {
					setImageCaptchaVisible(true);
				}
			}
		}
	}

	/**
	 * 更换手机
	 *
	 * @param isUsa 是否美股
	 */
	private void goToResetPhone(boolean isUsa) {
		// The same item id serves both markets; only the entry type used to build the route
		// differs.
		TradeEntryCommonItem item = HkUsaHomeConfigManager.getInstance().lookUpItem("pocket_grid_hk_usa_retiesphone");//港股 美股都使用此ID
		TradeRoute route = new HkTradeEntry(item).createBuilder().build();
		if (isUsa)
			route = new UsaTradeEntry(item).createBuilder().build();
		if (route != null)
			route.dispatch(mActivity);
	}

	/**
	 * 提交验证
	 */
	private void submitVerification() {
		// The view checks the image captcha locally without a network call; a wrong entry renews
		// it and stops before the SMS check.
		if (isImageCaptchaVisible()) {      // 两步验证
			if (TextUtils.isEmpty(getImageCaptchaText())) {
				TradeUtils.showDialogText("请输入图形验证码");
				return;
			}
			if (!imageCaptchaView.isCorrect(getImageCaptchaText())) {
				TradeUtils.showDialogText("图形验证码错误");
				imageCaptchaView.resetVerification();
				rotateRefreshIcon(imageCaptchaRefreshIcon, false);
				imageCaptchaEt.setText("");
				imageCaptchaEt.requestFocusFromTouch();
				return;
			}
		}
		// 图形验证码检验正常，或者无图形验证码
		if (TextUtils.isEmpty(getSmsCaptchaText())) {
			TradeUtils.showDialogText("请输入短信验证码");
			return;
		}
		// The loading dialog stays up until the next HkTradeEvent arrives.
		showLoadingDialog();
		verifySmsCaptcha();
	}

	/**
	 * 检验短信验证码
	 */
	private void verifySmsCaptcha() {
		VerifySmsCodeRequest request = new VerifySmsCodeRequest(getSmsCaptchaText(), accountId, phoneNumber);
		verifyRequestId = TradeApiImpl.getInstance().verifyPhoneCaptcha(HkTradeConfig.getInstance().getUrl(), request).requestId;
	}

	/**
	 * 注册设备
	 */
	private void requestVoiceVerification() {
		VerifyDeviceRequest request = new VerifyDeviceRequest(getDeviceToken());
		submitRequestId = TradeApiImpl.getInstance().registerDevice(HkTradeConfig.getInstance().getUrl(), request).requestId;
	}

	private String getDeviceToken() {
		// The token is computed once and cached: the secure Android id is taken as bytes and
		// Base64-encoded.
		if (TextUtils.isEmpty(deviceToken)) {
			deviceToken = CryptoUtil.Base64Util.encode(DeviceIdFacade.getSecureAndroidId(AppContextHolder.getAppContext()).getBytes());
		}
		return deviceToken;
	}

	/**
	 * 旋转动画
	 */
	private void rotateRefreshIcon(final View view, final boolean isReverse) {
		if (view == null) return;
		// Runs on the UI thread because it touches the view; the pivot is the view's centre.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final float centerX = view.getWidth() / 2.0f;
				final float centerY = view.getHeight() / 2.0f;
				RotateAnimation rotateAnim;
				// Reverse turns from 180 to 360, otherwise from 0 to 180, and fillAfter keeps the
				// end angle. Every caller here passes false, so the icon turns from 0 to 180 each
				// time.
				if (isReverse) {
					rotateAnim = new RotateAnimation(180.0f, 360.0f, centerX, centerY);
				} else {
					rotateAnim = new RotateAnimation(0.0f, 180.0f, centerX, centerY);
				}
				rotateAnim.setDuration(300);
				rotateAnim.setFillAfter(true);
				view.clearAnimation();
				view.startAnimation(rotateAnim);
			}
		});
	}

}
