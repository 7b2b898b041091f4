/*
 * Runs a feedback form screen in which the user writes a message (with a live count of characters
 * left out of 400), an optional contact, a question type taken from the app config, up to four
 * picked images, and a choice to send logs. Form state is saved to shared preferences on every
 * pause and restored on the next open if it is less than 24 hours old. Submitting posts a
 * JSON-style body through Retrofit to the add endpoint, and SubmitCallback handles the reply. On
 * success it clears the form, closes the screen and starts FileUploader. FileUploader then zips
 * the logs and re-encodes the images on a background thread, and posts them as one multipart
 * request keyed by the question id the first reply returned. The attachments can therefore only be
 * sent after the add call has succeeded.
 */
package com.elveza.android.activity.settingactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Response;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.POST;
import retrofit2.http.Path;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.R;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.AppUtils;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.CodecHolder;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ZipUtil;
import com.elveza.android.util.log.LogFactory;
import com.elveza.android.util.log.Logger;
import com.elveza.config.FeedbackConfig;
import com.elveza.connect.EMCallback;
import com.elveza.home.bean.FeedbackQuestionTypeItem;
import com.elveza.home.config.AppConfigManager;
import com.elveza.threadpool.EMThreadFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both endpoints are full URLs built once, when the class loads, from the feedback config
     * base. They are passed whole into FeedbackService's path placeholder instead of being
     * resolved as relative paths.
     */
    private static final String addQuestionUrl = FeedbackConfig.feedbackURL.get() + "/api/Question/Add";
    private static final String uploadFilesUrl = FeedbackConfig.feedbackURL.get() + "/api/Question/UploadFiles";

    /**
     * Request code for the gallery pick; onActivityResult uses it to recognise the returning
     * image.
     */
    private final int pickImageRequestCode = 1000;
    /**
     * Snapshot of the configured question types taken in initView. The tag on feedbackTypeText
     * stores a position in this array, not a type id.
     */
    private FeedbackQuestionTypeItem[] questionTypes;
    private final int maxContentLength = 400;
    /**
     * Id of the "no type" entry. isNoType compares against it to show an empty title, and
     * saveDraft stores it when no type is selected.
     */
    private final int noTypeId = 0x10000;
    private final String prefsName = "eastmoney";
    private final String prefKeyContent = "feedBackContent";
    private final String prefKeyTel = "feedBackUserTel";
    private final String prefKeyType = "feedBackType";
    private final String prefKeyUploadLog = "isUploadLogFile";
    /**
     * Key of the timestamp that restoreDraft compares against its 24-hour window.
     */
    private final String prefKeyInputTime = "feedBackInputTime";
    /**
     * Keeps the remaining-characters label in step with the content: after 150 characters are
     * typed the label reads 250.
     */
    private TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int stillCanEnter = maxContentLength - (s == null ? 0 : s.length());
            remainCountText.setText(String.valueOf(stillCanEnter));
        }
    };
    private EditText contentEditText;
    private EditText telEditText;
    private TextView addDescText;
    private TextView remainCountText;
    private ImageView addImageView;
    private LinearLayout uploadImageContainer;
    private TextView feedbackTypeText;
    private LinearLayout uploadLogLayout;
    private CheckBox uploadLogCheckBox;
    /**
     * Both dialogs are created on first use and then reused for the life of the activity.
     */
    private Dialog serviceTelDialog;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        initView();
    }

    private void initView() {
        contentEditText = (EditText) findViewById(R.id.et_content);
        telEditText = (EditText) findViewById(R.id.et_tel);
        addDescText = (TextView) findViewById(R.id.tv_add_desc);
        remainCountText = (TextView) findViewById(R.id.tv_remain_count);
        feedbackTypeText = (TextView) findViewById(R.id.tv_feedback_type);
        TextView submitBtn = (TextView) findViewById(R.id.tv_submit);
        TextView serviceTelText = (TextView) findViewById(R.id.tv_service_tel);
        addImageView = (ImageView) findViewById(R.id.iv_add_img);
        uploadImageContainer = (LinearLayout) findViewById(R.id.ll_upload_img_container);
        uploadLogLayout = (LinearLayout) findViewById(R.id.ll_upload_log);
        uploadLogCheckBox = (CheckBox) findViewById(R.id.cb_is_upload_log);
        EMTitleBar v = (EMTitleBar) findViewById(R.id.v_title_bar);
        v.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        v.setTitleText("意见反馈");
        v.hiddenRightCtv();
        contentEditText.addTextChangedListener(contentWatcher);
        // The watcher only fires on edits, so the label starts at the full 400; restoring a draft
        // later calls setText, which fires the watcher and corrects the count.
        remainCountText.setText(String.valueOf(maxContentLength));
        addImageView.setOnClickListener(this);
        feedbackTypeText.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        serviceTelText.setText("000-12345678");
        serviceTelText.setOnClickListener(this);

        // The list is copied into an array here so later lookups work by index.
        List<FeedbackQuestionTypeItem> list = AppConfigManager.getInstance().getFeedbackQuestionTypes();
        questionTypes = new FeedbackQuestionTypeItem[list.size()];
        list.toArray(questionTypes);

        // Must run after questionTypes is filled, because restoring the type searches that array.
        restoreDraft();

        // When the screen is opened with a data Uri, that image becomes the first attachment,
        // decoded at the same 120-pixel thumbnail size as picked images.
        Uri getUri = getIntent().getData();
        if (getUri != null) {
            Bitmap bitmap = decodeScaledBitmap(getUri, 120);
            addImageThumbnail(bitmap, getUri);
        }
    }

    /**
     * Reloads the saved form only when it was saved within the last 24 hours, which is 86,400,000
     * ms. A draft saved 23 hours ago comes back in full; one saved 25 hours ago is ignored and
     * only the type is reset.
     */
    private void restoreDraft() {
        SharedPreferences p = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        long lastInputTime = p.getLong(prefKeyInputTime, 0);
        if (System.currentTimeMillis() - lastInputTime < 24 * 60 * 60 * 1000) {
            telEditText.setText(p.getString(prefKeyTel, ""));
            int feedbackType = p.getInt(prefKeyType, noTypeId);
            // Selecting the type also sets the log checkbox to that type's default. The next line
            // then overrides that default with the user's saved choice, so the order of the two
            // lines matters.
            selectTypeById(feedbackType);
            uploadLogCheckBox.setChecked(p.getBoolean(prefKeyUploadLog, true));
            String content = p.getString(prefKeyContent, "");
            contentEditText.setText(content);
            // Places the cursor after the restored text.
            contentEditText.setSelection(content.length());
        } else {
            // Selects the sentinel entry if the config contains one; otherwise no type is selected
            // and the tag stays null.
            selectTypeById(noTypeId);
        }
    }

    /**
     * Searches the array for a matching id. If none matches, nothing changes and the previous
     * selection, or the lack of one, stays in place.
     */
    private void selectTypeById(int typeId) {
        if (hasNoTypes()) {
            return;
        }

        for (int i = 0, length = questionTypes.length; i < length; i++) {
            FeedbackQuestionTypeItem item = questionTypes[i];
            if (item.getId() == typeId) {
                applyQuestionType(i, item);
                break;
            }
        }
    }

    /**
     * Stores the array position in the view's tag, where selectedTypeIndex and currentTypeId read
     * it back. The log row is shown or hidden, and its checkbox reset, according to the chosen
     * type.
     */
    private void applyQuestionType(int position, FeedbackQuestionTypeItem item) {
        feedbackTypeText.setTag(position);
        // Gives the sentinel type a null title, so the field shows its hint instead of a label.
        feedbackTypeText.setText(isNoType(item) ? null : item.getTitle());
        uploadLogCheckBox.setChecked(item.isDefaultUpLoadLog());
        uploadLogLayout.setVisibility(item.isShowUploadBox() ? View.VISIBLE : View.GONE);
    }

    private boolean isNoType(FeedbackQuestionTypeItem item) {
        return item.getId() == noTypeId;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case pickImageRequestCode:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    Bitmap bitmap = decodeScaledBitmap(uri, 120);
                    addImageThumbnail(bitmap, uri);
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onPause() {
        // Because this runs on every pause, a submission that succeeded also passes through here
        // after SubmitCallback has cleared the fields. The saved draft is then empty and stores
        // the sentinel type.
        super.onPause();
        // onPause 中存储草稿箱
        saveDraft();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing a dialog that is still showing keeps it from outliving the activity's window.
        if (serviceTelDialog != null && serviceTelDialog.isShowing()) {
            serviceTelDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_add_img) {
            pickImage();
        } else if (v.getId() == R.id.tv_service_tel) {
            showServiceTel();
        } else if (v.getId() == R.id.tv_feedback_type) {
            showTypePicker();
        } else if (v.getId() == R.id.tv_submit) {
            submit();
        }

    }

    /**
     * Rejects empty content with a toast. Otherwise it shows the spinner, fills a FeedbackContent,
     * and queues the add request.
     */
    private void submit() {

        String content = contentEditText.getText().toString();

        if (StringUtil.isEmpty(content)) {
            Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // SubmitCallback uses this start time to keep the spinner up for at least 500 ms.
        final long startSubmitTime = System.currentTimeMillis();
        showProgress();

        FeedbackContent contentObj = new FeedbackContent();
        // The title is whatever the type field shows, which is empty when no type or the sentinel
        // type is selected.
        contentObj.TITLE = feedbackTypeText.getText().toString();
        contentObj.CONTENT = contentEditText.getText().toString();
        // The contact is sent encoded with CodecHolder.Base642, from the string's bytes in the
        // platform default charset.
        contentObj.CONTACT = CodecHolder.Base642.encode(telEditText.getText().toString().getBytes());
        // The add request sends no files; attachments follow in a separate upload once the server
        // returns a question id.
        contentObj.FILES = "";
        contentObj.TYPEID = currentTypeId();
        contentObj.U_ID = AccountManager.currentUser.getUID();
        contentObj.OS = "Android";
        contentObj.DeviceModel = Build.BRAND + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
        contentObj.ProductType = getString(R.string.app_name);
        contentObj.AppVersion = AppUtils.getAppVersion();

        // The same service instance is passed to the callback, so the later file upload reuses it.
        FeedbackService feedbackService = com.elveza.android.network.connect.http.client.service.factory.ServiceFactory.Holder.INSTANCE.create(FeedbackService.class);
        Call<FeedbackResp> resp = feedbackService.submitFeedback(addQuestionUrl, contentObj);
        // The image Uris are collected at this moment, so removing a thumbnail while the request
        // is pending does not change what gets uploaded.
        resp.enqueue(new SubmitCallback(this, feedbackService, progressDialog, contentEditText, telEditText, feedbackTypeText, uploadLogCheckBox, startSubmitTime, collectImageUris()));
    }

    /**
     * Each thumbnail carries its Uri as its tag. The array follows display order, and that order
     * becomes the index in the uploaded image names.
     */
    private Uri[] collectImageUris() {
        int imageCount = uploadImageContainer.getChildCount();
        Uri[] imageUris = new Uri[imageCount];
        for (int i = 0; i < imageCount; i++) {
            imageUris[i] = (Uri) uploadImageContainer.getChildAt(i).getTag();
        }
        return imageUris;
    }

    /**
     * Returns 0 when no types are configured. Otherwise it returns the id at the tagged position,
     * which is position 0 when nothing has been selected.
     */
    private int currentTypeId() {
        return hasNoTypes() ? 0 : questionTypes[selectedTypeIndex()].getId();
    }

    /**
     * Cancelling the spinner finishes the activity but leaves the request running. When the reply
     * arrives, SubmitCallback sees the activity finishing and does nothing.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在提交");
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Logger.log("FeedbackActivity", "cancel dialog");
                    if (!isFinishing()) {
                        finish();
                    }
                }
            });
        }

        progressDialog.show();
    }

    /**
     * Writes asynchronously through apply. When the type tag is null, as after a successful
     * submit, the sentinel id is stored instead of position 0's id.
     */
    private void saveDraft() {
        getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
                .putString(prefKeyContent, contentEditText.getText().toString())
                .putString(prefKeyTel, telEditText.getText().toString())
                .putInt(prefKeyType, feedbackTypeText.getTag() == null ? noTypeId : currentTypeId())
                .putBoolean(prefKeyUploadLog, uploadLogCheckBox.isChecked())
                .putLong(prefKeyInputTime, System.currentTimeMillis()).apply();
    }

    /**
     * Opens any app that can pick an image; the result returns through onActivityResult with
     * pickImageRequestCode.
     */
    private void pickImage() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");
        startActivityForResult(pickIntent, pickImageRequestCode);
    }

    private void showServiceTel() {
        if (serviceTelDialog == null) {
            serviceTelDialog = DialogUtil.createServiceTelDialog(this);
        }

        serviceTelDialog.show();
    }

    /**
     * Shows a single-choice list of type titles. The current selection is pre-checked, and
     * position 0 is pre-checked when nothing has been chosen.
     */
    private void showTypePicker() {

        if (hasNoTypes()) {
            Toast.makeText(this, "暂无可选问题类型", Toast.LENGTH_SHORT).show();
            return;
        }

        String[] items = new String[questionTypes.length];
        for (int i = 0, length = items.length; i < length; i++) {
            items[i] = questionTypes[i].getTitle();
        }

        int checkedItem = selectedTypeIndex();
        new AlertDialog.Builder(this).setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Choosing an entry also resets the log checkbox to that type's default.
                applyQuestionType(which, questionTypes[which]);
                dialog.dismiss();
            }
        }).show();
    }

    private boolean hasNoTypes() {
        return questionTypes == null || questionTypes.length == 0;
    }

    /**
     * The tag holds an Integer set by applyQuestionType, or null when it has never been set or was
     * cleared after a submit.
     */
    private int selectedTypeIndex() {
        return feedbackTypeText.getTag() == null ? 0 : (Integer) feedbackTypeText.getTag();
    }

    /**
     * Turns a file or content Uri into a bitmap whose longer side is reduced by roughly maxSize,
     * then turns it upright from its EXIF data. Any exception, such as a Uri without a scheme or a
     * query with no row, is caught and yields null.
     */
    private static Bitmap decodeScaledBitmap(Uri uri, float maxSize) {
        Bitmap bitmap = null;
        try {
            String imgFilePath = null;
            // File Uris give the path directly; other Uris are resolved to a file path through the
            // MediaStore DATA column.
            if (uri.getScheme().equals("file")) {
                imgFilePath = uri.getSchemeSpecificPart();
            } else {
                ContentResolver cr = AppContext.getContext().getContentResolver();
                Cursor cursor = cr.query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (cursor != null) {
                    try {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        imgFilePath = cursor.getString(columnIndex);
                    } finally {
                        cursor.close();
                    }
                }
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The first pass reads only the dimensions and allocates no pixels.
            BitmapFactory.decodeFile(imgFilePath, options);

            // The sample size comes from the longer side. For a 4000×3000 image and maxSize 120,
            // 4000/120 rounds to 33, which the decoder lowers to the power of two 32, giving about
            // 125×93. With maxSize 1000 the size is 4, giving 1000×750.
            int i = options.outWidth > options.outHeight ? Math.round(options.outWidth / maxSize) : Math
                    .round(options.outHeight / maxSize);
            options.inSampleSize = i;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(imgFilePath, options);

            // 根据 exif 旋转图片
            bitmap = rotateByExif(imgFilePath, bitmap);
        } catch (Exception e) {
            // 解码失败时返回 null
        }
        return bitmap;
    }

    /**
     * Handles only the 90, 180 and 270 degree EXIF orientations. Mirrored or normal orientations,
     * a missing tag, and an unreadable file all return the original bitmap unchanged.
     */
    private static Bitmap rotateByExif(String path, Bitmap original) {

        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            Logger.log("FeedbackActivity", e.getLocalizedMessage());
        }
        int rotateDegree = 0;
        if (exif != null) {
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotateDegree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotateDegree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotateDegree = 270;
                        break;
                }
            }
        }

        if (rotateDegree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotateDegree);
            // Builds a new bitmap through the rotation matrix, with filtering on so the rotated
            // pixels are smoothed.
            return Bitmap.createBitmap(original, 0, 0, original.getWidth(),
                    original.getHeight(), matrix, true);
        }

        return original;
    }

    /**
     * A null bitmap adds nothing, so an image that failed to decode is dropped without any
     * message.
     */
    private void addImageThumbnail(Bitmap bitmap, Uri uri) {
        if (bitmap != null) {

            ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(R.layout.layout_feedback_img, uploadImageContainer, false);
            imageView.setImageBitmap(bitmap);
            // The tag Uri is what collectImageUris uploads and what the image menu opens for
            // viewing.
            imageView.setTag(uri);
            uploadImageContainer.addView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImageMenu(v);
                }
            });

            refreshImageViews();
        }
    }

    /**
     * Hides the hint once any image is attached. The add button disappears at exactly four images,
     * which caps attachments at four; removing one makes the button reappear.
     */
    private void refreshImageViews() {
        int imgCnt = uploadImageContainer.getChildCount();
        if (imgCnt > 0) {
            addDescText.setVisibility(View.GONE);
        } else {
            addDescText.setVisibility(View.VISIBLE);
        }

        if (imgCnt == 4) {
            addImageView.setVisibility(View.GONE);
        } else {
            addImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Item 0 removes the thumbnail, so it is left out of the next collectImageUris. Item 1 opens
     * the original Uri in an external viewer.
     */
    private void showImageMenu(final View imageView) {

        String[] items = {"删除", "查看"};


        // 图片条目对话框
        new AlertDialog.Builder(this).setTitle("").setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case 0:
                        // 删除图片
                        uploadImageContainer.removeView(imageView);
                        refreshImageViews();
                        break;
                    case 1:
                        // 查看图片
                        Intent localIntent = new Intent("android.intent.action.VIEW");
                        Uri imgURI = (Uri) imageView.getTag();
                        localIntent.setDataAndType(imgURI, "image/*");
                        startActivity(localIntent);
                        break;
                    default:
                        break;
                }
                dialog.dismiss();

            }
        }).setCancelable(true).create().show();

    }

    /**
     * 反馈接口，请求地址通过 {address} 路径参数整体传入
     */
    interface FeedbackService {

        /**
         * The whole endpoint URL replaces the placeholder; encoded=true keeps its slashes from
         * being escaped.
         */
        String ADDRESS = "address";
        String ADDRESS_HOLDER = "{" + ADDRESS + "}";

        @POST(ADDRESS_HOLDER)
        Call<FeedbackResp> submitFeedback(@Path(value = ADDRESS, encoded = true) String url, @Body FeedbackContent content);

        /**
         * The map entries become plain text parts, sent alongside the file parts built by
         * FileUploader.
         */
        @Multipart
        @POST(ADDRESS_HOLDER)
        Call<UploadFileResp> uploadFile(@Path(value = ADDRESS, encoded = true) String url, @PartMap Map<String, String> params, @Part List<MultipartBody.Part> parts);

    }

    /**
     * 反馈提交响应报文
     */
    static class FeedbackResp extends UploadFileResp {
        /**
         * Message is shown to the user in a toast. Result is carried on to FileUploader as the qid
         * of the attachment upload.
         */
        String Message;
        String Result;
    }

    /**
     * Status starts at -1, so a reply without a status field counts as a failure; only 0 means
     * success.
     */
    static class UploadFileResp {
        int Status = -1;

        boolean isSuccess() {
            return Status == 0; // 0 提交成功
        }
    }

    /**
     * The request body of the add call, filled field by field in submit.
     */
    static class FeedbackContent {
        String CONTENT;// 反馈内容
        String CONTACT;// 联系方式
        String FILES;//相关文件，为空即可
        int TYPEID;//反馈类型
        String U_ID;//用户ID
        String OS;//操作系统
        String DeviceModel;//设备品牌 型号
        String ProductType;//产品名称
        String AppVersion;
        String TITLE;//Title
    }

    /**
     * Holds the activity and its views only weakly, so the pending request does not keep a closed
     * screen alive. The service is held strongly because the file upload still needs it after the
     * activity is gone.
     */
    static class SubmitCallback extends EMCallback<FeedbackResp> {

        private WeakReference<Activity> mWeakRefActivity;
        private WeakReference<ProgressDialog> mWeakRefDialog;
        private WeakReference<EditText> mWeakRefContentET;
        private WeakReference<TextView> mWeakRefTelET;
        private WeakReference<TextView> mWeakRefFeedbackTypeTV;
        private WeakReference<CheckBox> mWeakRefIsUploadLogCB;
        private FeedbackService mFeedbackService;
        private long mStartSubmitTime;
        private Uri[] mUploadImages;

        SubmitCallback(Activity activity, FeedbackService service, ProgressDialog dialog, EditText contentET, TextView telET, TextView typeText, CheckBox isUploadLogCB, long startSubmitTime, Uri[] uploadImages) {
            mWeakRefActivity = new WeakReference<>(activity);
            mWeakRefDialog = new WeakReference<>(dialog);
            mWeakRefContentET = new WeakReference<>(contentET);
            mWeakRefTelET = new WeakReference<>(telET);
            mWeakRefFeedbackTypeTV = new WeakReference<>(typeText);
            mWeakRefIsUploadLogCB = new WeakReference<>(isUploadLogCB);
            mFeedbackService = service;
            mStartSubmitTime = startSubmitTime;
            mUploadImages = uploadImages;
        }

        @Override
        public void onSuccess(Call<FeedbackResp> call, Response<FeedbackResp> response) {
            final FeedbackResp resp = response.body();

            final long spendTime = System.currentTimeMillis() - mStartSubmitTime;
            Logger.log("FeedbackActivity", "submit consume time:" + spendTime);

            final Activity activity = mWeakRefActivity.get();
            // A finished activity means no UI work, so the success path stops here.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // Keeps the spinner visible for at least 500 ms. A reply after 200 ms is handled 300
            // ms later on the main looper; a reply after 800 ms is handled at once.
            if (spendTime < 500) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.log("FeedbackActivity", "post delayed success toast!");
                        onSubmitSuccess(resp, mFeedbackService);
                    }
                }, 500 - spendTime);
            } else {
                onSubmitSuccess(resp, mFeedbackService);
            }

        }

        @Override
        public void onFail(Call<FeedbackResp> call, Throwable throwable) {
            // Closes the spinner before the activity check, so it is dismissed even when the
            // screen is going away.
            closeLoadingDialog();

            Activity activity = mWeakRefActivity.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            Toast.makeText(activity, "反馈内容提交失败", Toast.LENGTH_SHORT).show();
        }

        /**
         * Re-checks the activity because it may have finished during the 500 ms delay.
         */
        private void onSubmitSuccess(FeedbackResp resp, FeedbackService service) {
            Activity activity = mWeakRefActivity.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            closeLoadingDialog();

            // A null body or a non-zero status shows the server message, or a default text, and
            // leaves the form filled so the user can retry.
            if (resp == null || !resp.isSuccess()) {
                String errMsg = resp == null || StringUtil.isEmpty(resp.Message) ? "反馈内容提交失败" : resp.Message;
                Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
                return;
            }

            // Clears the fields before finish, so the onPause draft save that follows stores an
            // empty form.
            if (mWeakRefContentET.get() != null) {
                mWeakRefContentET.get().setText("");
            }

            if (mWeakRefTelET.get() != null) {
                mWeakRefTelET.get().setText("");
            }

            if (mWeakRefFeedbackTypeTV.get() != null) {
                mWeakRefFeedbackTypeTV.get().setTag(null);
            }

            // The checkbox is read before it is cleared, so the user's choice decides whether logs
            // are uploaded.
            boolean isUploadLog = false;
            CheckBox cb = mWeakRefIsUploadLogCB.get();
            if (cb != null) {
                isUploadLog = cb.isChecked();
                Logger.log("FeedbackActivity", "is upload log:" + isUploadLog);
                cb.setChecked(false);
            }

            String msg = StringUtil.isEmpty(resp.Message) ? "感谢您对我们提出了宝贵的意见，我们将及时进行处理。" : resp.Message;
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            // The upload runs on its own thread and is not tied to the activity, so it continues
            // after finish below.
            new FileUploader(service, resp.Result, isUploadLog, mUploadImages)
                    .upload();

            activity.finish();
        }

        private void closeLoadingDialog() {
            ProgressDialog dialog = mWeakRefDialog.get();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * 文件上传完毕回调
     */
    static class UploadFileCallback extends EMCallback<UploadFileResp> {

        UploadFileCallback() {

        }

        @Override
        public void onSuccess(Call<UploadFileResp> call, Response<UploadFileResp> response) {
            UploadFileResp resp = response.body();
            Logger.log("FeedbackActivity", "upload file success:" + (resp == null ? false : resp.isSuccess()));
        }

        @Override
        public void onFail(Call<UploadFileResp> call, Throwable throwable) {
            Logger.log("FeedbackActivity", "upload file failed!");
        }
    }

    /**
     * 文件上传管理类：主要用来构建要上传的文件
     */
    static class FileUploader {
        private FeedbackService uploadService;
        private String feedbackResult;
        private boolean isUploadLog;
        private Uri[] uploadImages;

        FileUploader(FeedbackService uploadService, String feedbackResult, boolean isUploadLog, Uri[] uploadImages) {
            this.uploadService = uploadService;
            this.feedbackResult = feedbackResult;
            this.isUploadLog = isUploadLog;
            this.uploadImages = uploadImages;
        }

        /**
         * Runs on a new thread because zipping and decoding full-size images are slow. Any
         * exception is printed and the upload is simply skipped.
         */
        void upload() {
            EMThreadFactory.newThread().start(new Runnable() {
                @Override
                public void run() {
                    try {
                        // build file
                        List<Integer> typeList = new ArrayList<>(5);
                        List<MultipartBody.Part> fileList = new ArrayList<>(5);
                        if (isUploadLog) {
                            File zipFile = createLogZipFile();
                            // When zipping fails or the log folder is missing, no log part is
                            // added.
                            if (zipFile != null) {
                                RequestBody requestBody = RequestBody.create(MediaType.parse("application/zip"), zipFile);
                                fileList.add(MultipartBody.Part.createFormData("zipFile", "zipFile.zip", requestBody));
                                typeList.add(1);
                                Logger.log("FeedbackActivity", "add log file...");
                            }
                        }

                        // Images are decoded again at about 1000 pixels and re-encoded as JPEG at
                        // quality 100. An image that fails to decode adds neither a part nor a
                        // type code.
                        int imageCount = uploadImages.length;
                        if (imageCount > 0) {
                            for (int i = 0; i < imageCount; i++) {
                                Bitmap bitmap = decodeScaledBitmap(uploadImages[i], 1000);
                                if (bitmap == null) {
                                    continue;
                                }
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                RequestBody imageBody = RequestBody.create(MediaType.parse("image/jpeg"), baos.toByteArray());
                                // Names carry the original index, so a skipped image leaves a gap:
                                // if image 1 fails, the names are image0 and image2.
                                fileList.add(MultipartBody.Part.createFormData("image", "image" + i + ".png", imageBody));
                                typeList.add(2);
                                Logger.log("FeedbackActivity", "add image...");
                            }
                        }

                        // When there are no logs and no images, no request is sent.
                        if (!fileList.isEmpty()) {
                            Map<String, String> paramMap = new HashMap<>();
                            // For a log zip plus two images the types value is "1,2,2", and qid is
                            // the Result of the add reply.
                            paramMap.put("types", getFileTypeParam(typeList));
                            paramMap.put("qid", feedbackResult);
                            Call<UploadFileResp> call = uploadService.uploadFile(uploadFilesUrl, paramMap, fileList);
                            call.enqueue(new UploadFileCallback());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        /**
         * 1：日志文件
         * 2：图片
         */
        private String getFileTypeParam(List<Integer> typeList) {
            String tlyps = "";
            int size = typeList.size();
            for (int i = 0; i < size; i++) {
                if (i == size - 1) {
                    tlyps += String.valueOf(typeList.get(i));
                } else {
                    tlyps += String.valueOf(typeList.get(i)) + ",";
                }
            }
            return tlyps;
        }

        /**
         * Deletes any old archive first. Its name starts with the same prefix as the log files, so
         * leaving it would zip the old archive into the new one. Returns null when the log path is
         * not a folder or zipping throws.
         */
        private File createLogZipFile() {
            try {
                File dir = new File(LogFactory.LOG_DIR);
                if (dir.isDirectory()) {
                    File destFile = new File(LogFactory.LOG_DIR + "eastmoney_log.zip");
                    if (destFile.exists()) {
                        boolean deleteSuccess = destFile.delete();
                        Logger.log("FeedbackActivity", "delete exit log zip file ,result: " + deleteSuccess);
                    }

                    List<File> needZipFileList = new ArrayList<>();
                    File[] logDirFiles = dir.listFiles();
                    for (File file : logDirFiles) {
                        if (file.getName().startsWith("eastmoney_log")) {
                            needZipFileList.add(file);
                        }
                    }

                    ZipUtil.zipFiles(needZipFileList, destFile);
                    Logger.log("FeedbackActivity", "zip file success.");
                    return destFile;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.log("FeedbackActivity", "zip file exception happened！");
            }

            return null;
        }
    }
}
