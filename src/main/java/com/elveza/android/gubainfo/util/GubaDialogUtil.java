/*
 * Builds and shows the app's popups: a one-button dialog inflated from a layout, title-and-message
 * dialogs with up to three buttons, a dialog around a caller's view, bottom item lists, a
 * borderless floating dialog, and two appeal prompts that offer to dial a configured phone number.
 * Most showDialog overloads pass through to the nine-argument version, filling empty strings for
 * absent buttons, a null listener and a default cancel flag. When the context is an Activity,
 * showing and dismissing go through the DialogUtils safe helpers; otherwise the dialog's own show
 * or dismiss is called. Each button handler either hands the click to a DialogClikListener or,
 * when there is none, just dismisses.
 */
package com.elveza.android.gubainfo.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.TelephonyUtils;
import com.elveza.android.util.log.Logger2;
import com.elveza.config.GubaConfig;

public class GubaDialogUtil {
	/**
	 * Callbacks have empty bodies, so a subclass overrides only the buttons it needs. When a
	 * listener is passed, the default dismiss is skipped for every button, so an override must
	 * dismiss the dialog itself if it should close.
	 */
	public static class DialogClikListener {
		public void onPositiveClick(DialogInterface dialog, int which) {
		}

		public void onNegativeClick(DialogInterface dialog, int which) {
		}

		public void onNeutralClick(DialogInterface dialog, int which) {
		}
	}

	/**
	 * Created on the first getInstance call and reused afterwards; the class keeps no other state.
	 */
	private static GubaDialogUtil gubaDialogUtil;

	public static GubaDialogUtil getInstance() {
		if (null == gubaDialogUtil) {
			gubaDialogUtil = new GubaDialogUtil();
		}
		return gubaDialogUtil;
	}

	public void showDialog(final Context context, String Message, String bt) {
		// Passes -1 as the sentinel meaning keep the layout's own message gravity.
		showDialog(context, Message, bt, -1);
	}

	public void showDialog(final Context context, String Message, String bt,
			int gravity) {
		// only shown for an Activity that is not finishing
		if (!(context instanceof Activity)
				|| ((Activity) context).isFinishing()) {
			return;
		}
		// The button here is a plain TextView in dialog_simple, not an AlertDialog button, so
		// closing the dialog depends on the click listener set below.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_simple, null);
		TextView msgTv = (TextView) view.findViewById(R.id.textView_msg);
		TextView btTv = (TextView) view.findViewById(R.id.textView_btn);
		builder.setView(view);

		if (gravity != -1) {
			msgTv.setGravity(gravity);

		}
		msgTv.setText(Message);
		btTv.setText(bt);
		final AlertDialog ad = builder.create();
		// Touching outside the dialog also closes it, so the button is not the only way out.
		ad.setCanceledOnTouchOutside(true);
		DialogUtils.showDialogSafely((Activity) context, ad);
		// The listener is attached after showing, which works because the inflated view already
		// exists; a tap dismisses through the safe helper with the same Activity.
		btTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtils.dismissDialogSafely((Activity) context, ad);
			}
		});
	}

	public void showDialog(final Context context, String title, String msssage,
			String PositiveBt, String NegativeBt) {
		// Two buttons with the default behaviour: the empty neutral label is skipped and each
		// button only dismisses.
		showDialog(context, title, msssage, PositiveBt, NegativeBt, "", null,
				true);
	}

	public void showDialog(final Context context, String title, String msssage,
			String PositiveBt, String NegativeBt,
			DialogClikListener cliklistener,
			DialogInterface.OnDismissListener dismissListener) {

		showDialog(context, title, msssage, PositiveBt, NegativeBt, "",
				cliklistener, true, dismissListener);
	}

	public void showDialog(final Context context, String title, String msssage,
			String PositiveBt, String NegativeBt,
			DialogClikListener cliklistener) {

		showDialog(context, title, msssage, PositiveBt, NegativeBt, "",
				cliklistener, true);
	}

	public void showDialog(final Context context, String title, String msssage,
			String PositiveBt, String NegativeBt,
			DialogClikListener clikListener, boolean canclable) {

		showDialog(context, title, msssage, PositiveBt, NegativeBt, "",
				clikListener, canclable);
	}

	public void showDialog(final Context context, String title, String msssage,
			String PositiveBt) {
		// Empty negative and neutral labels fail the isEmpty checks below, so the dialog has only
		// the positive button.
		showDialog(context, title, msssage, PositiveBt, "", "", null, true);
	}

	public void showDialog(final Context context, String title, String msssage,
			String PositiveBt, DialogClikListener clikListener) {

		showDialog(context, title, msssage, PositiveBt, "", "", clikListener,
				true);
	}

	public void showDialog(final Context context, String title, String msssage,
			String PositiveBt, String NegativeBt, String NeutralBt,
			final DialogClikListener clikListener, boolean cancancel,
			DialogInterface.OnDismissListener dismissListener) {
		// A button is added only when its label is neither null nor empty; for example PositiveBt
		// "OK" with NegativeBt "" and NeutralBt "" yields a single OK button.
		AlertDialog.Builder ad1 = new AlertDialog.Builder(context);
		ad1.setMessage(msssage);
		ad1.setTitle(title);
		if (!TextUtils.isEmpty(PositiveBt)) {
			ad1.setPositiveButton(PositiveBt, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Logger2.e("TAG", "setPositiveButton");
					if (clikListener == null) {
						if (context instanceof Activity) {
							DialogUtils.dismissDialogSafely((Activity) context, dialog);
						} else {
							dialog.dismiss();
						}
					} else {
						clikListener.onPositiveClick(dialog, which);
					}

				}
			});
		}

		if (!TextUtils.isEmpty(NegativeBt)) {
			ad1.setNegativeButton(NegativeBt, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Logger2.e("TAG", "setNegativeButton");
					if (clikListener == null) {
						if (context instanceof Activity) {
							DialogUtils.dismissDialogSafely((Activity) context, dialog);
						} else {
							dialog.dismiss();
						}
					} else {
						clikListener.onNegativeClick(dialog, which);
					}

				}
			});
		}

		if (!TextUtils.isEmpty(NeutralBt)) {
			ad1.setNeutralButton(NeutralBt, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Logger2.e("TAG", "setNeutralButton");
					if (clikListener == null) {
						if (context instanceof Activity) {
							DialogUtils.dismissDialogSafely((Activity) context, dialog);
						} else {
							dialog.dismiss();
						}
					} else {
						clikListener.onNeutralClick(dialog, which);
					}
				}
			});
		}
		// The dismiss listener runs on every dismissal, whether from a default button handler,
		// from the caller's listener or from cancelling.
		if (dismissListener != null) {
			ad1.setOnDismissListener(dismissListener);
		}
		AlertDialog ad = ad1.create();
		// Outside touches never close this dialog; cancancel alone decides whether the back key
		// can cancel it.
		ad.setCanceledOnTouchOutside(false);
		ad.setCancelable(cancancel);
		if (context instanceof Activity) {
			DialogUtils.showDialogSafely((Activity) context, ad);
		} else {
			ad.show();
		}
	}

	public void showDialog(final Context context, String title, String msssage,
			String PositiveBt, String NegativeBt, String NeutralBt,
			final DialogClikListener clikListener, boolean cancancel) {
		showDialog(context, title, msssage, PositiveBt, NegativeBt, NeutralBt,
				clikListener, cancancel, null);
	}

	/**
	 * Unlike showDialog, labels are tested with StringUtil.isNotBlank and the listener is checked
	 * before the default dismiss; both cancel flags come from the caller.
	 */
	public void showCustomDialog(final Context context, String title,
			View content, String PositiveBt, String Neutral, String Negative,
			boolean isCancel, boolean canceledOnTouchOutside,
			final DialogClikListener clikListener) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(title);
		dialog.setView(content);
		if (StringUtil.isNotBlank(PositiveBt)) {
			dialog.setPositiveButton(PositiveBt,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (clikListener != null) {
								clikListener.onPositiveClick(dialog, which);
							} else {
								if (context instanceof Activity) {
									DialogUtils.dismissDialogSafely((Activity) context, dialog);
								} else {
									dialog.dismiss();
								}
							}
						}
					});
		}

		if (StringUtil.isNotBlank(Neutral)) {
			dialog.setNeutralButton(Neutral,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (clikListener != null) {
								clikListener.onNeutralClick(dialog, which);
							} else {
								if (context instanceof Activity) {
									DialogUtils.dismissDialogSafely((Activity) context, dialog);
								} else {
									dialog.dismiss();
								}
							}
						}
					});
		}

		if (StringUtil.isNotBlank(Negative)) {
			dialog.setNegativeButton(Negative,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (clikListener != null) {
								clikListener.onNegativeClick(dialog, which);
							} else {
								if (context instanceof Activity) {
									DialogUtils.dismissDialogSafely((Activity) context, dialog);
								} else {
									dialog.dismiss();
								}
							}

						}
					});
		}

		AlertDialog createdialog = dialog.create();
		createdialog.setCancelable(isCancel);
		createdialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		if (context instanceof Activity) {
			DialogUtils.showDialogSafely((Activity) context, createdialog);
		} else {
			createdialog.show();
		}
	}

	public void showBottomDialog(Context context, String[] items,
			DialogInterface.OnClickListener listener) {
		// Items are shown as a list in the EMDialogListTheme style, and tapping an item calls
		// listener with its index.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				context, R.style.EMDialogListTheme);
		builder.setItems(items, listener);
		builder.setCancelable(true);
		// The "取消" (cancel) button cancels rather than dismisses, so a cancel listener set on the
		// dialog would run.
		builder.setPositiveButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();

					}
				});
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		if (context instanceof Activity) {
			DialogUtils.showDialogSafely((Activity) context, dialog);
		} else {
			dialog.show();
		}

		// After showing, a tap on the window's content root cancels the dialog, closing the list
		// when the area around the panel is tapped.
		if (dialog.getWindow() != null) {
			dialog.getWindow().findViewById(android.R.id.content)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.cancel();

						}
					});

		}
		// Returning true consumes touches that land on the panel but on none of its children, so
		// they stop there instead of reaching the content root's cancel listener; list items still
		// get their touches first.
		dialog.findViewById(R.id.parentPanel).setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View view, MotionEvent event) {
						return true;
					}
				});
	}

	public void showBottomDialogWithTitle(Context context,
			String[] items, View customTitle,
			DialogInterface.OnClickListener listener) {
		// Same flow as showBottomDialog, with customTitle shown above the items.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				context, R.style.EMDialogListTheme);
		builder.setCustomTitle(customTitle);
		builder.setItems(items, listener);
		builder.setCancelable(true);
		builder.setPositiveButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();

					}
				});
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		if (context instanceof Activity) {
			DialogUtils.showDialogSafely((Activity) context,
					dialog);
		} else {
			dialog.show();
		}

		if (dialog.getWindow() != null) {
			dialog.getWindow().findViewById(android.R.id.content)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.cancel();

						}
					});

		}
		dialog.findViewById(R.id.parentPanel).setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View view, MotionEvent event) {
						return true;
					}
				});
	}

	/**
	 * 自定义dialog
	 */
	public Dialog getCustomFloatDialog(Context context, View customview) {
		// A plain Dialog rather than AlertDialog, so only the caller's view is drawn inside it.
		Dialog dialog = new Dialog(context);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		int deviceWidth = DeviceUtils.measureScreenWidth(context);
		int wideWidth = ScreenUtils.dpToPx(13.0F);
		// Leaves a 13dp margin on each side: a 1080px-wide screen at density 3 gives 13dp = 39px
		// and a width of 1080 - 78 = 1002px.
		layoutParams.width = deviceWidth - wideWidth * 2;
		// Android requires window features to be requested before content is added, so this must
		// stay ahead of addContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (dialog.getWindow() != null) {
			// A transparent background lets the custom view's own shape and corners show instead
			// of the default frame.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		}
		dialog.addContentView(customview, layoutParams);
		dialog.setCanceledOnTouchOutside(true);

		if (context instanceof Activity) {
			DialogUtils.showDialogSafely((Activity) context, dialog);
		} else {
			dialog.show();
		}
		// The shown dialog is returned so the caller can dismiss it or attach listeners later.
		return dialog;
	}

	/**
	 * 申诉提示弹窗，可拨打申诉电话
	 */
	public static void showAppealAlert(final Activity context) {
		// The message joins two string resources with a newline, the second formatted with the
		// configured phone number; the dialog offers a call button and a cancel button.
		DialogUtil2.showAlertDialog(context, null, null,
				StringResUtil.getString3(R.string.ac_petition_dialog_content1)
						+ "\n"
						+ StringResUtil
								.getFormattedString(
										R.string.ac_petition_dialog_content2,
										new Object[]{GubaConfig.GubaTelephone.get()}),
				StringResUtil.getString3(R.string.ac_petition_call_btn),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Dismissing first means the prompt is gone whether the dial succeeds,
						// fails or the device has no phone.
						DialogUtils.dismissDialogSafely(context, dialog);
						if (TelephonyUtils.hasPhone(context)) {
							try {
								// ACTION_DIAL opens the dialer with the number filled in; the user
								// still places the call.
								Intent intent = new Intent(
										Intent.ACTION_DIAL, Uri
												.parse("tel:"
														+ GubaConfig.GubaTelephone
																.get()));
								context.startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// Without telephony a second alert titled "友情提示" asks the user to
							// check that the device can make calls, with a single "确定" (OK)
							// button.
							DialogUtil2.showAlertDialog(context, null, "友情提示",
									"请确认您的设备是否具有通话功能。", "确定", null, null,
									null, null, null);
						}
					}
				}, null, null,
				StringResUtil.getString3(R.string.gubainfo_btn_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						DialogUtils.dismissDialogSafely(context, dialog);
					}
				});
	}

	/**
	 * 申诉驳回或已拒绝的弹窗提示方法
	 */
	public static void showRejectAlert(final Activity context,
			String meg) {
		// A null reason becomes an empty string, so the message reads "您" followed directly by the
		// resource text instead of containing "null".
		if (meg == null) {
			meg = "";
		}
		// The number is appended raw after a newline, unlike showAppealAlert, which formats it
		// into a resource string; the call and cancel buttons behave the same as there.
		DialogUtil2.showAlertDialog(context, null, StringResUtil
				.getString3(R.string.ac_petition_dialog_title),
				"您"
						+ meg
						+ StringResUtil
								.getString3(R.string.ac_petition_dialog_reason_content1)
						+ "\n" + GubaConfig.GubaTelephone.get(),

				StringResUtil.getString3(R.string.ac_petition_call_btn),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						DialogUtils.dismissDialogSafely(context, dialog);
						if (TelephonyUtils.hasPhone(context)) {
							try {
								Intent intent = new Intent(
										Intent.ACTION_DIAL, Uri
												.parse("tel:"
														+ GubaConfig.GubaTelephone
																.get()));
								context.startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							DialogUtil2.showAlertDialog(context, null, "友情提示",
									"请确认您的设备是否具有通话功能。", "确定", null, null,
									null, null, null);
						}
					}
				}, null, null,
				StringResUtil.getString3(R.string.gubainfo_btn_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						DialogUtils.dismissDialogSafely(context, dialog);
					}
				});
	}
}
