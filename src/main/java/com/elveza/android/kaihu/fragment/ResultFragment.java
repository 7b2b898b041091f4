/*
 * Shows the outcome of an account-opening application. initView binds the views, fills an optional
 * top banner and the ad view, then asks mKaihuApi for the current step; complete and error receive
 * the replies by event type. The fetched Account's step status picks the status texts, the tip
 * spans and buttonType, and onClick reads buttonType to decide where actionButton leads. While the
 * user is logged out and txzContext is non-empty, a login prompt can take over both the back key
 * and the complete button. Other events deliver a list of uploaded items, which is routed to the
 * first unfinished page, or a URL that is opened in a web page.
 */
package com.elveza.android.kaihu.fragment;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.account.LoginState;
import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.data.KaihuState;
import com.elveza.android.kaihu.data.KaihuDialogs;
import com.elveza.android.kaihu.ui.KaihuAdView;
import com.elveza.android.lib.router.Router;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.DialogUtils;
import com.elveza.config.AnnounceConfig;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.home.config.HomeConfigManager;
import com.elveza.my.TradeHomePageAdItem;
import com.elveza.server.kaihu.bean.Account;
import com.elveza.server.kaihu.util.CommonParams;
import com.elveza.server.kaihu.event.KaihuEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开户结果Fragment
 */
public class ResultFragment extends KaihuBaseFragment implements OnClickListener {
	private ImageView statusImage, topAdImage, topAdCloseImage;
	private TextView statusText;
	private TextView reasonText;
	private TextView tipText;
	private TextView openDepartmentText;
	private TextView topAdText, boardTipText;
	private Button actionButton, addHkButton;
	private View boardTipLayout;
	private View topAdLayout;
	private KaihuAdView adView;
	/**
	 * Set by complete and error, and read by onClick to choose what actionButton does.
	 */
	private ButtonType buttonType;
	/**
	 * Replaced by each successful step fetch; until then it is the empty Account created in
	 * initView.
	 */
	private Account account;

	/**
	 * Filled from the fragment parameter bundle on each step reply. Both login-tip dialog buttons
	 * reset it to empty, so the prompt does not appear again after either choice.
	 */
	private String txzContext = "";
	private int screenX, screenY, tipWidth, tipHeight;
	/**
	 * Target of the top banner text; its click listener is attached only when this is non-empty.
	 */
	private String linkUrl;

	public ResultFragment() {
		// Until the first step reply arrives, actionButton takes the upload-paper path.
		buttonType = ButtonType.fail;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_result;
	}

	@Override
	protected void initView() {
		setTitleBarText(StringResUtil.getString(R.string.title_result));
		setLeftAsBack(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		statusText = mParentView.findViewById(R.id.text_result_status);
		reasonText = mParentView.findViewById(R.id.text_result_reason);
		tipText = mParentView.findViewById(R.id.text_result_tip);
		openDepartmentText = mParentView.findViewById(R.id.text_result_open_department);
		topAdText = mParentView.findViewById(R.id.text_kaihu_result_top_ad);
		boardTipText = mParentView.findViewById(R.id.text_kaihu_result_board_tip);
		statusImage = mParentView.findViewById(R.id.img_result_status);
		topAdImage = mParentView.findViewById(R.id.image_kaihu_result_top_ad);
		topAdCloseImage = mParentView.findViewById(R.id.image_kaihu_result_top_ad_close);
		actionButton = mParentView.findViewById(R.id.btn_result_btn);
		addHkButton = mParentView.findViewById(R.id.btn_result_add_hk);
		boardTipLayout = mParentView.findViewById(R.id.layout_board_tip);
		topAdLayout = mParentView.findViewById(R.id.layout_kaihu_result_top_ad);
		adView = mParentView.findViewById(R.id.view_result_ad);

		// The top banner shows only when slot (0, 4) has a single item; otherwise the whole banner
		// layout is hidden.
		HomeConfigManager.AdSlot slot0 = HomeConfigManager.getInstance().getSlot(0, 4);
		TradeHomePageAdItem item = null;
		if (slot0 != null) {
			item = slot0.singleItem;
		}
		if (item != null) {
			topAdLayout.setBackgroundColor(KaihuDialogs.parseColorOrDefault(item.mBgColor, ""));
			topAdText.setText(item.mText);
			KaihuDialogs.loadImage(topAdImage, item.mIconUrl, R.drawable.ic_kaihu_process_bulb);
			linkUrl = item.mLinkUrl;
			if (!TextUtils.isEmpty(linkUrl)) {
				topAdText.setOnClickListener(this);
			}
		} else {
			topAdLayout.setVisibility(View.GONE);
		}

		actionButton.setOnClickListener(this);
		addHkButton.setOnClickListener(this);
		openDepartmentText.setOnClickListener(this);
		tipText.setOnClickListener(this);
		topAdCloseImage.setOnClickListener(this);
		loadAdData();
		// Created before the step fetch so that onBackPressed and showTxzLoginTip can read a step
		// status even if the user leaves before the reply arrives.
		account = new Account();
		mKaihuApi.fetchStep(mBaseUrl);
	}

	/**
	 * Every path returns true, so the key is always consumed here. The order is: the login tip
	 * first, then an exit dialog for step status 1, and otherwise a return to HomeFragment.
	 */
	@Override
	public boolean onBackPressed() {
		if (showTxzLoginTip()) {
			return true;
		}

		if (account.getStepStatus() == 1) {
			KaihuDialogs.showDialogWithListeners(mActivity, "", R.string.kaihu_exit_dialog_msg, null, "", "",
					true, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Bundle bundle = new Bundle();
							bundle.putInt("bundle_key_from", 1);
							// The value 1 under "bundle_key_from" is passed to KaihuExitFragment
							// as given.
							openFragment(KaihuExitFragment.class, bundle);
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String g = TradeGlobalConfigManager.getInstance().chatOnlineUrl;
							KaihuDialogs.openH5Url(mActivity, g);
							dialog.dismiss();
						}
					});
		} else {
			backToFragment(HomeFragment.class);
		}
		return true;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Fetches the step again each time the fragment becomes visible, so the result shown
		// matches the latest status.
		if (!hidden) {
			mKaihuApi.fetchStep(mBaseUrl);
		}
	}

	/**
	 * Shows the login dialog and returns true only if the step status is 2 or 3, no one is logged
	 * in, txzContext is non-empty and the activity is still running. Otherwise it returns false
	 * and callers continue with their normal action.
	 */
	private boolean showTxzLoginTip() {
		if ((account.getStepStatus() == 2 || account.getStepStatus() == 3) && !LoginState.isLoggedIn() && !TextUtils.isEmpty(txzContext) && !mActivity.isFinishing()) {
			View customView = LayoutInflater.from(mActivity).inflate(R.layout.view_kaihu_txz_login_tip, null);
			if (customView != null) {
				TextView phoneText = customView.findViewById(R.id.text_txz_login_tip_phone);
				TextView protocolText = customView.findViewById(R.id.text_txz_login_tip_protocol);
				phoneText.setText(StringResUtil.getFormattedString(R.string.result_login_txz_msg, KaihuState.getInstance().getSubAccount()));
				protocolText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String serviceAgreementUrl = AnnounceConfig.getServiceAgreementUrl();
						if (TextUtils.isEmpty(serviceAgreementUrl)) {
							return;
						}
						Router.newBuilder("", "")
								.withParam("url", serviceAgreementUrl)
								.navigate(mActivity);
					}
				});
			} else {
				// If inflating the layout gives no view, a plain TextView with the same message is
				// used, without the protocol link.
				customView = new TextView(mActivity);
				((TextView) customView).setText(StringResUtil.getFormattedString(R.string.result_login_txz_msg, KaihuState.getInstance().getSubAccount()));
			}

			final AlertDialog dialog = DialogUtils.createViewDialog(mActivity, "", customView, "", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, int which) {
					// The login call is started first and the loading dialog is shown right after.
					// The callback hides the loading dialog, dismisses the prompt, returns home
					// and clears txzContext, whether or not the login succeeded.
					AccountManager.loginByTxzContext(txzContext, new AccountManager.AccountCallback() {
						@Override
						public void onResult(boolean success) {
							KaihuDialogs.showMessageDialog(mActivity, success ? "" : "");
							hideLoadingDialog();
							dialog.dismiss();
							backToFragment(HomeFragment.class);
							txzContext = "";
						}
					});
					showLoadingDialog();
				}
			}, "", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					backToFragment(HomeFragment.class);
					txzContext = "";
				}
			});

			DialogUtils.showDialogSafely(mActivity, dialog);

			return true;
		}

		return false;
	}

	@Override
	protected void complete(KaihuEvent event) {
		if (event.type == 10019) {
			printEvent(event);
			// The layout listener records where tipText sits once it has been laid out with the
			// new text.
			tipText.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
			if (event.data != null) {
				account = (Account) event.data;
			}
			// The commit time and txzContext come from the fragment's parameter bundle. If there
			// is no bundle, strTime stays null, the status text without a time is used, and
			// txzContext keeps its previous value.
			Bundle bundle = (Bundle) getParameter("");
			String strTime = null;
			if (bundle != null) {
				strTime = bundle.getString("bundle_key_commit_time");
				txzContext = bundle.getString("bundle_key_txz_context");
			}
			// Status 2 or 3 shows the success screen, and actionButton then returns home. Any
			// other status shows the incomplete or failed screen.
			if (account.getStepStatus() == 2 || account.getStepStatus() == 3) {
				actionButton.setText("");
				if (TextUtils.isEmpty(strTime)) {
					statusText.setText(StringResUtil.getString(R.string.result_text_status_ok));
				} else {
					statusText.setText(StringResUtil.getFormattedString(R.string.result_text_status_ok_with_time, strTime));
				}
				statusImage.setImageResource(R.drawable.ic_kaihu_big_smile);
				reasonText.setText(KaihuDialogs.colorizeDigitsPlain(mActivity, StringResUtil.getString(R.string.result_text_reason_ok), R.color.color_orange3));
				// The success tip has two digit runs: the first is coloured orange and does
				// nothing when clicked, the second is blue and dials telNum when clicked.
				tipText.setText(buildColoredTip(
						StringResUtil.getString(R.string.result_text_tip_ok) + TradeGlobalConfigManager.getInstance().telNum,
						new int[]{R.color.color_orange3, R.color.color_blue_kaihu},
						new ItemClickCallback() {
							@Override
							public void onItemClick(int index) {
								switch (index) {
									case 0:
										break;
									case 1:
										KaihuDialogs.callPhone(mActivity, TradeGlobalConfigManager.getInstance().telNum);
										break;
								}
							}
						}));
				boardTipLayout.setVisibility(View.VISIBLE);
				buttonType = ButtonType.complete;
				reasonText.setVisibility(View.GONE);
				// With a non-empty ext map, "ShowKTTips" equal to "1" picks content2 and any other
				// value, or no value, picks content1. A null or empty map picks the default text.
				if (event.ext != null) {
					Map map = (Map) event.ext;
					if (map.size() > 0) {
						String s = (String) map.get("ShowKTTips");
						if ("0".equals(s)) {
							boardTipText.setText(StringResUtil.getString(R.string.board_text_tip_content1));
						} else if ("1".equals(s)) {
							boardTipText.setText(StringResUtil.getString(R.string.board_text_tip_content2));
						} else {
							boardTipText.setText(StringResUtil.getString(R.string.board_text_tip_content1));
						}
					} else {
						boardTipText.setText(StringResUtil.getString(R.string.board_text_tip_content_default));
					}
				} else {
					boardTipText.setText(StringResUtil.getString(R.string.board_text_tip_content_default));
				}
			} else {
				boardTipLayout.setVisibility(View.GONE);
				buttonType = ButtonType.fail;
				tipText.setText(KaihuDialogs.colorizeDigitsClickable(mActivity,
						StringResUtil.getString(R.string.result_text_tip_un) + TradeGlobalConfigManager.getInstance().telNum,
						R.color.color_blue_kaihu, openHkListener));
				// Status 1 means incomplete input. The time, when present, goes before the message
				// with a line break, and reasonText is hidden.
				if (account.getStepStatus() == 1) {
					actionButton.setText("");
					if (TextUtils.isEmpty(strTime)) {
						statusText.setText("您录入的信息不完整");
					} else {
						StringBuilder sb = new StringBuilder();
						sb.append(strTime).append("提交的开户\n信息不完整");
						statusText.setText(sb.toString());
					}
					reasonText.setText("请点击下方按钮继续完善资料");
					reasonText.setVisibility(View.GONE);
				} else {
					statusText.setText(StringResUtil.getString(R.string.result_text_status_un));
					reasonText.setVisibility(View.VISIBLE);
					// Among these statuses, only 11 (rebind) and 16 (ID mismatch) get a specific
					// reason. Status 12 makes the button lead home. Statuses not listed switch the
					// button to dialing the hotline.
					if (account.getStepStatus() == 10) {
						actionButton.setText("");
						reasonText.setText("");
					} else if (account.getStepStatus() == 11) {
						actionButton.setText("重新绑定三方存管");
						reasonText.setText("原因：三方绑定失败");
						statusText.setText(StringResUtil.getString(R.string.result_text_status_un2));
					} else if (account.getStepStatus() == 12) {
						actionButton.setText("");
						reasonText.setText("");
						buttonType = ButtonType.complete;
					} else if (account.getStepStatus() == 16) {
						actionButton.setText("");
						reasonText.setText("原因：身份证头像与本人不符");
					} else {
						statusText.setText("");
						actionButton.setText("");
						reasonText.setText("");
						buttonType = ButtonType.unKnown;
					}
				}
			}
			// LinkMovementMethod is required for the ClickableSpans in tipText to receive taps.
			tipText.setMovementMethod(LinkMovementMethod.getInstance());
		} else if (event.type == 10023) {
			printEvent(event);
			if (event.data != null) {
				List<String> uploadedItems = (List<String>) event.data;
				routeByUploadedItems(uploadedItems);
			} else {
				KaihuDialogs.showMessageDialog(mActivity, "");
			}
		} else if (event.type == 10035) {
			printEvent(event);
			if (event.data != null) {
				String url = (String) event.data;
				KaihuDialogs.openH5Url(mActivity, url);
			} else {
				KaihuDialogs.showMessageDialog(mActivity, "获取港股地址出错");
			}
		}
	}

	/**
	 * 依次为文本中的各段数字着色，并可为其设置点击回调
	 */
	private SpannableString buildColoredTip(String raw, int[] colorResIds, final ItemClickCallback callback) {
		SpannableString sp = new SpannableString(raw);
		int count = colorResIds.length;
		int[] starts = new int[count];
		int[] ends = new int[count];
		starts[0] = 0;
		ends[0] = 0;

		for (int i = 0; i < count; i++) {
			// Each search starts where the previous run ended, so the runs are found in order and
			// do not overlap.
			for (int j = ends[i == 0 ? 0 : i - 1]; j < raw.length(); j++) {
				char c = raw.charAt(j);
				if (c >= '0' && c <= '9') {
					starts[i] = j;
					for (int k = j; k < raw.length(); k++) {
						char d = raw.charAt(k);
						if (d >= '0' && d <= '9') {
							// A run that reaches the last character has no non-digit after it to
							// end the scan, so its end is set to the text length.
							if (k == raw.length() - 1) {
								ends[i] = raw.length();
							}
						} else {
							ends[i] = k;
							break;
						}
					}
					break;
				}
			}
		}

		for (int i = 0; i < count; i++) {
			final int index = i;
			final int start = starts[i];
			final int end = ends[i];
			// Each run gets the colour with the same index. When a callback is given, it also gets
			// a clickable span that reports that index and draws no underline.
			sp.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(colorResIds[i])), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (callback != null) {
				sp.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						callback.onItemClick(index);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setUnderlineText(false);
					}
				}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		return sp;
	}

	interface ItemClickCallback {
		void onItemClick(int position);
	}

	/**
	 * The checks run in the order of the account-opening steps, and the first group that is not
	 * complete decides the page. Example: all ID items plus vocation and education are present but
	 * there is no trade_pwd, so SetPwdFragment opens. When every group is present, the user gets a
	 * completion message and is sent home.
	 */
	private void routeByUploadedItems(List<String> uploadedItems) {
		if (uploadedItems.contains("id_info_addr") && uploadedItems.contains("id_info_people") && uploadedItems.contains("id_info_name")
				&& uploadedItems.contains("id_info_no") && uploadedItems.contains("id_info_begin") && uploadedItems.contains("id_info_end")
				&& uploadedItems.contains("identification_front") && uploadedItems.contains("identification_back") && uploadedItems.contains("id_info_org")) {
			if (uploadedItems.contains("vocation") && uploadedItems.contains("education")) {
				if (!uploadedItems.contains("trade_pwd")) {
					openFragment(SetPwdFragment.class);
				} else {
					if (uploadedItems.contains("risk_evaluation") && uploadedItems.contains("risk_evaluation_answer2")) {
						if (!uploadedItems.contains("review")) {
							openFragment(ReturnVisitQuestionnaireFragment.class);
						} else {
							if (uploadedItems.contains("bank_code") && uploadedItems.contains("bank_card_no") && uploadedItems.contains("bank_card_pwd")) {
								if (uploadedItems.contains("photo") && uploadedItems.contains("video")) {
									KaihuDialogs.showMessageDialog(mActivity, "您的所有开户流程已完成！");
									openFragment(HomeFragment.class);
								} else {
									openFragment(TakeVideoFragment.class);
								}
							} else {
								openFragment(ThirdPartyDepositoryFragment.class);
							}
						}
					} else {
						openFragment(RiskAssessmentFragment.class);
					}
				}
			} else {
				openFragment(ModifyIdInfoFragment.class);
			}
		} else {
			openFragment(UploadPaperFragment.class);
		}
	}

	@Override
	protected void error(KaihuEvent event) {
		if (event.type == 10019) {
			printEvent(event);
			checkNetError(event);
			actionButton.setText("");
			// When the step fetch fails, the button is set to the complete type, so tapping it
			// goes home, unless the login tip is shown first.
			buttonType = ButtonType.complete;
			statusText.setText(StringResUtil.getString(R.string.result_text_status_un));
			tipText.setText(KaihuDialogs.colorizeDigitsClickable(mActivity,
					StringResUtil.getString(R.string.result_text_tip_un) + TradeGlobalConfigManager.getInstance().telNum,
					R.color.color_blue_kaihu, openHkListener));
			reasonText.setText("");
		} else if (event.type == 10023) {
			printEvent(event);
			checkNetError(event);
		} else if (event.type == 10035) {
			printEvent(event);
			checkNetError(event);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == actionButton) {
			if (buttonType == ButtonType.complete) {
				if (showTxzLoginTip()) {
					return;
				}
				openFragment(HomeFragment.class);
			} else if (buttonType == ButtonType.fail) {
				// Failure pages follow the step status: 11 opens the depository page with
				// rebind_bank set, 16 opens the other-paper upload page, and any other status
				// opens the paper upload page.
				if (account.getStepStatus() == 10) {
					openFragment(UploadPaperFragment.class);
				} else if (account.getStepStatus() == 11) {
					Bundle bundle = new Bundle();
					bundle.putBoolean("rebind_bank", true);
					openFragment(ThirdPartyDepositoryFragment.class, bundle);
				} else if (account.getStepStatus() == 16) {
					openFragment(UploadOtherPaperFragment.class);
				} else {
					openFragment(UploadPaperFragment.class);
				}
			} else if (buttonType == ButtonType.unKnown) {
				KaihuDialogs.callPhone(mActivity, TradeGlobalConfigManager.getInstance().telNum);
			}
		} else if (view == openDepartmentText) {
			openFragment(ChooseDepartmentFragment.class);
		} else if (view == addHkButton) {
			// The reply arrives later through complete or error.
			mKaihuApi.loadData(mBaseUrl);
		} else if (view == topAdCloseImage) {
			topAdLayout.setVisibility(View.GONE);
		} else if (view == topAdText) {
			KaihuDialogs.openH5Url(mActivity, linkUrl);
		}
	}

	/**
	 * 加载广告数据
	 */
	private void loadAdData() {
		// The ad list comes from slot (0, 5) and may be null. It is passed to adView together with
		// the signed request parameters.
		HomeConfigManager.AdSlot slot = HomeConfigManager.getInstance()
				.getSlot(0, 5);
		ArrayList<TradeHomePageAdItem> items = null;
		if (slot != null) {
			items = slot.items;
		}

		HashMap<String, String> params = new HashMap<>();
		String mobile = KaihuState.getInstance().getSubAccount();
		// The day of the month, for example "7", is added to the signed string, so verivalue
		// changes from day to day even for the same mobile and user ID.
		String day = "" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		String hashcode = KaihuState.getInstance().getAccount().getUserID();
		params.put("mobile", mobile);
		params.put("hashcode", hashcode);
		// The value signed is mobile, then hashcode, then day, joined with nothing between them.
		params.put("verivalue", CommonParams.signValue(mobile + "" + hashcode + day));
		adView.setData(items, params);
	}

	/**
	 * 按钮的点击类型
	 */
	enum ButtonType {
		complete, fail, unKnown;
	}

	/**
	 * Attached to the digits in the failure tip; tapping them dials the hotline number from the
	 * global trade config.
	 */
	private OnClickListener openHkListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			KaihuDialogs.callPhone(mActivity, TradeGlobalConfigManager.getInstance().telNum);
		}
	};

	/**
	 * Stores the size and on-screen position of tipText after layout. On API 16 and above it then
	 * removes itself, so the values are taken only once for each time it is added.
	 */
	private OnGlobalLayoutListener layoutListener = new OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			tipWidth = tipText.getWidth();
			tipHeight = tipText.getHeight();
			int[] xy = new int[2];
			tipText.getLocationOnScreen(xy);
			screenX = xy[0];
			screenY = xy[1];
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				tipText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		}
	};
}
