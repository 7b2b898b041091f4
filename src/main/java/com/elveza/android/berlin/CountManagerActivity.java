/*
 * Account-management screen that shows the logged-in user's nickname, intro and rounded avatar,
 * offers change-password and logout rows, and binds or unbinds two weibo accounts. Clicks go
 * through onClick or lvOnclick, which either start another activity with a request code or open
 * showConfirmDialog, whose integer mode chooses what the positive button clears. Results return
 * through onActivityResult: request codes 1 and 2 feed startCrop, code 5 takes the cropped bitmap
 * and uploads it, and codes 3 and 4 copy edited text back. Login state lives in static MyApp
 * fields and a shared preferences file used by the rest of the app, and setGoBack is called before
 * each navigation away.
 */
package com.elveza.android.berlin;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.account.manager.AccountDataManager;
import com.elveza.android.account.manager.AccountManager;
import com.elveza.android.base.R;
import com.elveza.android.bean.stocktable.SelfStockHelp;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.global.GoBackListener;
import com.elveza.android.global.HttpListenerActivity;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.network.response.HttpResponse3;
import com.elveza.android.network.response.StringResponse;
import com.elveza.android.network.req.RequestFactory;
import com.elveza.android.pm.NotificationHelper;
import com.elveza.android.pm.NotificationService;
import com.elveza.android.stocksync.activity.LoginActivity;
import com.elveza.android.stocksync.activity.ModifyNickNameActivity;
import com.elveza.android.stocksync.activity.ModifyPasswordActivity;
import com.elveza.android.ui.MoreListItemView;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.android.weibo.TXWeiboOAuthActivity;
import com.elveza.android.weibo.WeiboAuth;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号管理界面
 * 
 */
@SuppressLint("WorldWriteableFiles")
public class CountManagerActivity extends HttpListenerActivity implements View.OnClickListener,GoBackListener {
	
	private  String pageTitle = "账号管理";
	private TitleBar titleBar;
	private ImageView avatarView;
	private TextView nickNameView;
	private TextView introView;
	Button bindWeiboButton;
	private Button bindTengxunButton;
	private AlertDialog vuserDialog;
	
	public boolean pageShowFlag = false;//为true时隐藏修改密码和退出登录项

	public Bitmap avatarBitmap;

	/**
	 * Rows item2 (change password) and item3 (logout), matched by index with itemViews, whose
	 * length is taken from this array.
	 */
	private int[] itemIds = { R.id.item2,R.id.item3 };
	private MoreListItemView[] itemViews = new MoreListItemView[itemIds.length];
	/**
	 * Overwritten by updateItemImages on every onResume before it is read, so the initial true
	 * never takes effect.
	 */
	private boolean smallScreen = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.count_manager);
		
		Bundle bundle = getIntent().getExtras();
		// The flag changes only when the pageshowflag extra is present, and it must be read before
		// initViews because the rows are hidden there.
		if (bundle != null && bundle.containsKey("pageshowflag")) {
			pageShowFlag = bundle.getBoolean("pageshowflag");
		}
		initViews();
		
		
		// Must run after initViews, because avatarView is only assigned there; the switchuser
		// drawable is passed as srcIcon.
		loadAvatar(this,avatarView,R.drawable.switchuser);
	}

	private void initViews() {
		titleBar = (TitleBar) findViewById(R.id.TitleBar);
		titleBar.setTitleName(pageTitle);
		titleBar.setActivity(this);
		titleBar.init();

		bindWeiboButton = (Button) findViewById(R.id.new_tag1);
		bindTengxunButton = (Button) findViewById(R.id.new_tag2);
		nickNameView = (TextView) findViewById(R.id.trNickName);
		introView = (TextView) findViewById(R.id.trIndroduce);

		for (int i = 0; i < itemIds.length; i++) {
			itemViews[i] = (MoreListItemView) findViewById(itemIds[i]);
			// Hidden rows still get their listener and text color, so they work if they are made
			// visible again.
			if(pageShowFlag){
				itemViews[i].setVisibility(View.GONE);
			}
			itemViews[i].setOnClickListener(this);
			itemViews[i].setTextColor(Color.BLACK);
		}

		avatarView = (ImageView) findViewById(R.id.ivPoint);

		// Nickname and intro are filled only when logged in; otherwise the layout's own text
		// stays.
		if(MyApp.isLogin){
		nickNameView.setText(MyApp.userInfo.getNickName());
		introView.setText(MyApp.userInfo.getIntro());
		}

		refreshBindButtons();
		
		bindWeiboButton.setOnClickListener(this);
		bindTengxunButton.setOnClickListener(this);
	}
	
	/**
	 * 加载圆角头像
	 */
	public static void loadAvatar(Context context,ImageView avatarView,int srcIcon) {
		// The image source comes from the global MyApp.avatarKey, not from the arguments, so any
		// screen can pass its own ImageView; 4 is passed as the rounding argument.
		ImageUtil.showRounded(ImageSourceHelper.getSource(MyApp.avatarKey),avatarView,srcIcon,4);
	}
	
	@Override
	public void onClick(View v) {		
		Intent intent = new Intent();
		final int id = v.getId();
		// Logged out opens the login screen with request code 0; logged in offers the mode 0
		// dialog, a full logout.
		if (id == R.id.item1) {
			if (MyApp.isLogin == false) {
				setGoBack();
				intent.setClass(CountManagerActivity.this, LoginActivity.class);
				startActivityForResult(intent, 0);
			} else {
				showConfirmDialog("亲爱的用户" + MyApp.userInfo.getNickName()+ "您已登录,若想更换账号,请先退出登录后再登录", 0, "退出","关闭");
			}
		} else if (id == R.id.item2) {
			if (MyApp.isLogin==false) {
				// Mode 1 logs out and then opens login, which is how the "登录" button reaches the
				// login screen from here.
				showConfirmDialog("您还未登录,不能修改密码", 1, "登录","关闭");
			} else {
				EventLogger.logEvent(this,"manage.password");
				setGoBack();
				intent.setClass(CountManagerActivity.this,ModifyPasswordActivity.class);
				startActivity(intent);
			}
		} else if (id == R.id.item3) {
			if (MyApp.isLogin==false) {
				showConfirmDialog("您尚未登陆软件", 1, "登录","关闭");
			} else {		
				EventLogger.logEvent(this,"manage.logout");
				// Mode 2 does not go to login; it resets the app and leaves this screen.
				showConfirmDialog("亲爱的用户，退出登录将不显示账号中的自选股信息，确定退出？",
						2, "确定", "取消");
			}
		} else if (id == R.id.new_tag1) {
			EventLogger.logEvent(this,"manage.sina");
			try {
				// Sina path: when already bound, WeiboAuthTask runs with 2 (the Tencent path uses
				// 1); otherwise bind gets a handler where what 200 relabels the button and any
				// other code calls WeiboAuth.cancel.
				if (WeiboAuth.isBound(this)) {
					new WeiboAuthTask(this,this).start(2);
				} else {
					WeiboAuth.bind(this, new Handler(){
						@Override
						public void handleMessage(Message msg) {
							if (msg.what == 200) {
								bindWeiboButton.setText("取消绑定");
							} else {
								WeiboAuth.cancel();
							}
							super.handleMessage(msg);
						}
					});
				}
			} catch (Exception e) {
				// Any exception from bind or the task resets both labels from the real bound state
				// before the failure toast.
				refreshBindButtons();
				Toast.makeText(this, "操作失败,请稍后再试!", Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.new_tag2) {
			EventLogger.logEvent(this,"manage.tengxun");
			// An unbound Tencent account opens TXWeiboOAuthActivity without a result; its label is
			// refreshed when onResume runs on return.
			if (MyApp.tencentAuth.isBound()) {
				new WeiboAuthTask(this,this).start(1);
			} else {
				setGoBack();
				Intent txnex = new Intent();
				txnex.setClass(this, TXWeiboOAuthActivity.class);
				startActivity(txnex);
			}
		}
	}

	/**
	 * Builds a cancelable dialog whose positive button runs the action picked by success (0 full
	 * logout, 1 logout keeping the stored user name, 2 reset and leave); the negative button only
	 * dismisses.
	 */
	private void showConfirmDialog(String content, final int success,
			String sbutton, String cbutton) {
		final CountManagerActivity activity = this;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("温馨提示");
		builder.setMessage(content).setCancelable(true).setPositiveButton(
				sbutton, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						Intent intent = new Intent();

						switch (success) {
						case 0:// 退出登录操作，全部退出
							SharedPreferences sp = getSharedPreferences("eastmoney",Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							
							// Mode 0 also blanks PassUsrName, MyApp.userName and
							// MyApp.userPassword, which mode 1 leaves in place.
							editor.putString("PassUsrName", "");
							editor.putString("BindMob", "");
							editor.putString("PassUsrPswd", "");
							editor.putBoolean("PassAuLoginFlag", false);
							editor.putBoolean("PassFlag", false);
							editor.putString("ChooseStocksPermission","");
							editor.putInt("PermissionStartDate", 0);
							editor.putInt("PermissionEndDate", 0);
							editor.putBoolean("PassFlag", false);
							editor.putBoolean("30DaysExpired", false);
							editor.putBoolean("60DaysExpired", false);
							editor.putBoolean("90DaysExpired", false);
							editor.putBoolean("120DaysExpired", false);
							editor.putBoolean("150DaysExpired", false);
							editor.putBoolean("180DaysExpired", false);
							editor.putBoolean("210DaysExpired", false);
							editor.putInt("UseCount", 0);
							editor.putInt("RecentOpenExpDate", 0);
							
							// commit writes synchronously, so the cleared values are stored before
							// the login screen starts.
							editor.commit();
							
						

							MyApp.userName = "";
							MyApp.userPassword = "";
							MyApp.userInfo.setUserName("");
							MyApp.userInfo.setUserPswd("");
							MyApp.userInfo.setPI("");
							MyApp.passFlag = false;
							// isLogin false is the flag every click branch in this class checks.
							MyApp.isLogin = false;
							MyApp.userInfo.setPhoneNum(null);
							MyApp.userInfo.setPermissionStatus((byte)0);
							MyApp.userInfo.setPermissionEndDate(0);
							MyApp.userInfo.setPermissionStartDate(0);

							AccountDataManager.getInstance().clearData();
							AccountManager.getInstance().logout();
							
							// LoginActivity is started with request code 0, which no case in
							// onActivityResult handles, so its result only reaches
							// WeiboAuth.handleResult.
							setGoBack();
							
							intent.setClass(CountManagerActivity.this,LoginActivity.class);
							startActivityForResult(intent, 0);
							break;
						case 1:// 退出登录操作
							SharedPreferences sp1 = getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor1 = sp1.edit();
							
							editor1.putString("PassUsrPswd", "");	
							editor1.putString("BindMob", "");//清理绑定手机号
							editor1.putBoolean("PassAuLoginFlag", false);//清理是否自动登录
							editor1.putBoolean("PassFlag", false);
							editor1.putString("ChooseStocksPermission","");
							editor1.putInt("PermissionStartDate", 0);
							editor1.putInt("PermissionEndDate", 0);
							editor1.putBoolean("30DaysExpired",false);
							editor1.putBoolean("60DaysExpired",false);
							editor1.putBoolean("90DaysExpired", false);
							editor1.putBoolean("120DaysExpired",false);
							editor1.putBoolean("150DaysExpired",false);
							editor1.putBoolean("180DaysExpired",false);
							editor1.putBoolean("210DaysExpired", false);
							editor1.putInt("UseCount", 0);
							editor1.putInt("RecentOpenExpDate", 0);
							editor1.commit();
							
							MyApp.userInfo.setPhoneNum(null);//绑定手机号为空
							MyApp.userInfo.setPermissionStatus((byte) 0);
							MyApp.userInfo.setPermissionEndDate(0);
							MyApp.userInfo.setPermissionStartDate(0);
							MyApp.userInfo.setUserPswd("");
							MyApp.userInfo.setPI("");
							MyApp.passFlag = false;
							MyApp.isLogin = false;

							AccountManager.getInstance().logout();
							AccountDataManager.getInstance().clearData();
							
							setGoBack();
							
							intent.setClass(CountManagerActivity.this,LoginActivity.class);
							startActivityForResult(intent, 0);
							break;
						case 2:
							try {
								// A failing reset is swallowed so the rest of the teardown still
								// runs.
								MyApp.getApp().reset();
							} catch (Exception e2) {
							}
							Bundle bundle = new Bundle();
							bundle.putBoolean("NFinish", true);
							Intent intent2 = new Intent();
							// The result is set before ActivityNavigator.goBack so it is in place
							// if that call finishes this activity.
							setResult(RESULT_OK, intent2.putExtras(bundle));
							ActivityNavigator.goBack(CountManagerActivity.this);

							clearNewsCategory();
							clearUserMessage();
							SelfStockHelp.isGettedAllData = false;
							try {
								// getClientInfo must hold two parts joined by "__": "a__b" gives
								// a[0]="a" and a[1]="b"; a null or single-part value throws, and
								// the catch then skips the request.
								String mes = NotificationService.getClientInfo(CountManagerActivity.this);
								String[] a = mes.split("__");
								addRequest(RequestFactory.newRequest(a[0],"", a[1], NotificationService.serviceTag));
							} catch (Exception e3) {
							}

							NotificationHelper nh = new NotificationHelper(CountManagerActivity.this);
							nh.setSmallIcon(R.drawable.notification);
							SharedPreferences sp3 = getSharedPreferences("eastmoney",Context.MODE_PRIVATE);
							// Both flags default to true when unset, so the notification is
							// cancelled only when both are stored as false.
							boolean warning = sp3.getBoolean("notification_warning_status", true);
							boolean all = sp3.getBoolean("notification_all_status", true);
							if(!warning && !all)
								nh.cancel();
							else
								nh.show();
							break;
						}
					}
				}).setNegativeButton(cbutton, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	protected void onResume() {
		updateItemImages();

		// Build.VERSION.SDK is the API level as a string; only on level 3 are the rows forced to a
		// fixed height of 50 pixels.
		if (Build.VERSION.SDK.equals("3")) {
			for (int i = 0; i < itemViews.length; i++) {
				itemViews[i].setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,50));
			}
		}

		// Only the Tencent label is refreshed here, which picks up a bind finished in
		// TXWeiboOAuthActivity.
		if (MyApp.tencentAuth.isBound()) {
			this.bindTengxunButton.setText("取消绑定");
		} else {
			this.bindTengxunButton.setText("绑定");
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void updateItemImages() {
		smallScreen = isSmallScreen();

		for (int i = 0; i < itemViews.length; i++) {
			if (smallScreen) {
				// new_tag1 goes to any screen isSmallScreen reports as true, new_tag to the rest.
				itemViews[i].setNewImageResource(R.drawable.new_tag1);
			} else {
				itemViews[i].setNewImageResource(R.drawable.new_tag);
			}
		}
	}

	private boolean isSmallScreen() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		float height = dm.heightPixels;
		float width = dm.widthPixels;
		// Returns false only for exactly 240x320 or 320x480 pixels; any other size, such as
		// 480x800 or a rotated 320x240, returns true.
		if ((width == 240 && height == 320) || (width == 320 && height == 480)) {
			return false;
		} else {
			return true;
		}
	}

	//加V说明
		public void lvOnclick(View view) {
			// The shared click handler for rows l1, l2 and l3; a stored vuser flag blocks all
			// three edits.
			final SharedPreferences sp = MyApp.getApp().getSharedPreferences("eastmoney", Context.MODE_PRIVATE);			
			boolean userv = sp.getBoolean("vuser", false);
			Logger.info("vuser:"+userv);
			if(userv){
				// The dialog is built once and reused; the isShowing check stops a second tap from
				// stacking it, and the message is rebuilt each time.
				if(null==vuserDialog){
					vuserDialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("温馨提示")
							.setPositiveButton("确定", null).create();
				}
				if(!vuserDialog.isShowing()){
					// l1 picks avatar, l2 nickname, and any other id intro.
					vuserDialog.setMessage("你好,加V用户暂不能更换"+(view.getId()==R.id.l1?"头像":(view.getId()==R.id.l2?"昵称":"简介")));
					vuserDialog.show();
				}
			}else{
				if(view.getId()==R.id.l1){
					EventLogger.logEvent(this, "manage.touxiang");
					// The network check comes before the picker, since a new avatar is uploaded
					// right after cropping.
					if(!NetworkUtil.isConnected(this)){
						Toast.makeText(this, "网络断开请重试", Toast.LENGTH_SHORT).show();
						return;
					}
					
					new AlertDialog.Builder(this).setTitle("").setItems(new String[] {"从相册获取","拍照"}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Item 0 opens the gallery (request 2), and item 1 opens the camera
							// (request 1).
							if(0==which){
								startGalleryPick();
							}else{
								startCamera();
							}
						}
					}).create().show();
				}
				
				else if(view.getId()==R.id.l2){
					EventLogger.logEvent(this, "manage.nickname");
					setGoBack();
					
					Intent it=new Intent();
					it.setClass(this, ModifyNickNameActivity.class);
					it.putExtra("titleName", "修改昵称");
					// Nickname uses modifytype 1 with request 3 and intro uses modifytype 2 with
					// request 4; both send the current text under the nickname extra.
					it.putExtra("modifytype", 1);
					it.putExtra("nickname", nickNameView.getText().toString());
					startActivityForResult(it, 3);				
				}
				
				else if(view.getId()==R.id.l3){
					EventLogger.logEvent(this, "manage.jianjie");
					setGoBack();
					
					Intent it=new Intent();
					it.setClass(this, ModifyNickNameActivity.class);
					it.putExtra("titleName", "修改简介");
					it.putExtra("modifytype", 2);
					it.putExtra("nickname", introView.getText().toString());
					startActivityForResult(it, 4);
				}
			}
		}
		//头像
		final void startCamera() {
			try {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes to temp.jpg at the external storage root, and case 1 of
				// onActivityResult reads that same path, so the two names must match.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"temp.jpg")));
				startActivityForResult(intent, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		final void startGalleryPick() {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
			startActivityForResult(intent, 2);
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Every result, including cancelled ones and request code 0, reaches
			// WeiboAuth.handleResult before the RESULT_OK filter.
			WeiboAuth.handleResult(requestCode, resultCode, data);

			// Non-OK results stop here, so the resultCode checks inside cases 1 and 2 always pass.
			if (resultCode != RESULT_OK) {
				return;
			}
			switch (requestCode) {
			case 1:
				if (resultCode == RESULT_OK) {
					File temp = new File(Environment.getExternalStorageDirectory(),"temp.jpg");
					startCrop(Uri.fromFile(temp));
				}
				break;

			case 2:
				if (resultCode == RESULT_OK) {
					if(data!=null){
						Uri uri = data.getData();
						startCrop(uri);
					}
				}
				break;
			case 3:
				// Reads the nickname extra returned by ModifyNickNameActivity and stores it in the
				// view and in MyApp.userInfo.
				String nickname = data.getStringExtra("nickname");
				nickNameView.setText(nickname);
				MyApp.userInfo.setNickName(nickname);
				break;
			case 4:
				String intro = data.getStringExtra("intro");
				introView.setText(intro);
				MyApp.userInfo.setIntro(intro);
				break;
			case 5:
				try {
					// The crop was asked for with return-data, so the bitmap usually comes inline
					// under "data"; if it is absent, it is loaded from the returned URI instead.
					this.avatarBitmap = data.getParcelableExtra("data");
					if (null==this.avatarBitmap) {
						Uri uri = data.getData();
						ContentResolver contentResolver = this.getContentResolver();
						this.avatarBitmap = MediaStore.Images.Media.getBitmap(contentResolver,uri);
					}
					if(null!=this.avatarBitmap){
						// The background is cleared so the placeholder does not show behind the
						// new rounded image.
						avatarView.setBackgroundResource(0);
						avatarView.setImageBitmap(ImageUtil.toRounded(avatarBitmap,4));
						avatarView.setVisibility(View.VISIBLE);
						uploadAvatar();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}
		}

		private void startCrop(Uri uri) {
			Intent intent = new Intent();
			intent.setAction("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			// Asks for a square 1:1 crop scaled to 180x180 and returned inline, with the result
			// arriving as request code 5.
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 180);
			intent.putExtra("outputY", 180);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 5);
		}

		public void uploadAvatar() {
			Logger.info("doImageUpdate...");
			new AvatarUploadTask(this).execute("");
		}

		@Override
		public void setGoBack() {
			Bundle b = new Bundle();
			// The class name is a literal string and must match this class if it is moved or
			// renamed.
			b.putString("back2", "com.elveza.android.berlin.CountManagerActivity");
			ActivityNavigator.saveGoBack(b);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent msg) {
			// While finishing, every key is consumed without any action.
			if (!this.isFinishing()) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					ActivityNavigator.goBack(CountManagerActivity.this);
				} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					setGoBack();
					Intent intent = new Intent();
					// The search screen is opened by class name, so the compiler does not check
					// that the class exists.
					intent.setClassName(this,"com.elveza.android.gubainfo.activity.GubaSearchActivity");
					startActivity(intent);
				} else {
					return super.onKeyDown(keyCode, msg);
				}
			}
			return true;
		}
		
		//刷新绑定按钮
		final void refreshBindButtons() {
			// Sets each label from its own bound check; it is called at setup and after a failed
			// Sina operation.
			if (WeiboAuth.isBound(this)) {
				bindWeiboButton.setText("取消绑定");
			} else {
				bindWeiboButton.setText("绑定");
			}
			if (MyApp.tencentAuth.isBound()) {
				bindTengxunButton.setText("取消绑定");
			} else {
				bindTengxunButton.setText("绑定");
			}
		}

		@Override
		public void httpCompleted(HttpResponse3 response) {
			// Only string responses are parsed; a v_user value of 1 shows success and any other
			// value shows failure, while malformed JSON shows nothing.
			if(response instanceof StringResponse){
				StringResponse keywordResponse = (StringResponse)response;
				String content = keywordResponse.content;
				try {
					JSONObject jsb = new JSONObject(content);
					final int retcode = jsb.getInt("v_user");
					// The toast is posted to the UI thread, whichever thread delivers the
					// response.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(1==retcode){
								Toast.makeText(CountManagerActivity.this, "头像更新成功!", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(CountManagerActivity.this, "头像更新失败,请稍后再试!", Toast.LENGTH_SHORT).show();
							}
						}
					});
				} catch (JSONException e) {
				}
			}
		}
		
		final void clearUserMessage() {
			SharedPreferences sp = getSharedPreferences("usermessage",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			String key_user_message = "key_user_message";// 用户消息
			// The message key is overwritten with an empty string, not removed.
			editor.putString(key_user_message, "");
			editor.commit();
		}
}
