/*
 * Camera screen that captures one bank-card photo and writes it to a file. It reuses the parent's
 * preview, focus and capture handling and overrides only the layout, view binding, camera setup,
 * click handling and picture callback. The parent's onCreate calls getLayoutResId, initViews and
 * initCamera in that order, so the views bound here exist before initCamera sizes the surface. A
 * shutter tap goes through the parent's takePicture into BankCardPictureCallback, which decodes,
 * crops, encodes, saves to filePath and finishes with RESULT_OK; close finishes with
 * RESULT_CANCELED.
 */
package com.elveza.recognize.activitys;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.elveza.recognize.R;
import com.elveza.recognize.util.AppContext;
import com.elveza.recognize.util.BitmapUtil;
import com.elveza.recognize.util.CameraUtil;
import com.elveza.recognize.util.ImageFileUtil;

/**
 * 沿用自动对焦 不设置闪光灯
 */
public class BankCardCameraActivity extends EastmoneyCameraActivity {
  /**
   * Holds the latest decoded and cropped capture so onDestroy can recycle it; each picture taken
   * replaces it.
   */
  private Bitmap capturedBitmap;

  @Override
  public int getLayoutResId() {
    return R.layout.recog_activity_bc_camera;
  }

  /**
   * Binds only the four views this layout has; the overriding initCamera and onClick here touch
   * none of the parent's other view fields, which stay null.
   */
  @Override
  public void initViews() {
    maskView = findViewById(R.id.camera_mask);
    takePhotoButton = findViewById(R.id.takephotoBtn);
    closeButton = findViewById(R.id.recog_camera_close);
    surfaceView = findViewById(R.id.surface_local);

    takePhotoButton.setOnClickListener(this);
    closeButton.setOnClickListener(this);
  }

  @Override
  public void initCamera() {
    // Falls back to the shared bank-card image path when the caller passed no "filepath" extra or
    // an empty one.
    filePath = getIntent().getStringExtra("filepath");
    if(TextUtils.isEmpty(filePath)){
      filePath = ImageFileUtil.getBcImagePath();
    }

    //获得摄像头的引用
    try{
      // An already open camera is reused; if opening or reading parameters throws, the exception
      // is only logged and the null check below handles it.
      if (null == camera) {
        camera = Camera.open();
      }
      cameraParameters = camera.getParameters();
    }catch(Exception e){
      e.printStackTrace();
    }

    // Either failure counts as no camera access: a toast is shown, any opened camera is released
    // and the screen closes before any sizing runs.
    if(null == camera || null == cameraParameters){
      Toast.makeText(AppContext.getContext(),getString( R.string.recog_lib_camera_unauth),Toast.LENGTH_SHORT).show();
      releaseCamera();
      finish();
      return;
    }

    //获取屏幕分辨率
    Point point = null;
    WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    if(windowManager != null) {
      Display display = windowManager.getDefaultDisplay();
      point = new Point();
      display.getSize(point);
    }else{
      // Returning here leaves screenResolution unset and registers no surface callback, so no
      // preview ever starts.
      return;
    }

    screenResolution = point;
    Log.i("BankCardCameraActivity","mScreenResolution:"+ screenResolution.x +"*"+ screenResolution.y);

    //计算最合适分辨率
    previewSize = CameraUtil.findBestPreviewSize(cameraParameters, screenResolution);
    // The picture size is chosen from the selected preview size, not from the screen.
    pictureSize = CameraUtil.findBestPictureSize(cameraParameters,previewSize);

    cameraParameters.setPreviewSize(previewSize.x, previewSize.y);
    cameraParameters.setPictureSize(pictureSize.x,pictureSize.y);

    // When screen and preview orientations differ, width and height are swapped so the surface is
    // laid out in screen orientation, e.g. a 1920x1080 preview on a 1080x2340 screen becomes
    // 1080x1920; the camera parameters above keep the unswapped size.
    if ((screenResolution.x < screenResolution.y) != (previewSize.x < previewSize.y)) {
      previewSize = new Point(previewSize.y, previewSize.x);
    }
    Log.i("BankCardCameraActivity","previewSizeOnScreen:"+ previewSize.x +"*"+ previewSize.y);

    // The surface gets exactly the preview size, pinned left, which is what cropBitmap measures
    // the mask against.
    FrameLayout.LayoutParams paramsSurface = new FrameLayout.LayoutParams(previewSize.x, previewSize.y);
    paramsSurface.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    surfaceView.setLayoutParams(paramsSurface);

    //此监听主要用来监测holder的状态改变整个过程主要有三个函数，surfaceCreate,surfaceChanger，surfaceDestroy
    surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    surfaceView.getHolder().setKeepScreenOn(true);
    // Parameters reach the camera and preview starts only once the surface exists, in the parent's
    // PreviewSurfaceCallback.
    surfaceView.getHolder().addCallback(new PreviewSurfaceCallback());
  }

  @Override
  public void onClick(View view) {
    if(view.getId() == R.id.takephotoBtn){
      // Capture starts only when focus is usable (continuous mode or a successful auto-focus) and
      // no capture is pending.
      if((focusContinuous || focusDone) && !isCapturing){
        takePicture();
      }
    }else if(view.getId() == R.id.recog_camera_close){
      setResult(Activity.RESULT_CANCELED);
      releaseCamera();
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if(capturedBitmap != null && !capturedBitmap.isRecycled()){
      capturedBitmap.recycle();
    }
  }

  @Override
  public Camera.PictureCallback createPictureCallback() {
    return new BankCardPictureCallback();
  }

  /**
   * Handles the JPEG callback's bytes: decode, crop to the mask, encode with the bank-card
   * settings, write to filePath, then return RESULT_OK. Saving happens before finish, so any
   * exception skips finish and leaves the camera screen open without a result.
   */
  private final class BankCardPictureCallback implements Camera.PictureCallback {
    @Override
    public void onPictureTaken(byte[] imageData, Camera camera) {
      // Cleared first so the shutter works again even when the data is null or processing throws.
      isCapturing = false;

      if (null == imageData) {
        return;
      }

      try {
        capturedBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        // cropBitmap relies on maskView and the screen-oriented previewSize set up by initViews
        // and initCamera.
        capturedBitmap = cropBitmap(capturedBitmap);

        byte[] bcImgData = BitmapUtil.toBankCardBytes(capturedBitmap);
        saveImage(bcImgData);

        setResult(Activity.RESULT_OK);
        releaseCamera();
        finish();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

}
