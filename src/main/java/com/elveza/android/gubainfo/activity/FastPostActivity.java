/*
 * Hosts the fast post editor in its own window, with a PostFragment that takes the stock code and
 * name from the launching intent. Touch input is cancelled for the first 200 ms. Afterwards, a
 * back press or a tap outside the window goes through cancelActivity, which asks for confirmation
 * while a post is sending or a draft could be saved. publishPost checks login first and then the
 * real-name flow from BindPhoneHelper before it calls the fragment's pubArticle.
 */
package com.elveza.android.gubainfo.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.fragment.PostFragment;
import com.elveza.android.gubainfo.ui.GbFastPostView;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.EMToast;
import com.elveza.config.GubaConfig;
import com.elveza.home.config.AppConfigManager;
import com.elveza.android.lib.router.Router;

/*
快速发帖界面
 */
public class FastPostActivity extends HttpListenerActivity
{
	/**
	 * Argument keys under which jumpToFragment hands the stock code, name and fast-post flag to
	 * PostFragment.
	 */
	public static final String STOCK_ID = "Stock_Id";
	public static final String STOCK_NAME = "Stock_Name";
	public static final String IS_FAST_POST = "Is_Fast_Post";
	private String stockId = "";
	private String stockName = "";
	private PostFragment postFragment;
	/**
	 * Read by cancelActivity and publishPost: while true, leaving asks for confirmation and
	 * publishing again only shows a toast. Nothing in this class sets it.
	 */
	public boolean isSending = false;
	/**
	 * Stays false until the delayed Runnable from onCreate runs; until then dispatchTouchEvent
	 * turns every event into a cancel.
	 */
	private boolean mCanTouch;
	private GbFastPostView fastPostView;
	private boolean isShowFace;
	/**
	 * Bound to the main looper so the Runnable that enables touch runs on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private boolean postOnly;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The view must exist before jumpToFragment, which uses its frame id as the fragment
		// container.
		fastPostView=new GbFastPostView(this);
		setContentView(fastPostView);
			getIntentData();
			jumpToFragment();
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				mCanTouch = true;
			}
		}, 200);
	}



	private void getIntentData()
	{
		Intent intent = getIntent();
		if (intent != null){
			// Missing extras become empty strings, so the fragment never gets a null code or name.
			// postOnly defaults to true and the face option to false.
			stockId = intent.getStringExtra("intent_guba_code") != null ? intent.getStringExtra("intent_guba_code") : "";
			stockName = intent.getStringExtra("intent_guba_name") != null ? intent.getStringExtra("intent_guba_name") : "";
			postOnly = intent.getBooleanExtra("intent_post_only", true);
			isShowFace = intent.getBooleanExtra("is_show_face", false);
		}
	}

	private void jumpToFragment()
	{
		Bundle bundle = new Bundle();
		bundle.putString(STOCK_ID, stockId);
		bundle.putString(STOCK_NAME, stockName);
		bundle.putBoolean(IS_FAST_POST, true);
		bundle.putBoolean("is_show_face", isShowFace);


		// The fragment is created only once per activity instance and then reused.
		if (postFragment == null)
		{
			postFragment = new PostFragment();
		}
		postFragment.setArguments(bundle);

		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		// replace removes any fragment already in the frame before adding this one.
		trans.replace(fastPostView.getFrameId(), postFragment);
		trans.commit();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		if (!mCanTouch)
		{
			// The copy carries ACTION_CANCEL, so child views drop any gesture in progress instead
			// of acting on it.
			MotionEvent event2 = MotionEvent.obtain(event);
			event2.setAction(MotionEvent.ACTION_CANCEL);
			return super.dispatchTouchEvent(event2);
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only ACTION_DOWN is tested, so one outside tap calls cancelActivity once rather than
		// once per move event.
		if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event))
		{
			cancelActivity();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Once the activity is finishing, every key is consumed, so back cannot open a dialog or
		// finish a second time.
		if (isFinishing())
		{
			return true;
		}

		// A repeat count of 0 ignores auto-repeat from a held back key. The first press closes the
		// input's bottom panel if it is showing; otherwise it goes through cancelActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			if (postFragment != null && postFragment.isVisible() && postFragment.gubaInputView.isBottomShowing())
			{
				postFragment.gubaInputView.hideBottom();
			}
			else
			{
				cancelActivity();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 判断点击事件是否在activity之外
	 */
	private boolean isOutOfBounds(Activity context, MotionEvent event)
	{
		// Event coordinates are relative to the window, so a point left of or above it, or past
		// the decor view's size, lies outside by more than the slop. Example: with slop 8 and
		// width 720, x = -9 or 729 is outside, while x = -8 is not.
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
	}

	/**
	 * 退出action
	 */
	public void cancelActivity()
	{
		// A send in progress is checked before the draft. Only when neither applies does the
		// activity close at once with the slide animation.
		if (isSending)
		{
			showDialogExitComfirm();
		}
		else if (postFragment != null && postFragment.isCanSaveDraft())
		{
			showWarnDialog();
		}
		else
		{
			finish();
			overridePendingTransition(R.anim.guba_push_up_in, R.anim.guba_push_up_out);
		}
	}

	/**
	 * 显示是否放弃编辑的dialog
	 */
	private void showDialogExitComfirm()
	{
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
		mBuilder.setTitle(getString(R.string.ac_alter_personal_remind_title));
		mBuilder.setMessage(getString(R.string.ac_post_confirm_close_remind))
				.setCancelable(true)
				.setPositiveButton(getString(R.string.gubainfo_double_dialog_tv_sure), new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialogInterface, int i)
					{
						finish();
						overridePendingTransition(R.anim.guba_push_up_in, R.anim.guba_push_up_out);
					}
				})
				.setNegativeButton(getString(R.string.gubainfo_btn_cancel), new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialogInterface, int i)
					{
						// Cancelling closes only the dialog, so editing goes on.
						dialogInterface.cancel();
					}
				});

		mBuilder.create().show();
	}

	/**
	 * 显示保存草稿的dialog
	 */
	public void showWarnDialog()
	{
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);

		mBuilder.setTitle(getString(R.string.ac_alter_personal_remind_title));
		mBuilder.setMessage(getString(R.string.ac_post_save_and_exit)).setCancelable(true)
				.setPositiveButton(getString(R.string.ac_post_save), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Save keeps the draft and the negative button deletes it. Both then close
						// the activity.
						if (postFragment != null)
						{
							postFragment.saveDraft();
						}
						dialog.dismiss();
						finish();
						overridePendingTransition(R.anim.guba_push_up_in, R.anim.guba_push_up_out);
					}
				}).setNegativeButton(getString(R.string.ac_post_not_save), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (postFragment != null)
				{
					postFragment.deleteDraft();
				}
				dialog.dismiss();
				finish();
				overridePendingTransition(R.anim.guba_push_up_in, R.anim.guba_push_up_out);
			}
		});
		mBuilder.create().show();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results are passed to the fragment by hand, and only while it is visible.
		if (postFragment != null && postFragment.isVisible())
		{
			postFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void publishPost()
	{
		if (!isSending)
		{
		// If a login dialog was shown, publishing waits for the login route callback in
		// openLoginDialog.
		if (openLoginDialog())
		{
			return;
		}
				// A false result means no real-name step was started, so the post goes out now.
				// When it is true, publishing is left to onDealBindPhoneEvent.
				if (!BindPhoneHelper.startRealNameFlow(this, GubaConfig.isBindPhoneTipType.get(),
						AppConfigManager.getInstance().getReportPhone(), onDealBindPhoneEvent))
				{
					if (postFragment != null)
					{
						postFragment.pubArticle();
					}
				}
			}
		else{
		EMToast.show(getString(R.string.ac_post_posting_remind));
		}
	}

	/**
	 * 再次发布事件
	 */
	BindPhoneHelper.SelfEventListener onDealBindPhoneEvent = new BindPhoneHelper.SelfEventListener()
	{
		@Override
		public void dealSelfEvent()
		{
			if (postFragment != null)
			{
				postFragment.pubArticle();
			}
		}
	};

	/**
	 * Returns false when already logged in. Otherwise it shows the login prompt and returns true,
	 * so the caller stops.
	 */
	public boolean openLoginDialog()
	{
		if (isLogin())
		{
			return false;
		}
		DialogUtil2.showAlertDialog(FastPostActivity.this, null, "温馨提示", "您尚未登录。为了营造更好的社区环境，您需要登录账号后才能发帖。", "立即登录/注册", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Router.newBuilder("account", "login").with("callback", new RouteCallback()
				{
					@Override
					public void callBack(Bundle arg0)
					{
						if(FastPostActivity.this==null||FastPostActivity.this.isFinishing()){
							return;
						}
						// Login may have been abandoned, and then nothing is published.
						if (!AccountManager.isLogin())
						{
							return;
						}
						else
						{
							// Repeats the same real-name check as publishPost before publishing.
							String phone = AppConfigManager.getInstance().getReportPhone();
							int isbind = GubaConfig.isBindPhoneTipType.get();
							if (!BindPhoneHelper.startRealNameFlow(FastPostActivity.this, isbind, phone,
									onDealBindPhoneEvent))
							{
								postFragment.pubArticle();
							}
						}
					}
				}).navigate(FastPostActivity.this);
			}
		}, null, null, "取消", null);
		return true;
	}
}
