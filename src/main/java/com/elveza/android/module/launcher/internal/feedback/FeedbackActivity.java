/*
 * Runs a feedback form screen where the user types a problem description, picks a question type,
 * attaches up to four image thumbnails and can choose to include device logs. Submitting first
 * posts the text fields as one request body through Retrofit. Only when the server accepts that
 * request does a background FileUploader send the log zip and the re-encoded images as a multipart
 * request, keyed by the server's returned Result. Form state is shared through the views
 * themselves: typeView's tag holds the selected type index and each thumbnail's tag holds its
 * image Uri. The draft is written to shared preferences on every pause and restored on the next
 * open if it is less than a day old.
 */
package com.elveza.android.module.launcher.internal.feedback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.module.launcher.internal.c.LogBackup;
import com.elveza.android.module.launcher.internal.imageeditor.ImageEditorActivity;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;
import com.elveza.android.privacy.PrivacyChecker;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.CodecHolder;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ZipUtil;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.LogConfig;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.FileUriUtil;
import com.elveza.config.FeedbackConfig;
import com.elveza.config.GubaConfig;
import com.elveza.home.bean.FeedbackQuestionTypeItem;
import com.elveza.home.config.AppConfigManager;
import com.elveza.launcher.spi.WebViewCallback;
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

import skin.lib.SkinManager;

/**
 * Handles clicks for the add-image button, type selector, submit button and service phone link
 * through the single onClick dispatcher below.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "FeedbackActivity";
    /**
     * Request codes that route results in onActivityResult: the first comes back from the gallery
     * picker, the second from ImageEditorActivity.
     */
    private final int REQUEST_PICK_IMAGE = 1000;
    private final int REQUEST_EDIT_IMAGE = 1001;
    /**
     * Used only as the right-hand side of the counter text; the counter shows the typed length, so
     * 12 characters display as "12/400".
     */
    private final int MAX_CONTENT_LENGTH = 400;
    /**
     * Id of the type treated as "no specific type": its title is hidden in typeView, it is chosen
     * when no fresh draft exists, and saveDraft stores it when no type index is set.
     */
    private final int DEFAULT_TYPE_ID = 65536;
    /**
     * Preference file and keys written by saveDraft; restoreDraft reads back only the content,
     * phone and time keys.
     */
    private final String PREFS_NAME = "eastmoney";
    private final String KEY_CONTENT = "feedBackContent";
    private final String KEY_TEL = "feedBackUserTel";
    private final String KEY_TYPE = "feedBackType";
    private final String KEY_UPLOAD_LOG = "isUploadLogFile";
    private final String KEY_INPUT_TIME = "feedBackInputTime";
    /**
     * Static values read from config once, when the class is first loaded; the two URLs append
     * fixed API paths to the configured feedback base URL.
     */
    public static final String companyTelephone = GubaConfig.CompanyTelephone.get();
    public static final String addFeedbackUrl = FeedbackConfig.feedbackURL.get() + "/api/Question/AddV2";
    public static final String uploadFilesUrl = FeedbackConfig.feedbackURL.get() + "/api/Question/UploadFiles";

    private EditText contentEdit, telEdit;
    private TextView typeView, remainCountView, addDescView;
    private ImageView addImageView;
    private LinearLayout imageContainer, uploadLogLayout;
    private CheckBox uploadLogCheckBox;
    /**
     * Thumbnail whose image is being edited; set before ImageEditorActivity starts and cleared
     * when its result arrives, so the result updates the right view.
     */
    private View pendingImageView;
    /**
     * -1 means the launching intent supplied no valid type id; any other value makes restoreDraft
     * select that type instead of restoring the draft.
     */
    private int selectedTypeId = -1;
    /**
     * Snapshot of the configured question types; array positions are the indexes stored in
     * typeView's tag and used by the type dialog.
     */
    private FeedbackQuestionTypeItem[] questionTypes;
    private FeedbackProgressDialog progressDialog;
    /**
     * Files produced by the image editor that this screen must delete; ownership passes to
     * FileUploader on a successful submit, which nulls this field so onDestroy does not delete
     * them before the upload thread has decoded them.
     */
    private List<File> logFiles;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        contentEdit = (EditText) findViewById(R.id.et_content);
        telEdit = (EditText) findViewById(R.id.et_tel);
        addDescView = (TextView) findViewById(R.id.tv_add_desc);
        remainCountView = (TextView) findViewById(R.id.tv_remain_count);
        typeView = (TextView) findViewById(R.id.tv_feedback_type);
        TextView submitView = (TextView) findViewById(R.id.tv_submit);
        TextView telView = (TextView) findViewById(R.id.tv_service_tel);
        addImageView = (ImageView) findViewById(R.id.iv_add_img);
        imageContainer = (LinearLayout) findViewById(R.id.ll_upload_img_container);
        uploadLogLayout = (LinearLayout) findViewById(R.id.ll_upload_log);
        uploadLogCheckBox = (CheckBox) findViewById(R.id.cb_is_upload_log);
        // The checkbox starts checked, but applyQuestionType overwrites its state with the
        // selected type's default.
        uploadLogCheckBox.setButtonDrawable(SkinManager.getInstance().getId(R.drawable.warning_checkbox_selector));
        uploadLogCheckBox.setChecked(true);

        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.v_title_bar);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitleText("意见反馈");
        contentEdit.addTextChangedListener(textWatcher);
        // Shows "0/400" before any text is typed.
        updateRemainCount(0);

        addImageView.setOnClickListener(this);
        typeView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        telView.setText(companyTelephone);
        telView.setOnClickListener(this);
        // Copies the configured list into an array so the type dialog and index lookups can use
        // positions directly.
        List<FeedbackQuestionTypeItem> types = AppConfigManager.getInstance().getFeedbackQuestionTypes();
        questionTypes = new FeedbackQuestionTypeItem[types.size()];
        types.toArray(questionTypes);

        // A non-numeric FEED_BACK_ID throws in parseInt and is swallowed, so selectedTypeId stays
        // -1 and the normal draft path runs.
        try {
            String id = getIntent().getStringExtra("FEED_BACK_ID");
            if (!TextUtils.isEmpty(id)) {
                selectedTypeId = Integer.parseInt(id);
            }
        } catch (Throwable e) {
        }
        // Must run after questionTypes and selectedTypeId are set, because it selects a type by id
        // from that array.
        restoreDraft();

        // An optional image Uri passed by the caller becomes the first thumbnail, decoded at about
        // 120 px; if decoding fails, addImageView adds nothing.
        Uri initialImageUri = null;
        try {
            initialImageUri = (Uri) getIntent().getParcelableExtra("INITIAL_IMAGE_URI");
        } catch (Exception e) {
        }
        if (initialImageUri != null) {
            addImageView(decodeSampledBitmap(initialImageUri, 120), initialImageUri);
        }

        sendFeedbackStat();
    }

    private void sendFeedbackStat() {
        ModuleRouter.getService(WebViewCallback.class).openUrl("YJFK");
    }

    /**
     * 恢复草稿，24小时之内才有效
     */
    private void restoreDraft() {
        // An explicit type id from the intent takes priority: the type is applied and the saved
        // draft is skipped entirely.
        int type = selectedTypeId;
        if (type != -1) {
            selectTypeById(type);
            return;
        }
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        long feedBackTime = prefs.getLong(KEY_INPUT_TIME, 0);
        long currentTime = System.currentTimeMillis();
        // The timestamp defaults to 0, so a first run always counts as stale. A draft restored
        // here sets no type, so typeView's tag stays null and submit uses index 0. Because onPause
        // rewrites the timestamp, reopening 23 hours after the last pause restores the text, while
        // 25 hours selects the default type.
        if (currentTime - feedBackTime < DateUtils.DAY_IN_MILLIS) {
            telEdit.setText(prefs.getString(KEY_TEL, ""));
            String content = prefs.getString(KEY_CONTENT, "");
            contentEdit.setText(content);
            contentEdit.setSelection(content.length());
        } else {
            selectTypeById(DEFAULT_TYPE_ID);
        }
    }

    /**
     * Linear search where the first matching id wins; an id not in the list leaves the UI
     * unchanged and the tag null.
     */
    private void selectTypeById(int id) {
        if (isTypeListEmpty()) {
            return;
        }
        int length = questionTypes.length;
        for (int i = 0; i < length; i++) {
            if (questionTypes[i].getId() == id) {
                applyQuestionType(i, questionTypes[i]);
                break;
            }
        }
    }

    /**
     * Stores the index in typeView's tag, which getSelectedTypeIndex, getTypeId and saveDraft all
     * read, then applies the type's checkbox default, log-row visibility and content hint.
     */
    private void applyQuestionType(int index, FeedbackQuestionTypeItem type) {
        typeView.setTag(index);
        // For the default type the text is null, so the submitted TITLE becomes an empty string.
        typeView.setText(isDefaultType(type) ? null : type.getTitle());
        uploadLogCheckBox.setChecked(type.isDefaultUpLoadLog());
        uploadLogLayout.setVisibility(type.isShowUploadBox() ? View.VISIBLE : View.GONE);
        contentEdit.setHint(getHintForType(type));
    }

    /**
     * Despite the parameter name, callers pass the current text length, not a remaining count.
     */
    private void updateRemainCount(int remainCount) {
        remainCountView.setText(remainCount + "/" + String.valueOf(MAX_CONTENT_LENGTH));
    }

    /**
     * Maps a type id to the hint string resource: the listed ids share the crash hint, the default
     * id has its own hint, and every other id, including 655360, gets the "other" hint.
     */
    private int getHintForType(FeedbackQuestionTypeItem item) {
        int hint;
        int typeId = item.getId();
        switch (typeId) {
            case 131072:
            case 196608:
            case 262144:
            case 327680:
            case 393216:
            case 458752:
            case 524288:
            case 589824:
            case 720896:
                hint = R.string.feedback_crash;
                break;
            case 655360:
                hint = R.string.feedback_other;
                break;

            case DEFAULT_TYPE_ID:
                hint = R.string.feedback_default;
                break;

            default:
                hint = R.string.feedback_other;
                break;
        }
        return hint;
    }

    private boolean isDefaultType(FeedbackQuestionTypeItem item) {
        return item.getId() == DEFAULT_TYPE_ID;
    }

    /**
     * Refreshes the counter after every edit, including programmatic setText calls from
     * restoreDraft and the post-submit clearing.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable e) {
            int len = (e == null) ? 0 : e.length();
            updateRemainCount(len);
        }
    };

    /**
     * Image results arrive here from the gallery picker and from the image editor launched by
     * showImageOptions.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {

            case REQUEST_PICK_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = intent.getData();
                    addImageView(decodeSampledBitmap(uri, 120), uri);
                }
                break;
            case REQUEST_EDIT_IMAGE:
                // pendingImageView is cleared even on cancel, so a later result can never update a
                // stale view.
                View view = pendingImageView;
                pendingImageView = null;
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = intent.getData();
                    // The edited image replaces both the bitmap and the tag, so submit uploads the
                    // edited file rather than the original.
                    if (uri != null) {
                        if (view instanceof ImageView) {
                            ((ImageView) view).setImageBitmap(decodeSampledBitmap(uri, 120));
                            view.setTag(uri);
                        }
                        // Files returned by the editor are collected here and deleted in
                        // onDestroy, or by the uploader after a successful submit. Images that
                        // were only picked are never deleted.
                        if ("file".equalsIgnoreCase(uri.getScheme())
                                && uri.getSchemeSpecificPart() != null) {
                            if (logFiles == null) {
                                logFiles = new ArrayList<>();
                            }
                            logFiles.add(new File(uri.getSchemeSpecificPart()));
                        }
                    }
                }
                break;
        }
    }

    /**
     * Saving on every pause also covers leaving for the gallery or editor. After a successful
     * submit the fields are cleared before finish, so an empty draft is stored.
     */
    @Override
    protected void onPause() {
        super.onPause();
        saveDraft();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes editor output files this screen still owns. After a successful submit the list
        // is null here because it was handed to FileUploader.
        if (logFiles != null) {
            for (File file : logFiles) {
                file.delete();
            }
            logFiles = null;
        }
        // Dismisses the progress dialog so it does not outlive its window.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    /**
     * Dispatches by view id; adding an image first goes through PrivacyChecker and opens the
     * picker only if permission is granted.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_add_img) {// 添加图片
            PrivacyChecker.check(this, new PrivacyChecker.PrivacyResultCallback() {
                @Override
                public void onResult(boolean isGrantedPermission) {
                    if (isGrantedPermission) {
                        pickImage();
                    } else {
                        EMToast.show("此功能需要访问您设备上的照片权限,请开启");
                    }
                }
            });
        } else if (v.getId() == R.id.tv_service_tel) {// 联系在线客服
            openOnlineService();
        } else if (v.getId() == R.id.tv_feedback_type) {// 选择问题分类
            showTypeDialog();
        } else if (v.getId() == R.id.tv_submit) {// 提交反馈内容
            submitForm();
        }
    }

    /**
     * 提交表单
     */
    private void submitForm() {
        // Only content is required; the phone number and type may be empty.
        if (StringUtil.isBlank(contentEdit.getText().toString())) {
            EMToast.show("请输入你的问题或者意见");
            return;
        }

        hideKeyboard(this);

        // Recorded so SubmitCallback can keep the loading state visible for at least 500 ms.
        final long startSubmitTime = System.currentTimeMillis();
        showProgressDialog();

        FeedbackContent content = new FeedbackContent();
        content.TITLE = typeView.getText().toString();
        content.CONTENT = contentEdit.getText().toString();
        // The contact field is Base64-encoded from the string's bytes in the platform default
        // charset before sending.
        content.CONTACT = CodecHolder.Base642.encode(telEdit.getText().toString().getBytes());
        // Files are not sent with the text; they go in a second request that uses the Result id
        // the server returns.
        content.FILES = "";
        content.TYPEID = getTypeId();
        content.U_ID = AccountManager.accountInfo.getUID();
        content.OS = "Android";
        content.DeviceModel = Build.BRAND + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
        content.ProductType = getString(R.string.app_name);
        content.AppVersion = AppUtil2.getVersionName();

        // OtherInfo is JSON of the form {"type":"androidparams","data":{channel, imei, euid,
        // buildtime, buildversion}} built from device identifiers and fixed build strings.
        HashMap<String, Object> extData = new HashMap<>();
        extData.put("type", "androidparams");

        HashMap<String, Object> data = new HashMap<>();
        data.put("channel", AppUtil2.getChannelId());
        data.put("imei", DeviceIdFacade.getDeviceIdCompat(this));
        data.put("euid", DeviceIdFacade.getSecureAndroidId(this));
        data.put("buildtime", "2020-11-24 15:21");
        data.put("buildversion", "fded0e1ce");
        extData.put("data", data);
        content.OtherInfo = JsonUtil2.toJson(extData);

        FeedbackService uploadService = ServiceFactory.create(FeedbackService.class);
        // The callback holds the screen's views weakly and receives a snapshot of the thumbnail
        // Uris taken at the moment of submitting.
        uploadService.submitFeedback(addFeedbackUrl, content)
                .enqueue(new SubmitCallback(this, uploadService, progressDialog, contentEdit,
                        telEdit, typeView, uploadLogCheckBox, startSubmitTime, getImageUris()));
    }

    /**
     * Returns Uris in container order; each tag was set by addImageView or by an edit result.
     */
    private Uri[] getImageUris() {
        int childCount = imageContainer.getChildCount();
        Uri[] uris = new Uri[childCount];
        View view;
        for (int i = 0; i < childCount; i++) {
            view = imageContainer.getChildAt(i);
            uris[i] = (Uri) view.getTag();
        }
        return uris;
    }

    /**
     * Returns 0 when no types are configured. With no selection the tag is null, so this returns
     * the first type's id, not DEFAULT_TYPE_ID.
     */
    private int getTypeId() {
        return isTypeListEmpty() ? 0 : questionTypes[getSelectedTypeIndex()].getId();
    }

    /**
     * One dialog is created lazily and reused on later submits; cancelling it with back finishes
     * the activity, and the pending callback then sees isFinishing and does nothing.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new FeedbackProgressDialog(this, R.style.feedbackdialog);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Logger2.info(TAG, "cancel dialog");
                    if (!isFinishing()) {
                        finish();
                    }
                }
            });
        }
        DialogUtils.showDialogSafely(this, progressDialog);
        // The dialog's views exist only after its first show, so the loading style is reapplied
        // only when showing. This resets a reused dialog left in success or fail style.
        if (progressDialog.isShowing()) {
            progressDialog.setLoadingStyle();
        }
    }

    /**
     * 隐藏键盘
     *
     * @param activity Activity
     */
    private void hideKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static so the FileUploader thread can call it without an activity. File Uris give the path
     * directly; other Uris are resolved through the MediaStore DATA column. Any exception, such as
     * a null scheme or an empty cursor, yields null, which callers treat as "skip this image".
     */
    private static Bitmap decodeSampledBitmap(Uri uri, float reqSize) {
        try {
            String path = null;
            if (uri.getScheme().equals("file")) {
                path = uri.getSchemeSpecificPart();
            } else {
                Cursor cursor = AppContextHolder.get().getContentResolver()
                        .query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor == null) {
                    return null;
                }
                try {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    path = cursor.getString(columnIndex);
                } finally {
                    cursor.close();
                }
            }

            // First pass reads only the dimensions; second pass decodes with a sample size derived
            // from the longer side.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // BitmapFactory rounds inSampleSize down to a power of two. A 4000x3000 photo with
            // reqSize 120 gives round(33.3)=33, used as 32, producing 125x93; with reqSize 1000 it
            // gives 4, producing 1000x750.
            options.inSampleSize = (options.outWidth > options.outHeight) ?
                    Math.round((float) options.outWidth / reqSize) :
                    Math.round((float) options.outHeight / reqSize);
            options.inJustDecodeBounds = false;
            Bitmap source = BitmapFactory.decodeFile(path, options);
            // The path is passed so EXIF orientation can be read from the same file.
            return rotateByExif(path, source);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null for an empty path and the unrotated source when EXIF cannot be read.
     */
    private static Bitmap rotateByExif(String file, Bitmap source) {
        if (TextUtils.isEmpty(file)) {
            return null;
        }
        android.media.ExifInterface exif = null;
        int rotation = 0;
        try {
            exif = new android.media.ExifInterface(file);
        } catch (IOException e) {
            Logger2.info(TAG, e.getLocalizedMessage());
        }

        if (exif != null) {
            // Only the 90, 180 and 270 rotation tags change the image; flips, normal and missing
            // tags leave rotation at 0.
            int orientation = exif.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                switch (orientation) {
                    case android.media.ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90;
                        break;

                    case android.media.ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180;
                        break;
                    case android.media.ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270;
                        break;
                    default:
                        break;
                }
            }
        }

        // Rotating by 90 or 270 produces a new bitmap with width and height swapped.
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
        return source;
    }

    /**
     * A null bitmap, from a failed decode, adds no thumbnail, so an unreadable image is dropped
     * without a message.
     */
    private void addImageView(Bitmap bitmap, Uri uri) {
        if (bitmap == null) {
            return;
        }
        // Inflated with attachToRoot false so the container's layout params apply, then added
        // explicitly; the Uri tag is what getImageUris later reads.
        ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(R.layout.layout_feedback_img, imageContainer, false);
        imageView.setImageBitmap(bitmap);
        imageView.setTag(uri);
        imageContainer.addView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageOptions(v);
            }
        });
        refreshAddImageState();
    }

    /**
     * The description text shows only when there are no images.
     */
    private void refreshAddImageState() {
        int childCount = imageContainer.getChildCount();
        if (childCount > 0) {
            addDescView.setVisibility(View.GONE);
        } else {
            addDescView.setVisibility(View.VISIBLE);
        }

        // The add button hides at exactly four thumbnails, which caps additions made through it at
        // four.
        if (childCount == 4) {
            addImageView.setVisibility(View.GONE);
        } else {
            addImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lists the titles in questionTypes order so the chosen position matches the index stored in
     * typeView's tag.
     */
    private void showTypeDialog() {
        if (isTypeListEmpty()) {
            EMToast.show("暂无可选问题类型");
            return;
        }
        int length = questionTypes.length;
        CharSequence[] items = new CharSequence[length];
        for (int i = 0; i < length; i++) {
            items[i] = questionTypes[i].getTitle();
        }

        // With nothing selected, the first item appears checked.
        int checkedIndex = getSelectedTypeIndex();
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.FullscreenDialog);
        builder.setSingleChoiceItems(items, checkedIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                applyQuestionType(item, questionTypes[item]);
                DialogUtils.dismissDialogSafely(FeedbackActivity.this, dialog);
            }
        });

        AlertDialog alert = builder.create();
        DialogUtils.showDialogSafely(this, alert);
    }

    /**
     * A null tag maps to index 0; any non-null tag must be an Integer set by applyQuestionType.
     */
    private int getSelectedTypeIndex() {
        return typeView.getTag() == null ? 0 : (Integer) typeView.getTag();
    }

    private boolean isTypeListEmpty() {
        return questionTypes == null || questionTypes.length == 0;
    }

    /**
     * The item positions 0, 1 and 2 are the edit, view and delete actions handled in the switch
     * below.
     */
    private void showImageOptions(View view) {
        String[] items = new String[]{"编辑", "查看", "删除"};
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).setTitle("")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            // The current tag Uri is passed, so an already-edited image can be
                            // edited again from the editor's output.
                            case 0: { // Edit
                                pendingImageView = view;
                                Intent intent = new Intent(FeedbackActivity.this, ImageEditorActivity.class);
                                intent.setData((Uri) view.getTag());
                                startActivityForResult(intent, REQUEST_EDIT_IMAGE);
                                break;
                            }
                            case 1: { // View
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri uri = (Uri) view.getTag();
                                // File Uris are converted through FileUriUtil with grant flags
                                // before being sent to another app, since plain file Uris cannot
                                // be shared on newer Android versions; content Uris are passed as
                                // they are.
                                if (uri != null && "file".equalsIgnoreCase(uri.getScheme())) {
                                    uri = FileUriUtil.getFileUri(FeedbackActivity.this, new File(uri.getSchemeSpecificPart()));
                                    FileUriUtil.addUriGrantFlags(intent);
                                }
                                intent.setDataAndType(uri, "image/*");
                                FeedbackActivity.this.startActivity(intent);
                                break;
                            }
                            // Removing a thumbnail does not delete any editor file behind it; that
                            // file stays in logFiles and is deleted later.
                            case 2: { // Delete
                                imageContainer.removeView(view);
                                refreshAddImageState();
                                break;
                            }
                        }
                        DialogUtils.dismissDialogSafely(FeedbackActivity.this, dialogInterface);
                    }
                }).setCancelable(true).create();
        DialogUtils.showDialogSafely(this, dialog);
    }

    /**
     * 草稿存贮
     */
    private void saveDraft() {
        SharedPreferences.Editor edit = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
        edit.putString(KEY_CONTENT, contentEdit.getText().toString());
        edit.putString(KEY_TEL, telEdit.getText().toString());
        // Stores DEFAULT_TYPE_ID when no index is set, otherwise the selected type's id.
        edit.putInt(KEY_TYPE, typeView.getTag() == null ? DEFAULT_TYPE_ID : getTypeId());
        edit.putBoolean(KEY_UPLOAD_LOG, uploadLogCheckBox.isChecked());
        // The save time is what restoreDraft compares against its 24-hour window.
        edit.putLong(KEY_INPUT_TIME, System.currentTimeMillis());
        edit.apply();
    }

    /**
     * 从系统图库选取图片
     */
    private void pickImage() {
        // Shows a toast instead of crashing when no app can handle the pick intent.
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } catch (Exception e) {
            EMToast.show(R.string.not_find_photo_album_hint);
        }
    }

    /**
     * 打开网页
     */
    private void openOnlineService() {
        ActivityLauncher.openUrl(this, CustomURL.OnlineService.getUrlPattern());
    }

    /**
     * Both calls put the whole absolute URL into the {address} placeholder, with encoded=true so
     * its slashes and colon are not escaped. This lets each call target its own full URL.
     */
    public interface FeedbackService {
        String ADDRESS = "address";
        String ADDRESS_HOLDER = "{address}";

        /**
         * Sends the text fields as the request body; the response's Result is the id later used
         * for file upload.
         */
        @POST(ADDRESS_HOLDER)
        Call<FeedbackResp> submitFeedback(@Path(value = ADDRESS, encoded = true) String url, @Body FeedbackContent body);

        /**
         * The query map carries "types" and "qid"; the parts list holds the log zip and images in
         * the same order as the types string.
         */
        @Multipart
        @POST(ADDRESS_HOLDER)
        Call<UploadFileResp> uploadFile(@Path(value = ADDRESS, encoded = true) String url,
                                       @QueryMap Map<String, String> qid,
                                       @Part List<MultipartBody.Part> parts);
    }

    /**
     * Public fields filled by submitForm and sent as the body of submitFeedback.
     */
    public static class FeedbackContent {
        public String TITLE;
        public String CONTENT;
        public String FILES;
        public String CONTACT;
        public int TYPEID;
        public String U_ID;
        public String OS;
        public String DeviceModel;
        public String ProductType;
        public String AppVersion;
        public String OtherInfo;
    }

    public static class UploadFileResp {
        /**
         * Defaults to -1 so a body without a Status field counts as failure.
         */
        int Status = -1; // 0 for success

        boolean isSuccess() {
            return Status == 0;
        }
    }

    /**
     * Adds the server's message, shown in a toast when not blank, and Result, passed on as qid for
     * the file upload.
     */
    public static class FeedbackResp extends UploadFileResp {
        public String Message;
        public String Result;
    }

    /**
     * Created by SubmitCallback only after the server accepts the text; tempFiles is assigned
     * directly by that callback before upload() runs.
     */
    static class FileUploader {
        private FeedbackService uploadService;
        private String feedbackResult;
        private boolean isUploadLog;
        private Uri[] uploadImages;
        private List<File> tempFiles;

        FileUploader(FeedbackService uploadService, String feedbackResult, boolean isUploadLog, Uri[] uploadImages) {
            this.uploadService = uploadService;
            this.feedbackResult = feedbackResult;
            this.isUploadLog = isUploadLog;
            this.uploadImages = uploadImages;
        }

        /**
         * Runs on a new thread because zipping logs and decoding images are file and CPU work. The
         * log zip is added first with type 1, then each decodable image with type 2, so a log plus
         * two images gives types "1,2,2".
         */
        void upload() {
            EMThreadFactory.newThread().start(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<Integer> types = new ArrayList<>(5);
                        List<MultipartBody.Part> parts = new ArrayList<>(5);
                        if (isUploadLog) {
                            File zipFile = createLogZipFile();
                            if (zipFile != null) {
                                MultipartBody.Part part = MultipartBody.Part
                                        .createFormData("zipFile", "zipFile.zip",
                                                RequestBody.create(MediaType.parse("application/zip"), zipFile));
                                parts.add(part);
                                types.add(1);
                                Logger2.info(TAG, "add log file...");
                            }
                        }

                        int length = uploadImages.length;
                        if (length > 0) {
                            for (int i = 0; i < length; i++) {
                                // Images are decoded at about 1000 px on the longer side and
                                // re-encoded as JPEG at quality 100. Parts are named by their
                                // index in uploadImages, so a skipped image leaves a gap in the
                                // numbering.
                                Bitmap uploadBitmap = decodeSampledBitmap(uploadImages[i], 1000);
                                if (uploadBitmap != null) {
                                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                                    uploadBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                    RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), out.toByteArray());
                                    MultipartBody.Part part =
                                            MultipartBody.Part.createFormData("image", "image" + i + ".png", body);
                                    parts.add(part);
                                    types.add(2);
                                    Logger2.info(TAG, "add image...");
                                }
                            }
                        }
                        // Editor files are deleted once every image is held in memory, before the
                        // network call, and even if nothing is uploaded.
                        if (tempFiles != null) {
                            for (File file : tempFiles) {
                                file.delete();
                            }
                        }
                        // With no parts, no request is made. Any exception in this thread is
                        // printed and the upload is dropped without retry.
                        if (!parts.isEmpty()) {
                            Map<String, String> map = new HashMap<>();
                            map.put("types", getFileTypeParam(types));
                            map.put("qid", feedbackResult);
                            uploadService.uploadFile(uploadFilesUrl, map, parts)
                                    .enqueue(new UploadFileCallback());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Joins the values with commas and no trailing separator: [1,2] gives "1,2" and an empty
         * list gives "".
         */
        private String getFileTypeParam(List<Integer> types) {
            String fileType = "";
            int typesLength = types.size();
            for (int i = 0; i < typesLength; i++) {
                if (i == typesLength - 1) {
                    fileType = fileType + String.valueOf(types.get(i));
                } else {
                    fileType = fileType + String.valueOf(types.get(i)) + ",";
                }
            }
            return fileType;
        }

        /**
         * Returns null if the log directory is missing or on any exception, so the upload then
         * proceeds with images only.
         */
        private File createLogZipFile() {
            try {
                File file = new File(LogConfig.logDir);
                if (file.isDirectory()) {

                    // The old zip is deleted first because its own name starts with the prefix
                    // scanned below, so it would otherwise be zipped into the new archive.
                    File zipFile = new File(LogConfig.logDir + "eastmoney_log.zip");
                    if (zipFile.exists()) {
                        boolean delete = zipFile.delete();
                        Logger2.info(TAG, "delete exit log zip file ,result: " + delete);
                    }

                    // Three passes over the same log directory collect files by three name
                    // patterns; the backup export is added if available, and its failures are
                    // ignored.
                    List<File> logFiles = new ArrayList<>();
                    for (File temp : file.listFiles()) {
                        if (temp.getName().startsWith("eastmoney_log")) {
                            logFiles.add(temp);
                        }
                    }

                    File imessageDir = new File(LogConfig.logDir);
                    if (imessageDir.exists() && imessageDir.isDirectory()) {
                        for (File temp : imessageDir.listFiles()) {
                            String name = temp.getName();
                            if (name.startsWith("imessage") && name.endsWith("log")) {
                                logFiles.add(temp);
                            }
                        }

                    }

                    File videoLogDir = new File(LogConfig.logDir);
                    if (videoLogDir.exists() && videoLogDir.isDirectory()) {
                        for (File temp : videoLogDir.listFiles()) {
                            String name = temp.getName();
                            if (name.startsWith("emtr_log")) {
                                logFiles.add(temp);
                            }
                        }
                    }

                    try {
                        File backup = LogBackup.getInstance().exportBackups();
                        if (backup != null) {
                            logFiles.add(backup);
                        }
                    } catch (Throwable e) {
                        // ignore
                    }

                    // Backups are cleared right after zipping, before the upload result is known.
                    ZipUtil.zipFiles(logFiles, zipFile);
                    // 压缩完成后 删除备份日志
                    LogBackup.getInstance().clearBackups();
                    Logger2.info(TAG, "zip file success.");
                    return zipFile;
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.info(TAG, "zip file exception happened！");
            }
            return null;
        }
    }

    /**
     * Static, holding the activity, dialog and views through weak references so an in-flight
     * request does not keep a destroyed screen in memory. The service and image Uris are held
     * strongly because the upload needs them.
     */
    static class SubmitCallback extends EMCallback<FeedbackResp> {
        private WeakReference<Activity> mWeakRefActivity;
        private WeakReference<FeedbackProgressDialog> mWeakRefDialog;
        private WeakReference<EditText> mWeakRefContentET;
        private WeakReference<TextView> mWeakRefTelET;
        private WeakReference<TextView> mWeakRefFeedbackTypeTV;
        private WeakReference<CheckBox> mWeakRefIsUploadLogCB;
        private FeedbackService mFeedbackService;
        private long mStartSubmitTime;
        private Uri[] mUploadImages;

        SubmitCallback(Activity activity,
                       FeedbackService feedbackService,
                       FeedbackProgressDialog dialog,
                       EditText contentET,
                       TextView telET,
                       TextView typeTV,
                       CheckBox isUploadLogCB,
                       long startSubmitTime,
                       Uri[] uploadImages) {
            mWeakRefActivity = new WeakReference<>(activity);
            mWeakRefDialog = new WeakReference<>(dialog);
            mWeakRefContentET = new WeakReference<>(contentET);
            mWeakRefTelET = new WeakReference<>(telET);
            mWeakRefFeedbackTypeTV = new WeakReference<>(typeTV);
            mWeakRefIsUploadLogCB = new WeakReference<>(isUploadLogCB);
            mFeedbackService = feedbackService;
            mStartSubmitTime = startSubmitTime;
            mUploadImages = uploadImages;
        }

        @Override
        public void onSuccess(Call<FeedbackResp> call, final Response<FeedbackResp> response) {
            final long consumeTime = System.currentTimeMillis() - mStartSubmitTime;
            Logger2.info(TAG, "submit consume time:" + consumeTime);

            Activity activity = mWeakRefActivity.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Keeps the loading state visible for at least 500 ms: a reply after 120 ms waits
            // another 380 ms before showing the result.
            if (consumeTime < 500) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger2.info(TAG, "post delayed success toast!");
                        onSubmitSuccess(response.body(), mFeedbackService);
                    }
                }, 500 - consumeTime);
            } else {
                onSubmitSuccess(response.body(), mFeedbackService);
            }
        }

        /**
         * The fail style and dismissal run even when the activity is finishing, since
         * closeLoadingDialog checks its references; the toast appears only for a live activity.
         */
        @Override
        public void onFail(Call<FeedbackResp> call, Throwable throwable) {
            showErrorDialog();
            Activity activity = mWeakRefActivity.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            EMToast.show("反馈内容提交失败");
        }

        /**
         * Checks the activity again because this may run after the 500 ms delay. A null body or a
         * non-zero Status takes the failure branch.
         */
        private void onSubmitSuccess(FeedbackResp resp, FeedbackService feedbackService) {
            Activity activity = mWeakRefActivity.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (resp != null && resp.isSuccess()) {
                showSuccessDialog();
                if (mWeakRefContentET.get() != null) {
                    mWeakRefContentET.get().setText("");
                }
                if (mWeakRefTelET.get() != null) {
                    mWeakRefTelET.get().setText("");
                }
                // The checkbox is read before being unchecked, so the upload uses the user's
                // choice; clearing the fields and type tag makes the following onPause save an
                // empty draft.
                boolean isUploadLog = false;
                if (mWeakRefFeedbackTypeTV.get() != null) {
                    mWeakRefFeedbackTypeTV.get().setTag(null);
                }
                CheckBox logCheckBox = mWeakRefIsUploadLogCB.get();
                if (logCheckBox != null) {
                    isUploadLog = logCheckBox.isChecked();
                    Logger2.info(TAG, "is upload log:" + isUploadLog);
                    logCheckBox.setChecked(false);
                }

                EMToast.show(StringUtil.isBlank(resp.Message) ? "感谢您对我们提出了宝贵的意见，我们将及时进行处理。" : resp.Message);
                // Ownership of the editor files moves to the uploader, and the activity's list is
                // nulled so onDestroy, after finish, cannot delete them first.
                FileUploader uploader = new FileUploader(feedbackService, resp.Result, isUploadLog, mUploadImages);
                if (activity instanceof FeedbackActivity) {
                    uploader.tempFiles = ((FeedbackActivity) activity).logFiles;
                    ((FeedbackActivity) activity).logFiles = null;
                }
                uploader.upload();
            } else {
                showErrorDialog();
                EMToast.show((resp != null && !StringUtil.isBlank(resp.Message)) ? resp.Message : "反馈内容提交失败");
            }
        }

        /**
         * Shows the success style, then closes the dialog and finishes the activity.
         */
        private void showSuccessDialog() {
            FeedbackProgressDialog dialog = mWeakRefDialog.get();
            if (dialog != null && dialog.isShowing()) {
                dialog.setSuccessStyle();
            }
            closeLoadingDialog(true);
        }

        private void showErrorDialog() {
            FeedbackProgressDialog dialog = mWeakRefDialog.get();
            if (dialog != null && dialog.isShowing()) {
                dialog.setFailStyle();
            }
            closeLoadingDialog(false);
        }

        /**
         * Waits 200 ms so the success or fail style is briefly visible before dismissal. Only
         * success finishes the activity; after a failure the form stays open so the user can
         * retry.
         */
        private void closeLoadingDialog(final boolean isCloseActivity) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ProgressDialog dialog = mWeakRefDialog.get();
                    if (dialog != null && dialog.isShowing()) {
                        DialogUtils.dismissDialogSafely(mWeakRefActivity.get(), dialog);
                    }
                    if (isCloseActivity) {
                        Activity activity = mWeakRefActivity.get();
                        if (activity != null && !activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                }
            }, 200);
        }
    }

    /**
     * Only logs the outcome; a failed file upload is neither retried nor shown to the user.
     */
    static class UploadFileCallback extends EMCallback<UploadFileResp> {
        @Override
        public void onSuccess(Call<UploadFileResp> call, Response<UploadFileResp> response) {
            UploadFileResp resp = response.body();
            Logger2.info(TAG, "upload file success:" + (resp != null && resp.isSuccess()));
        }

        @Override
        public void onFail(Call<UploadFileResp> call, Throwable throwable) {
            Logger2.info(TAG, "upload file failed!");
        }
    }

    /**
     * Its views are created in onCreate, which runs on the first show, so the style setters work
     * only after the dialog has been shown once.
     */
    static class FeedbackProgressDialog extends ProgressDialog {

        private ProgressBar progressBar;
        private TextView tv;

        public FeedbackProgressDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            init();
        }

        /**
         * Back cancels the dialog, which finishes the activity through its cancel listener;
         * touches outside do not cancel it.
         */
        private void init() {
            setCancelable(true);
            setCanceledOnTouchOutside(false);
            setContentView(R.layout.layout_feedback_progressdialog);
            progressBar = (ProgressBar) findViewById(R.id.pb);
            tv = (TextView) findViewById(R.id.tv);

            setLoadingStyle();
        }

        /**
         * Loading uses an animated indeterminate drawable; the success and fail styles instead set
         * a static background and remove the indeterminate drawable.
         */
        public void setLoadingStyle() {
            tv.setText("提交中");
            progressBar.setBackgroundResource(0);
            progressBar.setIndeterminateDrawable(AppContextHolder.get().getResources()
                    .getDrawable(R.drawable.feedback_progress_anim));
        }

        public void setSuccessStyle() {
            tv.setText("提交成功");
            progressBar.setBackgroundResource(R.drawable.feedback_loading_success);
            progressBar.setIndeterminateDrawable(null);
        }

        public void setFailStyle() {
            tv.setText("提交失败");
            progressBar.setBackgroundResource(R.drawable.feedback_loading_error);
            progressBar.setIndeterminateDrawable(null);
        }
    }
}
