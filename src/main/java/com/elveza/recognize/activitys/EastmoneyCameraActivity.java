/*
 * Full-screen camera activity that previews, focuses and captures one ID-card side, crops it to
 * the on-screen mask and writes the encoded image to a caller-given path. onCreate runs
 * getLayoutResId, initViews and initCamera in that order, and subclasses override these plus
 * createPictureCallback to reuse the rest. initCamera opens the camera and sizes the surface; the
 * surface callback then applies focus mode and sizes and starts the preview. The shutter button
 * goes through takePicture only when focusContinuous or focusDone is set and no capture is
 * pending; the camera key checks only isCapturing. releaseCamera runs on close, confirm, back,
 * surface destruction and after a capture.
 */
package com.elveza.recognize.activitys;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.recognize.R;
import com.elveza.recognize.util.AppContext;
import com.elveza.recognize.util.BitmapUtil;
import com.elveza.recognize.util.CameraUtil;
import com.elveza.recognize.views.MaskView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 自动对焦
 */
public class EastmoneyCameraActivity extends Activity implements View.OnClickListener{
  /**
   * Shared by subclasses and the inner callbacks; null after releaseCamera and reopened by
   * surfaceCreated when needed.
   */
  public Camera camera;
  public MaskView maskView;
  private TextView tipText;

  private ImageView frontIcon;
  private ImageView rearIcon;

  private LinearLayout takePhotoBar;
  private LinearLayout takePhotoBar2;

  public Button takePhotoButton;
  private Button retakeButton;
  private Button sureButton;
  public ImageButton closeButton;
  private ImageView previewPhoto;

  public SurfaceView surfaceView;
  public Camera.Parameters cameraParameters = null;

  /**
   * Target file from the "filepath" extra; saveImage deletes and recreates whatever is there.
   */
  public String filePath = "";
  private Bitmap previewBitmap;
  public Point screenResolution;
  /**
   * Preview size in screen orientation once initCamera has swapped it; cropBitmap compares its
   * width with the mask's.
   */
  public Point previewSize;
  public Point pictureSize;

  // 是否聚焦完成
  protected boolean focusContinuous = false;
  /**
   * Set only by autoFocusCallback in non-continuous mode; a touch clears it before refocusing.
   */
  protected boolean focusDone = false;
  // 正在拍照
  protected volatile boolean isCapturing = false;

  /**
   * Hides the guide overlay on any message, but only in continuous-focus mode; surfaceCreated
   * sends that message right after the preview starts.
   */
  private Handler guideHandler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message message) {
      if (focusContinuous) {
        findViewById(R.id.guideMsg).setVisibility(View.GONE);
      }
      return true;
    }
  });

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

    AppContext.init(getApplicationContext());

    // initViews must run before initCamera, which writes to the tip text, icons and surface found
    // there.
    setContentView(getLayoutResId());
    initViews();
    initCamera();
  }

  public int getLayoutResId() {
    return R.layout.recog_activity_idcard_camera;
  }

  public void initViews(){
    previewPhoto = findViewById(R.id.previewPhoto);

    maskView =  findViewById(R.id.camera_mask);
    tipText =  findViewById(R.id.camera_head_tips_tv);

    frontIcon =  findViewById(R.id.scan_front_icon_iv);
    rearIcon =  findViewById(R.id.scan_rear_icon_iv);

    takePhotoBar =  findViewById(R.id.takephoto_bar);
    takePhotoBar2 =  findViewById(R.id.takephoto_bar2);

    takePhotoButton =  findViewById(R.id.takephotoBtn);
    retakeButton =  findViewById(R.id.retakephotoBtn);
    sureButton =  findViewById(R.id.sureBtn);
    closeButton =  findViewById(R.id.recog_camera_close);

    View guideView = findViewById(R.id.guideMsg);
    guideView.setBackgroundColor(0xcc4d4d4d);

    surfaceView =  findViewById(R.id.surface_local);

    takePhotoButton.setOnClickListener(this);
    retakeButton.setOnClickListener(this);
    sureButton.setOnClickListener(this);
    closeButton.setOnClickListener(this);
  }

  public void initCamera() {
    // No fallback here: without a "filepath" extra filePath stays null.
    filePath = getIntent().getStringExtra("filepath");
    // Defaults to false, which selects the rear tip and shows only the rear icon.
    boolean isFront = getIntent().getBooleanExtra("isFront", false);
    Spanned tip;
    if (isFront) {
      tip = Html.fromHtml(getResources().getString(R.string.recog_lib_camera_front_tip));//获取HTML代码转换的Spanned对象
    } else {
      tip = Html.fromHtml(getResources().getString(R.string.recog_lib_camera_rear_tip));
    }
    tipText.setText(tip);

    frontIcon.setVisibility(isFront ? View.VISIBLE : View.GONE);
    rearIcon.setVisibility(!isFront ? View.VISIBLE : View.GONE);

    //获得摄像头的引用
    try {
      if (null == camera) {
        camera = Camera.open();
      }
      cameraParameters = camera.getParameters();
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Either failure counts as no camera access: a toast is shown, any opened camera is released
    // and the screen closes before any sizing.
    if (null == camera || null == cameraParameters) {
      Toast.makeText(AppContext.getContext(),getString( R.string.recog_lib_camera_unauth),Toast.LENGTH_SHORT).show();
      releaseCamera();
      finish();
      return;
    }

    //获取屏幕分辨率
    WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
    Display display = windowManager.getDefaultDisplay();
    Point point = new Point();
    display.getSize(point);

    screenResolution = point;
    Log.i("EastmoneyCameraActivity","mScreenResolution:"+ screenResolution.x +"*"+ screenResolution.y);

    //计算最合适分辨率
    previewSize = CameraUtil.findBestPreviewSize(cameraParameters, screenResolution);
    pictureSize = CameraUtil.findBestPictureSize(cameraParameters, previewSize);

    cameraParameters.setPreviewSize(previewSize.x, previewSize.y);
    cameraParameters.setPictureSize(pictureSize.x, pictureSize.y);


    // When screen and preview orientations differ, the sides are swapped, e.g. a 1920x1080 preview
    // on a 1080x2340 portrait screen becomes 1080x1920; the camera parameters keep the unswapped
    // size.
    if ((screenResolution.x < screenResolution.y) != (previewSize.x < previewSize.y)) {
      previewSize = new Point(previewSize.y, previewSize.x);
    }
    Log.i("EastmoneyCameraActivity","previewSizeOnScreen:"+ previewSize.x +"*"+ previewSize.y);

    FrameLayout.LayoutParams paramsSurface = new FrameLayout.LayoutParams(previewSize.x, previewSize.y);
    paramsSurface.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    surfaceView.setLayoutParams(paramsSurface);

    //此监听主要用来监测holder的状态改变整个过程主要有三个函数，surfaceCreate,surfaceChanger，surfaceDestroy
    surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    surfaceView.getHolder().setKeepScreenOn(true);
    surfaceView.getHolder().addCallback(new PreviewSurfaceCallback());
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.takephotoBtn) {
      // Taps are ignored until focus is usable and while a capture is pending.
      if (focusContinuous || focusDone) {
        if(!isCapturing) {
          takePicture();
        }
      }
    } else if (view.getId() == R.id.retakephotoBtn) {
      // Swaps the confirm bar and photo preview back to the shutter bar and live surface, then
      // restarts the preview on the still-open camera.
      takePhotoBar2.setVisibility(View.GONE);
      previewPhoto.setVisibility(View.GONE);

      takePhotoBar.setVisibility(View.VISIBLE);
      surfaceView.setVisibility(View.VISIBLE);
      camera.startPreview();
    } else if (view.getId() == R.id.sureBtn) {
      // Confirm and close both release the camera before finishing and differ only in result code.
      setResult(Activity.RESULT_OK);
      releaseCamera();
      finish();
    } else if (view.getId() == R.id.recog_camera_close) {
      setResult(Activity.RESULT_CANCELED);
      releaseCamera();
      finish();
    }

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (previewBitmap != null && !previewBitmap.isRecycled()) {
      previewBitmap.recycle();
      // Nulling after recycle keeps a second pass from touching the recycled bitmap.
      previewBitmap = null;
    }
  }

  protected void takePicture() {
    try {
      // The flag is set before takePicture, so further taps or camera-key presses are ignored
      // until the callback clears it, or takePicture throws.
      isCapturing = true;
      // Only the JPEG slot gets a callback, taken from createPictureCallback so subclasses choose
      // the processing.
      camera.takePicture(null, null, createPictureCallback());
    } catch (Exception e) {
      isCapturing = false;
      e.printStackTrace();
    }
  }

  /**
   * Subclass hook; the default processes the picture as an ID card.
   */
  public Camera.PictureCallback createPictureCallback() {
    return new PictureTakenCallback();
  }

  /**
   * Ties the camera to the surface's lifecycle: creation configures and starts the preview, a
   * change re-reads parameters, destruction releases the camera.
   */
  public final class PreviewSurfaceCallback implements SurfaceHolder.Callback {
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      try {
        cameraParameters = camera.getParameters();
        cameraParameters.setPictureFormat(ImageFormat.NV21);

        if(focusContinuous){
          camera.cancelAutoFocus();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
      try {
        // The camera is null here after an earlier surfaceDestroyed released it, e.g. when the
        // screen comes back into view, so it is reopened.
        if (null == camera) {
          camera = Camera.open();
        }

        cameraParameters = camera.getParameters();
        //设置匹配对焦
        List<String> modes = cameraParameters.getSupportedFocusModes();
        // Continuous-picture focus is preferred, then plain auto; if neither is listed no mode is
        // set, focusContinuous stays false and the shutter waits for a successful autoFocus pass.
        if(null != modes && modes.size() > 0){
          if(modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            focusContinuous = true;
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
          }else if(modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)){
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
          }
        }

        // Recomputed from screenResolution rather than using previewSize, which initCamera may
        // have swapped to screen orientation.
        Point cameraPreviewSize = CameraUtil.findBestPreviewSize(cameraParameters, screenResolution);
        cameraParameters.setPreviewSize(cameraPreviewSize.x, cameraPreviewSize.y);
        cameraParameters.setPictureSize(pictureSize.x, pictureSize.y);

        camera.setParameters(cameraParameters);
        camera.setPreviewDisplay(holder);// 设置显示
        camera.setDisplayOrientation(getDisplayRotation(EastmoneyCameraActivity.this));
        camera.startPreview();// 开始预览

        // In continuous mode the shutter is already enabled and the guide is hidden at once;
        // otherwise one autoFocus pass must succeed before the shutter responds.
        if(focusContinuous){
          camera.cancelAutoFocus();
          guideHandler.sendEmptyMessage(0);
        }else {
          camera.autoFocus(autoFocusCallback);
        }

      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
      releaseCamera();
    }
  }

  /**
   * Only records the outcome; after a failure focusDone stays false until a touch starts another
   * pass.
   */
  Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
      if(success){
        focusDone = true;
      }else{
        // 失败时不重试，触摸对焦时会先取消之前的对焦
        focusDone = false;
      }
    }
  };

  public void saveImage(byte[] data) throws IOException {
    File fileFolder = new File(filePath);
    if (fileFolder.exists()) {
      fileFolder.delete();
    }
    // createNewFile throws IOException when the parent directory is missing; the stream is closed
    // even if the write throws.
    fileFolder.createNewFile();
    FileOutputStream fos = new FileOutputStream(fileFolder);
    try {
      fos
          .write(data);
    } finally {
      fos.close();
    }
  }

  public Bitmap cropBitmap(Bitmap bitmap) {
    if (bitmap == null) {
      return null;
    }

    // 图片宽度与遮罩宽度之比
    float imgScale = bitmap.getWidth() / (float)(maskView.getWidth());
    int top = 0;
    int width = bitmap.getWidth();
    // The part of the preview wider than the mask is cut off the right side, e.g. a 1440-wide
    // preview gives (1440-1280)*1.5 = 240, leaving width 1680.
    int deltaWidth = (int)((previewSize.x - maskView.getWidth()) * imgScale);
    // When the mask is as wide as the preview or wider, the full width is kept.
    if(deltaWidth > 0){
      width = width - deltaWidth;
    }

    int height = bitmap.getHeight();
    int rotation = getDisplayRotation(this);
    // Full height is kept; the display rotation is passed on so BitmapUtil can rotate and crop
    // together.
    return BitmapUtil.rotateAndCrop(rotation, bitmap, 0, top, width, height);
  }

  //释放资源
  public void releaseCamera() {
    // The field is nulled after release so repeated calls, e.g. close followed by
    // surfaceDestroyed, do nothing; exceptions are logged and ignored.
    try {
      if (camera != null) {
        camera.stopPreview();// 停止预览
        camera.release(); // 释放相机资源
        camera = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  //监听返回键和拍照键
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back releases the camera and still passes the key to super. The camera key captures only on
    // its first, non-repeated press and, unlike the shutter button, does not wait for focus.
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        releaseCamera();
        break;
      case KeyEvent.KEYCODE_CAMERA:
        if (camera != null && event.getRepeatCount() == 0 && !isCapturing) {
          takePicture();
        }
        break;
      default:
        break;
    }

    return super.onKeyDown(keyCode, event);
  }

  /**
   * Decodes and crops the JPEG, then sets RESULT_OK, releases the camera and calls finish before
   * encoding and saving. finish only schedules the close, so saving and the success toast still
   * run in this call; any exception shows the failure toast instead.
   */
  private final class PictureTakenCallback implements Camera.PictureCallback {
    @Override
    public void onPictureTaken(byte[] imageData, Camera camera) {
      isCapturing = false;

      if (null == imageData) {
        return;
      }

      try {
        previewBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        previewBitmap = cropBitmap(previewBitmap);

        setResult(Activity.RESULT_OK);
        releaseCamera();
        finish();

        byte[] imgData = BitmapUtil.toIdCardBytes(previewBitmap);
        saveImage(imgData);

        Toast.makeText(getApplicationContext(),
            getResources().getString(R.string.recog_lib_camera_success),
            Toast.LENGTH_SHORT).show();

      } catch (Exception e) {
        e.printStackTrace();
        Toast.makeText(getApplicationContext(),
            getResources().getString(R.string.recog_lib_camera_fail),
            Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Maps the display rotation to degrees for setDisplayOrientation and rotateAndCrop: ROTATION_0
   * gives 90, ROTATION_180 gives 270, ROTATION_270 gives 180, and ROTATION_90 falls to 0.
   */
  public static int getDisplayRotation(Activity activity) {
    int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
    switch (rotation) {
      case Surface.ROTATION_0:
        return 90;
      case Surface.ROTATION_180:
        return 270;
      case Surface.ROTATION_270:
        return 180;
      default:
        break;
    }
    return 0;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // 获取触摸事件
    int action = event.getAction();
    // A press anywhere restarts auto-focus only outside continuous mode and not mid-capture;
    // focusDone is cleared first so the shutter waits for the new result, and cancelAutoFocus
    // drops any pass still running.
    if (MotionEvent.ACTION_DOWN == action) {
      if (null != camera) {
        if (!focusContinuous && !isCapturing) {
          focusDone = false;
          camera.cancelAutoFocus();
          camera.autoFocus(autoFocusCallback);
        }
      }
    }
    // 其他事件不做处理
    return super.onTouchEvent(event);
  }

}
