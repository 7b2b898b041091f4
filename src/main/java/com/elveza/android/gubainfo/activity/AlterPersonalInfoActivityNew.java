/*
 * Shows the signed-in user's account profile and lets the user edit it. onCreate fills the views,
 * shows the nickname held by MyApp.currentUser, and sends a user-info request. httpCompleted
 * parses the reply into personalUserInfo and posts a status code to setDataHandler. lvOnclick
 * sends each row tap either to a reminder dialog or to an editor screen. onActivityResult then
 * writes each returned value into the views, the shared "eastmoney" preferences and the MyApp
 * statics, and uploads a new avatar through UploadImageTask, which reads the public photo field.
 * showWarningDialog wipes local account state at one of three depths.
 */
package com.elveza.android.gubainfo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.account.AccountDataCleaner;
import com.elveza.account.AccountSessionCleaner;
import com.elveza.android.account.activity.PassportLoginActivity;
import com.elveza.android.berlin.ImageSourceHelper;
import com.elveza.android.berlin.MyApp;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.global.GoBackListener;
import com.elveza.android.global.HttpListenerActivity;
import com.elveza.android.gubaapi.db.helper.GubaDbHelper;
import com.elveza.android.gubainfo.message.UserMessageManager;
import com.elveza.android.gubainfo.message.UserMsgCountManager;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.gubainfo.network.req.ReqUserInfo;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubainfo.util.BitmapUtils;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.StringResponse;
import com.elveza.android.network.req.RequestFactory;
import com.elveza.android.pm.NotificationHelper;
import com.elveza.android.pm.NotificationService;
import com.elveza.android.stocksync.activity.ModifyLocationActivity;
import com.elveza.android.stocksync.activity.ModifyNickNameActivity;
import com.elveza.android.stocksync.activity.ModifyPasswordActivity;
import com.elveza.android.stocksync.activity.ModifySexActivity;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.LogManager.LogUtil;
import com.elveza.android.util.LogManager.Logger;
import com.elveza.android.util.haitunutil.BitmapUtil;

import java.io.File;

import org.json.JSONObject;

/**
 * 账户及个人信息
 * 
 */
public class AlterPersonalInfoActivityNew extends HttpListenerActivity implements
		OnClickListener, GoBackListener {
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult's switch, so
	 * they must stay distinct from each other and from the 0 that showWarningDialog uses for the
	 * login screen.
	 */
	private static final int IMAGE_FROM_CAMERA = 1;
	private static final int IMAGE_FROM_PHOTOS = 2;
	private static final int MODIFY_NICKNAME = 3;
	private static final int MODIFY_INTRO = 4;
	private static final int MODIFY_LOCATION = 5;
	private static final int MODIFY_SEX = 6;
	private Button btn_layout;
	private GTitleBar mTitleBar;
	/**
	 * Stays null until a reply with rc 1 is parsed, and lvOnclick ignores every tap while it is
	 * null; the location editor result also writes back into it.
	 */
	private UserInfo personalUserInfo;
	private TextView mTextView_location;
	private TextView mTextView_sex;
	private TextView mTextView_introduce;
	private TextView mTextView_nickName;
	/**
	 * Public because UploadImageTask reads it, both to encode it in the background and to save it
	 * afterwards, so it must be set before doImageUpdate is called.
	 */
	public Bitmap photo;
	private ImageView iv_head;
	/**
	 * Built on first use and then reused, so only its message changes between showings.
	 */
	private AlertDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gubainfo_personal_info_new);
		initUI();
		// initUI must run first, because the reply path and onActivityResult write into the views
		// it looks up.
		sendRequest();
	}

	private void initUI() {
		intitTitleBar();
		mTextView_nickName = (TextView) findViewById(R.id.trNickName);
		// Shows the locally known nickname at once; setUserData replaces it once the server data
		// is in.
		mTextView_nickName.setText(MyApp.currentUser.getNickName());
		mTextView_introduce = (TextView) findViewById(R.id.tv_introduce);
		mTextView_location = (TextView) findViewById(R.id.trlocation);
		mTextView_sex = (TextView) findViewById(R.id.trsex);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		btn_layout = (Button) findViewById(R.id.btn_layout);
		btn_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	private void intitTitleBar() {
		mTitleBar = (GTitleBar) findViewById(R.id.gtitle_bar);
		mTitleBar.setTitleName(getString(R.string.frg_personal_account_manager));
		mTitleBar.setActivity(this);
	}

	/**
	 * Needs a non-null personalUserInfo. Province and city are joined with three spaces, the same
	 * format the location result uses, so "P" and "C" show as "P   C" on both paths.
	 */
	final void setUserData() {
		GubaUtils.loadImage(iv_head, ImageSourceHelper.getAvatar(personalUserInfo.getUser_id()));
		mTextView_nickName.setText(personalUserInfo.getNickname());
		mTextView_introduce.setText(personalUserInfo.getIntroduce());
		mTextView_location.setText(personalUserInfo.getUser_province() + "   " + personalUserInfo.getUser_city());
		mTextView_sex.setText(personalUserInfo.getGender());
	}

	/**
	 * Created while the activity is being built, so it is tied to the looper of that thread.
	 * httpCompleted posts only what=1 (request failed) and what=2 (personalUserInfo parsed) to it.
	 */
	private Handler setDataHandler = new SetDataHandler(this);

	private void sendRequest() {
		// The progress started here is closed in httpCompleted, but only for a string reply with
		// requestId 1007.
		addRequest(ReqUserInfo.createRequest(null));
		startProgress();
	}

	public void lvOnclick(View view) {

		if (personalUserInfo != null) {
			// When the stored "vuser" flag is true, no editor opens: the dialog names the tapped
			// field (l1 for the image, l2 for the nickname, any other id for the introduction),
			// and the return skips the branch below.
			if (MyApp.getApp().getSharedPreferences("eastmoney", Context.MODE_PRIVATE)
					.getBoolean("vuser", false)) {
				if (null == mDialog) {
					mDialog = new AlertDialog.Builder(this)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(getString(R.string.ac_alter_personal_remind_title))
							.setPositiveButton(getString(R.string.gubainfo_double_dialog_tv_sure), null).create();
				}
				// The guard keeps a second tap from resetting the message while the dialog is
				// still on screen.
				if (!mDialog.isShowing()) {
					mDialog.setMessage(getString(R.string.ac_alter_personal_remind_V)
							+ (view.getId() == R.id.l1 ? getString(R.string.gubainfo_personal_tv_image_name)
									: view.getId() == R.id.l2 ? getString(R.string.gubainfo_personal_tv_nick_name)
											: getString(R.string.ac_alter_personal_introduction)));
					mDialog.show();
				}
				return;
			} else {
				// Offers the photo sources in a two-item list, album first and camera second.
				// PhotoSourceListener receives the chosen item.
				if (view.getId() == R.id.l1) {
					AlertDialog dialog;
					dialog = new AlertDialog.Builder(AlterPersonalInfoActivityNew.this)
							.setTitle("")
							.setItems(
									new String[] { getString(R.string.ac_alter_personal_get_from_ablum),
											getString(R.string.gubainfp_triple_tv_from_camera) },
									new PhotoSourceListener(this)).create();
					dialog.show();
					EventLogger.log(this, "me.manage.touxiang");
				} else if (view.getId() == R.id.l2) {
					EventLogger.log(this, "me.manage.nickname");
					// Records this screen and its extras as the back target before leaving, as
					// every editor branch below does.
					setGoBack();
					Intent intent = new Intent();
					intent.setClass(this, ModifyNickNameActivity.class);
					intent.putExtra("titleName", "修改昵称");
				    // The same editor activity handles both nickname and introduction: modifytype
				    // 1 here and 2 for the introduction. In both cases the current text goes under
				    // the "nickname" extra.
				    intent.putExtra("modifytype", 1);
				    intent.putExtra("nickname", mTextView_nickName.getText().toString());
					startActivityForResult(intent, MODIFY_NICKNAME);
				} else if (view.getId() == R.id.l3) {
					// 修改地区
					EventLogger.log(this, "me.manage.address");
					setGoBack();
					Intent intent = new Intent();
					intent.setClass(this, ModifyLocationActivity.class);
					intent.putExtra("province", personalUserInfo.getUser_province());
					intent.putExtra("city", personalUserInfo.getUser_city());
					startActivityForResult(intent, MODIFY_LOCATION);
				} else if (view.getId() == R.id.l4) {
					EventLogger.log(this, "me.manage.sex");
					// Turns the displayed gender into the editor's code. The two matched strings
					// give 1 and 2, and any other value leaves 0.
					int sex = 0;
					if (!personalUserInfo.getGender().equals("保密")) {
						if(personalUserInfo.getGender().equals("男")){
							sex = 1;
						}else if(personalUserInfo.getGender().equals("女")){
							sex = 2;
						}
					}				 
					setGoBack();
					Intent intent = new Intent();
					intent.setClass(this, ModifySexActivity.class);
					intent.putExtra("sex", sex);
					startActivityForResult(intent, MODIFY_SEX);
				} else if (view.getId() == R.id.rl_l6) {
					EventLogger.log(this, "me.manage.jianjie");
					setGoBack();
					Intent intent = new Intent();
					intent.setClass(this, ModifyNickNameActivity.class);
					intent.putExtra("titleName", "修改简介");
				    intent.putExtra("modifytype", 2);
				    intent.putExtra("nickname", mTextView_introduce.getText().toString());
					startActivityForResult(intent, MODIFY_INTRO);
				} else if (view.getId() == R.id.l5) {
					EventLogger.log(this, "me.manage.password");
					setGoBack();
					Intent intent = new Intent();
					intent.setClass(this, ModifyPasswordActivity.class);
					// Started without a request code, so the password screen never reaches
					// onActivityResult.
					startActivity(intent);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void httpCompleted(HttpResponse3 response) {
		// Any other response type or request id is ignored here.
		if (response instanceof StringResponse) {
			StringResponse strResponse = (StringResponse) response;
			// 1007: user info request
			if (strResponse.requestId == 1007) {
				// Closes the progress before parsing, so the spinner also goes away when the JSON
				// is bad.
				closeProgress();
				try {
					JSONObject jsonObj = new JSONObject(strResponse.content);
					// getInt throws when "rc" is missing, and that lands in the catch below. So
					// success needs a parseable body with rc exactly 1; anything else posts
					// what=1.
					int rc = jsonObj.getInt("rc");
					if (rc != 1) {
						Message msg = setDataHandler.obtainMessage();
						msg.what = 1;
						setDataHandler.sendMessage(msg);
					} else {
						// Hands the whole reply object to UserInfo.parse and keeps the result for
						// the editors and setUserData.
						personalUserInfo = UserInfo.parse(jsonObj);
						Message msg = setDataHandler.obtainMessage();
						msg.what = 2;
						setDataHandler.sendMessage(msg);
					}
				} catch (Exception ex) {
					Message msg = setDataHandler.obtainMessage();
					msg.what = 1;
					setDataHandler.sendMessage(msg);
				}
			}
		}
	}

	final void getFromCamera() {
		try {
			// The camera writes the full image to temp.jpg in external storage, and
			// onActivityResult reads that same path instead of the returned intent. Any failure to
			// start, such as no camera app, is only printed.
			Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
			i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
					.getExternalStorageDirectory(), "temp.jpg")));
			startActivityForResult(i, IMAGE_FROM_CAMERA);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void getFromPhotos() {

		// The crop extras ask the picker for a 1:1, 90x90 crop returned inline under "data". A
		// picker that ignores them leaves "data" empty, which onActivityResult covers by loading
		// the image from the URI.
		Intent intent = new Intent("android.intent.action.GET_CONTENT");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 90);
		intent.putExtra("outputY", 90);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, IMAGE_FROM_PHOTOS);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result is ignored completely, including the refresh flag below.
		if (resultCode == Activity.RESULT_OK) {

			SharedPreferences settings = getSharedPreferences("eastmoney",
					Context.MODE_PRIVATE);
			// Set on every OK result whatever the request code, and committed synchronously.
			settings.edit().putBoolean("guba_isrefresh", true).commit();
			switch (requestCode) {
			case IMAGE_FROM_CAMERA:
				// Must match getFromCamera's output: the storage directory plus "/temp.jpg" names
				// the same file as new File(dir, "temp.jpg").
				setPicBitmap(Environment.getExternalStorageDirectory()
						+ "/temp.jpg");
				doImageUpdate();
				break;
			case IMAGE_FROM_PHOTOS:
				try {
					// With no result intent nothing is shown and nothing is uploaded.
					if (data != null) {
						photo = (Bitmap) data.getParcelableExtra("data");
						if (photo != null) {
							Logger.debug("w:" + photo.getWidth() + ",h:"
									+ photo.getHeight());
						}
						// Falls back to decoding the full-size image behind the returned URI when
						// no inline bitmap came back.
						if (photo == null) {
							Uri originalUri = data.getData();
							photo = MediaStore.Images.Media.getBitmap(
									getContentResolver(), originalUri);
						}
						iv_head.setBackgroundResource(0);
						iv_head.setImageBitmap(ImageUtil.roundCorners(photo, 0));
						iv_head.setVisibility(View.VISIBLE);
						// Uploads whichever bitmap ended up in photo, cropped or full size.
						doImageUpdate();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					// Caught on its own because Exception does not cover it, and decoding a
					// full-size image from the URI can exhaust the heap.
					e.printStackTrace();
				}
				break;
			case AlterPersonalInfoActivityNew.MODIFY_NICKNAME:
				String nickName = data.getStringExtra("nickname");
				mTextView_nickName.setText(nickName);
				// Also updates the app-wide user, so other screens that read MyApp.currentUser see
				// the new nickname.
				MyApp.currentUser.setNickName(nickName);
				break;
			case AlterPersonalInfoActivityNew.MODIFY_INTRO:
				String intro = data.getStringExtra("intro");
				mTextView_introduce.setText(intro);
				MyApp.currentUser.setIntro(intro);
				break;
			case AlterPersonalInfoActivityNew.MODIFY_LOCATION:
				String province = data.getStringExtra("province");
				String city = data.getStringExtra("city");
				mTextView_location.setText(province + "   " + city);
				// Kept in personalUserInfo so the next location edit starts from the values just
				// chosen.
				personalUserInfo.setUser_province(province);
				personalUserInfo.setUser_city(city);
				break;
			case AlterPersonalInfoActivityNew.MODIFY_SEX:
				// The sex editor returns the display string, which is shown as it is.
				String sex = data.getStringExtra("sex");
				LogUtil.e("devuser","sex:"+sex);
				mTextView_sex.setText(sex);
				break;
			}
		}
	}

	public void setPicBitmap(String filePath) {
		// Decodes the file with 600 as both size arguments, then cropSquare-style trims it to the
		// centred square; cutBitmap recycles the bitmap it was given, so only its return value may
		// be kept.
		photo = BitmapUtil.decodeSampledBitmap(filePath, 600, 600);
		photo = cutBitmap(photo);
		// Runs only on a non-null bitmap and gives BitmapUtils the file path along with the
		// cropped image.
		if (photo != null)
			photo = BitmapUtils.getNormalBitmap(filePath, photo);
		iv_head.setBackgroundResource(0);
		iv_head.setImageBitmap(ImageUtil.roundCorners(photo, 0));
		iv_head.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns the centred square of the bitmap, or null for null input. The input is recycled unless it is returned itself, so
	 * callers must use only the returned bitmap. Example: 800x600 gives x=100, y=0, side 600.
	 * 600x800 gives x=0, y=100. A square image gives x=y=0.
	 */
	private Bitmap cutBitmap(Bitmap bitmap) {
		Bitmap ret = null;
		if (bitmap == null) {
			ret = null;
		} else {
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			int x = 0, y = 0;
			int minSide = (w < h ? w : h);
			x = (w < h ? 0 : (w - h) / 2);
			y = (h >= w ? (h - w) / 2 : 0);
			Logger.debug("before,w:" + bitmap.getWidth() + ",h:"
					+ bitmap.getHeight());
			ret = Bitmap.createBitmap(bitmap, x, y, minSide, minSide);
			Logger.debug("after,w:" + ret.getWidth() + ",h:" + ret.getHeight());
			// For a square input, createBitmap can hand back the very same object, and recycling
			// it would ruin the returned bitmap.
			if (ret != bitmap)
				bitmap.recycle();
		}
		return ret;
	}

	/**
	 * 上传头像
	 */
	public void doImageUpdate() {
		Logger.debug("doImageUpdate...");
		// A new task is made on each call, because an AsyncTask instance can run only once; its
		// string argument is not read.
		UploadImageTask task = new UploadImageTask(this);
		task.execute("");
	}

	/**
	 * code picks how much is cleared: 0 and 1 clear credentials and open the login screen, and 2 is a
	 * full logout. Any code clears the local Guba table and the message counts first.
	 */
	final void showWarningDialog(String msg, int code, String positive,
			String negative) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.ac_alter_personal_remind_title));
		builder.setMessage(msg)
				.setCancelable(true)
				.setPositiveButton(positive,
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int id) {
								final Intent intent = new Intent();
								// Runs on every code: it empties the local Guba table and both
								// message stores before the code-specific steps. A code other than
								// 0, 1 or 2 stops after that.
								final GubaDbHelper helper = new GubaDbHelper(
										AlterPersonalInfoActivityNew.this);
								helper.open();
								helper.deleteAll(helper.queryAll());
								helper.close();
								UserMsgCountManager
										.getInstance(
												AlterPersonalInfoActivityNew.this)
										.clearData();
								UserMessageManager.getInstance().clearData();

								final SharedPreferences settings = getSharedPreferences(
										"eastmoney", Context.MODE_PRIVATE);
								switch (code) {
								// Code 0 also clears the stored user name, MyApp.userName and the
								// session token, which code 1 keeps. Both reset the same
								// permission and expiry keys and then open the login screen with
								// request code 0.
								case 0:
									settings.edit().putString("PassUsrName", "")
											.putString("BindMob", "")
											.putString("PassUsrPswd", "")
											.putBoolean("PassAuLoginFlag", false)
											.putBoolean("PassFlag", false)
											.putString("ChooseStocksPermission", "")
											.putInt("PermissionStartDate", 0)
											.putInt("PermissionEndDate", 0)
											.putBoolean("PassFlag", false)
											.putBoolean("30DaysExpired", false)
											.putBoolean("60DaysExpired", false)
											.putBoolean("90DaysExpired", false)
											.putBoolean("120DaysExpired", false)
											.putBoolean("150DaysExpired", false)
											.putBoolean("180DaysExpired", false)
											.putBoolean("210DaysExpired", false)
											.putInt("UseCount", 0)
											.putInt("RecentOpenExpDate", 0)
											.commit();
									MyApp.userName = "";
									MyApp.sessionToken = "";
									MyApp.currentUser.setUserName("");
									MyApp.currentUser.setUserPswd("");
									MyApp.currentUser.setPI("");
									MyApp.loginFlag = false;
									MyApp.syncFlag = false;
									MyApp.currentUser.setPhoneNum(null);
									MyApp.currentUser
											.setPermissionStatus((byte) 0);
									MyApp.currentUser.setPermissionEndDate(0);
									MyApp.currentUser.setPermissionStartDate(0);
									AccountDataCleaner.clear();
									AccountSessionCleaner.clear();
									// Marks this screen as the back target before opening the
									// login screen.
									setGoBack();
									intent.setClass(AlterPersonalInfoActivityNew.this,
											PassportLoginActivity.class);
									startActivityForResult(intent, 0);
									break;
								case 1:
									settings.edit().putString("PassUsrPswd", "")
											.putString("BindMob", "")
											.putBoolean("PassAuLoginFlag", false)
											.putBoolean("PassFlag", false)
											.putString("ChooseStocksPermission", "")
											.putInt("PermissionStartDate", 0)
											.putInt("PermissionEndDate", 0)
											.putBoolean("30DaysExpired", false)
											.putBoolean("60DaysExpired", false)
											.putBoolean("90DaysExpired", false)
											.putBoolean("120DaysExpired", false)
											.putBoolean("150DaysExpired", false)
											.putBoolean("180DaysExpired", false)
											.putBoolean("210DaysExpired", false)
											.putInt("UseCount", 0)
											.putInt("RecentOpenExpDate", 0)
											.commit();
									MyApp.currentUser.setPhoneNum(null);
									MyApp.currentUser
											.setPermissionStatus((byte) 0);
									MyApp.currentUser.setPermissionEndDate(0);
									MyApp.currentUser.setPermissionStartDate(0);
									MyApp.currentUser.setUserPswd("");
									MyApp.currentUser.setPI("");
									MyApp.loginFlag = false;
									MyApp.syncFlag = false;
									AccountSessionCleaner.clear();
									AccountDataCleaner.clear();
									setGoBack();
									Intent i = new Intent();
									i.setClass(AlterPersonalInfoActivityNew.this,
											PassportLoginActivity.class);
									startActivityForResult(i, 0);
									break;
								case 2:
									// Code 2 clears a wider set of keys, including profile,
									// binding and "vuser". It does not open the login screen;
									// instead it sets an OK result with "NFinish" and hands off to
									// ActivityNavigator.onLogout.
									settings.edit().putString("BindMob", "")
											.putString("PassUsrPswd", "")
											.putBoolean("PassAuLoginFlag", false)
											.putBoolean("PassFlag", false)
											.putString("ChooseStocksPermission", "")
											.putInt("PermissionStartDate", 0)
											.putInt("PermissionEndDate", 0)
											.putBoolean("30DaysExpired", false)
											.putBoolean("60DaysExpired", false)
											.putBoolean("90DaysExpired", false)
											.putBoolean("120DaysExpired", false)
											.putBoolean("150DaysExpired", false)
											.putBoolean("180DaysExpired", false)
											.putBoolean("210DaysExpired", false)
											.putBoolean("SyncFlagDismiss0", false)
											.putBoolean("SyncFlagDismiss1", false)
											.putBoolean("SyncFlagDismiss2", false)
											.putInt("UseCount", 0)
											.putInt("RecentOpenExpDate", 0)
											.putString("muid", "")
											.putString("nickname", "")
											.putString("intro", "")
											.putString("loginType", "")
											.putString("pi", "")
											.putString("mret0", "")
											.putBoolean("vuser", false)
											.putString("callcenter_curpos", "")
											.putString("mobile_secret", "")
											.putInt("superscriptcnt", 0)
											.putInt("skip_superscriptcnt", 0)
											.putString("bindmobile", "")
											.putString("tencent", "")
											.putString("sina", "").commit();
									MyApp.currentUser.setUserPswd("");
									MyApp.userName = "";
									MyApp.sessionToken = "";
									MyApp.currentUser.setNickName("");
									MyApp.currentUser.setPI("");
									MyApp.loginFlag = false;
									MyApp.syncFlag = false;
									MyApp.currentUser.setPhoneNum(null);
									MyApp.currentUser
											.setPermissionStatus((byte) 0);
									MyApp.currentUser.setPermissionEndDate(0);
									MyApp.currentUser.setPermissionStartDate(0);
									// Writes loginState = true into the shared preferences.
									doHasChangeLoginState();
									AccountDataCleaner.clear();
									AccountSessionCleaner.clear();

									final Bundle b = new Bundle();
									b.putBoolean("NFinish", true);
									setResult(RESULT_OK, new Intent().putExtras(b));
									MyApp.flags[0] = MyApp.flags[1] = MyApp.flags[2] = false;
									ActivityNavigator.onLogout(AlterPersonalInfoActivityNew.this);
									clearNewsCategory();
									clearPortfolio();
									MyApp.weiboAccount.clearAuth();
									try {
										// Expects the stored sync key as two parts joined by "__".
										// Any exception, including a key without that separator,
										// skips the close-push request without notice.
										String[] syncKeyStr = NotificationService.getSyncKey(
												AlterPersonalInfoActivityNew.this).split("__");
										String clearSyncKey = syncKeyStr[0];
										String deviceSecret = syncKeyStr[1];
										addRequest(RequestFactory.createClosePushRequest(clearSyncKey, "", deviceSecret, NotificationService.deviceId));
									} catch (Exception ex) {
									}

									final NotificationHelper notiMsgHelper = new NotificationHelper(
											AlterPersonalInfoActivityNew.this);
									notiMsgHelper
											.setIcon(R.drawable.notification);
									// Both settings default to true when unset, so notifications
									// are restarted unless both have been switched off.
									final boolean bOnWarningMsgSetting = settings
											.getBoolean("notification_warning_status",
													true);
									final boolean bOnActionMsgSetting = settings
											.getBoolean("notification_all_status",
													true);
									if (bOnWarningMsgSetting
											|| bOnActionMsgSetting)
										notiMsgHelper
												.start();
									else {
										notiMsgHelper
												.stop();
									}
									break;
								}
							}
						}).setNegativeButton(negative, new NegativeClickListener(this));
		builder.create().show();
	}

	final void doHasChangeLoginState() {
		// Committed synchronously, so the flag is stored before the logout path goes on.
		getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit()
				.putBoolean("loginState", true).commit();
	}

	/**
	 * This version keeps no news categories per user, so a full logout has none to clear.
	 */
	final void clearNewsCategory() {
	}

	final void clearPortfolio() {
		final SharedPreferences settings = getSharedPreferences("eastmoney",
				Context.MODE_PRIVATE);
		// Clears only the "sid" value in the shared preferences.
		settings.edit().putString("sid", "").commit();
	}

	/**
	 * Coming back re-opens this screen with the extras it was started with.
	 */
	@Override
	public void setGoBack() {
		Bundle bundle = new Bundle();
		// Copies the extras this screen was started with, so going back can rebuild it the same
		// way; KEY_BACK names this class as the target.
		if (getIntent() != null && getIntent().getExtras() != null) {
			bundle.putAll(getIntent().getExtras());
		}
		bundle.putString(ActivityNavigator.KEY_BACK, this.getClass().getName());
		ActivityNavigator.setBackTarget(bundle);
	}
}
