/*
 * Runs a two-way video session screen: onCreate starts the camera preview and a stream pusher,
 * pusher event 1002 triggers room entry, and numbered commands from the message manager's receiver
 * then drive the session. Commands show tips, capture photos, show a signature area or hang up.
 * Captured photos and signatures go to a background HTTP upload task, and their resulting URLs are
 * reported back as messages. HLS segments named by pusher events are queued on a continuous video
 * uploader, and an accepted video-success message returns the URL and closeType as the activity
 * result. closeType is shared state that several commands overwrite and that every image upload
 * sends as its type.
 */
package com.elveza.lkvideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.avemlivesdkandroid.AVEMLivePushConfig;
import com.elveza.avemlivesdkandroid.AVEMLivePusher;
import com.elveza.avemlivesdkandroid.IAVEMLivePushListener;
import com.elveza.avemlivesdkandroid.IAVEMLiveTakePictureListener;
import com.elveza.avemlivesdkandroid.ui.AVEMLiveVideoView;
import com.elveza.lkvideo.R;
import com.elveza.lkvideo.util.HttpUploader;
import com.elveza.lkvideo.util.LiveConfig;
import com.elveza.lkvideo.util.LkVideoUtils;
import com.elveza.lkvideo.util.StringPair;
import com.elveza.lkvideo.util.ToastUtil2;
import com.elveza.lkvideo.widget.SignArea;
import com.elveza.lkvideo.widget.TipsListener;
import com.elribex.kaihu.KaihuSDK;
import com.elribex.kaihu.model.resp.CMDRespMsg;
import com.elribex.kaihu.net.http.ContinuesVideoUploader;
import com.elribex.kaihu.net.http.UploadListener;
import com.elribex.kaihu.net.socket.MessageManager;
import com.elribex.kaihu.net.socket.SimpleMessageReceiver;
import com.elribex.kaihu.util.KaiHuFileUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleDoubleVideoActivity extends BaseActivity implements View.OnClickListener,
		IAVEMLivePushListener, TipsListener {

	/**
	 * Created in onCreate and used by every later lifecycle, command and event method, so they all
	 * assume onCreate has run; released by destroy in onDestroy.
	 */
	private AVEMLivePusher pusher;

	/**
	 * Read from the "roomid" extra, with -1 when absent; used as the pusher room name in string
	 * form and in the enter-room message.
	 */
	private long roomId;
	private String roomName;	//房间名，用于进房提示
	private String sessionId;
	/**
	 * Advanced by each command 103; only its value modulo 4 reaches the pusher.
	 */
	private int p2pWriteIndex = 0;
	/**
	 * Kept equal to the 360x640 size given to setP2pEncodeParam, because these are the dimensions
	 * sent in the enter-room and video-upload messages.
	 */
	private int videoWidth = 360;
	private int videoHeight = 640;
	/**
	 * Directory from the file utility, handed to startPusher in onCreate.
	 */
	private String videoPath;
	private String photoPath;
	private Handler handler = new Handler();
	private AVEMLiveVideoView videoView;
	private View loadingView;
	private TextView tipText;
	private ImageView turnButton;
	/**
	 * Set true right after startPusher and false on hang-up command 104; onStart resumes the
	 * pusher and event 3102 finishes the activity only while it is true.
	 */
	private boolean pushing = false;
	/**
	 * True between onStop and the next onStart; a socket disconnect ends the session only while it
	 * is true.
	 */
	private boolean inBackground = false;
	/**
	 * Replaced on each event 1002 after stopping the previous one; segment names that arrive
	 * before it exists are dropped.
	 */
	private ContinuesVideoUploader videoUploader;
	private TextView recordProgressText;
	private SignArea signArea;
	/**
	 * Built lazily on the first hang-up and reused; dismissed when a video segment upload
	 * succeeds.
	 */
	private AlertDialog uploadDialog;
	private MessageManager messageManager;
	/**
	 * Defaults to "12" and is replaced by the bizText of commands 104 to 107; it is sent as the
	 * image upload type and returned in the result intent.
	 */
	private String closeType = "12";
	/**
	 * Recreated by startTimer and cancelled in onDestroy.
	 */
	private Timer timer;
	private Handler timeHandler;


	private SimpleMessageReceiver messageReceiver = new SimpleMessageReceiver() {
		@Override
		public void onDisconnect() {
			// A disconnect while the screen is in the foreground is ignored here; only a
			// backgrounded session is ended, with a toast.
			if (inBackground) {
				ToastUtil2.showToast("网络连接中断，视频见证失效");
				finish();
			}
		}

		@Override
		public void onReceiveCMD(CMDRespMsg cmdRespMsg) {
			handleCmd(cmdRespMsg);
		}
	};


	/**
	 * Dispatches a successful message on its numeric cmd field; numbers outside the switch do
	 * nothing, and a failed message only shows a network-error toast.
	 */
	private void handleCmd(CMDRespMsg msg) {
		if (msg.success()) {
			Logger3.log("SingleDoubleVideoActivity", "CMDRespMsg:\n" + JsonUtil2.toJson(msg));
			int cmd = msg.data.cmd;

			switch (cmd) {
				case 100:
					showText(msg.data.text);
					break;
				case 103:
					cycleP2pWrite();
					break;
				// Hang-up: streaming stops and a non-cancelable uploading dialog stays up until
				// onVideoUploaded dismisses it or the activity finishes.
				case 104:
					closeType = msg.data.bizText;
					Logger2.log("SingleDoubleVideoActivity",  "挂断视频，type=" + msg.data.type);
					// Cleared before stopping, so a later event 3102 or onStart no longer treats
					// the session as live.
					pushing = false;
					pusher.leaveRoom();
					pusher.stopPusher();
					if (uploadDialog == null) {
						uploadDialog = new AlertDialog.Builder(this)
								.setTitle("提示")
								.setCancelable(false)
								.setView(R.layout.dialog_uploading)
								.create();
					}
					uploadDialog.show();
					break;
				// closeType is set before takePhoto, so the upload started in the capture callback
				// reads this command's value unless a later command replaces it first. takePhoto
				// gets the untrimmed bizText, which it parses as JSON for the Mirror flag.
				case 105:
					closeType = msg.data.bizText.trim();
					takePhoto(msg.data.type, msg.data.bizText);
					Logger2.log("SingleDoubleVideoActivity", "附带文字消息:" + msg.data.bizText.trim());
					break;
				case 106:
					showSignArea();
					closeType = msg.data.bizText.trim();
					break;
				// Unlike 106, this clears any strokes already drawn before the area is shown.
				case 107:
					resetSign();
					closeType = msg.data.bizText.trim();
					break;
				case 108:
					handleCmdIgnored();
					break;
			}

		} else {
			ToastUtil2.showNetworkError();
		}
	}

	private void handleCmdIgnored() {
	}

	/**
	 * The pre-increment runs before the modulo, so successive calls pass 1, 2, 3, 0, 1 and so on:
	 * from index 3 the counter becomes 4, and 4 % 4 gives 0.
	 */
	private void cycleP2pWrite() {
		int nextP2p = ++p2pWriteIndex % 4;
		pusher.recycleP2pWrite(nextP2p);
	}

	private void showText(String text) {
		showTip(text);
	}

	/**
	 * Captures a frame from the pusher and mirrors it if asked. It saves a JPEG under the files
	 * directory, uploads the JPEG bytes and reports the image URL with the frame size and the
	 * command's type.
	 */
	private void takePhoto(final int type, String msg) {
        ToastUtil2.showToast("照片拍摄中");

        // If msg is not JSON, "0" is kept; if it is JSON without Mirror, optString returns an
        // empty string. Either way no flip happens, since only "1" triggers one.
        String mirrorStr = "0";
        try {
            JSONObject jsonObject = new JSONObject(msg);
            mirrorStr = jsonObject.optString("Mirror");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String mirror = mirrorStr;

        pusher.takePhoto(0, 0, new IAVEMLiveTakePictureListener() {
            @Override
            public void onPictureTaked(Bitmap bitmap, int width, int height) {

                // A null frame ends the capture silently: no failure toast and no message are
                // sent.
                if (bitmap == null) {
                    return;
                }

                if ("1".equals(mirror)) {
                    bitmap = LkVideoUtils.flipHorizontal(bitmap);
                }

                // Read after the optional flip, so the reported size belongs to the bitmap that is
                // uploaded.
                final int widthc = bitmap.getWidth();
                final int heightc = bitmap.getHeight();

                //保存图片
                final String savedPhotoPath = getFilesDir().getAbsolutePath()
                        + "/kaihu/" + System.currentTimeMillis() + ".jpg";
                // The millisecond timestamp gives each capture its own file name.
                photoPath = savedPhotoPath;

                Logger2.log("SingleDoubleVideoActivity", "onPictureTaked saveFile begin");
                LkVideoUtils.saveBitmap(bitmap, photoPath, Bitmap.CompressFormat.JPEG, 100);
                Logger2.log("SingleDoubleVideoActivity", "onPictureTaked saveFile end");

                String url = LiveConfig.getInstance().getSubtitle();
                // The upload sends bytes re-encoded from the in-memory bitmap, not the saved file.
                // The saved copy is deleted only after a successful upload.
                byte[] data = ImageUtil.bitmapToJpegBytes(bitmap);
                ImageUploadTask task = new ImageUploadTask(SingleDoubleVideoActivity.this, data, closeType, new UploadCallback() {
                    @Override
                    public void onStart() {}

                    @Override
                    public void onResult(boolean success, String result) {
                        if (success) {

                            //上传图片之后，删除缓存的图片
                            File photo = new File(savedPhotoPath);
                            if (photo.exists()) {
                                if (photo.delete()) {
                                    Logger3.log("SingleDoubleVideoActivity:删除缓存截屏成功");
                                }
                            }

                            // The response must be a JSON object whose Result field holds the
                            // image URL. A non-JSON body counts as failure even though the HTTP
                            // upload returned text.
                            String imgUrl = "";
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                imgUrl = jsonObject.optString("Result");
                                Logger3.log("SingleDoubleVideoActivity", "图片上传的结果：" + imgUrl);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil2.showToast("拍摄照片上传服务器失败");
                                return;
                            }

                            // Success shown to the user depends on whether the message manager
                            // accepted the completion message.
                            if (!messageManager.sendTakePhotoCompleteMsg(imgUrl, widthc, heightc, type)) {
                                ToastUtil2.showToast("拍摄照片上传服务器失败");
                            } else {
                                ToastUtil2.showToast("拍摄照片上传服务器成功");
                            }

                        } else {
                            ToastUtil2.showToast("拍摄照片上传服务器失败");
                        }
                    }
                });
                task.execute(url);
            }
        });
    }

	/**
	 * Shows the room-entry tip, formatted with the name extra, for 10 seconds; with no name,
	 * nothing is shown.
	 */
	private void showInRoomTips() {
    	if(TextUtils.isEmpty(roomName) == false) {
			tipText.setVisibility(View.VISIBLE);
			tipText.setText(String.format(
					getResources().getString(R.string.inroom_text_tips),
					roomName
			));
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					tipText.setVisibility(View.GONE);
				}
			}, 10000);
		}
	}

	private void showTip(String text) {
		tipText.setVisibility(View.VISIBLE);
		tipText.setText(text);
		// The hide runs on the shared handler, whose pending callbacks onDestroy removes.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				tipText.setVisibility(View.GONE);
			}
		}, 10000);
	}

	private void resetSign() {
		showSignView();
        signArea.reSet();
    }

    private void showSignArea() {
    	showSignView();
    }

    private void showSignView() {
        signArea.setVisibility(View.VISIBLE);
    }

    @Override
	public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

	/**
	 * The keep-screen-on flag and volume stream are set before super.onCreate. The pusher is fully
	 * configured, and its listener set, before preview and startPusher run, so events raised after
	 * starting reach onPushEvent.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		//设置常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		super.onCreate(bundle);
		setContentView(R.layout.activity_single_double_video);
		initViews();
		messageManager = new MessageManager(messageReceiver);
		pusher = new AVEMLivePusher(this.getApplicationContext());
		AVEMLivePushConfig config = new AVEMLivePushConfig();
		config.setVideoResolution(1);
		config.setP2pEncodeParam(360, 640, 500);
		config.setPauseMute(false);
		config.setHlsSaveFile(1);
		//设置视频帧间隔
		config.setVideoEncodeGop(1);
		//不启用录制
		config.enableRecord(false);

		//API 18 及以上开启硬件加速
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			config.setHardwareAcceleration(true);
		}
		videoView.setRenderMode(1);

		// Reassigned to the encode size set above, since these values are reported to the server.
		videoWidth = 360;
		videoHeight = 640;

		pusher.setOpenAccountStage(2);
		pusher.setConfig(config);
		pusher.setPushListener(this);
		roomId = getIntent().getLongExtra("roomid", -1);

		roomName = getIntent().getStringExtra("name");
		sessionId = getIntent().getStringExtra("sessionId");
		videoPath = KaiHuFileUtils.getVideoPath(this);
		pusher.startWithP2p(true);
		videoView.setVisibility(View.VISIBLE);
		pusher.startCameraPreview(videoView);
		pusher.enableAutoFocus(true);
		pusher.setP2pHardEncoder(false);
		pusher.startPusher(videoPath);
		pushing = true;
		// Bound here rather than in initViews; it must be set before event 1004 or a timer tick
		// writes to it.
		recordProgressText = (TextView) findViewById(R.id.recordProgress);
		showInRoomTips();
	}


	/**
	 * Binds the views and wires the camera-switch button, the signature area listener and the
	 * title bar's back button, which routes to the empty onBackPressed.
	 */
	public void initViews() {
		videoView = (AVEMLiveVideoView) findViewById(R.id.video_view);
		loadingView = findViewById(R.id.loading);
		tipText = (TextView) findViewById(R.id.tv_text_tips);
		turnButton = (ImageView) findViewById(R.id.iv_turn);
		turnButton.setOnClickListener(this);
		signArea = (SignArea) findViewById(R.id.sign_area);
		signArea.setOnSignViewListener(this);
		signArea.setWidthAndHeight(-1, LkVideoUtils.dpToPx(300.0F), 12);
		EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.TitleBar);
		titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	/**
	 * Preview restarts on every start, including the first one after onCreate. The pusher resumes
	 * only if the session has not been hung up.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		pusher.startCameraPreview(videoView);
		if (pushing) {
			pusher.resumePusher();
		}
		inBackground = false;
	}

	/**
	 * Pauses rather than stops the pusher, so onStart can resume it. If the whole app has left the
	 * foreground, the session is abandoned: the peer is told to exit and the activity finishes.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		pusher.stopCameraPreview(false);
		if (pusher.isPushing()) {
			pusher.pausePusher();
		}
		inBackground = true;
		if (!AppUtil2.isAppInForeground(this)) {
			sendExitMsg();
			finish();
		}
	}

	/**
	 * Sends text JSON built from the pair ("-1", "") to the session id from the intent; the result
	 * of sendTextMsg is ignored.
	 */
	private void sendExitMsg(){
		String json = JsonUtil2.toJson(new StringPair("-1", ""));
		messageManager.sendTextMsg(sessionId, json, System.currentTimeMillis());
	}

	/**
	 * Unregisters the message receiver before touching the pusher, then releases the uploader,
	 * room, pusher, pending tip callbacks, keep-screen-on flag, server connection and timer.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		messageManager.unRegister();
		if (videoUploader != null) {
			videoUploader.stop();
		}
		pusher.leaveRoom();
		// Cleared before stopPusher, so events raised while stopping are not delivered to
		// onPushEvent.
		pusher.setPushListener(null);
		if (pusher.isPushing()) {
			pusher.stopPusher();
		}
		pusher.destroy();
		handler.removeCallbacksAndMessages(null);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (KaihuSDK.isServerConnected()) {
			KaihuSDK.stopServer();
		}
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Maps numeric pusher events to actions; events not listed are ignored.
	 */
	@Override
	public void onPushEvent(int event, Bundle bundle) {
		switch (event) {
			// Room entry happens only after this event. An uploader from an earlier 1002 is
			// stopped before it is replaced, so segments feed a single uploader.
			case 1002:
				pusher.setRoomServer(LiveConfig.getInstance().getUrl());
				pusher.enterRoom(String.valueOf(roomId), true);
				if(videoUploader != null ) {
					videoUploader.stop();
				}
				videoUploader = new ContinuesVideoUploader(new UploadListener() {
					@Override
					public void onUploadSuccess(String filePath, String url) {
						onVideoUploaded(filePath, url);
					}

					@Override
					public void onUploadFail(String filePath) {
						onVideoUploadFail(filePath);
					}
				}, 5);
				break;
			// If the enter-room message cannot be sent, finish is called, but startTimer still
			// runs afterwards.
			case 3100:
				if (!messageManager.sendEnterRoomMsg(roomId, videoWidth, videoHeight)) {
					ToastUtil2.showToast("进入房间请求发送失败");
					Logger3.log("SingleDoubleVideoActivity", "进入房间请求发送失败");
					finish();
				}
				startTimer();
				break;
			case 3101:
				ToastUtil2.showToast("视频进房间失败");
				Logger3.log("SingleDoubleVideoActivity", "视频进房间失败");
				finish();
				break;
			// While the session is live, this ends the activity. After hang-up command 104 it is
			// ignored, so the screen stays until the video upload reports back.
			case 3102:
				if (pushing) {
					finish();
				}
				break;
			case -1301:
				ToastUtil2.showToast("摄像头打开失败");
				Logger3.log("SingleDoubleVideoActivity", "摄像头打开失败");
				finish();
				break;
			case -1302:
				ToastUtil2.showToast("麦克风打开失败");
				Logger3.log("SingleDoubleVideoActivity", "麦克风打开失败");
				finish();
				break;
			case -1307:
				ToastUtil2.showToast("网络断开");
				Logger3.log("SingleDoubleVideoActivity", "网络断开");
				sendExitMsg();
				finish();
				break;
			// The progress is read as an int and widened to long for formatting; the timer started
			// at 3100 also writes this text view.
			case 1004:
				if (bundle != null) {
					long progress = bundle.getInt("EVT_RECORD_PROGRESS");
					recordProgressText.setText(LkVideoUtils.formatGmtTime(progress));
				}
				break;
			// Each finished HLS segment name is queued on the continuous uploader.
			case 1005:
				if (bundle != null) {
					String fileName = bundle.getString("EVT_RECORD_HLS_FILE_NAME");
					Logger2.log("SingleDoubleVideoActivity", "上传视频");
					uploadHlsFile(fileName);
				}
				break;
		}
	}

	@Override
	public void onPushStreamBitmap(Bitmap bitmap, int width, int height) {

	}

	@Override
	public void onNetStatus(Bundle bundle) {

	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.iv_turn) {
			pusher.switchCamera();
		}
	}



	/**
	 * Signature area callback that clears the drawn strokes.
	 */
	@Override
	public void clearTips() {
		signArea.reSet();
	}

	//上传签名图片
	@Override
	public void showTips(final String path) {
		// The loading view shown here is hidden only by onSignUploaded or onPhotoUploadFail, and
		// every branch of the result callback reaches one of them. The saved file is decoded and
		// re-encoded as JPEG before the upload.
		loadingView.setVisibility(View.VISIBLE);
		String url = LiveConfig.getInstance().getSubtitle();
		new ImageUploadTask(this, ImageUtil.bitmapToJpegBytes(BitmapFactory.decodeFile(path)), closeType, new UploadCallback() {
			@Override
			public void onStart() {}

			@Override
			public void onResult(boolean success, String result) {
				if (success) {
					String imgUrl = "";
					try {
						JSONObject jsonObject = new JSONObject(result);
						imgUrl = jsonObject.optString("Result");
					} catch (JSONException e) {
						e.printStackTrace();
						onPhotoUploadFail(path);
						return;
					}
					onSignUploaded(path, imgUrl);
				} else {
					onPhotoUploadFail(path);
				}
			}
		}).execute(url);
	}

	/**
	 * 状态回调
	 */
	interface UploadCallback {
		/**
		 * Invoked on the main thread from onPreExecute, only while the activity exists and is not
		 * finishing; both callers leave it empty.
		 */
		void onStart();

		/**
		 * 回调结果
		 *
		 * @param success true-成功，false-失败
		 */
		void onResult(boolean success, String result);
	}

	/**
	 * Uploads image bytes on a background thread to the URL given to execute and passes the
	 * response to the callback. It holds the activity weakly and drops results once the activity
	 * is gone or finishing.
	 */
	private static class ImageUploadTask extends AsyncTask {

		WeakReference<SingleDoubleVideoActivity> activityRef;
		private byte[] imageData;
		private UploadCallback callback;
		//图片类型
        private String imageType;

		@Override
		protected Object doInBackground(Object[] params) {
			// params[0] is the upload URL passed to execute.
			return uploadImage((String) params[0]);
		}

		@Override
		protected void onPostExecute(Object o) {
			// A null or empty response is reported to the callback as failure.
			onUploadResult((String) o);
		}

		ImageUploadTask(SingleDoubleVideoActivity activity, byte[] data, String type, UploadCallback callback) {
			this.activityRef = new WeakReference<SingleDoubleVideoActivity>(activity);
			this.imageData = data;
			this.callback = callback;
			this.imageType = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			SingleDoubleVideoActivity activity = activityRef.get();
			if (activity != null && !activity.isFinishing()) {
				if (callback != null) {
					callback.onStart();
				}
			}
		}

		/**
		 * Posts hashcode, the config's cover value, and type, the Str field of imageType parsed as
		 * JSON. Non-JSON imageType sends an empty type. Any exception during the upload returns
		 * null, which the callback treats as failure.
		 */
		protected String uploadImage(String ... strs) {

			LiveConfig.getInstance().getCodeSuffix();
			String hashcode = LiveConfig.getInstance().getCover();	//用于 关联图片
			String type = "";

            try {
                JSONObject jsonObject = new JSONObject(imageType);
                type = jsonObject.optString("Str");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            HashMap<String, String> requestMap = new HashMap<>();
			requestMap.put("hashcode", hashcode);
			requestMap.put("type", type);

			try {
				String photoURL = strs[0];
				Logger2.log("SingleDoubleVideoActivity",  "UploadImageTask photoURL" + photoURL);
				Logger2.log("SingleDoubleVideoActivity",  "UploadImageTask requestMap:" + "hashcode = " +  hashcode + "\ntype = " +  type);
				String result = HttpUploader.upload(photoURL, requestMap, imageData);
				Logger3.log("SingleDoubleVideoActivity", "UploadImageTask result:" + result);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				Logger3.log("SingleDoubleVideoActivity", "UploadImage   e:" + e.toString());
				return null;
			}
		}

		/**
		 * Returns without calling the callback if the activity was collected or is finishing.
		 */
		protected void onUploadResult(String result) {
			SingleDoubleVideoActivity activity = activityRef.get();
			if (activity != null && !activity.isFinishing()) {
				if (callback != null) {
					callback.onResult(!TextUtils.isEmpty(result), result);
				}
			}
		}
	}

	/**
	 * 上传图片类型
	 *
	 */
	private enum IMAGE_TYPE {
		/**
		 * 客户拍照
		 */
		snapShot,
		/**
		 * 电子签名
		 */
		sign
	}

	/**
	 * On each message, writes the time elapsed since construction or the last resetStartTime to
	 * the progress text. It holds the activity through a SoftReference and ignores messages once
	 * the reference is cleared or the activity is another type.
	 */
	static class ElapsedTimeHandler extends Handler {
		private SoftReference<Activity> activityRef;      //ref
		private long startTime;                            //起始时间

		ElapsedTimeHandler(Activity act) {
			activityRef = new SoftReference<Activity>(act);
			resetStartTime();
		}

		public void resetStartTime() {
			startTime = System.currentTimeMillis();
		}

		@Override
		public void handleMessage(Message msg) {
			Activity act = activityRef.get();
			if (act == null || !(act instanceof SingleDoubleVideoActivity)) {
				return;
			}
			SingleDoubleVideoActivity delegate = (SingleDoubleVideoActivity) act;
			// For example, a message handled 61,500 ms after the start passes 61500 to
			// formatGmtTime.
			long elapsedTime = System.currentTimeMillis() - startTime;
			delegate.recordProgressText.setText(LkVideoUtils.formatGmtTime(elapsedTime));
		}
	}

	//开启计时器
	private void startTimer() {
		// A new handler resets the start time, so a repeated event 3100 restarts the elapsed count
		// from zero.
		timeHandler = new ElapsedTimeHandler(this);
		if(timer == null){
			timer = new Timer();
		}else{
			// Needed because a cancelled Timer cannot schedule new tasks.
			timer.cancel();
			//已取消的 Timer 不能再调度任务
			timer = new Timer();
		}

		//开启一个任务，该任务会每秒更新一次
		TimerTask updateTask = new TimerTask() {
			@Override
			public void run() {
				timeHandler.sendEmptyMessage(0);
			}
		};
		// The first tick fires after 100 ms, then one every 1000 ms. The timer thread only sends a
		// message; the handler updates the text on the looper of the thread that called
		// startTimer.
		timer.schedule(updateTask, 100, 1000);
	}

	private void uploadHlsFile(String fileName) {
		// Segments reported before event 1002 creates the uploader are dropped.
		if (videoUploader == null) {
			return;
		}
		videoUploader.append(fileName);
	}

	/**
	 * Left empty, so neither the back key nor the title bar button can leave the session.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * Reports the signature URL with the signature view's size. The area is cleared and hidden
	 * only when the message is accepted; a failed send leaves the signature on screen.
	 */
	public void onSignUploaded(String path, String url) {
		loadingView.setVisibility(View.GONE);

		//发送电子签名上传成功的消息
		Pair<Integer, Integer> pair = signArea.getSignViewWidthAndHeight();
		if (!messageManager.sendSignUploadOKMsg(url, pair.first, pair.second)) {
			ToastUtil2.showToast("签名上传失败");
		} else {
			ToastUtil2.showToast("电子签名上传成功!");
			signArea.reSet();
			signArea.setVisibility(View.GONE);
		}
    }

	/**
	 * Hides the loading view shown by showTips and shows the failure toast.
	 */
	public void onPhotoUploadFail(String path) {
		loadingView.setVisibility(View.GONE);

		ToastUtil2.showToast(R.string.kaihu_photo_upload_fail);
	}

	/**
	 * Called by the uploader for an uploaded segment. The local file is deleted whatever the
	 * message result. An accepted success message ends the activity with RESULT_OK, the URL and
	 * closeType.
	 */
	public void onVideoUploaded(String path, String url) {
        File file = new File(path);
        if (file.exists()) {
            if (file.delete()) {
                Logger3.log("双向视频片段上传成功，文件删除成功");
            } else {
                Logger3.log("双向视频片段上传成功，文件删除失败");
            }
        }

		if (uploadDialog != null && uploadDialog.isShowing()) {
			uploadDialog.dismiss();
		}

        Logger2.log("SingleDoubleVideoActivity", "视频地址：\npath = " + path + "\nurl = " + url);

		//发送视频上传成功的消息
		if (!messageManager.sendVideoUploadOKMsg(url, videoWidth, videoHeight)) {
			ToastUtil2.showToast("视频上传失败");
		} else {
			Intent intent = new Intent();
			intent.putExtra("video", url);
			intent.putExtra("closeType", closeType);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * A failed segment ends the whole session: the file is deleted, the peer is told to exit and
	 * the activity finishes.
	 */
	public void onVideoUploadFail(String path) {
        File file = new File(path);
        if (file.exists()) {
            if (file.delete()) {
                Logger3.log("双向视频片段上传失败，文件删除成功");
            } else {
                Logger3.log("双向视频片段上传失败，文件删除失败");
            }
        }

		sendExitMsg();
		finish();
		ToastUtil2.showToast("网络连接中断，视频见证失效");
	}
}
