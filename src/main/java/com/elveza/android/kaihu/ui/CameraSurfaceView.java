/*
 * Shows a portrait preview from the front-facing camera inside a SurfaceView and saves a captured
 * still as a JPEG file. The constructor reads the screen size, picks the camera id and registers
 * the view as its own surface callback. surfaceCreated then opens the camera and binds it to the
 * surface, surfaceChanged applies parameters and starts the preview, and surfaceDestroyed stops
 * and releases it. takePicture reapplies the parameters and captures; jpegCallback rotates the
 * image, writes it to imagePath and reports the outcome to the OnTakePhotoListener. These steps
 * share the single camera field, which is null whenever no camera is open.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * 摄像头数据采集
 */
public class CameraSurfaceView extends SurfaceView implements Camera.AutoFocusCallback, SurfaceHolder.Callback {

    private Context context;

    private Camera camera;

    private SurfaceHolder surfaceHolder;

    /**
     * Screen size in pixels, read once at construction; setCameraParams sizes the picture and the
     * view from it, not from the surface size.
     */
    private int screenWidth, screenHeight;

    //摄像头个数
    private int cameraCount;
    /**
     * Id passed to Camera.open; stays 0 when no front-facing camera is found, so camera 0 is
     * opened.
     */
    private int frontCameraId;
    /**
     * Target file for every capture, overwritten by each new photo; built at construction from the
     * app's external files directory, and public so a caller can change it before takePicture.
     */
    public String imagePath = AppContextHolder.getContext().getExternalFilesDir(null) + "/eastmoney/kaihu_head.jpg";
    private OnTakePhotoListener takePhotoListener;

    //--------------监听快门，获取bitmap----------------
    private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        public void onShutter() {
            Log.i("CameraSurfaceView", "shutter");
        }
    };

    /**
     * The raw callback only logs; all image handling is done in jpegCallback.
     */
    private Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
            Log.i("CameraSurfaceView", "raw");
        }
    };

    /**
     * Runs after takePicture with the JPEG bytes. The listener gets true with the file path only
     * when the file has been written; an unmounted external storage state or any exception gives
     * it false with a null path.
     */
    private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
            BufferedOutputStream os = null;
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);//data是字节数据，将其解析成位图
                // The JPEG bytes are not affected by setDisplayOrientation(90), so the bitmap is
                // turned by -90 degrees here; the decoded bitmap is replaced by the rotated copy.
                bitmap = rotaingImageView(-90, bitmap);
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Logger2.debug("CameraSurfaceView",
                            "ContextUtil.getContext().getExternalFilesDir=" + AppContextHolder.getContext().getExternalFilesDir(null));
                    // 将图片写入到文件中
                    File imageFile = new File(imagePath);
                    // Parent folders and the file are created only when the file is absent; an
                    // existing file is truncated and overwritten by the FileOutputStream.
                    if (!imageFile.exists()) {
                        imageFile.getParentFile().mkdirs();
                        imageFile.createNewFile();
                    }

                    os = new BufferedOutputStream(new FileOutputStream(imageFile));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    os.flush();

                    if (takePhotoListener != null) {
                        takePhotoListener.onPhotoTaken(true, imageFile.getPath());
                    }
                } else {
                    if (takePhotoListener != null) {
                        takePhotoListener.onPhotoTaken(false, null);
                    }
                    Toast.makeText(context, "没有检测到内存卡", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (takePhotoListener != null) {
                    takePhotoListener.onPhotoTaken(false, null);
                }
            } finally {
                try {
                    if (os != null) {
                        os.flush();
                        os.close();
                    }
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    // Preview stops after a capture, so it is restarted here to allow another
                    // shot; this runs after both success and failure.
                    if (CameraSurfaceView.this.camera != null) {
                        CameraSurfaceView.this.camera.stopPreview();
                        CameraSurfaceView.this.camera.startPreview();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 旋转显示的图片
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        //旋转图片 动作
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap with the matrix returns a new bitmap sized to the rotated bounds, e.g. a
        // 4000x3000 input becomes 3000x4000 at -90 degrees; the input bitmap is left as it is.
        return resizedBitmap;
    }

    /**
     * 对焦回调
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // This class-level callback only logs; setAutoFocus passes its own callback instead.
        if (success) {
            Log.i("CameraSurfaceView", "onAutoFocus success=" + success);
        }
    }

    //------------------surface相关--------------

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Screen size and camera id are set before the holder callback is registered, because
        // surfaceCreated and surfaceChanged read them.
        initScreenSize(context);
        findFrontCamera();
        initSurfaceHolder();
    }

    public Camera getCamera() {
        return camera;
    }

    private void initScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    private void initSurfaceHolder() {
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger2.debug("CameraSurfaceView", "surfaceCreated");

        // Opens the camera at most once per surface lifetime. Errors are only printed: if
        // Camera.open fails, camera stays null, and surfaceChanged, takePicture and setAutoFocus
        // then do nothing.
        if (camera == null) {
            try {
                camera = Camera.open(frontCameraId);//打开前置摄像头

                camera.setPreviewDisplay(holder);//通过surfaceview显示取景画面
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger2.debug("CameraSurfaceView", "surfaceChanged");
        if (camera != null) {
            // Parameters are reapplied on every surface change, using the screen size rather than
            // the width and height passed in.
            setCameraParams(screenWidth, screenHeight);
            camera.startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger2.debug("CameraSurfaceView", "surfaceDestroyed");
        //释放摄像头资源
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // Cleared so that the next surfaceCreated opens the camera again.
            camera = null;
        }
    }

    /**
     * 设置自动对焦
     */
    public void setAutoFocus() {
        if (camera != null) {
            try {
                // Runs one focus pass; on success cancelAutoFocus returns the lens to its default
                // focus behaviour, and a failed pass leaves it unchanged.
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        if (success) {
                            try {
                                CameraSurfaceView.this.camera.cancelAutoFocus();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void takePicture() {
        if (camera != null) {
            // Parameters, including the picture size and the view size, are reapplied before each
            // capture.
            setCameraParams(screenWidth, screenHeight);
            camera.takePicture(shutterCallback, rawCallback, jpegCallback);
        }
    }

    public void setOnTakePhotoListener(OnTakePhotoListener onTakePhotoListener) {
        this.takePhotoListener = onTakePhotoListener;
    }

    public interface OnTakePhotoListener {
        void onPhotoTaken(boolean isSuccess, String imagePath);
    }

    /**
     * 发现前置摄像头
     */
    private void findFrontCamera() {
        // Scans every camera; when more than one faces front, the last one found is used.
        cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int id = 0; id < cameraCount; id++) {
            Camera.getCameraInfo(id, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontCameraId = id;
            }
        }
    }

    /**
     * 设置摄像头为竖屏
     */
    private void setCameraParams(int width, int height) {
        Logger2.debug("CameraSurfaceView", "setCameraParams  width=" + width + "  height=" + height);
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();

        // 根据屏幕比例选取图片尺寸
        Camera.Size picSize = findBestPictureSize(pictureSizes, (float) height / width);
        if (null == picSize) {
            Log.i("CameraSurfaceView", "null == picSize");
            // Falls back to the camera's current picture size when no size matches the screen
            // ratio or 4:3.
            picSize = parameters.getPictureSize();
        }
        Logger2.debug("CameraSurfaceView", "picSize.width=" + picSize.width + "  picSize.height=" + picSize.height);

        // w and h set the view's width below so the portrait view keeps the picture's aspect: a
        // height of 1920 with a 1920x1080 picture gives a width of 1920 * 1080 / 1920 = 1080.
        float w = picSize.width;
        float h = picSize.height;
        parameters.setPictureSize(picSize.width, picSize.height);

        //---------------适当的改变FrameLayout的大小
        setLayoutParams(new FrameLayout.LayoutParams((int) (height * (h / w)), height));

        parameters.setJpegQuality(100);

        // 添加对焦模式
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous-picture focus is set only when the device lists it; otherwise the current
        // focus mode is kept.
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        //竖屏显示
        camera.cancelAutoFocus();
        // Turns the preview 90 degrees for portrait; the other parameter changes take effect only
        // at the setParameters call that follows.
        camera.setDisplayOrientation(90);
        camera.setParameters(parameters);//最终设置生效
    }

    //---------------------选取图片尺寸---------------------

    /**
     * find the best image size: 与屏幕比例一致，否则取4:3
     */
    private Camera.Size findBestPictureSize(List<Camera.Size> sizes, float screenRatio) {
        Camera.Size best = null;
        Log.i("CameraSurfaceView", "screenRatio=" + screenRatio);
        // Compares each size's long-side/short-side ratio with screenRatio, and only an exact
        // float match is accepted: a 1920x1080 size gives 1.777... and matches a 1080x1920 screen,
        // so the loop stops there.
        for (Camera.Size size : sizes) {
            float currentRatio;
            if (screenRatio > 0)
                currentRatio = (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);
            else
                currentRatio = (float) Math.min(size.width, size.height) / Math.max(size.width, size.height);
            Logger2.debug("CameraSurfaceView", "picSize.width=" + size.width + "  picSize.height=" + size.height
                    + "   currentRatio:" + currentRatio + "  screenRatio:" + screenRatio);

            if (currentRatio - screenRatio == 0) {
                best = size;
                break;
            }
        }
        // Fallback is the first size whose width/height equals 4/3, e.g. 1600x1200; if none exists
        // the method returns null.
        if (null == best) {
            for (Camera.Size s : sizes) {
                if ((float) s.width / s.height == (float) 4 / 3) {
                    best = s;
                    break;
                }
            }
        }
        return best;
    }
}
