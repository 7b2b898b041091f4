/*
 * Decides whether to prompt a user who is not real-name verified to bind a phone or trading
 * account, and shows that prompt as a dialog. The static fields hold one pending request shared by
 * all callers. startRealNameFlow stores the mode and message, and shows the dialog at once for
 * modes 1 and 2, while mode 3 only records the current activity. A later tryShowBindToast call
 * then shows the dialog for that activity at most once per configured interval and clears the
 * stored state. Dialog choices open an H5 page for result with request code 666, which
 * runIfRealNamed checks for.
 */
package com.elveza.android.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.R;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.config.AccountConfig;
import com.elveza.home.config.AppConfigManager;
import com.elveza.passport.PassportDynConfigManager;

public class BindPhoneHelper {

	private static boolean suppressed; // 是否禁止提示
	/**
	 * Last mode passed to startRealNameFlow; 0 means nothing is pending, and tryShowBindToast acts
	 * only on 3.
	 */
	private static int mode = 0;
	private static boolean forceShow;//强制显示
	/**
	 * Hash of the activity recorded in mode 3, or 0 when none is recorded; it is compared with
	 * activity.hashCode(), so only that same instance is expected to match.
	 */
	private static int activityHashCode = 0;
	/**
	 * Message text for the dialog; null makes the dialog fall back to the configured report-phone
	 * text.
	 */
	private static String bindUrl;


	/**
	 * mode为1或2且当前用户未实名时弹出实名提示框；mode为3时记录当前activity，
	 * 供{@link #tryShowBindToast(Activity)}使用。
	 * <ul>
	 * <li> {@code SelfEventListener.dealSelfEvent} 在mode为1且点击"跳过"时回调, 通过参数listener传入,
	 * 如果不需要对这类事件作出响应，参数可以为{@code null}
	 * <li> {@code String bindUrl} 弹窗的提示文案，为{@code null}时使用配置中的文案. </ul>
	 *
	 * @param activity 上下文环境
	 * @param mode     模式
	 * @param listener 回调
	 * @param bindUrl	弹窗的提示文案
	 * @return 弹出提示框时返回true，否则返回false
	 */
	public static boolean startRealNameFlow(Activity activity, int mode, String bindUrl, SelfEventListener listener) {
		// Mode and message are stored before any check, so tryShowBindToast can use them later
		// even when this call returns false.
		BindPhoneHelper.mode = mode;
		BindPhoneHelper.bindUrl = bindUrl;

		// Mode 3 shows nothing now; it remembers this activity so that the deferred prompt in
		// tryShowBindToast targets it.
		if (mode == 3) {
			activityHashCode = activity.hashCode();
		}
		if (mode == 0 || mode == 3) {
			return false;
		}

		// Verified users never see the dialog, and only the dialog modes 1 and 2 reach the show
		// call.
		if (!AccountManager.accountInfo.isNonRealNameUser()) {
			return false;
		}
		if (mode == 1 || mode == 2) {
			showActivityDialog(activity, mode, listener);
			// Returns true once the dialog is requested, even if building it later throws inside
			// showActivityDialog.
			return true;
		}

		return false;
	}

	/**
	 * 参考{@link #startRealNameFlow(Activity, int, String, SelfEventListener)}
	 * fragment所在的activity为null或正在结束时返回false
	 */
	public static boolean startRealNameFlow(Fragment fragment, int mode, String bindUrl, SelfEventListener listener) {
		BindPhoneHelper.mode = mode;
		BindPhoneHelper.bindUrl = bindUrl;

		// Unlike the Activity overload, mode and message are already stored before this check, so
		// a detached or finishing fragment still overwrites the pending state.
		Activity activity = fragment.getActivity();
		if (activity == null || activity.isFinishing()) {
			return false;
		}

		if (mode == 3) {
			activityHashCode = activity.hashCode();
		}
		if (mode == 0 || mode == 3) {
			return false;
		}

		if (!AccountManager.accountInfo.isNonRealNameUser()) {
			return false;
		}
		if (mode == 1 || mode == 2) {
			showFragmentDialog(fragment, mode, listener);
			return true;
		}

		return false;
	}

	private static void showActivityDialog(final Activity activity, final int mode, final SelfEventListener listener) {
		// 添加容错
		if (activity == null) {
			return;
		}

		try {

			// An explicit message from startRealNameFlow takes priority over the configured
			// report-phone text; mode 1 labels the bottom button as skip, and every other mode
			// labels it as cancel.
			String url = (bindUrl == null) ? AppConfigManager.getInstance().getReportPhone() : bindUrl;
			String buttonText = mode == 1 ? "跳过" : "取消" ;
			showRealNameDialog(activity, url, buttonText, new DialogResultListener() {
				@Override
				public void onChoice(int which) {
					// Choice 0 opens the dynamically configured BindMobile page, and choice 1
					// opens the trading-account page with the delay flag; both use request code
					// 666 for runIfRealNamed. Choice 2 notifies the listener only in mode 1, so in
					// modes 2 and 3 it just closes the dialog.
					if (which == 0) {
						startBindActivity(activity, PassportDynConfigManager.getInstance().getUrl("BindMobile", null), 666);
					} else if (which == 1) {
						startBindActivity(activity, getBindUrlWithDelay(), 666);
					} else if (which == 2) {
						if (mode == 1) { // 跳过
                            if (listener != null) {
                                listener.dealSelfEvent();
                            }
                        }
					}
				}
			});
		} catch (Exception e) {
			// Any exception while building or showing the dialog is dropped here and never reaches
			// the caller.
			return;
		}

	}

	private static void showFragmentDialog(final Fragment fragment, final int mode, final SelfEventListener listener) {
		// 添加容错
		if (fragment == null) {
			return;
		}

		try {
			final FragmentActivity activity = fragment.getActivity();
			if (activity == null) {
				return;
			}

			String url = (bindUrl == null) ? AppConfigManager.getInstance().getReportPhone() : bindUrl;
			String buttonText = mode == 1 ? "跳过" : "取消";
			showRealNameDialog(activity, url, buttonText, new DialogResultListener() {
				@Override
				public void onChoice(int which) {
					if (which == 0) {
						startBindFragment(fragment, PassportDynConfigManager.getInstance().getUrl("BindMobile", null), 666);
					} else if (which == 1) {
						startBindFragment(fragment, getBindUrlWithDelay(), 666);
					} else if (which == 2) {
						if (mode == 1) { // 跳过
                            if (listener != null) {
                                listener.dealSelfEvent();
                            }
                        }
					}
				}
			});
		} catch (Exception e) {
			return;
		}

	}

	/**
	 * Inflates the dialog layout, wires its two text links and its bottom button to choices 0, 1
	 * and 2, and shows the dialog through DialogUtils. Each click asks DialogUtils to dismiss the
	 * dialog before the choice is reported to the listener.
	 */
	private static void showRealNameDialog(@NonNull final Activity activity, String message, String buttonText,
										   @NonNull final DialogResultListener listener) {
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_real_name, null);

		TextView messageView = (TextView) view.findViewById(R.id.message1);
		TextView tv1 = (TextView) view.findViewById(R.id.text1);
		TextView tv2 = (TextView) view.findViewById(R.id.text2);
		Button button = (Button) view.findViewById(R.id.button);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.RealNameStyle);
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		Window window = dialog.getWindow();
		if (window != null) {
			WindowManager.LayoutParams params = window.getAttributes();
			params.type = 1999;
			window.setAttributes(params);
		}

		tv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.dismissDialogSafely(activity, dialog);
				listener.onChoice(0);
			}
		});
		tv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.dismissDialogSafely(activity, dialog);
				listener.onChoice(1);
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.dismissDialogSafely(activity, dialog);
				listener.onChoice(2);
			}
		});

		// A blank message hides the message view entirely rather than leaving an empty line.
		if (StringUtil.isNotBlank(message)) {
			messageView.setText(message);
			messageView.setVisibility(View.VISIBLE);
		} else {
			messageView.setVisibility(View.GONE);
		}
		button.setText(buttonText);

		DialogUtils.showDialogSafely(activity, dialog);

	}

	/**
	 * Appends the delay query only once: a blank URL, or one that already ends with the query, is
	 * returned unchanged, while "/bind" becomes "/bind?delaytell=delay".
	 */
	private static String getBindUrlWithDelay() {
		String url = AccountConfig.bindTradeAccountForSociety.get();
		if (StringUtil.isNotBlank(url) && !url.endsWith("?delaytell=delay")) {
            url = url + "?delaytell=delay";
        }
		return url;
	}

	/**
	 * Passes the target URL and two flags to the H5 host screen; the result goes back to the
	 * activity.
	 */
	private static void startBindActivity(Activity activity, String url, int requestCode) {
		Intent intent = ModuleRouter.getService(H5Host.class).createIntent(activity);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putBoolean("bind_phone_no_activity", true);
		bundle.putBoolean("bindtradeaccountcloase", true);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, requestCode);
	}

	private static void startBindFragment(Fragment fragment, String url, int requestCode) {
		Intent intent = ModuleRouter.getService(H5Host.class).createIntent(fragment.getContext());
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putBoolean("bind_phone_no_activity", true);
		bundle.putBoolean("bindtradeaccountcloase", true);
		intent.putExtras(bundle);
		// The fragment itself starts the page, so the result is delivered to the fragment rather
		// than to its activity.
		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * Shows the deferred prompt recorded by mode 3. It goes ahead only when prompts are not
	 * suppressed, the stored mode is 3, the user is unverified, and either forceShow is set or
	 * this is the recorded activity.
	 */
	public static void tryShowBindToast(Activity activity) {
		if (activity == null || suppressed) {
			return;
		}

		if (mode != 3) {
			return;
		}
		if (!AccountManager.accountInfo.isNonRealNameUser()) {
			return;
		}
		if (!forceShow) {
			// 非强制显示时，只对记录下的activity给予提示
			if (activityHashCode != activity.hashCode()) {
				return;
			}
		}

		// The last show time is kept in preferences, so the interval survives restarts; the
		// default of 0 lets the first prompt show.
		long last = PrefsHelper.getLong("last-bind-phone-toast-time", 0L);

		long now = System.currentTimeMillis();

		// The configured duration is treated as minutes, so 30 becomes 1,800,000 ms, and the
		// dialog shows only if more time than that has passed since the last one. Mode is 3 here,
		// so the button reads cancel and no listener is involved.
		if ((now - last) > AppConfigManager.getInstance().getReportPhoneMaxDuration() * 60 * 1000) {
			showActivityDialog(activity, mode, null);
			PrefsHelper.putLong("last-bind-phone-toast-time", now);
		}
		// Once every gate passes, the pending state is cleared whether or not the interval allowed
		// a dialog; an early return above leaves the state in place for a later call.
		suppressed = false;
		forceShow = false;
		mode = 0;
		bindUrl = null;
		activityHashCode = 0;
	}

	/**
	 * Forcing the prompt also lifts suppression, so the next tryShowBindToast call skips the
	 * activity match.
	 */
	public static void setForceShow(boolean show) {
		forceShow = show;
		suppressed = false;
	}

	public static void setSuppressed(boolean s) {
		suppressed = s;
	}

	/**
	 * Runs the listener for request code 666 when the stored mode is 1 or the user is now
	 * verified; other codes and a null listener do nothing. The mode read here is whatever was
	 * stored last, and tryShowBindToast may have reset it to 0.
	 */
	public static void runIfRealNamed(int requestCode, SelfEventListener listener) {
		if (listener == null) {
            return;
        }
		switch (requestCode) {
			case 666:
				if (mode == 1 || (!AccountManager.accountInfo.isNonRealNameUser())) {
					listener.dealSelfEvent();
				}
				break;
		}

	}

	public interface DialogResultListener {
		/**
		 * @param which 0: 绑定手机，1: 绑定交易账户, 2: 底部按钮
		 */
		void onChoice(int which);
	}


	/**
	 * 事件回调
	 */
	public interface SelfEventListener {
		/**
		 * 事件处理操作
		 */
		void dealSelfEvent();
	}

	/**
	 * 是否需要实名
	 *
	 * @param type 为0时不需要
	 */
	public static boolean needsRealName(int type) {
		// Verified users never need it; for unverified users, only type 0 returns false.
		if (!AccountManager.accountInfo.isNonRealNameUser()) {
			return false;
		}
		if (type == 0) {
			return false;
		}
		return true;
	}


	/**
	 * 是否已经实名
	 */
	public static boolean isRealNamed() {
		return !AccountManager.accountInfo.isNonRealNameUser();
	}

}
