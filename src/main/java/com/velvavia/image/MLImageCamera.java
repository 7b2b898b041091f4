/*
 * Drives an Android camera whose preview goes into a SurfaceTexture and whose frames are passed to
 * native code. startPreview opens the front or back camera, sets flash, white balance, scene,
 * focus and a preview size close to the requested output, then starts preview and, when
 * MLFaceDetectManager has detection on, face detection whose results go to that manager.
 * onFrameAvailable forwards frames only while capturing; after changeCameraPos it instead releases
 * the texture and asks native code to reopen the camera. Focus, torch and exposure calls act on
 * the open camera, and stopPreview releases it.
 */
package com.velvavia.image;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Face;
import android.hardware.Camera.FaceDetectionListener;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MLImageCamera implements SurfaceTexture.OnFrameAvailableListener, FaceDetectionListener, IMediaImageCamera{
    public static final String logTag = "MLImageCamera";

    private Camera mCamera;
    private int mOutputWidth = 0;
    private int mOutputHeight = 0;
    private float mFrameRate = 25;
    private boolean mFrontCamera = true;
    private boolean mPortraitSchem = true;
    /**
     * Set by changeCameraPos; the next frame while capturing triggers a native reopen instead of
     * being forwarded, and then it is cleared.
     */
    private boolean mNeedReopenCamera = false;
    /**
     * True only between a successful startPreview and stopPreview; frames arriving outside that
     * window are dropped.
     */
    private boolean mIsCapturing = false;
    /**
     * Set through enableAutoFocus; createCamera reads it when choosing the focus mode for a newly
     * opened camera.
     */
    private boolean mAutoFocus = false;

    /**
     * Preview size chosen in createCamera and passed to face listeners; setOutputSize overwrites
     * it.
     */
    private int mPreviewSizeWidth = 0;
    private int mPreviewSizeHeight = 0;

    /**
     * Sixteen-value matrix read by getPointFromMatrix to map touch coordinates in setTouchedFocus.
     */
    private float[] mTransformMartrix = new float[16];

    /**
     * Normalized crop window of the preview, with (0,0,1,1) meaning no crop; createCamera narrows
     * it when the chosen preview aspect ratio differs from the target, and setTouchedFocus maps
     * touch points into it.
     */
    private float mCutX = 0, mCutY = 0, mCutX1 = 1, mCutY1 = 1;  //归一化的裁剪点

    private long mNativeHandle = 0;

    private MLImageCamera(boolean bFrontCamera, boolean bPortraitSchem, int width, int height) {
        mFrontCamera = bFrontCamera;
        mPortraitSchem = bPortraitSchem;
        mOutputWidth = width;
        mOutputHeight = height;

    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Frames are ignored unless a preview was started successfully.
        if (mIsCapturing) {
            if (mNeedReopenCamera) {
                surfaceTexture.release();
                // This frame is not forwarded; the flag is cleared after the native call so only
                // one reopen happens per camera switch.
                _reOpenCamera();
                mNeedReopenCamera = false;
            } else {
                _onNativeFrameAvaileble(surfaceTexture);
            }
        }
    }

    /*
       * 创建相机
       * */
    @SuppressWarnings("deprecation")
    private boolean createCamera() {
        Camera retCamera = null;
        int nCameraNum = Camera.getNumberOfCameras();
        int tempCameraOrientation = 0;
        // With several cameras, the first one whose facing matches mFrontCamera is opened and its
        // mounting orientation kept; if none matches, retCamera stays null and the method returns
        // false.
        if (nCameraNum > 1) { //存在多个摄像头，则，获取前后摄像头
            CameraInfo cameraInfo = new CameraInfo();
            for (int cameraId = 0; cameraId < nCameraNum; cameraId++) {
                Camera.getCameraInfo(cameraId, cameraInfo);
                if ((mFrontCamera && cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) || (!mFrontCamera && cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK)) {
                    try {
                        retCamera = Camera.open(cameraId);
                        tempCameraOrientation = cameraInfo.orientation;
                    } catch (RuntimeException e) {
                        // An open failure aborts with false and keeps no camera.
                        Log.e(logTag, "open camera failed:" + e.getMessage() + " , retCamera = " + retCamera);
                        if (retCamera != null) {
                            retCamera.stopPreview();
                            retCamera.release();
                        }
                        return false;
                    }
                    break;
                }
            }
        } else {    //只有一个镜头 打开一个镜头
            Log.w(logTag, "only one camera, ignore camera pos");
            // With one or no camera, Camera.open() opens the first back-facing camera and returns
            // null if there is none, which the null check below covers; the orientation stays 0.
            retCamera = Camera.open();
        }

        if (retCamera != null) {
            Camera.Parameters cam_param;
            try {
                cam_param = retCamera.getParameters();
                // When face detection is on and the parameters hold no rotation, the camera's
                // mounting orientation is stored as the rotation; it only takes effect with
                // setParameters below.
                if ((MLFaceDetectManager.getInstance().isOpenDetect()) && (cam_param.get("rotation") == null))
                {
                    cam_param.set("rotation",tempCameraOrientation);
                    Log.w(logTag, "parameters.set rotate, tempCameraOrientation = " + tempCameraOrientation );

                }

            } catch (RuntimeException e) {
                Log.w(logTag, "get camera parameter failed. start preview failed.\n");
                retCamera.release();
                return false;
            }

            //闪光灯设置成关闭
            List<String> flashModes = cam_param.getSupportedFlashModes();
            // Each feature is set only when the camera lists it as supported, because
            // setParameters throws if any value is rejected.
            if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                Log.i(logTag, "support FLASH_MODE_OFF");
                cam_param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }

            //白平衡自动
            List<String> wb = cam_param.getSupportedWhiteBalance();
            if (wb != null && wb.contains(Camera.Parameters.WHITE_BALANCE_AUTO)) {
                Log.i(logTag, "support WHITE_BALANCE_AUTO");
                cam_param.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
            }

            //场景模式
            List<String> sm = cam_param.getSupportedSceneModes();
            if (sm != null && sm.contains(Camera.Parameters.SCENE_MODE_AUTO)) {
                Log.i(logTag, "support SCENE_MODE_AUTO");
                cam_param.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
            }

            List<String> fm = cam_param.getSupportedFocusModes();
            // With auto focus, continuous video is preferred over plain auto; without it, fixed
            // focus is used if offered, otherwise the camera's default mode stays.
            if (mAutoFocus) {
                if (fm != null && fm.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    Log.i(logTag, "support FOCUS_MODE_CONTINUOUS_VIDEO");
                    cam_param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                } else if (fm != null && fm.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    Log.i(logTag, "support FOCUS_MODE_AUTO");
                    cam_param.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }
            } else {
                if (fm != null && fm.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                    Log.i(logTag, "support FOCUS_MODE_FIXED");
                    cam_param.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
                }
            }

            //设置预览尺寸
            List<Camera.Size> cam_support_preview_sizes = cam_param.getSupportedPreviewSizes();
            int cam_target_width = mOutputWidth;
            int cam_target_height = mOutputHeight;
            float target_ratio = (float) cam_target_width / (float) cam_target_height;
            float best_ratio_diff = 1.0f;
            // target_pixels is the output area, used to skip preview sizes that are much smaller
            // than the output.
            float target_pixels = cam_target_width * cam_target_height;
            int best_preview_index = 0;
            float pixels_ratio_diff = 100.0f;
            for (int i = 0; i < cam_support_preview_sizes.size(); i++) {
                float cur_pixels = cam_support_preview_sizes.get(i).width * cam_support_preview_sizes.get(i).height;
                float cur_pixels_ratio = cur_pixels / target_pixels;
                if (cur_pixels_ratio > 0.9) {
                    float cur_ratio_diff;
                    // In portrait the camera size is compared as height/width so it matches a
                    // portrait target ratio.
                    if (mPortraitSchem) {
                        cur_ratio_diff = Math.abs((float) cam_support_preview_sizes.get(i).height / (float) cam_support_preview_sizes.get(i).width - target_ratio);
                    } else {
                        cur_ratio_diff = Math.abs((float) cam_support_preview_sizes.get(i).width / (float) cam_support_preview_sizes.get(i).height - target_ratio);
                    }
                    //选择比例相近的
                    if ((cur_ratio_diff < best_ratio_diff && ((best_ratio_diff - cur_ratio_diff) / cur_ratio_diff > 0.1 || cur_pixels_ratio < pixels_ratio_diff)) ||
                            (((cur_ratio_diff - best_ratio_diff) / best_ratio_diff) < 0.1 && cur_pixels_ratio < pixels_ratio_diff)) {
                        best_preview_index = i;
                        best_ratio_diff = cur_ratio_diff;
                        pixels_ratio_diff = cur_pixels_ratio;
                    }
                }
                Log.i(logTag, "support size:" + cam_support_preview_sizes.get(i).width + "x" + cam_support_preview_sizes.get(i).height);
            }
            // If no size qualifies, index 0 is used with the start error of 1.0, so it is cropped
            // too; below 0.01 the crop fields keep their earlier values, which start at the full
            // frame.
            if (best_ratio_diff > 0.01f) { //大于0.01就配置一下需要裁剪的位置 上下或者左右裁剪
                float cur_cam_ratio;
                if (mPortraitSchem) {
                    cur_cam_ratio = (float) cam_support_preview_sizes.get(best_preview_index).height / (float) cam_support_preview_sizes.get(best_preview_index).width;
                } else {
                    cur_cam_ratio = (float) cam_support_preview_sizes.get(best_preview_index).width / (float) cam_support_preview_sizes.get(best_preview_index).height;
                }
                float cutX = 0, cutY = 0, cutX1 = 1, cutY1 = 1;
                // A wider camera is cropped left and right, a taller one top and bottom. Example:
                // target 0.5625 and a 1600x1200 portrait ratio of 0.75 give cutX 0.1875/0.75/2 =
                // 0.125 and cutX1 0.875, and 0.75 x 0.75 = 0.5625.
                if (cur_cam_ratio > target_ratio) {
                    cutX = (cur_cam_ratio - target_ratio) / cur_cam_ratio / 2.0f;
                    cutX1 = 1 - cutX;
                } else {
                    cutY = (1.0f / cur_cam_ratio - 1.0f / target_ratio) * cur_cam_ratio / 2.0f;
                    cutY1 = 1 - cutY;

                }
                Log.i(logTag, "need crop x:" + cutX + " y:" + cutY + " x1:" + cutX1 + " y1" + cutY1);
                mCutX = cutX;
                mCutY = cutY;
                mCutX1 = cutX1;
                mCutY1 = cutY1;
            }
            Log.i(logTag, "set preview size, width:" + cam_support_preview_sizes.get(best_preview_index).width + " height:" + cam_support_preview_sizes.get(best_preview_index).height);
            cam_param.setPreviewSize(cam_support_preview_sizes.get(best_preview_index).width, cam_support_preview_sizes.get(best_preview_index).height);
            // The chosen size is kept for face detection callbacks.
            mPreviewSizeWidth = cam_support_preview_sizes.get(best_preview_index).width;
            mPreviewSizeHeight = cam_support_preview_sizes.get(best_preview_index).height;

            try {
                retCamera.setParameters(cam_param);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(logTag, " set camera parameter failed.\n");
                retCamera.release();
                return false;
            }
        }
        // Assigned even when no camera opened, so a failed open leaves mCamera null.
        mCamera = retCamera;
        return mCamera != null;
    }

    @Override
    public void setOutputSize(int width, int height) {
        // Only the stored size passed to face listeners changes; the open camera's preview size is
        // not touched.
        if (width != mPreviewSizeWidth || height != mPreviewSizeHeight) {
            mPreviewSizeWidth = width;
            mPreviewSizeHeight = height;
        }
    }


    /**
     * 开启摄像头的闪光灯 打开手电筒效果
     * @param flashType  true 打开  false 关闭
     * @return  true 成功  false 失败
     */
    @Override
    public boolean setFlashLight(boolean flashType) {
        // Torch mode is set without checking supported modes; any failure, including having no
        // open camera, is caught and returned as false.
        try {
            Camera.Parameters mCameraParams = mCamera.getParameters();
            if (flashType) {
                mCameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            } else {
                mCameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
            mCamera.setParameters(mCameraParams);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void setFrameRate(float fps){
        mFrameRate = fps;
    }

    @Override
    public void rotateClockwise90Degrees(int orientation) {
    }

    @Override
    public void changeCameraPos() {
        // Only flips the facing and flags a reopen, which takes effect when the next frame arrives
        // while capturing.
        mFrontCamera = !mFrontCamera;
        mNeedReopenCamera = true;
    }

    /*
     * 连接相机，开始预览
     * */
    @SuppressWarnings("deprecation")
    private boolean startPreview(SurfaceTexture surfaceTexture) {
        // The texture is attached before preview starts, face detection starts only after
        // startPreview, and mIsCapturing is set last, so frames are forwarded only after a
        // complete start.
        if (createCamera()) {
            try {
                mCamera.setPreviewTexture(surfaceTexture);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            surfaceTexture.setOnFrameAvailableListener(this);
            try {
                mCamera.startPreview();
                if(MLFaceDetectManager.getInstance().isOpenDetect()) {
                    try {
                        Camera.Parameters parameters = mCamera.getParameters();
                        // A maximum of 0 detected faces means no face detection; listeners get
                        // notifyError instead, and the preview start still succeeds.
                        if (parameters != null && parameters.getMaxNumDetectedFaces() > 0) {
                            mCamera.setFaceDetectionListener(this);
                            mCamera.startFaceDetection();
                        } else {
                            MLFaceDetectManager.getInstance().notifyError("MaxNumDetectedFaces below one");
                        }
                    } catch (Exception e1) {
                        MLFaceDetectManager.getInstance().notifyError(e1.toString());
                        Log.e(logTag, "Camera.startFaceDetection() fail , maybe unsupported or Face detection is already running");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            mIsCapturing = true;
            return true;
        }
        return false;
    }

    /*
     * 断开相机，停止预览
     * */
    @SuppressWarnings("deprecation")
    private void stopPreview() {
        // Capturing is cleared first so frames arriving during teardown are ignored; face
        // detection is stopped before the preview, then the camera is released and dropped.
        mIsCapturing = false;
        if (mCamera != null) {
            try {
                mCamera.setPreviewTexture(null);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(MLFaceDetectManager.getInstance().isOpenDetect()) {
                try {
                    mCamera.setFaceDetectionListener(null);
                    mCamera.stopFaceDetection();
                } catch (Exception e1) {
                    Log.e(logTag, "Camera.stopFaceDetection() fail , maybe unsupported");
                }
            }

            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void enableAutoFocus(boolean enable) {
        // The flag is stored even with no camera, so the next createCamera uses it; with an open
        // camera the same focus choice is applied at once, and failures are only printed.
        mAutoFocus = enable;
        if (mCamera == null) {
            return;
        }
        try {
            Camera.Parameters cam_param = mCamera.getParameters();
            List<String> fm = cam_param.getSupportedFocusModes();
            if (mAutoFocus) {
                if (fm != null && fm.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    Log.i(logTag, "support FOCUS_MODE_CONTINUOUS_VIDEO");
                    cam_param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                } else if (fm != null && fm.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    Log.i(logTag, "support FOCUS_MODE_AUTO");
                    cam_param.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }
            } else {
                if (fm != null && fm.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                    Log.i(logTag, "support FOCUS_MODE_FIXED");
                    cam_param.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
                }
            }
            mCamera.setParameters(cam_param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the 2D part of a 4x4 matrix with x and y swapped: x uses entries 4 and 5, y uses
     * entries 0 and 1, and entries 12 and 13 add the offset. Example: an identity matrix maps
     * (0.2, 0.7) to (0.7, 0.2).
     */
    private PointF getPointFromMatrix(float x, float y, float[] matrix) {
        PointF result = new PointF();
        result.x = matrix[4] * x + matrix[0] * y + matrix[12];
        result.y = matrix[5] * x + matrix[1] * y + matrix[13];
        return result;
    }

    @Override
    public void setTouchedFocus(float _x, float _y, float range) {
        if (mCamera == null) {
            return;
        }
        Rect focusRect = new Rect();
        PointF transformPt = getPointFromMatrix(_x, _y, mTransformMartrix);
        float x = transformPt.x;
        float y = transformPt.y;
        // The point, widened by range and clamped to 0..1, is scaled into the crop window and then
        // to the camera's -1000..1000 area coordinates. Example: no crop, x 0.5 and range 0.1 give
        // left (0.4 - 0.5) * 2000 = -200 and right 200.
        focusRect.left = (int) (((mCutX + (mCutX1 - mCutX) * Math.max(x - range, 0.0f)) - 0.5f) * 2000);
        focusRect.right = (int) (((mCutX + (mCutX1 - mCutX) * Math.min(x + range, 1.0f)) - 0.5f) * 2000);
        focusRect.top = (int) (((mCutY + (mCutY1 - mCutY) * Math.max(y - range, 0.0f)) - 0.5f) * 2000);
        focusRect.bottom = (int) (((mCutY + (mCutY1 - mCutY) * Math.min(y + range, 1.0f)) - 0.5f) * 2000);

        Camera.Parameters cam_param;
        try {
            cam_param = mCamera.getParameters();
        } catch (RuntimeException e) {
            Log.e(logTag, "get camera parameter failed.\n");
            return;
        }
        int maxFocusAreas = cam_param.getMaxNumFocusAreas();
        // The current focus mode is saved so that the autofocus callback can restore it after the
        // one-shot focus on the touched area.
        String beforeFocusMode = cam_param.getFocusMode();
        // Areas are set only when the camera supports them; setting a focus area also switches to
        // auto mode, so the one-shot autoFocus below uses it.
        if (maxFocusAreas > 0) {
            List<Area> lstFocusAreas = new ArrayList<Area>();
            //设置感光区域的位置
            lstFocusAreas.add(new Camera.Area(focusRect, 1000));
            cam_param.setFocusAreas(lstFocusAreas);
            cam_param.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        int maxMeteringAreas = cam_param.getMaxNumMeteringAreas();
        if (maxMeteringAreas > 0) {
            List<Area> lstFocusAreas = new ArrayList<Area>();
            //设置感光区域的位置
            lstFocusAreas.add(new Camera.Area(focusRect, 1000));
            cam_param.setMeteringAreas(lstFocusAreas);
        }

        try {
            if (mCamera != null) {
                mCamera.setParameters(cam_param);
                // autoFocus returns at once; the callback runs later and restores the saved focus
                // mode whether focusing succeeded or not.
                mCamera.autoFocus(new AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        if (!success) {//对焦不成功
                            Log.e(logTag, "auto focus failed.");
                        }

                        try {
                            Camera.Parameters temp_cam_param = camera.getParameters();
                            temp_cam_param.setFocusMode(beforeFocusMode);
                            camera.setParameters(temp_cam_param);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.w(logTag, "set focus area failed.");
        }

    }


    @Override
    public boolean setCameraExposureCompensation(float diff) {
        if (mCamera != null) {
            try {
                Camera.Parameters cam_param = mCamera.getParameters();
                int minEC = cam_param.getMinExposureCompensation();
                int maxEC = cam_param.getMaxExposureCompensation();
                Log.i(logTag, "support exposure compensation range" + minEC + "-" + maxEC);
                // Cameras report 0 for both bounds when exposure compensation is unsupported; a
                // range with only one bound at 0 is also refused.
                if (minEC == 0 || maxEC == 0)
                    return false;
                // diff is read as -1..1 and mapped linearly onto the camera's range, then
                // truncated. Example: min -12, max 12 and diff 0.5 give -12 + 24 * 0.75 = 6.
                int targetExposure = (int) (minEC + (maxEC - minEC) * ((diff + 1.0) / 2.0));
                Log.i(logTag, "set exposure compensation to:" + targetExposure);
                cam_param.setExposureCompensation(targetExposure);
                mCamera.setParameters(cam_param);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onFaceDetection(Face[] faces, Camera camera) {
        // Adds the facing and the stored preview size, which listeners need to map the face
        // rectangles the camera reports in -1000..1000 coordinates.
        MLFaceDetectManager.getInstance().notifyFaceDetection(faces, camera, mFrontCamera, mPreviewSizeWidth, mPreviewSizeHeight);
    }

    /**
     * Receives each preview frame while capturing when no reopen is pending.
     */
    private native void _onNativeFrameAvaileble(SurfaceTexture texture);

    private native void _reOpenCamera();
}
