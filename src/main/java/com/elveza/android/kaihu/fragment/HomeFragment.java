/*
 * Runs the first step of account opening: it checks the user's phone number and then sends them on
 * by account state. The user can pass either by a one-tap carrier check, managed by
 * CarrierVerifyManager and a child confirmation fragment, or by a manual phone field, SMS or voice
 * code and an optional picture code. API calls are fired through mKaihuApi, and their results come
 * back as KaihuEvent objects to complete() and error(), which switch on event.type. Those handlers
 * update the fields below and either route through handleAccount() or return a result via
 * finishWithResult(). A saved last-login time decides, on each resume or show, whether phone
 * verification is needed again.
 */
package com.elveza.android.kaihu.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.activity.KaihuFrameActivity;
import com.elveza.android.kaihu.data.DimenUtils;
import com.elveza.android.kaihu.data.KaihuDefaults;
import com.elveza.android.kaihu.data.KaihuDialogs;
import com.elveza.android.kaihu.data.KaihuPrefs;
import com.elveza.android.kaihu.data.KaihuState;
import com.elveza.android.kaihu.ui.KaihuPVCodeView;
import com.elveza.android.kaihu.ui.MyEditTextView;
import com.elveza.android.kaihu.ui.SendAuthCodeView;
import com.elveza.android.lib.tracking.EventTracker;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.FragmentUtil;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.log.LogUtil;
import com.elveza.android.util.ResUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.verifyphone.CarrierVerifyManager;
import com.elveza.android.verifyphone.VerifyPhoneApi;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.server.kaihu.bean.Account;
import com.elveza.server.kaihu.bean.DynamicInfo;
import com.elveza.server.kaihu.bean.StatusModel;
import com.elveza.server.kaihu.common.CommonParams;
import com.elveza.server.kaihu.event.KaihuEvent;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 开户页面1(手机号码验证页面)
 */
public class HomeFragment extends KaihuHomeBaseFragment implements View.OnClickListener {

	/**
	 * Key tied to the picture code now on screen. buildImageCodeUrl() gives it a new value on
	 * every image load, and submitStepExtended() sends it back so the server can match the typed
	 * code to that image.
	 */
	private String randKey = "";
	/**
	 * Delay before the voice-code option is offered after an SMS code is sent. It is multiplied by
	 * 1000 for Handler.sendEmptyMessageDelayed, so 1 gives 1000 ms.
	 */
	private int voiceDelaySeconds = 1;

	private MyEditTextView phoneEdit;
	private MyEditTextView codeEdit;

	private View tipLayout;
	private TextView tipText;
	private TextView getCallText;
	private KaihuPVCodeView imageCodeView;
	private EditText imageCodeEdit;
	private View imageCodeLayout;

	private MessageHandler handler;
	private String vaildDynamicCode;
	/**
	 * Label of the send-code button, captured in onStop(). refreshPhoneViews() puts it back while
	 * the button's countdown is still running, so the label does not jump back to its idle text.
	 */
	private String savedAuthCodeText = "";
	private Uri smsUri = Uri.parse("content://sms/");

	/**
	 * Start value, in seconds, of the voice-code countdown that countdownTask runs down to zero.
	 */
	private int countdownTotal = 60;
	private int countdown;

	private CarrierVerifyManager verifyPhoneHelper;

	/**
	 * Resend interval handed to the send-code view in initView().
	 */
	private int authIntervalTime = 60;// default 60s
	/**
	 * How long a successful code check stays valid. Within this window checkNeedPhoneVerify()
	 * shows the saved number and skips the code step.
	 */
	private int reloginHours = 48;

	private boolean imageCodeNeeded = false;
	private boolean needPhoneVerify = true;
	private boolean verifyPhoneEnabled = true;
	/**
	 * One-shot flag. It is set when a 40006 result starts the telecom check, so the next
	 * onResume() does not reset inputs or restart one-tap verification.
	 */
	private boolean skipResume = false;
	/**
	 * Set from the "needSetResult" argument. When true, results are handed back to the calling
	 * activity through finishWithResult() instead of moving to the next step.
	 */
	private boolean needResult = false;
	private boolean isTransfer = false;
	/**
	 * Mirrors the last onHiddenChanged() value. startOneKeyVerify() will not start while the
	 * fragment is hidden.
	 */
	private boolean hidden;
	
	private FrameLayout transitionLayout;
	private KaihuVerifyPhoneFragment verifyPhoneFragment;

	/**
	 * Shared by the SMS code field and the picture code field. Each edit re-checks whether the
	 * send button and the next button may be enabled.
	 */
	private TextWatcher codeWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			phoneEdit.getSendAuthCodeView().setEnabled(canSendAuthCode());
			updateNextButton();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Clearing the field brings back the normal text color, undoing the red that error()
			// sets for a wrong code (-243).
			if (s.length() == 0) {
				codeEdit.getmEditText().setTextColor(mActivity.getResources().getColor(R.color.color_333));
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A result-mode caller forces fresh verification: zeroing the last-login time makes
		// checkNeedPhoneVerify() return true.
		if (getArguments() != null) {
			needResult = getArguments().getBoolean("needSetResult", false);
			isTransfer = getArguments().getBoolean("isTransfer", false);
			if (needResult) {
				KaihuPrefs.saveLastLoginTime(mActivity, 0L);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Pan mode moves the window instead of resizing it, so the input fields stay visible above
		// the keyboard.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_kaihu_home;
	}

	@Override
	protected void initView() {
		String titleText = KaihuState.getInstance().getBannerTitle();
		setTitleBarText(TextUtils.isEmpty(titleText) ? ResUtil.getString(R.string.open_account) : titleText);

		setLeftAsBack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Drops any pending countdown tick before finishing, so countdownTask does not
				// touch views after the user leaves.
				handler.removeCallbacks(countdownTask);
				if (!mActivity.isFinishing()) {
					mActivity.finish();
				}
			}
		});
		transitionLayout = (FrameLayout) mParentView.findViewById(R.id.fl_transition);
		mTitleBarView = (EMTitleBar) mParentView.findViewById(R.id.view_title_bar_layout);
		tipLayout = mParentView.findViewById(R.id.layout_kaihu_home_tip);
		imageCodeLayout = mParentView.findViewById(R.id.layout_image_code);
		phoneEdit = (MyEditTextView) mParentView.findViewById(R.id.edit_phone_num);
		codeEdit = (MyEditTextView) mParentView.findViewById(R.id.edit_verification_code);
		imageCodeEdit = (EditText) mParentView.findViewById(R.id.edit_image_code);
		imageCodeView = (KaihuPVCodeView) mParentView.findViewById(R.id.view_image_code);
		getCallText = (TextView) mParentView.findViewById(R.id.text_home_get_call);
		tipText = (TextView) mParentView.findViewById(R.id.text_home_tip);
		setupGetCallText();

		mNextButton.setOnClickListener(this);
		getCallText.setOnClickListener(this);

		imageCodeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the image loads a new picture code. buildImageCodeUrl() also replaces
				// randKey, so the key sent later always belongs to the last image shown.
				ImageLoader.loadImage(buildImageCodeUrl(), imageCodeView.getPvImageView(),
						R.drawable.bg_kaihu_default_image_code);
			}
		});
		imageCodeView.disableRightImage();
		phoneEdit.setEditTextHint(ResUtil.getString(R.string.phone_edit_hint_kaihu)).setInputTypeAsPhone()
				.setLeftTextView(R.drawable.ic_kaihu_home_edit_phone, "", null).setLeftViewMarginLeft(30).setEdittextLeftMargin(20)
				.setSendAuthCodeLayout(DimenUtils.dpToPx(mActivity, 100.0F), DimenUtils.dpToPx(mActivity, 28.0F), 10, 10, 0, 0).getmEditText()
				.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// A cleared phone number also clears the code and picture inputs but keeps
						// the phone field, and drops any pending picture-code step.
						if (KaihuDialogs.isNotEmpty(phoneEdit.getText())) {
							phoneEdit.getSendAuthCodeView().setEnabled(canSendAuthCode());
						} else {
							// hide get call
							resetInputs(false);
							// reset image number
							imageCodeNeeded = false;
						}
						updateNextButton();
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
					}

					@Override
					public void afterTextChanged(Editable s) {
						
					}
				});
		phoneEdit.getSendAuthCodeView().setIntervalTime(authIntervalTime);

		// Max length 6 matches the exact six-character check in updateNextButton().
		codeEdit.setEditTextHint(ResUtil.getString(R.string.code_edit_hint_kaihu)).setMaxLength(6).setInputTypeAsPhone()
				.setLeftViewMarginLeft(30).setEdittextLeftMargin(20)
				.setLeftTextView(R.drawable.ic_kaihu_home_edit_val_code, "", null).getmEditText()
				.addTextChangedListener(codeWatcher);
		imageCodeEdit.addTextChangedListener(codeWatcher);

		// The handler must exist before any call to stopCountdown(), resetInputs() or complete(),
		// since they all use it without a null check.
		handler = new MessageHandler();

		super.initView();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		// Becoming visible reloads history and config, then re-decides whether verification is
		// needed before refreshing the fields and trying one-tap verification.
		if (!hidden) {
			mKaihuApi.fetchHistory(mBaseUrl, KaihuDialogs.getAppVersion(mActivity));
			mKaihuApi.fetchConfig(mBaseUrl, KaihuState.getInstance().getReferralCode());
			checkNeedPhoneVerify();
			refreshPhoneViews();
			startOneKeyVerify();
		} else if (needPhoneVerify || KaihuPrefs.isVerifyPhoneCookie(mActivity)) {
			// refresh
			if (KaihuPrefs.isVerifyPhoneCookie(mActivity)) {
				KaihuPrefs.saveLastLoginTime(mActivity, 0L);
			}
			resetInputs(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Consumes the skipResume flag so that exactly one resume is skipped.
		if (skipResume) {
			skipResume = false;
			return;
		}
		if (KaihuPrefs.isVerifyPhoneCookie(mActivity)) {
			KaihuPrefs.saveLastLoginTime(mActivity, 0L);
			resetInputs(true);
		}
		checkNeedPhoneVerify();
		refreshPhoneViews();
		startOneKeyVerify();
		// Re-enables sending when a number is already typed and no countdown is running, since
		// refreshPhoneViews() may have disabled the button.
		if (phoneEdit != null && KaihuDialogs.isNotEmpty(phoneEdit.getText()) && canSendAuthCode()) {
			phoneEdit.getSendAuthCodeView().setEnabled(true);
		}
	}

	private void startOneKeyVerify() {
		// 获取配置文件中的 uniMobileOneKeyLogin
		if (TradeGlobalConfigManager.uniMobileOneKeyLogin == 0 || hidden) {
			return;
		}

		// The launcher may opt out with "bundle_key_auto_get_phone". A missing key defaults to
		// true, meaning auto-detect. The parameter is cleared so the opt-out applies only once.
		Bundle paraBundle = (Bundle) getParameter("kaihu_para_key");
		if (paraBundle != null && !paraBundle.getBoolean("bundle_key_auto_get_phone", true)) {
			clearParameter();
			return;
		}
		// Skips when the confirmation fragment is already on screen, or when an earlier failure
		// set verifyPhoneEnabled to false. That prevents a retry loop on every resume.
		if (FragmentUtil.isFragmentAdded(getChildFragmentManager(), "KaihuVerifyPhoneFragment")
				|| !verifyPhoneEnabled) {
			return;
		}

		if (verifyPhoneHelper != null) {
			verifyPhoneHelper.startTelecomVerify();
			verifyPhoneHelper = null;
		}

		// Overlay shown while the carrier check runs. Each callback path that keeps the user on
		// this screen hides it again.
		transitionLayout.setVisibility(View.VISIBLE);

		verifyPhoneHelper = new CarrierVerifyManager(mActivity, new CarrierVerifyManager.CarrierVerifyCallback() {

			@Override
			public void onVerifySuccess(int operator, String unSensitivePhone, String authCode, String maskToken,
					String sharedInfo) {
				// Operator 1 is submitted straight away with its shared info. Any other operator
				// first gets the confirmation fragment, where the user sees the masked number.
				if (operator != 1) {
					showVerifyPhoneFragment(operator, unSensitivePhone, maskToken);
				} else {
					verifyPhoneHelper.showLoading(false);
					submitVerifyPhone(operator, maskToken, sharedInfo);
				}
				transitionLayout.setVisibility(View.GONE);
			}

			@Override
			public void onVerifyFailed(String errorMsg, boolean switchOtherWay) {
				LogUtil.info("HomeFragment", "本机号码验证失败-----" + errorMsg);
				verifyPhoneEnabled = false;
				// If the carrier cannot fall back to another way, the screen closes. Otherwise the
				// overlay goes away and the manual phone form stays usable.
				if (!switchOtherWay) {
					if (!mActivity.isFinishing()) {
						mActivity.finish();
					}
				} else {
					transitionLayout.setVisibility(View.GONE);
				}
			}
		});
		verifyPhoneEnabled = true;
		verifyPhoneHelper.startVerify();
	
	}

	private void showVerifyPhoneFragment(final int operator, String unSensitivePhone, final String maskToken) {
		// Guards against the callback arriving after the fragment was detached, when
		// getChildFragmentManager() would throw.
		if (!isAdded()) {
			return;
		}
		Bundle args = new Bundle();
		args.putString("unSensitivePhone", unSensitivePhone);
		args.putInt("operator", operator);
		// Reuses a fragment already tagged "KaihuVerifyPhoneFragment" if one exists. The arguments
		// and listener are then set on whichever instance is returned.
		verifyPhoneFragment = 
				FragmentUtil.getOrAddFragment(
						getChildFragmentManager(), R.id.fl_container, KaihuVerifyPhoneFragment.class,
							"KaihuVerifyPhoneFragment", 0, 0, false);
		verifyPhoneFragment.setArguments(args);
		verifyPhoneFragment.setVerifyListener(new KaihuVerifyPhoneFragment.VerifyPhoneListener() {
			@Override
			public void onOtherWay() {
				// Choosing another way removes the confirmation fragment and uncovers the manual
				// form.
				removeFragmentsInContainer(getChildFragmentManager(), R.id.fl_container);
			}

			@Override
			public void onVerify() {
				startShareHelper(false);
				submitVerifyPhone(operator, maskToken, "");
			}

		});
		
	}

	/**
	 * The server answer arrives later as event 40004, 40005 or 40006 in complete() or error().
	 */
	private void submitVerifyPhone(int operator, String maskToken, String sharedInfo) {
		VerifyPhoneApi.getInstance().submitVerify(
				operator, maskToken, sharedInfo, 
				KaihuState.getInstance().getShareText(),
				KaihuState.getInstance().getExtras(),
				isTransfer);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Keeps the send button's current label for refreshPhoneViews(), unless the app left to
		// open the bank page.
		if (!waitingForBank) {
			savedAuthCodeText = phoneEdit.getSendAuthCodeView().getText().toString();
			waitingForBank = false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the voice countdown and the send-button timer so neither runs after destruction.
		// The cached share bitmap is freed here.
		if (handler != null) {
			handler.removeCallbacks(countdownTask);
		}
		if (phoneEdit != null) {
			phoneEdit.getSendAuthCodeView().cleanUpdateMill();
		}
		if (shareBitmap != null && !shareBitmap.isRecycled()) {
			shareBitmap.recycle();
			shareBitmap = null;
		}
	}

	private void checkNeedPhoneVerify() {
		long lastLoginTime = KaihuPrefs.loadLastLoginTime(mActivity);
		// Example: reloginHours 48 gives 48*60*60*1000 = 172,800,000 ms, which still fits in an
		// int. A saved time of 0 always gives true, which is how the code forces re-verification.
		needPhoneVerify = System.currentTimeMillis() - lastLoginTime >= reloginHours * 60 * 60 * 1000;
	}

	private void stopCountdown() {
		handler.removeCallbacks(countdownTask);
		tipText.setText("");
	}

	private void setupGetCallText() {
		String getCallString = ResUtil.getString(R.string.get_call);
		SpannableString spanableInfo = new SpannableString(getCallString);
		// Colors and underlines the last five characters of the string resource, so the resource
		// must be at least five characters long.
		int start = getCallString.length() - 5;
		int end = getCallString.length();
		spanableInfo.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanableInfo.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		getCallText.setText(spanableInfo);
	}

	private void refreshPhoneViews() {
		if (phoneEdit == null || codeEdit == null) {
			return;
		}
		// Already verified: the field shows the saved number behind a prefix, so the limit is
		// raised to 30. The code row is GONE once state says verified, otherwise INVISIBLE so the
		// layout keeps its space.
		if (!needPhoneVerify) {
			codeEdit.setVisibility(KaihuState.getInstance().isVerified() ? View.GONE : View.INVISIBLE);// 如果已验证 隐藏

			String phoneNum = "当前手机号：" + KaihuPrefs.loadPhoneNumber(mActivity);
			phoneEdit.setMaxLength(30);
			phoneEdit.setEdittext(phoneNum);
			phoneEdit.getmEditText().setEnabled(false);
		} else {
			// Manual entry allows an 11-digit phone number.
			phoneEdit.setMaxLength(11);
			phoneEdit.getmEditText().setEnabled(true);
			codeEdit.setVisibility(View.VISIBLE);
		}
		// When verification is needed, the button starts disabled until canSendAuthCode() holds.
		// Otherwise the same button becomes a switch-phone action.
		phoneEdit.setSendAuthCodeViewEnable(!needPhoneVerify).setSendAuthCodeView(R.drawable.selector_send_auth_code,
				needPhoneVerify ? (!phoneEdit.getSendAuthCodeView().hasBegin() ? "获取验证码" : savedAuthCodeText) : "切换手机号",
				new MyEditTextView.OnActionClickListener() {

					@Override
					public void onActionClick() {
						if (needPhoneVerify) {
							showLoadingDialog();
							// A picture code was requested earlier, so the SMS step is sent
							// directly with the signed number, randKey and the typed image code.
							// It then starts the send-button timer and stops any voice countdown.
							if (imageCodeNeeded) {
								String phoneNum = phoneEdit.getText();
								mKaihuApi.submitStepExtended(mBaseUrl, phoneNum, buildPhoneSign(phoneNum), "", "", randKey,
										imageCodeEdit.getText().toString());
								phoneEdit.getSendAuthCodeView().startUpdateMill();
								imageCodeNeeded = false;
								stopCountdown();
							} else {
								// First press: asks the server whether a picture code is needed.
								// The answer comes back as event 10003.
								mKaihuApi.fetchOpenStep(mBaseUrl, phoneEdit.getText());
							}
						} else {
							// Switching phones clears the saved login time, cookie and dynamic
							// code, so the next visit demands verification again.
							needPhoneVerify = true;
							phoneEdit.setEdittext("");
							refreshPhoneViews();
							// remove cache
							KaihuPrefs.saveLastLoginTime(mActivity, 0L);
							KaihuPrefs.saveInterfaceCookie(mActivity, "");
							KaihuPrefs.saveDynamicCode(mActivity, "");
						}
					}
				});
		phoneEdit.getSendAuthCodeView().setOnTimeOverListener(new SendAuthCodeView.OnTimeOverListener() {
			@Override
			public void onTimeOver(boolean overManually) {
				savedAuthCodeText = "";
				phoneEdit.getSendAuthCodeView().setEnabled(canSendAuthCode());
			}
		});
	}

	@Override
	protected void complete(KaihuEvent event) {
		super.complete(event);
		if (event.type == 10002) {
			// 初始化
			this.printEvent(event);
			if (event.data != null) {
				List<String> params = (List<String>) event.data;
				// An init result needs at least a key and a value. A list with fewer entries is
				// ignored without showing the failure dialog.
				if (params.size() >= 2) {
					KaihuDefaults.defaultKey = params.get(0);
					KaihuDefaults.defaultValue = params.get(1);
					// report referral code
					mKaihuApi.fetchConfig(mBaseUrl, KaihuState.getInstance().getReferralCode());
				}
			} else {
				showInitFailDialog();
			}
		} else if (event.type == 10003) {
			// 是否需要图形验证码
			this.printEvent(event);
			if (event.data != null) {
				boolean needPicturePIN = (Boolean) event.data;
				// randKey is cleared first. If an image is needed, buildImageCodeUrl() sets a new
				// key; if not, the SMS request goes out with an empty key.
				randKey = "";
				if (needPicturePIN) {
					hideLoadingDialog();
					imageCodeNeeded = true;
					imageCodeLayout.setVisibility(View.VISIBLE);
					ImageLoader.loadImage(buildImageCodeUrl(), imageCodeView.getPvImageView(),
							R.drawable.bg_kaihu_default_image_code);
					imageCodeView.enableRightImage();
					imageCodeEdit.setText("");
					imageCodeEdit.requestFocus();
					// Sending stays disabled until the four-character picture code is typed, as
					// canSendAuthCode() requires.
					phoneEdit.getSendAuthCodeView().setEnabled(false);
				} else {
					String phoneNum = phoneEdit.getText();
					mKaihuApi.submitStepExtended(mBaseUrl, phoneNum, buildPhoneSign(phoneNum), "", "", randKey,
							imageCodeEdit.getText().toString());
					phoneEdit.getSendAuthCodeView().startUpdateMill();
					stopCountdown();
				}
			} else {
				KaihuDialogs.showMessageDialog(mActivity, "获取图形验证码失败，请重新输入手机号后重试");
				phoneEdit.setEdittext("");
			}
		} else if (event.type == 10004) {
			// 发送验证码
			this.printEvent(event);
			hideLoadingDialog();
			KaihuDialogs.showMessageDialog(mActivity, "验证码已发出");
			codeEdit.setEditTextRequestFocus();
			// open voice
			if (event.ext != null) {
				Map<String, String> extMap = (Map<String, String>) event.ext;
				String showVoiceString = extMap.get("ShowVoiceCode");
				// The voice-code link appears only when the server returns ShowVoiceCode "1". It
				// is posted as handler message 1 after voiceDelaySeconds.
				if (!TextUtils.isEmpty(showVoiceString) && "1".equals(showVoiceString)) {
					handler.sendEmptyMessageDelayed(1, voiceDelaySeconds * 1000);
				}
			}
		} else if (event.type == 10005) {
			// 校验验证码
			this.printEvent(event);
			// Reopens the next button, which onClick() locks after each submit.
			showAdSection = true;
			KaihuPrefs.saveVerifyPhoneCookieFlag(mActivity, false);
			if (event.data != null) {
				hideSoftInput();
				phoneEdit.getSendAuthCodeView().cleanUpdateMill();
				tipLayout.setVisibility(View.GONE);
				Account account = (Account) event.data;
				Map<String, String> extMap=null;
				if (event.ext != null) {
					extMap=(Map<String, String>) event.ext;
				}
				if (needResult) {// 跳转取结果
					finishWithResult(account, extMap);
				} else {
					// 保存 cookies为生成token做准备
					KaihuPrefs.savePhoneNumber(mActivity, phoneEdit.getText());
					KaihuPrefs.saveInterfaceCookie(mActivity, CommonParams.getValue());
					KaihuPrefs.saveLastLoginTime(mActivity, System.currentTimeMillis());
					handleAccount(account,extMap, false);
				}
			} else {
				KaihuDialogs.showMessageDialog(mActivity, "校验验证码失败，请重新尝试");
				hideLoadingDialog();
			}
		} else if (event.type == 10030) {
			// 语音验证码
			this.printEvent(event);
			hideLoadingDialog();
			if (event.data != null) {
				boolean success = (Boolean) event.data;
				if (success) {
					// Example: countdownTotal 60 shows 60 at once, then countdownTask counts down
					// once per second.
					countdown = countdownTotal;
					tipText.setText(ResUtil.getFormattedString(R.string.home_tip_text2, countdown));
					tipText.setVisibility(View.VISIBLE);
					getCallText.setVisibility(View.GONE);
					handler.post(countdownTask);
					showGetCallDialog();
				}
			}
		} else if (event.type == 14001) {
			verifyPhoneEnabled = true;
			this.printEvent(event);
			hideLoadingDialog();
			if (event.data != null) {
				List<StatusModel> list = (List<StatusModel>) event.data;
				// Index 5 of the status list decides the route. A done step opens the bank page
				// with the saved dynamic code; otherwise, or when the list is shorter or null, the
				// result screen opens.
				if (list.size() > 5) {
					StatusModel model = list.get(5);
					if (model.isStepStaus()) {
						waitingForBank = true;
						KaihuDialogs.openDynamicCodeUrl(mActivity, vaildDynamicCode);
					} else {
						openFragment(ResultFragment.class);
					}
				} else {
					openFragment(ResultFragment.class);
				}
			} else {
				openFragment(ResultFragment.class);
			}
		} else if (event.type == 10041) {
			// 登录接口
			this.printEvent(event);
			hideLoadingDialog();
			showAdSection = true;
			if (event.data != null) {
				Account account = (Account) event.data;
				Map<String, String> extMap=null;
				if (event.ext != null) {
					extMap = (Map<String, String>) event.ext;
				}
				if (needResult) {
					finishWithResult(account, extMap);
				} else {
					handleAccount(account,extMap, false);
				}
			}
		} else if (event.type == 40004
				 || event.type == 40005
				 || event.type == 40006) {
			// verify phone
			this.printEvent(event);
			// Marks the login as coming from carrier verification. onResume() and
			// onHiddenChanged() later zero the login time and clear inputs, so this session is not
			// reused.
			if (!needResult) {
				KaihuPrefs.saveVerifyPhoneCookieFlag(mActivity, true);
				KaihuPrefs.saveInterfaceCookie(mActivity, CommonParams.getValue());
			}

			Account account = null;
			if (event.data != null) {
				account = (Account) event.data;
			}
			Map<String,String> extMap = null;
			if (event.ext != null) {
				extMap = (Map<String,String>) event.ext;
			}
			// handle if not result
			if (!needResult && account != null) {
				handleAccount(account,extMap, event.type == 40006);
			}
			// A 40006 result passes true to handleAccount() above and then starts the telecom
			// check. skipResume stops the resume that follows from undoing that flow.
			if (event.type == 40006) 
			{
				if (verifyPhoneHelper != null) {
					verifyPhoneHelper.showLoading(true);
					verifyPhoneHelper.startTelecomVerify();
					skipResume = true;
				}
			} else {
				startShareHelper(true);
				removeFragmentsInContainer(getChildFragmentManager(), R.id.fl_container);
			}
			// result
			if (needResult && account != null) {
				finishWithResult(account, extMap);
			}
		}
	}

	/**
	 * Example: step status 1 gives extra "1", and a null ext map gives "{}" as kaihuOtherInfo. The
	 * activity finishes with RESULT_OK.
	 */
	private void finishWithResult(Account account, Map<String, String> extMap) {
		hideLoadingDialog();
		Intent intent = new Intent();
		intent.putExtra("kaihuStatus", account.getStepStatus() + "");
		String otherInfo = extMap != null ? new JSONObject(extMap).toString() : new JSONObject().toString();
		intent.putExtra("kaihuOtherInfo", otherInfo);
		mActivity.setResult(Activity.RESULT_OK, intent);
		if (!mActivity.isFinishing()) {
			mActivity.finish();
		}
	}

	@Override
	protected void error(KaihuEvent event) {
		super.error(event);
		if (event.type == 10005) {
			this.printEvent(event);
			showAdSection = true;
			// Code -243 marks a wrong SMS code in red. codeWatcher resets the color once the field
			// is cleared.
			if (event.code == -243) {
				KaihuDialogs.showMessageDialog(mActivity, "验证码错误");
				codeEdit.getmEditText().setTextColor(mActivity.getResources().getColor(R.color.color_error_red));
			} else {
				KaihuDialogs.showMessageDialog(mActivity, event.msg);
			}
		} else if (event.type == 10004) {
			this.printEvent(event);
			// Stops the send-button timer so the user can ask for a new code.
			phoneEdit.getSendAuthCodeView().cleanUpdateMill();
			if (checkNetError(event, false)) {
				if (event.code == KaihuDefaults.code) {
					KaihuDialogs.showMessageDialog(mActivity, "页面超时");
					resetInputs(true);
				} else if (event.code == -245) {
					KaihuDialogs.showMessageDialog(mActivity, "图形验证码错误或超时");
					ImageLoader.loadImage(buildImageCodeUrl(), imageCodeView.getPvImageView(),
							R.drawable.bg_kaihu_default_image_code);
					imageCodeView.enableRightImage();
					imageCodeEdit.setText("");
					imageCodeNeeded = true;
				} else {
					KaihuDialogs.showMessageDialog(mActivity, event.msg);
					imageCodeNeeded = true;
				}
			}
		} else if (event.type == 10030) {
			this.printEvent(event);
			checkNetError(event);
		} else if (event.type == 10003) {
			this.printEvent(event);
			checkNetError(event);
		} else if (event.type == 10002) {
			this.printEvent(event);
			checkNetError(event, false);
			showInitFailDialog();
		} else if (event.type == 10041) {
			// login
			this.printEvent(event);
			showAdSection = true;
			if (checkNetError(event, false)) {
				KaihuDialogs.showMessageDialog(mActivity, "登录超时，请重新验证手机");
			}
		} else if (event.type == 40004
				 || event.type == 40005
				 || event.type == 40006) {
			// verify phone
			verifyPhoneEnabled = false;
			this.printEvent(event);
			handleVerifyFailure(event.type);
		}
	}

	private void handleVerifyFailure(int type) {
		// Failure on 40006 opens the telecom authorization page. Other failures show a dialog that
		// outside touches cannot dismiss, and confirming it removes the confirmation fragment to
		// expose the manual form.
		if (type == 40006) {
			if (verifyPhoneHelper != null) {
				verifyPhoneHelper.openTelecomAuthPage();
			}
			
		} else {
			stopShareHelper();
			Dialog dialog = DialogUtil.createMessageDialog(
					mActivity, "", 
					ResUtil.getString(R.string.trade_verify_toast_verify_phone_fail),
					ResUtil.getString(R.string.dialog_btn_qa_ok), 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							EventTracker.event(
									"kh.yjyzsbdc.qd",
									(View) null).send();
							removeFragmentsInContainer(getChildFragmentManager(), R.id.fl_container);
						} });
			dialog.setCanceledOnTouchOutside(false);
			DialogUtil.showDialogSafely(mActivity, dialog);
		}
	}

	private void handleAccount(Account account, Map<String, String> extMap, boolean zhenjianhui) {
		//save first
		KaihuState.getInstance().setAccount(account);
		KaihuState.getInstance().setSessionToken("");
		if (TextUtils.isEmpty(KaihuState.getInstance().getPhoneNumber())) {
			KaihuState.getInstance().setPhoneNumber(KaihuPrefs.loadPhoneNumber(mActivity));
		}
		// ext map
		DynamicInfo dynamicInfo = new DynamicInfo();
		String submitTime = "";
		if (extMap != null) {
			String dynamicCode = extMap.get("dynamicCode");
			KaihuPrefs.saveDynamicCode(mActivity, dynamicCode);
			dynamicInfo.setDynamicCode(dynamicCode);
			dynamicInfo.setUid(extMap.get("uid"));
			vaildDynamicCode = extMap.get("vaildAppDynamicCode");
			dynamicInfo.setVaildAppDynamicCode(vaildDynamicCode);
			KaihuState.getInstance().setDynamicInfo(dynamicInfo);
			submitTime = extMap.get("submitTime");
			String videoModel = extMap.get("VideoModel");
			if (!TextUtils.isEmpty(videoModel)) {
				KaihuState.getInstance().setVideoModel(videoModel);
			}
			// Boolean.valueOf gives true only for the text "true", ignoring case. A missing key
			// becomes false.
			boolean isShowFundProtocol = Boolean
					.valueOf(extMap.get("IsShowFundProtocol"));
			KaihuState.getInstance().setEnabled(isShowFundProtocol);
			boolean isAccountFundProtocol = Boolean
					.valueOf(extMap.get("AcceptFundProtocol"));
			KaihuState.getInstance().setVisible(isAccountFundProtocol);
		}
		//chose enter
		if (account == null) {
			return;
		}

		// Step status 0 goes to the upload page and 1 to the result page with the submit time.
		// When zhenjianhui is true, this activity is finished and KaihuFrameActivity is started
		// with ENTRY_KEY 2 or 3. Any other status opens the bank page.
		if (account.getStepStatus() == 0) {
			hideLoadingDialog();
			if (zhenjianhui) {
				if (mActivity != null && !mActivity.isFinishing())
					mActivity.finish();
				LogUtil.info("HomeFragment", "start to UploadPaperFragment");
				Intent intent = new Intent(mActivity, KaihuFrameActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("ENTRY_KEY", 2);
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
			} else {
				openFragment(UploadPaperFragment.class);
			}
		} else if (account.getStepStatus() == 1) {
			hideLoadingDialog();
			if (zhenjianhui) {
				if (mActivity != null && !mActivity.isFinishing())
					mActivity.finish();
				LogUtil.info("HomeFragment", "start to ResultFragment");
				Intent intent = new Intent(mActivity, KaihuFrameActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("ENTRY_KEY", 3);
				bundle.putString("bundle_key_commit_time", submitTime);
				intent.putExtras(bundle);
				mActivity.startActivity(intent);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("bundle_key_commit_time", submitTime);
				openFragment(ResultFragment.class, bundle);
			}
		} else {
			hideLoadingDialog();
			waitingForBank = true;
			KaihuDialogs.openDynamicCodeUrl(mActivity, vaildDynamicCode);
		}

		// Reached only with a non-null account. It lets one-tap verification run again later.
		verifyPhoneEnabled = true;
	}

	/**
	 * True also clears the phone field and its button label. Both modes clear the code inputs,
	 * hide the picture-code row and voice tip, stop the countdown and drop pending message-0
	 * dialogs.
	 */
	private void resetInputs(boolean phoneNum) {
		if (phoneNum) {
			phoneEdit.setEdittext("");
			phoneEdit.getSendAuthCodeView().setText("获取验证码");
		}
		codeEdit.setEdittext("");
		imageCodeEdit.setText("");
		imageCodeView.disableRightImage();
		imageCodeLayout.setVisibility(View.GONE);
		handler.removeCallbacks(countdownTask);
		countdown = 0;
		handler.removeMessages(0);
		tipText.setText("");
		setupGetCallText();
		tipLayout.setVisibility(View.GONE);
		hideSoftInput();
	}

	private void updateNextButton() {
		String codeText = codeEdit.getText();
		// The ternary binds looser than ||, so this is (gone || length == 4). Example: phone
		// filled, code "123456" and the image row hidden enables the button; a three-character
		// image code keeps it disabled.
		boolean imageCodeGone = imageCodeLayout.getVisibility() == View.GONE
				|| imageCodeEdit.getText().length() == 4 ? true : false;
		if (KaihuDialogs.isNotEmpty(phoneEdit.getText())
				&& codeText != null && codeText.length() == 6 && imageCodeGone) {
			mNextButton.setEnabled(true);
		} else if (!needPhoneVerify) {
			mNextButton.setEnabled(true);
		} else {
			mNextButton.setEnabled(false);
		}
	}

	private boolean canSendAuthCode() {
		boolean imageCodeGone = imageCodeLayout.getVisibility() == View.GONE
				|| imageCodeEdit.getText().length() == 4 ? true : false;
		// Sending needs a phone number, no running resend timer, and either no picture code or
		// exactly four typed characters.
		return KaihuDialogs.isNotEmpty(phoneEdit.getText())
				&& !phoneEdit.getSendAuthCodeView().hasBegin()
				&& imageCodeGone ? true : false;
	}

	private Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			if (mActivity == null) {
				return;
			}
			// The post-decrement shows the current value before lowering it. Starting at 60, the
			// tip shows 60 down to 1, one per second, and then reaches 0.
			if (countdown > 0) {
				tipText.setText(ResUtil.getFormattedString(
						R.string.home_tip_text2, countdown--));
				handler.postDelayed(this, 1000);
			} else {
				// One second after reaching zero, the tip is cleared. If a phone is still entered,
				// a resend voice-code link appears with characters 4 to 9 highlighted; otherwise
				// the tip row is hidden.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						tipText.setText("");
						if (KaihuDialogs.isNotEmpty(phoneEdit.getText())) {
							getCallText.setVisibility(View.VISIBLE);
							String getCallString = "重新获取语音验证码";
							SpannableString spanableInfo = new SpannableString(getCallString);
							spanableInfo.setSpan(new ForegroundColorSpan(Color.RED), 4, 9,
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							spanableInfo.setSpan(new UnderlineSpan(), 4, 9,
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							getCallText.setText(spanableInfo);
						} else {
							tipLayout.setVisibility(View.GONE);
						}
					}
				}, 1000);

			}
		}
	};

	/* 语音验证码来电提示 */
	private void showGetCallDialog() {
		String phoneNum = TradeGlobalConfigManager.getInstance().telNum;
		String getCallText = ResUtil.getFormattedString(R.string.get_call_text, new Object[] { phoneNum });
		SpannableString spanableInfo = new SpannableString(getCallText);
		try {
			// The highlight assumes the formatted text places the phone number at character 13. It
			// spans the number's length from there.
			spanableInfo.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_blue_kaihu)), 13,
					13 + phoneNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		KaihuDialogs.showAlertDialogWithButton(mActivity, "来电提示", null, null, spanableInfo, true,
				new KaihuDialogs.DialogClickListener() {
					@Override
					public void onDialogClick(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (v == getCallText) {
			// Asks for a voice code. The result arrives as event 10030, which starts the
			// countdown.
			mKaihuApi.fetchStepById(mBaseUrl, phoneEdit.getText());
			showLoadingDialog();
		} else if (v == mNextButton) {
			// showAdSection acts as a single-request lock. It is cleared after each submit and set
			// again by the 10005 and 10041 results and errors, which blocks double submits.
			if (!showAdSection) {
				return;
			}
			// The first path submits the phone and SMS code. The second reuses the hash taken from
			// the saved cookie and the saved dynamic code from an earlier login.
			if (needPhoneVerify) {
				mKaihuApi.submitFormWithMap(mBaseUrl, phoneEdit.getText(), codeEdit.getText(), 
						"Android", KaihuDialogs.getDeviceInfoJson(mActivity),
						"",KaihuState.getInstance().getShareText(), refereeEdit.getText(),
						KaihuState.getInstance().getExtras(), isTransfer);// phone
			} else {
				String cookie = KaihuDialogs
						.extractHashValue(KaihuPrefs.loadInterfaceCookie(mActivity));
				String dynamicCode = KaihuPrefs.loadDynamicCode(mActivity);
				mKaihuApi.submitFormWithFlag(mBaseUrl, cookie, dynamicCode,
						KaihuDialogs.getDeviceInfoJson(mActivity),
						"",KaihuState.getInstance().getShareText(),refereeEdit.getText(),
						KaihuState.getInstance().getExtras(), isTransfer);// token
			}
			showLoadingDialog();
			showAdSection = false;
		}
	}

	// 初始化失败提示
	private void showInitFailDialog() {
		// The dialog cannot be cancelled, so the user must pick a button. The negative button
		// closes the activity.
		new AlertDialog.Builder(mActivity).setTitle("提示").setCancelable(false)
				.setMessage("初始化失败，是否重新加载？")
				.setNegativeButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (!mActivity.isFinishing()) {
							mActivity.finish();
						}
					}
				}).setPositiveButton("重新加载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Builds "Android_<OS release>_<device id>_<current millis>". The millisecond part makes each
	 * key unique per image request.
	 */
	private String buildYzmRandKey() {
		String osVersion = android.os.Build.VERSION.RELEASE;
		String imei = DeviceIdFacade.getDeviceId(mActivity);
		String timeMillis = System.currentTimeMillis() + "";
		String yzmRandKey = "Android_" + osVersion + "_" + imei + "_" + timeMillis;
		Logger2.info(mLogTag, "yzmRandKey:" + yzmRandKey);
		return yzmRandKey;
	}

	/**
	 * 获取图形验证码
	 */
	private String buildImageCodeUrl() {
		// Side effect: replaces randKey. The path is appended directly, so mBaseUrl must end with
		// a slash.
		randKey = buildYzmRandKey();
		String imageCodeUrl = mBaseUrl + "api/Addin/YZM?yzmRandKey=" + randKey + "&mixcode=1";
		Logger2.info(mLogTag, "获取图形验证码的URL：" + imageCodeUrl);
		return imageCodeUrl;
	}

	/**
	 * 
	 * @param str
	 *            手机号
	 * @return MD5 密文
	 */
	private String buildPhoneSign(String str) {
		// Day of month from 1 to 31, not zero-padded. The sign therefore changes daily and must be
		// built on the same day the server checks it.
		String keyCodePart = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "";
		String sourceStr = str + "SIGN_SALT_PLACEHOLDER" + keyCodePart;
		byte[] sourceByte = null;
		try {
			// 创建一个提供信息摘要算法的对象，初始化为md5算法对象
			MessageDigest md = MessageDigest.getInstance("MD5");
			// 计算后获得字节数组
			sourceByte = md.digest(sourceStr.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			// Returns null if MD5 or UTF-8 is unavailable. Callers pass the result to the API
			// unchecked.
			return null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		// 把数组每一字节换成16进制连成md5字符串
		StringBuilder hexValue = new StringBuilder(sourceByte.length * 2);
		for (byte b : sourceByte) {
			// Masking with 0xff turns signed bytes into 0 to 255, and the zero pad keeps two
			// digits per byte. For example, -1 gives "ff" and 10 gives "0a", so 16 digest bytes
			// make 32 hex characters.
			int val = ((int) b) & 0xff;
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}

	/**
	 * Bound to the looper of the thread that builds it in initView(). Message 1 shows the
	 * voice-code option when a phone is entered, 0 shows msg.obj as a message, and 2 fills the
	 * code field from the "write_code" bundle entry.
	 */
	class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (KaihuDialogs.isNotEmpty(phoneEdit.getText())) {
					tipLayout.setVisibility(View.VISIBLE);
					getCallText.setVisibility(View.VISIBLE);
				}
				break;
			case 0:
				KaihuDialogs.showMessageDialog(mActivity, (String) msg.obj);
				break;
			case 2:
				Bundle data = msg.getData();
				if (data == null) {
					return;
				}
				String content = data.getString("write_code");
				codeEdit.setEdittext(content == null ? "" : content);
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		// Returning false leaves back handling to the host.
		return false;
	}

}
