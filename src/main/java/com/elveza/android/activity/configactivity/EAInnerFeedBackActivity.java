/*
 * Collects a feedback text, an RTX number, a feedback type and an optional gallery photo, then
 * sends them to a feedback service and uploads the app's zipped logs after it. Tapping submit
 * checks the inputs and starts UploadTask. On a background thread, UploadTask posts the JSON
 * request from buildRequestBody; only when the server answers "1" does it zip the log directory,
 * Base64-encode the zip and post it with uploadLogFile. The two requests share logBizId, so the
 * zip's file name matches the LogBizID sent with the feedback. The submitting flag blocks a second
 * submit until onPostExecute clears it on the UI thread.
 */
package com.elveza.android.activity.configactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.R;
import com.elveza.android.logevent.helper.PhoneInfoHelper;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.ZipUtil;
import com.elveza.android.util.log.LogFactory;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ConfirmDialogUtil;
import com.elveza.android.util.ImageUtil;
import com.elveza.config.FeedbackConfig;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class EAInnerFeedBackActivity extends BaseActivity {

    /**
     * Both endpoints are built once, when the class loads, by appending a handler path to the
     * configured feedback base URL.
     */
    private static final String logUrl = FeedbackConfig.EAInnerFeedbackURL.get() + "/HandlerLogFile.ashx";
    private static final String testInfoUrl = FeedbackConfig.EAInnerFeedbackURL.get() + "/HandlerTestInfo.ashx";

    private EMTitleBar titleBar;
    private EditText contentEdit;
    private EditText rtxEdit;
    private RadioGroup typeGroup;
    private RadioButton questionRadio;
    private RadioButton suggestionRadio;
    private ImageView photoView;
    /**
     * True only while a decoded photo is shown; it decides whether a tap on the image opens the
     * options dialog or the pick dialog.
     */
    private boolean hasPhoto;
    /**
     * Local path of the chosen image; an empty or null value means no photo is attached to the
     * request.
     */
    private String photoPath;
    /**
     * Small preview bitmap only; the uploaded photo is decoded again from photoPath at a larger
     * size.
     */
    private Bitmap photoBitmap;
    private ProgressDialog progressDialog;
    /**
     * Request code for the gallery intent, matched again in onActivityResult.
     */
    private final int pickRequestCode = 1;
    private String content;// 反馈信息
    private String rtxNumber; // rtx号码
    private String fileName = "test.jpg";
    /**
     * Regenerated on every submit tap, so each submission gets its own log zip name.
     */
    private String logBizId = UUID.randomUUID().toString();
    /**
     * "3" while the question button is checked and "2" for suggestion; it is sent as State.
     */
    private String feedbackState = "3";// 反馈类型
    /**
     * Set before the task starts and cleared in onPostExecute, so double taps on submit don't
     * start two uploads.
     */
    private boolean submitting = false; // 正在提交

    /**
     * Inflates the layout first, because both init methods look up views from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_input_inner);
        initTitleBar();
        initViews();
    }

    private void initTitleBar() {
        // 设置标题栏
        titleBar = (EMTitleBar) findViewById(R.id.TitleBar);
        titleBar.setTitleText("意见反馈");
        titleBar.setRightText(getString(R.string.submit));
        // 设置标题栏点击事件
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 设置提交按钮点击事件
        titleBar.setRightCtvOnClickListener(new View.OnClickListener() {

            // Stops here while an upload runs; otherwise it snapshots the inputs into fields the
            // background thread reads later.
            @Override
            public void onClick(View v) {
                if (submitting) {
                    ConfirmDialogUtil.showMessage("正在提交请稍后");
                    return;
                }
                content = contentEdit.getText().toString().trim();
                rtxNumber = rtxEdit.getText().toString().trim();
                // A fresh id is taken before validation, so even a rejected attempt replaces the
                // previous one.
                logBizId = UUID.randomUUID().toString();
                if (TextUtils.isEmpty(content)) {
                    ConfirmDialogUtil.showMessage("请留下反馈信息");
                    return;
                }
                if (TextUtils.isEmpty(rtxNumber)) {
                    ConfirmDialogUtil.showMessage("请留下你的RTX号码");
                    return;
                }
                // 本次填写的RTX持久化
                PrefUtil.putString("FB_RTX", rtxNumber);
                // Runs only after both fields are non-empty and the RTX number has been saved for
                // the next visit.
                submitFeedback();
            }
        });
    }

    private void initViews() {
        contentEdit = (EditText) findViewById(R.id.feedBackContent);
        rtxEdit = (EditText) findViewById(R.id.et_rtx);
        typeGroup = (RadioGroup) findViewById(R.id.fb_rg);
        questionRadio = (RadioButton) findViewById(R.id.fb_rg_wt);
        suggestionRadio = (RadioButton) findViewById(R.id.fb_rg_jy);
        photoView = (ImageView) findViewById(R.id.iv_photo);

        // Prefills the RTX field with the value saved on the last successful validation, or empty
        // on first use.
        rtxEdit.setText(PrefUtil.getString("FB_RTX", ""));

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasPhoto) {
                    showPhotoOptionsDialog();
                } else {
                    showPickDialog();
                }
            }
        });

        // Only the two known buttons change the type; any other checked id keeps the previous
        // value.
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == questionRadio.getId()) {
                    feedbackState = "3";
                } else if (checkedId == suggestionRadio.getId()) {
                    feedbackState = "2";
                }
            }
        });
    }

    /**
     * Sets the flag on the UI thread before the task is queued, so the guard in the submit
     * listener already sees it.
     */
    private void submitFeedback() {
        submitting = true;
        new UploadTask().execute("");
    }

    /**
     * Handles only a successful gallery pick: resolves the image to a file path, then decodes a
     * small rotated preview.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (pickRequestCode == requestCode) {
                try {
                    Uri uri = data.getData();
                    // A file URI carries the path itself; other URIs are resolved through the
                    // media store's DATA column.
                    if (uri.getScheme().equals("file")) {
                        photoPath = uri.getSchemeSpecificPart();
                    } else {
                        // 从媒体库查询图片的真实路径
                        Cursor cursor = EAInnerFeedBackActivity.this.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        try {
                            // Calls on an empty or null cursor throw and land in the catch below,
                            // which clears photoPath.
                            cursor.moveToFirst();
                            photoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        } finally {
                            cursor.close();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    photoPath = "";
                }

                // Catches both a failed lookup and a null path from the media store, and asks the
                // user to pick again.
                if (TextUtils.isEmpty(photoPath)) {
                    ConfirmDialogUtil.showMessage("请重新选择图片");
                    return;
                }

                try {
                    // 先定义一个mLoadOption对象，用来装载设置Bitmap的参数
                    BitmapFactory.Options mLoadOption = new BitmapFactory.Options();
                    // 获取位图信息，计算缩放比
                    mLoadOption.inJustDecodeBounds = true;
                    // With inJustDecodeBounds set, this call only fills outWidth and outHeight and
                    // returns no bitmap.
                    BitmapFactory.decodeFile(photoPath, mLoadOption);
                    // Asks for a sample size near a 120 by 120 preview; see calculateInSampleSize
                    // for a worked case.
                    mLoadOption.inSampleSize = calculateInSampleSize(mLoadOption, 120, 120);
                    mLoadOption.inJustDecodeBounds = false;
                    photoBitmap = BitmapFactory.decodeFile(photoPath, mLoadOption);
                    photoBitmap = rotateByExif(photoPath, photoBitmap);
                    photoView.setImageBitmap(ImageUtil.roundCorners(photoBitmap, 4));
                    photoView.setVisibility(View.VISIBLE);
                    // Set last, so any decode or rotation failure leaves hasPhoto false and the
                    // next tap shows the pick dialog.
                    hasPhoto = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    hasPhoto = false;
                }
            }

        }
    }

    /**
     * Consumes all keys while finishing, closes on the first Back press, ignores auto-repeat and
     * swallows Search.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isFinishing()) {
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0) {
                    finish();
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_SEARCH:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /***
     * 加载缩放的图片
     *
     * @param imagePath 图片路径
     * @return 缩放后的图片
     * @throws java.io.IOException 加载图片失败
     */
    private Bitmap loadScaledBitmap(String imagePath) throws IOException {
        // Decodes the file scaled by a power of two so neither side exceeds 1000 pixels. The loop
        // body runs twice: the first pass opens the stream and decodes, the second sees the stream
        // set and ends the loop.
        boolean retry;
        Bitmap bm;
        InputStream is;
        bm = null;
        is = null;
        BitmapFactory.Options bmpFactoryOptions = null;
        int widthTmp;
        int heightTmp;
        retry = true;
        int scaleTimes;
        scaleTimes = 0;

        do {
            if (is == null) {
                is = new BufferedInputStream(new FileInputStream(new File(imagePath)));

                bmpFactoryOptions = new BitmapFactory.Options();

                // Bounds-only pass, so outWidth and outHeight are known before anything is
                // allocated for pixels.
                bmpFactoryOptions.inJustDecodeBounds = true;

                bm = BitmapFactory.decodeStream(is, null, bmpFactoryOptions);

                is.close();

                widthTmp = bmpFactoryOptions.outWidth;

                heightTmp = bmpFactoryOptions.outHeight;

                // Finds the smallest shift that brings both sides to 1000 or less; for 3000 by
                // 4000, shift 1 leaves 2000, shift 2 leaves 1000, so scaleTimes is 2.
                while ((widthTmp >> scaleTimes) > 1000 || (heightTmp >> scaleTimes) > 1000) {
                    scaleTimes++;
                }

                is = new BufferedInputStream(new FileInputStream(new File(imagePath)));

                // Turns the shift into the sample size; with scaleTimes 2 this is 4, giving 750 by
                // 1000 for the example above.
                bmpFactoryOptions.inSampleSize = (int) java.lang.Math.pow(2.0d, scaleTimes);

                bmpFactoryOptions.inJustDecodeBounds = false;

                bm = BitmapFactory.decodeStream(is, null, bmpFactoryOptions);

                is.close();
            } else {
                retry = false;
            }
        } while (retry);

        return bm;
    }

    /**
     * 上传过程中显示菊花
     */
    private void showProgress() {
        // Creates a new non-cancelable spinner on each call; the field keeps only the latest one
        // for dismissProgress.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("");
        progressDialog.setMessage("正在提交反馈");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    /**
     * 取消菊花
     */
    private void dismissProgress() {
        // The null check covers a dismiss before showProgress has ever run.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * 选取图片弹层
     */
    private void showPickDialog() {
        // Offers only the gallery entry; any other index just closes the dialog.
        new AlertDialog.Builder(this).setTitle("")
                .setItems(new String[]{"手机相册"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // 从手机相册选取图片
                                pickFromGallery();
                                break;
                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                }).setCancelable(true).create().show();
    }

    /**
     * 图片选项弹出层
     * 分为删除和手机相册两种类型
     */
    private void showPhotoOptionsDialog() {
        new AlertDialog.Builder(this).setTitle("")
                .setItems(new String[]{"删除", "手机相册"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Resets the image to the upload icon and clears every photo field, so
                            // the next request carries no photo and the next tap shows the pick
                            // dialog.
                            case 0:
                                //清空图片相关数据
                                photoView.setImageDrawable(getResources().getDrawable(R.drawable.feedback_upload_icon));
                                hasPhoto = false;
                                photoPath = "";
                                photoBitmap.recycle();
                                photoBitmap = null;
                                break;
                            case 1:
                                //手机相册
                                pickFromGallery();
                                break;
                        }
                        dialog.dismiss();
                    }
                }).setCancelable(true).create().show();
    }

    /**
     * Exceptions from starting the intent, such as no app to handle ACTION_PICK, become a short
     * toast.
     */
    private void pickFromGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, pickRequestCode);
        } catch (Exception e) {
            Toast.makeText(EAInnerFeedBackActivity.this, "系统找不到相册！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the rounded smaller of the height and width ratios to the target, or 1 when the
     * image already fits. For 480 by 640 with a 120 target, the ratios are round(5.33) = 5 and 4,
     * so 4 is used and the preview decodes at 120 by 160.
     */
    private int calculateInSampleSize(BitmapFactory.Options options,
                                      int reqWidth, int reqHeight) {
        // 原图片的高宽
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (width > reqWidth || height > reqHeight) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Rotate an image if required.
     *
     * @param path path to image file
     * @param img  image
     * @return The resulted Bitmap after manipulation
     */
    private Bitmap rotateByExif(String path, Bitmap img) {
        // If the EXIF data can't be read, or its orientation is missing or not one of the three
        // rotation values, the image is returned unchanged.
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(path);
        } catch (IOException e) {
        }
        int orientation = 0;
        if (ei != null) {
            // 获取相片旋转角度
            orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;

                default:
                    orientation = 0;
                    break;
            }
        }
        if (orientation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            // Rotating by 90 or 270 degrees swaps width and height in the new bitmap; the input
            // bitmap is not recycled here.
            img = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        }
        return img;
    }

    /**
     * Runs the whole upload off the UI thread; the progress dialog and the submitting flag are
     * handled in the UI-thread callbacks before and after it.
     */
    private class UploadTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected String doInBackground(String... params) {
            // Only the feedback request decides success; the server must answer with the exact
            // text "1".
            String result = postFeedbackInfo();

            if ("1".equals(result)) {
                try {
                    // The zip is deleted after encoding, whether or not the encoded string is
                    // empty.
                    File file = createLogZip();
                    String fileStream = encodeLogFileBase64(file);
                    if (file != null && file.exists()) {
                        Logger2.debug("EAInnerFeedBack", "delete log zip file result: "
                                + file.delete());
                    }
                    if (!TextUtils.isEmpty(fileStream)) {
                        uploadLogFile(logUrl, fileStream);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any failure in the log step is caught and ignored, and the returned code of
                // uploadLogFile is not read, so a failed log upload still reports success.
                result = "1";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgress();
            submitting = false;
            // Success closes the screen; failure shows a dialog and keeps the input, so the user
            // can submit again.
            if ("1".equals(result)) {
                Toast.makeText(EAInnerFeedBackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                showFeedbackDialog("提交失败");
            }
        }
    }

    /**
     * 将图片本地地址转化成base64格式
     *
     * @param photoPath 图片的本地路径
     * @return base64串
     */
    private String encodeImageBase64(String photoPath) {
        // Returns null when there is no path, when decoding fails, or when any step throws, and
        // buildRequestBody then leaves the photo fields out.
        String base64Photo = null;
        if (!TextUtils.isEmpty(photoPath)) {
            try {
                Bitmap photoBitmap = loadScaledBitmap(photoPath);
                if (null != photoBitmap) {
                    photoBitmap = rotateByExif(photoPath, photoBitmap);
                    byte[] photoBytes = compressToJpeg(photoBitmap);
                    // NO_WRAP keeps the Base64 on one line; this string is later URL-encoded as
                    // part of the whole JSON body.
                    base64Photo = new String(Base64.encode(photoBytes, Base64.NO_WRAP), "UTF-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return base64Photo;
    }

    /**
     * Quality 100 keeps the most detail; on any exception the result stays null.
     */
    private byte[] compressToJpeg(Bitmap image) {
        byte[] result = null;
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            result = stream.toByteArray();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Deletes any earlier zip, then packs every file in the log directory whose name starts with
     * the zip's own prefix. Returns the zip file, or null when the directory is missing or an
     * exception is thrown.
     */
    @SuppressWarnings("resource")
    private File createLogZip() {
        File file = null;
        try {
            File currentLogDir = new File(LogFactory.LOG_DIR);

            if (currentLogDir.isDirectory()) {
                File zipFile = new File(LogFactory.LOG_DIR + "eastmoney_log.zip");
                // The old zip is removed before listing so that it is not picked up by the prefix
                // match below.
                if (zipFile.exists()) {
                    boolean result = zipFile.delete();
                    Logger2.debug("EAInnerFeedBack", "log zip file delete result: " + result);
                }

                //---------zip log file--------
                ArrayList<File> logZipFiles = new ArrayList<File>();
                for (File f : currentLogDir.listFiles()) {
                    String name = f.getName();
                    if (name.startsWith("eastmoney_log")) {
                        logZipFiles.add(f);
                    }
                }
                ZipUtil.zipFiles(logZipFiles, zipFile);

                Logger2.debug("EAInnerFeedBack", "zip file success");
                file = zipFile;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 将log日志文件Base64加密
     *
     * @param file log文件
     * @return Base64后的字符串
     */
    private String encodeLogFileBase64(File file) {
        // Returns null when the file is null, not readable, not writable or missing, and an empty
        // string when reading, encoding or closing fails; callers test both with
        // TextUtils.isEmpty.
        ByteArrayOutputStream baos = null;
        RandomAccessFile raf = null;
        InputStream in = null;
        String logBase64Str = "";
        try {
            if (null == file) {
                return null;
            }

            // The write check matches the "rwd" mode the out-of-memory fallback opens the file
            // with.
            if (!file.canRead() || !file.canWrite()) {
                return null;
            }

            if (!file.exists()) {
                return null;
            }

            // 开始复制文件
            in = new FileInputStream(file);
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int n = 0;
            while ((n = in.read(buffer, 0, buffer.length)) != -1) {
                baos.write(buffer, 0, n);
            }
            baos.flush();

            // 将复制完成后的文件进行Base64加密。
            logBase64Str = new String(Base64.encode(baos.toByteArray(), Base64.NO_WRAP), "UTF-8");
            // Base64 output can contain '+', '/' and '=', so it is URL-encoded before being placed
            // as a form value by uploadLogFile.
            logBase64Str = URLEncoder.encode(logBase64Str, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            logBase64Str = "";
        } catch (OutOfMemoryError e) {
            // 内存不足时只读取日志末尾500k
            try {
                if (null != baos) {
                    baos.close();
                }
                if (null != in) {
                    in.close();
                }
                raf = new RandomAccessFile(file, "rwd");
                long pos = raf.length() - (500 * 1024);
                raf.seek(pos);
                baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[2048];
                int n = 0;
                while ((n = raf.read(buffer, 0, buffer.length)) != -1) {
                    baos.write(buffer, 0, n);
                }
                logBase64Str = URLEncoder.encode(new String(Base64.encode(baos.toByteArray(), Base64.NO_WRAP), "UTF-8"), "UTF-8");
            } catch (Exception e1) {
                e1.printStackTrace();
                logBase64Str = "";
            }
        } finally {
            // Closing runs on every path; a failure here overrides any earlier result with an
            // empty string.
            try {
                if (null != baos) {
                    baos.close();
                }
                if (null != in) {
                    in.close();
                }
                if (null != raf) {
                    raf.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                logBase64Str = "";
            }
        }
        return logBase64Str;
    }

    /**
     * 將請求文件信息轉化成http請求參數的字符串
     * 請求參數字符串的格式爲
     * JSON=
     *
     * @return 請求參數的字符串
     */
    private String buildRequestBody() {
        // Builds the feedback JSON and returns it as a single "JSON=" form field with the JSON
        // URL-encoded, or an empty string if any step throws.
        String params = "";
        try {
            JSONObject requestBody = new JSONObject();
            requestBody.putOpt("RTX", rtxNumber);
            requestBody.putOpt("Content", content);
            requestBody.putOpt("Protect", getProductCode());
            requestBody.putOpt("Version", Build.VERSION.RELEASE);
            requestBody.putOpt("System", "android");
            requestBody.putOpt("State", feedbackState);
            requestBody.putOpt("LogContent", getPhoneInfo());
            // Uses the same id plus ".zip" that uploadLogFile sends as the zip's FileName.
            requestBody.putOpt("LogBizID", logBizId + ".zip");
            // Decodes, rotates and re-encodes the photo here, on the background thread, at up to
            // 1000 pixels per side.
            String fileStream = encodeImageBase64(photoPath);

            if (!TextUtils.isEmpty(fileStream)) {
                // Only the extension follows the source path; the bytes always come from
                // compressToJpeg.
                if (!TextUtils.isEmpty(photoPath) && (photoPath.endsWith(".png") || photoPath.endsWith(".PNG"))) {
                    fileName = UUID.randomUUID().toString() + ".png";
                } else {
                    fileName = UUID.randomUUID().toString() + ".jpg";
                }
                requestBody.putOpt("FileName", fileName);
                requestBody.putOpt("FileStream", fileStream);
            }
            requestBody.putOpt("Time", getCurrentTime());
            params = "JSON=" + URLEncoder.encode(requestBody.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    // 发送反馈信息并返回结果码
    @SuppressWarnings("resource")
    private String postFeedbackInfo() {
        // Returns the response body lines joined without line breaks when the server answers HTTP
        // 200, and "-1" for any other status or any exception.
        HttpURLConnection connection = null;
        String resultCode = "-1";
        BufferedReader reader = null;
        OutputStream os = null;
        try {
            String requestBody = buildRequestBody();
            // The byte length is taken from the UTF-8 bytes, not the string length, because
            // Chinese text takes more than one byte per character.
            byte[] requestBodyBytes = requestBody.getBytes("UTF-8");
            Logger2.error("EAInnerFeedBack", "发送反馈信息请求>>>" + requestBody);
            URL url = new URL(testInfoUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Content-Length", String.valueOf(requestBodyBytes.length));

            os = connection.getOutputStream();
            os.write(requestBody.getBytes("UTF-8"));
            os.flush();

            // Reading the response code is what sends the buffered request and waits for the
            // answer within the 30-second read timeout.
            if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                StringBuffer sb = new StringBuffer();
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                String readline = "";
                while ((readline = reader.readLine()) != null) {
                    sb.append(readline);
                }
                resultCode = sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != os) {
                    os.flush();
                    os.close();
                }
                if (null != connection) {
                    connection.disconnect();
                }
                if (null != reader) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        Logger2.error("EAInnerFeedBack", "resultCode>>" + resultCode);
        return resultCode;
    }

    /**
     * Posts the zip as a form with FileName and FileStream fields, and returns the response text
     * on HTTP 200 or "-1" otherwise.
     */
    private String uploadLogFile(String url, String fileStream) {
        HttpURLConnection connection = null;
        OutputStream os = null;
        BufferedReader reader = null;
        String resultCode = "-1";
        try {
            StringBuffer strBuf = new StringBuffer();
            // fileStream is already URL-encoded, so it is appended as is; the name field holds
            // only a UUID and ".zip", which need no encoding.
            strBuf.append("FileName")
                    .append("=")
                    .append(logBizId + ".zip")
                    .append("&")
                    .append("FileStream")
                    .append("=")
                    .append(fileStream);
            String params = strBuf.toString().trim();

            Logger2.error("EAInnerFeedBack", "传输文件接口>>>" + params);

            URL uploadUrl = new URL(url);
            connection = (HttpURLConnection) uploadUrl
                    .openConnection();
            // Only a read timeout is set here, unlike postFeedbackInfo, which also sets a
            // 30-second connect timeout.
            connection.setReadTimeout(30 * 1000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Length", String.valueOf(params.getBytes("UTF-8").length));
            connection.setRequestProperty("connection", "keep-alive");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            os = connection.getOutputStream();
            os.write(params.getBytes("UTF-8"));
            os.flush();

            if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                StringBuffer sb = new StringBuffer();
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                String readline = "";
                while ((readline = reader.readLine()) != null) {
                    sb.append(readline);
                }
                resultCode = sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != os) {
                    os.flush();
                    os.close();
                }
                if (null != connection) {
                    connection.disconnect();
                }
                if (null != reader) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failure while closing turns even a read response into "-1".
                resultCode = "-1";
            }
        }

        Logger2.error("EAInnerFeedBack", "resultCode>>" + resultCode);
        return resultCode;
    }

    /**
     * Shows a confirm dialog with a fixed title and the given message.
     */
    private void showFeedbackDialog(String message) {
        ConfirmDialogUtil.showDialog(EAInnerFeedBackActivity.this, "反馈提示", message);
    }


    /**
     * Maps the running package name to a short product code sent as Protect; any package other
     * than the two checked gets the default code.
     */
    private String getProductCode() {
        String productCode = "cft";
        String packagename = AppContext.getContext().getPackageName();
        if (packagename.equals("com.elveza.android.gubaproj")) {
            productCode = "guba";
        } else if (packagename.equals("com.elveza.android.tokyo")) {
            productCode = "cjtt";
        }

        return productCode;
    }

    /**
     * Formats the current time in the device's default time zone as year-month-day
     * hours:minutes:seconds on a 24-hour clock.
     */
    private String getCurrentTime() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(date);
    }

    /**
     * Writes one "key:value" line per device info entry; keys and values must be Strings, because
     * of the casts, or buildRequestBody's catch returns an empty body.
     */
    private String getPhoneInfo() {
        StringBuffer sb = new StringBuffer();
        Map phoneinfo = PhoneInfoHelper.getPhoneInfo(AppContext.getContext());
        Iterator iterator = phoneinfo.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            sb.append((String) entry.getKey() + ":" + (String) entry.getValue() + "\n");
        }
        return sb.toString();
    }
}
