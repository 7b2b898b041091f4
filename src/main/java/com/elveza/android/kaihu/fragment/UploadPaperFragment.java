/*
 * Drives the ID-card photo step of account opening: the user picks the portrait or emblem side,
 * scans it or picks it from the gallery, and the image is uploaded to the server. Scan results
 * arrive in onRecognize and gallery picks in onActivityResult; both call uploadImage, which posts
 * its reply to uploadHandler. That handler merges the parsed fields into idCardInfo, shows the
 * image and calls submitIdInfo. Server events come back through complete/error, where
 * pendingModify and isFront decide whether to open ModifyIdInfoFragment or report to the
 * recognizer through callbackResult. The frontUploaded and backUploaded flags gate the next
 * button.
 */
package com.elveza.android.kaihu.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.data.KaihuDialogs;
import com.elveza.android.kaihu.data.KaihuState;
import com.elveza.android.kaihu.entity.IdCardInfo;
import com.elveza.android.kaihu.ui.PickerDialog;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.privacy.PrivacyChecker;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.lkvideo.util.HttpUploader;
import com.elveza.recognize.beans.RecogBean;
import com.elveza.recognize.beans.CallBackData;
import com.elveza.recognize.beans.CardBean;
import com.elveza.recognize.beans.CardInfo;
import com.elveza.recognize.callback.RecogCallback;
import com.elveza.recognize.consts.RecogConsts;
import com.elveza.recognize.entry.RecogEntry;
import com.elveza.recognize.util.BitmapUtil;
import com.elveza.recognize.util.ImageFileUtil;
import com.elveza.server.kaihu.common.CommonParams;
import com.elveza.server.kaihu.event.KaihuEvent;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传证件照片界面
 */
public class UploadPaperFragment extends KaihuBaseFragment implements View.OnClickListener,
		RecogCallback {
	/**
	 * The status views use their selected state to mark each side as uploaded; showFrontImage and
	 * showBackImage toggle it.
	 */
	private View frontStatusView, backStatusView;
	private ImageView frontImageView, backImageView;
	private TextView tipView;

	// 扫描结果
	private IdCardInfo idCardInfo;
	// 正反面
	private boolean isFront;
	// 是否正在提交资料到服务器，标示你接下来是要进入填写资料界面(true)还是回调结果给开户中心(false)
	private boolean pendingModify;
	// 正面、反面是否已上传
	private boolean frontUploaded, backUploaded;
	/**
	 * Field names sent to uploadFileListPaged; fillIdInfo reads the same nine keys back from the
	 * 11003 event map.
	 */
	private ArrayList<String> requiredKeys;

	/** common interface to handle the callback */
	private RecogEntry recognizeManager;

	/**
	 * Remembers which side the scan button asked for, so onRequestPermissionsResult can start the
	 * right scan once the async camera prompt returns.
	 */
	private boolean pendingCameraFront;

	/**
	 * Counts next-button presses since the fragment was last hidden; onClick uses it to let the
	 * user fall through to manual entry.
	 */
	private int nextClickCount = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_upload_paper;
	}

	@Override
	protected void initView() {
		// Back in the title bar goes through onBackPressed, so it shows the same exit dialog.
		setLeftAsBack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		setTitleBarText(StringResUtil.getString(R.string.title_upload_card));

		idCardInfo = new IdCardInfo();

		frontStatusView = mParentView
				.findViewById(R.id.image_scanner_status_front);
		backStatusView = mParentView.findViewById(R.id.image_scanner_status_back);
		frontImageView = (ImageView) mParentView.findViewById(R.id.image_scanner_front);
		backImageView = (ImageView) mParentView.findViewById(R.id.image_scanner_back);
		tipView = (TextView) mParentView.findViewById(R.id.text_scanner_tip);
		Spanned span;
		// The flag-taking Html.fromHtml overload exists only from API 24, so older devices use the
		// one-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			span = Html.fromHtml(StringResUtil.getString(R.string.id_card_request_content), Html.FROM_HTML_MODE_LEGACY);
		} else {
			span = Html.fromHtml(StringResUtil.getString(R.string.id_card_request_content));
		}
		tipView.setText(span);

		// 监听器
		mNextButton.setOnClickListener(this);
		frontImageView.setOnClickListener(this);
		backImageView.setOnClickListener(this);
		initRequiredKeys();
		// Loads any ID data the server already holds; the reply comes back as event 11003 and is
		// applied by fillIdInfo.
		mKaihuApi.uploadFileListPaged(mBaseUrl, requiredKeys, 1);



		// 扫描工具
		Bundle b = new Bundle();
		String appKey = RecogConsts.getAppKey(AppContextHolder.getContext());
		b.putString(RecogConsts.appKeyExtra, appKey);
		// The recognizer gets the app key in its start-up bundle; startScan and callbackResult
		// both need this instance, and callbackResult does nothing while it is null.
		recognizeManager = RecogEntry.getInstance(AppContextHolder.getContext(), b);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// On becoming visible again, stored data is requested anew. On hiding, both previews go
		// back to placeholders, which clears both uploaded flags and disables next, and the click
		// counter restarts.
		if (!hidden) {
			initRequiredKeys();
			mKaihuApi.uploadFileListPaged(mBaseUrl, requiredKeys, 1);
			// 注意：当fragment调到其它fragment时，重新加载前置界面的fragment，应做清理操作
		} else {
			showBackImage(null);
			showFrontImage((String) null);
			nextClickCount = 0;
		}
	}

	@Override
	public boolean onBackPressed() {

		// One dialog button opens KaihuExitFragment with bundle_key_from 0; the other opens the
		// configured online-chat page.
		KaihuDialogs.showDialogWithListeners(mActivity, "温馨提示", R.string.kaihu_exit_dialog_msg, null,
				"不需要", "需要", true, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Bundle bundle = new Bundle();
						bundle.putInt("bundle_key_from", 0);
						openFragment(KaihuExitFragment.class, bundle);
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String chatOnlineUrl = TradeGlobalConfigManager.getInstance().chatOnlineUrl;
						KaihuDialogs.openH5Url(mActivity, chatOnlineUrl);
						dialog.dismiss();
					}
				});
		// Returning true consumes the back press, so leaving always goes through the dialog.
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void complete(KaihuEvent event) {
		// For 10008, pendingModify (set by submitIdInfo) chooses the outcome. A true result with
		// pendingModify opens manual editing and clears the flag. Otherwise a front-side submit
		// reports success to the recognizer, and a back-side submit only hides the loading dialog.
		// A false or null result reports failure.
		if (event.type == 10008) {
			printEvent(event);
			hideLoadingDialog();
			if (event.data != null) {
				boolean re = (Boolean) event.data;
				if (re) {
					if (pendingModify) {
						openFragment(ModifyIdInfoFragment.class);
						pendingModify = false;
					} else if (isFront) {
						// 身份证图片上传成功，且自动识别的身份证信息提交成功，扫描过程结束，返回扫描结果给开户中心，结束
						callbackResult(true);
					}
				} else {
					callbackResult(false);
					KaihuDialogs.showMessageDialog(mActivity, "上传身份证信息失败");
				}
			} else {
				callbackResult(false);
				KaihuDialogs.showMessageDialog(mActivity, "上传身份证信息失败");
			}
		} else if (event.type == 11003) {
			printEvent(event);
			if (event.data != null) {
				// The cast is unchecked; the event must carry a String-to-String map keyed like
				// requiredKeys.
				fillIdInfo((Map<String, String>) event.data);
			}
		}
	}

	/**
	 * A key missing from the map yields null, so that side falls back to its placeholder and the
	 * matching idCardInfo field is set to null.
	 */
	private void fillIdInfo(Map<String, String> map) {
		String frontUrl = map.get("identification_front");
		String backUrl = map.get("identification_back");
		showFrontImage(frontUrl);
		showBackImage(backUrl);
		String IDInfo_name = map.get("id_info_name");
		String IDInfo_code = map.get("id_info_no");
		String IDInfo_addr = map.get("id_info_addr");
		String IDInfo_nation = map.get("id_info_people");
		String IDInfo_org = map.get("id_info_org");
		String begin = map.get("id_info_begin");
		String end = map.get("id_info_end");
		idCardInfo.setName(IDInfo_name);
		idCardInfo.setId_number(IDInfo_code);
		idCardInfo.setAddress(IDInfo_addr);
		idCardInfo.setPeople(IDInfo_nation);
		idCardInfo.setIssue_authority(IDInfo_org);
		idCardInfo.setValidstartdate(begin);
		idCardInfo.setValidenddate(end);
	}

	@Override
	protected void error(KaihuEvent event) {
		if (event.type == 10008) {
			printEvent(event);
			// A failed 10008 also tells the recognizer the scan failed, so its caller does not
			// wait on a result.
			checkNetError(event, false);

			callbackResult(false);
		} else if (event.type == 11003) {
			printEvent(event);
			checkNetError(event);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == frontImageView) {
			showPickDialog(true);
		} else if (view == backImageView) {
			showPickDialog(false);
		} else if (view == mNextButton) {
			// Blocks a second tap for 1000 ms so one press cannot submit twice.
			ViewClickUtil.disableClickTemporarily(view, 1000);
			// isIdInfoComplete shows its own dialog and clears the faulty side, which disables the
			// button until that side is uploaded again. submitIdInfo("0") sets pendingModify, so a
			// successful 10008 then opens ModifyIdInfoFragment.
			if (isIdInfoComplete()) {
				// 身份证扫描结束，进入业务填写界面
				submitIdInfo("0", idCardInfo);
				showLoadingDialog();
			} else { //手动录入
                // The counter is read before it is incremented. An incomplete first or second
                // press only shows the dialog, while a third or later press (count already 2) also
                // opens manual entry.
                if (nextClickCount >= 2) {
                    openFragment(ModifyIdInfoFragment.class);
                }
            }
            nextClickCount++;
		}
	}

	/**
	 * 选择扫描或相册选取证件图片
	 */
	private void showPickDialog(final boolean front) {
		PickerDialog.showDialog(mActivity, R.layout.dialog_kaihu_upload_paper_bottom, true, new PickerDialog.ViewInitializer() {
			@Override
			public void onViewReady(View view, final PickerDialog dialog) {
				if (view != null) {
					TextView tip = (TextView) view.findViewById(R.id.text_kaihu_upload_paper_dialog_tip);
					TextView scan = (TextView) view.findViewById(R.id.text_kaihu_upload_paper_dialog_scanner);
					TextView gallery = (TextView) view.findViewById(R.id.text_kaihu_upload_paper_dialog_gallery);
					TextView cancel = (TextView) view.findViewById(R.id.text_kaihu_upload_paper_dialog_cancel);

					// If the activity is finishing, no listeners are attached, so the sheet's
					// buttons do nothing.
					if (mActivity.isFinishing()) {
						return;
					}
					tip.setText(front ? StringResUtil
							.getString(R.string.id_card_upload_dialog_text1_front) : StringResUtil.getString(R.string.id_card_upload_dialog_text1_back));
					gallery.setText(StringResUtil
							.getString(R.string.bottom_dialog_body_gallery));
					scan.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Before API 23 the camera permission is granted at install, so only
							// newer devices check and request it. Request code 0 is what
							// onRequestPermissionsResult matches.
							if (isMarshmallowOrAbove()) {
								int hasCameraPermission = mActivity.checkSelfPermission(Manifest.permission.CAMERA);
								if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
									requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
								} else {
									startScan(front);
								}
							} else {
								startScan(front);
							}
							pendingCameraFront = front;
							dialog.dismiss();
						}
					});
					gallery.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The gallery path must set isFront here because onActivityResult uses
							// it to pick upload type 1 or 2; the scan path instead takes the side
							// from the recognizer's CardInfo.
							isFront = front;
							idCardInfo.setFront(front);
							pickFromGallery();
							dialog.dismiss();
						}
					});
					cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			}
		});
	}

	/**
	 * The front side starts the recognizer in BOTH mode and the back side in REAR mode, with this
	 * fragment as the callback receiving onRecognize.
	 */
	private void startScan(boolean front) {
		if (front) {
			recognizeManager.startRecogWithMode(RecogConsts.RECOG_TYPE.ID_SCAN, RecogConsts.RECOG_MODE.BOTH, this);
		} else {
			recognizeManager.startRecogWithMode(RecogConsts.RECOG_TYPE.ID_SCAN, RecogConsts.RECOG_MODE.REAR, this);
		}
	}

	private void pickFromGallery() {
		// The picker opens only after PrivacyChecker allows photo access. Request code 1 ties it
		// to onActivityResult, and the catch covers devices with no app that handles ACTION_PICK.
		PrivacyChecker.check(mActivity, new PrivacyChecker.PrivacyResultCallback() {
			@Override
			public void onResult(boolean allow) {
				if (!allow) {
					EMToast.show("此功能需要访问您设备上的照片权限");
				} else {
					try {
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setType("image/*");
						startActivityForResult(intent, 1);
					} catch (Exception e) {
						EMToast.show(R.string.not_find_photo_album_hint);
					}
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 相册选取结果
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				String picPath = "";
				Uri currImageURI = data.getData();
				if (currImageURI != null) {
					picPath = getImagePath(mActivity, currImageURI);
				}
				// If the Uri has no file path in MediaStore, the image is decoded scaled to 768 by
				// 1024 and written to ImageFileUtil.imagePrefix, and that path is then passed
				// through handleImageFile before upload.
				if (TextUtils.isEmpty(picPath)) {
					Bitmap bmp = BitmapUtil.decodeScaledBitmap(mActivity, currImageURI, 768,
							1024);
					if (bmp != null) {
						ImageFileUtil.saveBitmapToFile(bmp, ImageFileUtil.imagePrefix);
						picPath = ImageFileUtil.imagePrefix;
					}
					picPath = ImageFileUtil.handleImageFile(true, picPath,
							ImageFileUtil.imagePrefix);
				}
				// Front maps to type 1 and back to 2. Tag 10022 makes uploadHandler parse the
				// reply as OCR data.
				String type = isFront ? "1" : "2";
				EMRequest r = new EMRequest();
				showLoadingDialog();
				uploadImage(
						r,
						picPath,
						mBaseUrl + "api/Regist/UploadIdentificationOCR?type="
                                + type,
						10022);
			}
		}
	}

	/**
	 * Reads the MediaStore DATA column for the Uri. It returns "" when the cursor is null, empty
	 * or lacks the column, and closes the cursor on every path that opened one.
	 */
	private String getImagePath(Context mContext, @NonNull Uri uri) {
		String path = "";
		String[] projection = { MediaStore.Images.Media.DATA };
		ContentResolver resolver = mContext.getContentResolver();
		Cursor cursor = resolver.query(uri, projection, null, null, null);
		if (cursor != null && !cursor.isClosed()) {
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(projection[0]);
				if (columnIndex > -1) {
					path = cursor.getString(columnIndex);
				}
				if (!cursor.isClosed()) {
					cursor.close();
				}
				return path;
			}
			cursor.close();
		}
		return "";
	}

	/**
	 * 身份证信息是否录入完整(包括手动录入处理的)
	 * 
	 * @return 是否完整
	 */
	private boolean isIdInfoComplete() {
		// The portrait side is checked first, so at most one dialog shows and one preview is
		// cleared per call. Name, address, number and ethnicity must be present here; the emblem
		// side needs both validity dates and the issuing authority.
		if (TextUtils.isEmpty(idCardInfo.getName())
				|| TextUtils.isEmpty(idCardInfo.getAddress())
				|| TextUtils.isEmpty(idCardInfo.getId_number())
				|| TextUtils.isEmpty(idCardInfo.getPeople())) {
			KaihuDialogs.showConfirmDialog(mActivity, "身份证人像面信息不完整",
					(KaihuDialogs.DialogClickListener) null);
			showFrontImage((String) null);
			return false;
		}
		if (TextUtils.isEmpty(idCardInfo.getValidenddate())
				|| TextUtils.isEmpty(idCardInfo.getValidstartdate())
				|| TextUtils.isEmpty(idCardInfo.getIssue_authority())) {
			KaihuDialogs.showConfirmDialog(mActivity, "身份证国徽面信息不完整",
					(KaihuDialogs.DialogClickListener) null);
			showBackImage(null);
			return false;
		}

		return true;
	}

	/**
	 * An empty URL resets the preview and clears frontUploaded. A URL loads the image and also
	 * stores it in KaihuState's extra text. Both paths re-evaluate the next button.
	 */
	private void showFrontImage(String url) {
		if (TextUtils.isEmpty(url)) {
			frontImageView
					.setImageResource(R.drawable.bg_kaihu_id_card_preview_front);
			frontStatusView.setSelected(false);
			frontUploaded = false;
		} else {
			ImageUtil.loadImage(url, frontImageView);
			frontStatusView.setSelected(true);
			frontUploaded = true;
			KaihuState.getInstance().setExtraText(url);
		}
		updateNextButton();
	}

	private void showBackImage(String url) {
		if (TextUtils.isEmpty(url)) {
			backImageView.setImageResource(R.drawable.bg_kaihu_id_card_preview_back);
			backStatusView.setSelected(false);
			backUploaded = false;
		} else {
			ImageUtil.loadImage(url, backImageView);
			backStatusView.setSelected(true);
			backUploaded = true;
		}
		updateNextButton();
	}

	private void updateNextButton() {
		// Next is enabled only while both sides hold an uploaded image.
		mNextButton.setEnabled(frontUploaded && backUploaded);
	}

	private void submitIdInfo(String type, IdCardInfo idInfo) {
		// Type "0" comes from the next button, "1" and "2" from front and back uploads; only "0"
		// makes the next 10008 success open ModifyIdInfoFragment.
		pendingModify = "0".equals(type);
		// 调用后台接口提交身份证信息
		mKaihuApi.submitFullForm(mBaseUrl, type, idInfo.getName(), idInfo.getId_number(),
				idInfo.getIssue_authority(), idInfo.getAddress(),
				idInfo.getPeople(), idInfo.getValidstartdate(),
				idInfo.getValidenddate(), false
		);
	}

	private void initRequiredKeys() {
		// A new list is built on each call, so repeated showings do not collect duplicate keys.
		requiredKeys = new ArrayList<String>();
		requiredKeys.add("identification_front");
		requiredKeys.add("identification_back");
		requiredKeys.add("id_info_addr");
		requiredKeys.add("id_info_end");
		requiredKeys.add("id_info_begin");
		requiredKeys.add("id_info_org");
		requiredKeys.add("id_info_no");
		requiredKeys.add("id_info_name");
		requiredKeys.add("id_info_people");
	}

	private void uploadImage(final EMRequest r, String path, final String url,
			final int type) {
		// An empty path or an image that cannot become JPEG bytes fails at once, reporting failure
		// and hiding the loading dialog shown by the caller.
		if (TextUtils.isEmpty(path)) {
			callbackResult(false);
			hideLoadingDialog();
			return;
		}
		final Bitmap bitmap = BitmapFactory.decodeFile(path);
		final byte[] byteArray = KaihuDialogs.bitmapToJpegBytes(bitmap);
		if (byteArray == null) {
			callbackResult(false);
			hideLoadingDialog();
			return;
		}
		final Map<String, String> params = new HashMap<>();
		// The upload runs on a new worker thread with empty form params and the session cookie.
		// The bitmap is recycled only when upload returns without throwing.
		EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {

			@Override
			public void run() {
				String response = null;
				try {
					response = HttpUploader.upload(url, params, byteArray,
							CommonParams.getCookie());
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A null reply, such as after an exception, becomes "", which fails JSON parsing
				// and so reaches the failure branch of uploadHandler.
				response = (response == null ? "" : response);
				Logger.info(mLogTag, "上传图片的结果：" + response);

				Message message = new Message();
				Bundle b = new Bundle();
				b.putString("content", response);
				b.putInt("id", r.requestId);
				b.putInt("type", type);
				message.setData(b);
				message.what = 0;
				// The reply, request id and type tag travel in the message bundle; uploadHandler
				// reads content and type.
				uploadHandler.sendMessage(message);
			}
		});

	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, so the
	 * results are applied there rather than on the upload thread.
	 */
	private Handler uploadHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				String response = msg.getData().getString("content");
				int type = msg.getData().getInt("type");
				// Status starts at -1, so a reply that is not a JSON object counts as failure. For
				// example, the body "401" throws JSONException, keeps -1, and gets the
				// login-expired message.
				int status = -1;
				String msgStr = "";
				String result = "";
				try {
					JSONObject ob = new JSONObject(response);
					status = ob.optInt("Status");
					msgStr = ob.optString("message");
					result = ob.optString("Result");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (status == 0) { // 上传成功
					// Tag 10021 keeps Result as the image URL. Tag 10022 parses Result as an
					// IdCardInfo, uses its imguri as the URL and merges its fields into
					// idCardInfo. Any other tag shows the placeholder.
					if (type != 10021) {
						if (type == 10022) {
							Gson gson = new GsonBuilder().serializeNulls()
									.create();
							IdCardInfo info = gson.fromJson(result,
									IdCardInfo.class);
							result = info.getImguri();
							info.setFront(isFront);
							idCardInfo.fillInfo(info);
						} else {
							result = "";
						}
					}

					// 显示图片，并且是否可以点击下一步

					if (isFront) {
						showFrontImage(result);
						submitIdInfo("1", idCardInfo);
					} else {
						showBackImage(result);
						submitIdInfo("2", idCardInfo);
					}
				} else {
					if ("401".equals(response)) {
						KaihuDialogs.showMessageDialog(
								mActivity,
								"图片上传失败,页面登录过期，请返回首页重新验证手机号后继续开户");
					} else {
						KaihuDialogs.showMessageDialog(mActivity, "图片上传失败" + msgStr);
					}
					callbackResult(false);
					hideLoadingDialog();
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onRecognize(RecogBean result) {
		// Only a CardBean with code 1 and a non-null image path is handled. The side comes from
		// the card itself, and its fields are merged before upload.
		if (!(result instanceof CardBean)) {
			return;
		}
		CardBean bean = (CardBean) result;
		if (bean.getCode() == 1) {
			// 扫描证件
			String imagePath = bean.getImagePath();
			if (imagePath == null) {
				return;
			}
			RecogConsts.RECOG_CHANNEL channel = bean.getChannel();
			CardInfo info = bean.getCardInfo();
			isFront = info.isFront();
			String type = isFront ? "1" : "2";
			idCardInfo.fillInfo(info);

			// A live-scan image goes to UploadRecognizedPhoto tagged 10021, while gallery or
			// camera images go to the OCR endpoint tagged 10022. Other channels upload nothing.
			if (channel == RecogConsts.RECOG_CHANNEL.SCAN_CHANNEL) {
				EMRequest r = new EMRequest();
				showLoadingDialog();
				uploadImage(
						r,
						imagePath,
						mBaseUrl + "api/Regist/UploadRecognizedPhoto?type="
								+ type, 10021);
			} else if (channel == RecogConsts.RECOG_CHANNEL.GALLERY_CHANNEL
					|| channel == RecogConsts.RECOG_CHANNEL.CAMERA_CHANNEL) {
				EMRequest r = new EMRequest();
				showLoadingDialog();
				uploadImage(
						r,
						imagePath,
						mBaseUrl + "api/Regist/UploadIdentificationOCR?type="
								+ type, 10022);
			}

		}
	}

	/**
	 * 将身份证扫描结果告知开户中心
	 */
	private void callbackResult(boolean result) {
		// Nothing is sent while the recognizer is absent or the activity is missing or finishing.
		// Otherwise the boolean maps to the recognizer's OK or FAIL result code.
		if (recognizeManager != null && mActivity != null && !mActivity.isFinishing()) {
			CallBackData data = new CallBackData();
			data.result_code = result?RecogConsts.RECOG_RESULTCODE.RECOG_SCAN_RESULT_OK:RecogConsts.RECOG_RESULTCODE.RECOG_SCAN_RESULT_FAIL;
			recognizeManager.handleCallback(mActivity, data);
		}
	}

	private static boolean isMarshmallowOrAbove() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		switch (requestCode) {
			// Code 0 is the camera request from showPickDialog. A grant resumes the scan for the
			// side saved in pendingCameraFront; a denial or an empty result array only shows a
			// message.
			case 0: {
				if (grantResults.length > 0 &&
						grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					startScan(pendingCameraFront);
				} else {
					KaihuDialogs.showMessageDialog(mActivity, "Camera 权限被拒绝, 不能启动身份证扫描.");
				}
				break;
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
