/*
 * Handles the photo of an extra identity document. A tap opens a camera, and the image saved at
 * ImageFileUtil.imagePrefix is uploaded on a worker thread. resultHandler then parses the JSON
 * reply on the thread that created the fragment, shows a preview and enables commit. Commit calls
 * loadOptions, and event 10038 in complete() either opens ResultFragment or shows a failure
 * message. Hiding the fragment resets the preview, markers and commit button, so each visit starts
 * with no uploaded photo.
 */
package com.elveza.android.kaihu.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.data.KaihuDialogs;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.FileUriUtil;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.lkvideo.util.HttpUploader;
import com.elveza.android.util.MemoryUtil;
import com.elveza.recognize.util.ImageFileUtil;
import com.elveza.recognize.activitys.EastmoneyCameraActivity;
import com.elveza.server.kaihu.common.CommonParams;
import com.elveza.server.kaihu.event.KaihuEvent;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传其他资料
 * 
 */
public class UploadOtherPaperFragment extends KaihuBaseFragment implements OnClickListener {

	private View takePhotoView;
	private View takePhotoStatusView; // 拍照后出现的提示图片
	private View photoFrameView; // 拍照后出现的虚线框
	private ImageView previewImage; // 预览
	/**
	 * Enabled only by a successful upload reply and disabled again whenever the fragment is
	 * hidden.
	 */
	private Button commitButton;


	@Override
	protected int getLayoutId() {
		return R.layout.fragment_upload_other_paper;
	}

	@Override
	protected void initView() {
		setTitleBarText(StringResUtil.getString3(R.string.title_upload_other));
		setLeftAsBack(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}

		});

		commitButton = (Button) mParentView.findViewById(R.id.button_kaihu_commit);
		takePhotoView = mParentView.findViewById(R.id.text_kaihu_take_photo);
		takePhotoStatusView = mParentView
				.findViewById(R.id.iv_take_photo_status);
		photoFrameView = mParentView.findViewById(R.id.iv_kaihu_photo_frame);
		previewImage = (ImageView) mParentView
				.findViewById(R.id.iv_kaihu_other_paper_preview);

		TextView tvTakePhotoTip = (TextView) mParentView.findViewById(R.id.text_take_photo_tip);

		// Span indices count characters of this string. 3 to 6 colors 本人的, and 29 to 44 colors
		// 边框完整、字体清晰、亮度均匀； up to the end (length 44), so editing the text means recomputing both
		// ranges.
		String tip = "需要您本人的有效驾照/户口本，拍摄一页即可；\n拍摄时请确保边框完整、字体清晰、亮度均匀；";
		SpannableString tipString = new SpannableString(tip);
		tipString.setSpan(new ForegroundColorSpan(mActivity
				.getResources().getColor(R.color.color_orange)), 3, 6,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tipString.setSpan(new ForegroundColorSpan(mActivity
				.getResources().getColor(R.color.color_orange)), 29, 44,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		tvTakePhotoTip.setText(tipString);


		takePhotoView.setOnClickListener(this);
		commitButton.setOnClickListener(this);

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// The reset runs only when hiding, before the base class is notified.
		if (hidden) {
			takePhotoStatusView.setVisibility(View.GONE);
			photoFrameView.setVisibility(View.GONE);
			previewImage.setImageResource(R.drawable.bg_kaihu_upload_other);
			commitButton.setEnabled(false);
		}
		super.onHiddenChanged(hidden);
	}

	/**
	 * 返回键功能
	 */
	@Override
	public boolean onBackPressed() {
		// Back always returns to ResultFragment and reports the press as handled.
		backToFragment(ResultFragment.class);
		return true;
	}

	@Override
	protected void complete(KaihuEvent event) {
		if (event.type == 10038) {
			printEvent(event);
			hideLoadingDialog();
			if (event.data != null) {
				// The unboxing cast expects a Boolean; true opens ResultFragment and then shows
				// the success message.
				if ((Boolean) event.data) {
					openFragment(ResultFragment.class);
					KaihuDialogs.showMessageDialog(mActivity, "提交成功");
				} else {
					KaihuDialogs.showMessageDialog(mActivity, "提交失败");
				}
			} else {
				KaihuDialogs.showMessageDialog(mActivity, "提交失败");
			}
		}
	}

	@Override
	protected void error(KaihuEvent event) {
		if (event.type == 10038) {
			// Only errors for event 10038 are routed to the shared network-error check.
			checkNetError(event);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == takePhotoView) {
			// The same fixed path serves as camera output and upload source, so each new photo
			// replaces the previous one.
			openCamera(ImageFileUtil.imagePrefix);
		} else if (v == commitButton) {
			showLoadingDialog();
			// complete() hides this loading dialog when event 10038 arrives.
			mKaihuApi.loadOptions(mBaseUrl);
		}
	}

	private void openCamera(String filePath) {
		try {
			Intent intent2 = null;
			String state = Environment.getExternalStorageState();
			// Without mounted external storage no camera opens; only a message is shown.
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				long memory = MemoryUtil
						.getAvailMemory(mActivity);
				Logger2.log("Recognition sdk", "memory=" + memory);
				SharedPreferences sharedPreferences = mActivity
						.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
				// The lowMemory preference can override the threshold; the default is 150,000,000
				// in the units MemoryUtil.getAvailMemory returns.
				long memmoryThreshold = sharedPreferences.getLong(
						"lowMemory", 150 * 1000 * 1000);
				// 内存不足
				if (memory < memmoryThreshold
						|| MemoryUtil
						.isLowMemory(mActivity)) {
					// Low memory selects the in-app camera activity, which receives the path as an
					// extra. Otherwise the system camera writes to a Uri that FileUriUtil builds
					// for the same file, with its grant flags added.
					intent2 = new Intent(mActivity,
							EastmoneyCameraActivity.class);
					intent2.putExtra("filepath", filePath);
					startActivityForResult(intent2, 0);
				} else {
					intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					Uri imageUri = FileUriUtil.getFileUri(
							mActivity, new File(filePath));

					FileUriUtil.addUriGrantFlags(intent2);
					intent2.putExtra(MediaStore.EXTRA_OUTPUT,
							imageUri);
					startActivityForResult(intent2, 0);
				}
			} else {
				KaihuDialogs.showMessageDialog(mActivity, "请检查存储设备");
			}
		} catch (Exception e) {
			// Any failure while opening a camera is only printed; the user sees nothing.
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Needs both request code 0 and RESULT_OK; a cancelled capture leaves the preview
		// unchanged.
		if (resultCode == Activity.RESULT_OK && requestCode == 0) {

			Bitmap bitmap = BitmapFactory.decodeFile(ImageFileUtil.imagePrefix);
			showLoadingDialog();
			// Uploads to the type=5 endpoint, and 10037 travels back as the type in the handler
			// message.
			uploadPaperImage(new EMRequest(), ImageFileUtil.imagePrefix,
					mBaseUrl + "api/Regist/UploadIdentification?type=5", 10037);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void uploadPaperImage(final EMRequest request, final String filePath, final String url, final int type) {
		// Decoding and JPEG conversion run on the calling thread before the worker starts; only
		// the HTTP upload runs in the background.
		final Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		final byte[] bytes = KaihuDialogs.bitmapToJpegBytes(bitmap);
		final HashMap<String, String> params = new HashMap<String, String>();
		EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {

			@Override
			public void run() {
				// If the upload throws, result stays "", the JSON parse in resultHandler fails,
				// status stays -1, and the failure dialog is shown.
				String result = "";
				try {
					result = HttpUploader.upload(url,
							params, bytes, CommonParams.getUserInfo());
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				hideLoadingDialog();
				Logger2.log(mLogTag, "返回结果:"+result);
				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("content", result);
				bundle.putInt("id", request.requestId);
				bundle.putInt("type", type);
				message.setData(bundle);
				message.what = 1;
				// The reply reaches the UI through resultHandler with what = 1; the bundle carries
				// the content, request id and type.
				resultHandler.sendMessage(message);
			}
		});
	}

	/**
	 * Created with the fragment, so handleMessage runs on the looper of the thread that
	 * constructed it.
	 */
	private Handler resultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					String content = msg.getData().getString("content");
					int requestId = msg.getData().getInt("id");
					int type = msg.getData().getInt("type");
					int status = -1;
					String message = "";
					String result = "";
					Object otherInfo = null;
					try {
						JSONObject jsonObj = new JSONObject(content);
						// optInt returns 0 when Status is missing, so a JSON reply without Status
						// counts as success; only a parse failure keeps -1.
						status = jsonObj.optInt("Status");
						message = jsonObj.optString("Message");
						otherInfo = jsonObj.opt("OtherInfo");
						result = jsonObj.optString("Result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (status == 0) {
						KaihuDialogs.showMessageDialog(mActivity, "图片上传成功,msg:" + message);
						// The Result string is used as the image source for the preview.
						ImageUtil.loadImage(result, previewImage);
						takePhotoStatusView.setVisibility(View.VISIBLE);
						photoFrameView.setVisibility(View.VISIBLE);
						commitButton.setEnabled(true);
					} else {
						KaihuDialogs.showMessageDialog(mActivity, "图片上传失败,msg:" + message);
						hideLoadingDialog();
					}
					break;
				default:
					break;
			}

			super.handleMessage(msg);
		}

	};

}
