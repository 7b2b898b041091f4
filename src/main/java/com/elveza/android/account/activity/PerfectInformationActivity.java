/*
 * Screen where a signed-in user sets an alias and password and may pick a new avatar, all driven
 * through the shared PassportLoginPresenter. onCreate registers this activity with the presenter
 * and starts its login flow. Edits to either text field decide whether the submit button is
 * enabled, and submit sends updateAliasAndPassword through presenter.startRequest. The avatar path
 * runs from a privacy check, to a choice dialog, to the camera (request 11) or the album (21),
 * then to CropActivity (31); the cropped bitmap is shown and uploaded. Back, skip and the back key
 * set presenter.isRequesting and sync self stocks instead of just finishing, which changes how the
 * presenter callbacks below behave.
 */
package com.elveza.android.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.account.login.AccountLoginApi;
import com.elveza.account.login2.AccountUtil;
import com.elveza.account.result.AccountEvent;
import com.elveza.android.account.R;
import com.elveza.android.account.presenter.AccountActionView;
import com.elveza.android.account.presenter.PassportLoginPresenter;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.privacy.PrivacyChecker;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.FileUriUtil;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.UserAvatar;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;

import java.io.File;

public class PerfectInformationActivity extends BaseActivity implements View.OnClickListener, AccountActionView {
	/**
	 * Shared singleton; its isRequesting and bindErrorMessage fields are read and written by this
	 * screen and by the presenter.
	 */
	private PassportLoginPresenter presenter;

	private EditText aliasEdit;
	private EditText passwordEdit;
	private ImageView eyeIcon;
	private ImageView avatarView;
	private TextView submitButton;

	/**
	 * Null when the intent lacks the extra; passed unchanged as the context argument of
	 * updateAliasAndPassword.
	 */
	private String updateApiContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Gives cameraHandler to the base activity so that a message with what 0 opens the camera.
		setPermissinCameraHandler(cameraHandler);

		setContentView(R.layout.account_activity_perfect_information);

		updateApiContext = getIntent().getStringExtra("UPDATE_API_CONTEXT");

		presenter = PassportLoginPresenter.getInstance();
		// The activity is registered before beginLogin so the presenter has a view to call back
		// into.
		presenter.registerActivity(this, true);
		presenter.beginLogin(this);

		initViews();
	}

	private void initViews() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_skip).setOnClickListener(this);

		aliasEdit = findViewById(R.id.et_alias);
		passwordEdit = findViewById(R.id.et_password);
		aliasEdit.addTextChangedListener(inputWatcher);
		passwordEdit.addTextChangedListener(inputWatcher);

		eyeIcon = findViewById(R.id.iv_eye_password);
		eyeIcon.setOnClickListener(this);

		avatarView = findViewById(R.id.iv_set_img);
		findViewById(R.id.iv_set_img).setOnClickListener(this);

		submitButton = findViewById(R.id.tv_sure);
		submitButton.setOnClickListener(this);

		// Sets the starting state, which is disabled while both fields are empty.
		updateSubmitButton();
	}

	/**
	 * Re-checks the submit button after every edit of either field.
	 */
	private TextWatcher inputWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			updateSubmitButton();
		}
	};

	@Override
	protected void onSetStatusBar(Activity activity) {
		PassportLoginPresenter.setStatusBarColor(activity);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// Back and skip share one path: isRequesting is set first so that a later checkInput
		// failure goes to releaseLogin. The view is disabled for 1000 ms to stop repeated taps.
		if (id == R.id.iv_back || id == R.id.tv_skip) {
			ViewClickUtil.disableClickTemporarily(v, 1000);
			presenter.isRequesting = true;
			presenter.syncSelfStock(true);
			presenter.loadSelfStock();
		} else if (id == R.id.iv_eye_password) {
			TransformationMethod method = passwordEdit.getTransformationMethod();
			// A HideReturns method means the text is shown in plain form, so it switches to
			// masking; any other state, including null, switches to plain text. eyeIcon is
			// selected while the text is plain.
			if (method != null && method instanceof HideReturnsTransformationMethod) {
				//设置为密码模式
				passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				eyeIcon.setSelected(false);
			} else {
				//设置为明码模式
				passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				eyeIcon.setSelected(true);
			}
			// 将光标放到editText的最后面
			passwordEdit.setSelection(passwordEdit.getText().length());
		} else if (id == R.id.iv_set_img) {
			ViewClickUtil.disableClickTemporarily(v, 1000);
			hideSoftInput();
			// The keyboard is hidden first, and the photo dialog opens only when the privacy check
			// reports authorized.
			PrivacyChecker.check(this, new PrivacyChecker.PrivacyResultCallback() {
				@Override
				public void onResult(boolean isAuthorized) {
					if (isAuthorized) {
						showPhotoDialog();
					}
				}
			});
		} else if (id == R.id.tv_sure) {
			// Unlike ViewClickUtil, this re-enables the button after 1 s only if both fields are
			// still non-empty.
			disableViewTemporarily(v, 1000);

			String alias = aliasEdit.getText().toString();
			// The alias is sent as typed, while the password passes through AccountUtil.decodeText
			// first.
			String password = AccountUtil.decodeText(passwordEdit.getText().toString());
			presenter.startRequest(this, StringResUtil.getString3(R.string.submitting_hint),
					AccountLoginApi.getInstance().updateAliasAndPassword(
							AccountManager.info.getCToken(), AccountManager.info.getUToken(),
							updateApiContext, alias, password).requestId);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isFinishing()) {
			return true;
		}

		// Only the first back event (repeat count 0) runs the same sync as the back button and is
		// consumed; repeats go to super. Keys are swallowed once finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			presenter.isRequesting = true;
			presenter.syncSelfStock(true);
			presenter.loadSelfStock();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean handleResponse(AccountEvent event) {
		// Only events with code 1028 are handled here; the progress is dismissed and true is
		// returned. Other codes return false and are left to other handlers.
		if (event.getCode() == 1028) {
			presenter.dismissProgress();

			// On a network error the avatar is reloaded from the account UID, which replaces the
			// cropped preview set before upload.
			if (event.isNetworkError()) {
				EMToast.show(R.string.network_error_hint);
				// TODO 刷新头像？
				UserAvatar.loadAvatar(avatarView, 10,
						R.drawable.switchuser, AccountManager.info.getUID(),
						UserAvatar.getVipType(), 0, false);
			} else {
				try {
					// Data is read as a String array: a first element that is null or not "0"
					// reloads the avatar, and a non-empty second element is toasted. A wrong type
					// or a short array is swallowed by the catch.
					String[] result = (String[]) event.getData();
					if (result[0] == null || !result[0].equals("0")) {
						// TODO 刷新头像？
						UserAvatar.loadAvatar(avatarView, 10,
								R.drawable.switchuser, AccountManager.info.getUID(),
								UserAvatar.getVipType(), 0, false);
					}
					String errMsg = result[1];
					if (!TextUtils.isEmpty(errMsg)) {
						EMToast.show(errMsg);
					}
				} catch (Exception ignored) {
				}
			}
			return true;
		}

		return false;
	}

	@Override
	public void onRefresh() {
		// Same flag and sync as back or skip, but without loadSelfStock.
		presenter.isRequesting = true;
		presenter.syncSelfStock(true);
	}

	@Override
	public boolean showLoginError(String msg, String errorCode, String[] param) {
		//不用实现
		return false;
	}

	@Override
	public boolean checkInput(String errCode, int errorType) {
		// Acts only while a back, skip or refresh sync is running. It stores errCode, or the
		// network hint when errCode is blank, in bindErrorMessage, releases the login and returns
		// true.
		if (presenter.isRequesting) {
			presenter.bindErrorMessage = StringUtil.isBlank(errCode) ? StringResUtil.getString3(R.string.network_error_hint) : errCode;
			PassportLoginPresenter.releaseLogin(false, true, null, "dealOnGetDataFail");
			return true;
		}
		return false;
	}

	@Override
	public void setButtonsEnabled(boolean isLogining, boolean hasBackBt) {
		//不用实现
	}

	@Override
	public boolean isLoggedIn() {
		// Unconditionally releases the login toward the customize page and reports true.
		PassportLoginPresenter.releaseLogin(true, false, null, "backToCustomizePage");
		return true;
	}

	/**
	 * Both fields must be non-empty; nothing is trimmed, so a single space counts.
	 */
	private boolean isInputValid() {
		String alias = aliasEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		return alias.length() > 0 && password.length() > 0;
	}

	private void updateSubmitButton() {
		if (isInputValid()) {
			submitButton.setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.login_btn_bg));
			submitButton.setEnabled(true);
		} else {
			submitButton.setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.login_btn_not_enable_bg));
			submitButton.setEnabled(false);
		}
	}

	/**
	 * After the delay the view is re-enabled only if the activity is not finishing and the input
	 * is valid. Otherwise it stays disabled until the next edit calls updateSubmitButton.
	 * Exceptions in the callback are dropped.
	 */
	public void disableViewTemporarily(final View view, long disableTimeMillis) {
		if (view == null) {
			return;
		}

		view.setEnabled(false);
		AppUtil2.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					if (isFinishing() || null == view) {
						return;
					}
					boolean isOk = isInputValid();
					if (isOk) {
						view.setEnabled(true);
					}
				} catch (Exception e) {
				}
			}
		}, disableTimeMillis);
	}

	public void hideSoftInput() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The decor view's token is used, so no particular focused field is needed.
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, here
	 * the main thread.
	 */
	private Handler cameraHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				openCamera();
			}
		}
	};

	private void showPhotoDialog() {
		String[] photoTakeItems = new String[]{StringResUtil.getString3(R.string.get_photo_from_album),
				StringResUtil.getString3(R.string.get_photo_from_take)};
		DialogUtils.showListDialogCancel(this, "",
				photoTakeItems, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						// Item indexes follow the photoTakeItems order: 0 is the album, 1 is the
						// camera. The camera needs mounted external storage because the photo goes
						// into the external cache dir.
						switch (item) {
							case 0: // 选择本地图片
								openAlbum();
								break;
							case 1: // 拍照换头像
								if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
									checkCameraAndOpen();
								} else {
									EMToast.show(R.string.not_find_sd_card_hint);
								}
								break;
							default:
								break;
						}
					}
				});
	}

	private void checkCameraAndOpen() {
		// On Android M and later the camera goes through the base class permission wrapper;
		// earlier versions open it directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			insertCameraPermissionWrapper();
		} else {
			openCamera();
		}
	}

	public static String getPathFromUri(Context contxt, Uri uri) {
		if (null == uri) {
			return null;
		}
		final String scheme = uri.getScheme();
		String data = null;
		if (scheme == null)
			data = uri.getPath();
		else if ("file".equals(scheme)) {
			data = uri.getPath();
		} else if ("content".equals(scheme)) {
			Cursor cursor = contxt.getContentResolver().query(uri,
					new String[]{MediaStore.Images.ImageColumns.DATA}, null,
					null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor
							.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data;
	}

	private void openCamera() {
		try {
			// The fixed temp file is deleted first, so the existence check for request 11 sees
			// only a fresh capture.
			File file = new File(getExternalCacheDir(), "em_temp.jpg");
			if (file.exists()) {
				file.delete();
			}

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The Uri and grant flags let the camera app write to this file; failures are only
			// printed.
			Uri imageUri = FileUriUtil.getFileUri(this, file);

			FileUriUtil.addUriGrantFlags(intent);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, 11);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	private void openAlbum() {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			// Any failure to start the picker, such as no gallery app, shows the album-not-found
			// toast.
			startActivityForResult(intent, 21);
		} catch (Exception e) {
			EMToast.show(R.string.not_find_photo_album_hint);
		}
	}

	/**
	 * 裁剪图片
	 */
	private void cropImage(Uri path) {
		Intent intent = new Intent(this, CropActivity.class);

		// CropActivity gets a file path rather than the Uri; the path is null when getPathFromUri
		// cannot resolve it.
		String cropFilePath = getPathFromUri(this, path);
		intent.putExtra("cropFilePath", cropFilePath);

		startActivityForResult(intent, 31);
	}

	/**
	 * 处理拍照、修改头像、与裁剪返回
	 *
	 * @param request Activity请求码
	 * @param result  Activity结果码
	 * @param data    结果
	 */
	private void handleActivityResult(int request, int result, Intent data) {

		// Cancelled or failed results are ignored for all three requests.
		if (result != Activity.RESULT_OK) {
			return;
		}
		switch (request) {
			case 11:
				//拍摄结果
				File tempFile = new File(getExternalCacheDir(), "em_temp.jpg");
				if (!tempFile.exists()) {
					break;
				}
				// The camera's result Intent is not read; the photo is taken from the temp file
				// written via EXTRA_OUTPUT.
				cropImage(Uri.fromFile(tempFile));
				break;
			case 21:
				//选取照片结果
				if (data == null) {
					break;
				}
				cropImage(data.getData());
				break;
			case 31:
				//裁剪结果
				if (data != null && data.getBooleanExtra("CROP_RESULT_FLAG", false)) {
					Bitmap avatar = null;
					try {
						String cropAvatarPath = data.getStringExtra("CROP_SAVE_PATH_FLAG");
						if (cropAvatarPath == null || cropAvatarPath.equals("")) {
							return;
						}
						Uri cropUri = FileUriUtil.getFileUri(this, new File(cropAvatarPath));
						avatar = MediaStore.Images.Media.getBitmap(getContentResolver(), cropUri);
					} catch (Exception e) {
					}
					if (avatar == null) {
						return;
					}

					// The copy with corners rounded by 10 is only displayed; the original bitmap
					// is the one uploaded.
					Bitmap roundAvatar = ImageUtil.roundCorners(avatar, 10);
					avatarView.setImageBitmap(roundAvatar);

					presenter.startRequest(this, StringResUtil.getString3(R.string.submitting_hint),
							AccountLoginApi.getInstance().uploadAvatar(avatar).requestId);
				} else {
					EMToast.show(R.string.crop_photo_error_hint);
				}
				break;
		}
	}
}
