/*
 * Shows one user's profile, looked up by the uid in the launching intent: avatar, nickname,
 * verification title, introduction, influence rating and registration age. When
 * UserHomeHelper.isMe accepts that uid, the nickname and introduction open editing screens and the
 * avatar can be replaced; otherwise the rows are disabled and the avatar opens a full image view.
 * onCreate reads the uid, wires the views, then sends the user-info request; onHandleGubaEvent
 * matches the reply by request id and fills the views through setUserData. An avatar change runs
 * through chained activity results: pick or capture, then crop, then upload, and onEventMainThread
 * handles the upload outcome. Scrolling fades the title bar in over the header background.
 */
package com.elveza.android.gubainfo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elveza.account.AccountHolder;
import com.elveza.account.login.AccountLoginApi;
import com.elveza.account.result.AccountEvent;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.lib.router.Router;
import com.elveza.android.privacy.PrivacyChecker;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.UserAvatar;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.FileUriUtil;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.errors.GubaNetworkTask;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import skin.lib.SkinManager;

/**
 * 资料页面
 */
public class GubaInfoProfileActivity extends HttpListenerActivity {

    private EMTitleBar titleBar;
    private LinearLayout titleBarGroup;
    /**
     * mIsTranslucentSupport is set once in initTitleBar and changes the header and threshold math;
     * mTitleTransparent starts true to match the transparent bar at launch, and only
     * setTitleBarTransparent and setTitleBarNormal flip it, so each runs once per threshold
     * crossing.
     */
    private boolean mIsTranslucentSupport, mTitleTransparent = true;
    /**
     * Pixel sizes filled by initTitleBar and read by initView and changeTitleBarOnScroll;
     * titleBarColor is the skin colour whose alpha is scaled while fading.
     */
    private int titleBarHeight, statusBarHeight, titleBarColor;

    private NestedScrollView scrollView;
    private View vHeadBg;


    private LinearLayout llNickName, llIdentify, llIntroduce, llInfluence,
            llRegisterAge, llCircle;
    private ImageView imgHead;
    private TextView tvNickName, tvIdentify, tvIntroduce,
            tvInfluence, tvRegisterAge, tvCircle;
    private RatingBar rbInfluence;

    /**
     * Taken from the "uid" extra and null if the intent lacks it; drives the request, the isMe
     * check and avatar loading.
     */
    private String mUid;

    /**
     * Id of the outstanding user-info request; onHandleGubaEvent drops replies carrying any other
     * id.
     */
    private int mUserInfoReqId;

    /**
     * Holds the last parsed reply, assigned before its rc is checked.
     */
    private UserInfo mUserInfo;

    /**
     * Keys for the parameters handed to the routed modify screen.
     */
    private static final String TITLENAME = "titleName";
    private static final String MODIFYTYPE = "modifyType";
    private static final String MODIFYCONTENT = "modifyContent";
    /**
     * Values sent under MODIFYTYPE to tell the modify screen which field it edits.
     */
    public static final int MODIFY_TYPE_ALIAS = 1;
    public static final int MODIFY_TYPE_INTRO = 2;

    /**
     * Created lazily by displayProgressDialog and reused; separate from the base class's
     * startProgress and closeProgress.
     */
    protected ProgressDialog mypDialog;
    /**
     * Id of the latest avatar upload, used by onEventMainThread to ignore unrelated account
     * events.
     */
    private int requestUploadImgId;


    /**
     * Request codes; both dealPhotoOnActivityResult and the switch in onActivityResult see every
     * result, so these values must stay distinct.
     */
    private static final int IMAGE_FROM_CAMERA = 1;
    private static final int IMAGE_FROM_PHOTOS = 2;
    private static final int MODIFY_NICKNAME = 3;
    private static final int MODIFY_INTRO = 4;
    private static final int CROP_IMAGE = 5;

    /**
     * The order matters: the camera handler is registered before any permission request, the
     * layout precedes view lookups, mUid is read before initView because the isMe branch needs it,
     * and the request is sent last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPermissinCameraHandler(cameraHandler);
        setContentView(R.layout.activity_gubainfo_profile_layout);
        getIntentData();
        initView();
        sendRequest();
    }

    private void getIntentData(){
        Intent intent = getIntent();
        if (intent != null) {
            mUid = intent.getStringExtra("uid");
        }
    }

    /**
     * Looks up views and wires listeners by ownership; initTitleBar runs first because it sets
     * mIsTranslucentSupport and statusBarHeight, which this method reads.
     */
    private void initView(){
        initTitleBar();
        scrollView = (NestedScrollView)findViewById(R.id.scroll_view);
        vHeadBg = findViewById(R.id.v_head_bg);
        // The header is 200dp; without translucent support the status bar height is taken off, and
        // changeTitleBarOnScroll later reads this height back as its scroll range.
        int vHeadBgHeight = ScreenUtils.dpToPx(200.0F);
        if (!mIsTranslucentSupport) {
            vHeadBgHeight = vHeadBgHeight - StatusBarUtil.getStatusBarHeight();
        }
        vHeadBg.getLayoutParams().height = vHeadBgHeight;

        llNickName = (LinearLayout)findViewById(R.id.ll_nick_name);
        llIdentify = (LinearLayout)findViewById(R.id.ll_identify);
        llIntroduce = (LinearLayout)findViewById(R.id.ll_introduce);
        llInfluence = (LinearLayout)findViewById(R.id.ll_influence);
        llRegisterAge = (LinearLayout)findViewById(R.id.ll_register_age);
        llCircle = (LinearLayout)findViewById(R.id.ll_circle);

        imgHead = (ImageView)findViewById(R.id.img_head);
        tvNickName = (TextView)findViewById(R.id.tv_nick_name);
        tvIdentify = (TextView)findViewById(R.id.tv_identify);
        tvIntroduce = (TextView)findViewById(R.id.tv_introduce);
        tvInfluence = (TextView)findViewById(R.id.tv_influence);
        rbInfluence = (RatingBar)findViewById(R.id.rb_influence);
        tvRegisterAge = (TextView)findViewById(R.id.tv_register_age);
        tvCircle = (TextView)findViewById(R.id.tv_circle);

        // The influence explanation opens for any profile, owner or not.
        tvInfluence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GubaInfoProfileActivity.this, GubaExplanationActivity.class);
                GubaInfoProfileActivity.this.startActivity(intent);
            }
        });

        // Drawables are cleared first so only the owner branch shows the arrow.
        tvNickName.setCompoundDrawables(null, null, null, null);
        tvIntroduce.setCompoundDrawables(null, null, null, null);
        if (UserHomeHelper.isMe(mUid)){
            Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.gb_arrow);
            drawable.setBounds(0,0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvNickName.setCompoundDrawablePadding(ScreenUtils.dpToPx(5.0F));
            tvNickName.setCompoundDrawables(null, null, drawable, null);
            tvIntroduce.setCompoundDrawablePadding(ScreenUtils.dpToPx(5.0F));
            tvIntroduce.setCompoundDrawables(null, null, drawable, null);

            llNickName.setEnabled(true);
            llIntroduce.setEnabled(true);
            // Sends the current nickname under MODIFY_NICKNAME; onActivityResult reads the edited
            // value from the "nickname" extra.
            llNickName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.newBuilder("account", "modifyName")
                            .withParam(TITLENAME, "修改昵称").withParam(MODIFYTYPE, MODIFY_TYPE_ALIAS)
                            .withParam(MODIFYCONTENT, tvNickName.getText().toString())
                            .navigate(GubaInfoProfileActivity.this, MODIFY_NICKNAME);
                }
            });
            // Same route for the introduction, with MODIFY_INTRO and the "intro" result extra.
            llIntroduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.newBuilder("account", "modifyName")
                            .withParam(TITLENAME, "修改简介").withParam(MODIFYTYPE, MODIFY_TYPE_INTRO)
                            .withParam(MODIFYCONTENT, tvIntroduce.getText().toString())
                            .navigate(GubaInfoProfileActivity.this, MODIFY_INTRO);
                }
            });
            // The photo chooser opens only after the privacy check reports agreement; a refusal
            // does nothing.
            imgHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrivacyChecker.checkPrivacy(GubaInfoProfileActivity.this,
                            new PrivacyChecker.PrivacyResultCallback() {
                                @Override
                                public void onResult(boolean agree) {
                                    if (agree){
                                        onClickChangePhoto();
                                    }
                                }
                            });
                }
            });
        }else {
            // Other users' rows are disabled and tapping the avatar opens the image viewer for
            // mUid.
            llNickName.setEnabled(false);
            llIntroduce.setEnabled(false);

            imgHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(GubaInfoProfileActivity.this, GubaInfoShowUserImage.class);
                    intent.putExtra("intent_uid_for_icon", mUid);
                    startActivity(intent);
                }
            });
        }

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                changeTitleBarOnScroll(scrollY);
            }
        });

        // With translucent support the placeholder view is sized to the status bar so content
        // starts below it.
        if (mIsTranslucentSupport) {
            View statusBarHolder = findViewById(R.id.status_bar_holder);
            statusBarHolder.getLayoutParams().height = statusBarHeight;
        }
    }

    /**
     * Resolves the title bar views and the sizes that the scroll logic needs; the back button
     * simply finishes the activity.
     */
    private void initTitleBar() {
        titleBarGroup = (LinearLayout) findViewById(R.id.title_bar_group);
        titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        titleBarColor = SkinManager.getInstance().getColor(R.color.title_bar_bg);

        mIsTranslucentSupport = isTranslucentSupport();
        statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        titleBarHeight = (int)getResources().getDimension(R.dimen.titlebar_height);
        titleBar.setTitleText(StringResUtil.getString3(R.string.guba_user_information));
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The fade range is the header height minus the title bar, and minus the status bar when
     * translucent. Example: header 600px, title bar 150px, status bar 75px gives 375; scrollY 150
     * yields alpha 0.4, and beyond 375 the bar turns solid. A range of zero or below never fades.
     */
    private void changeTitleBarOnScroll(int scrollY) {
        int conditionValue = vHeadBg.getLayoutParams().height - titleBarHeight;
        if (mIsTranslucentSupport) {
            conditionValue -= statusBarHeight;
        }

        if (conditionValue > 0 && scrollY <= conditionValue) {
            // On scrolling back into the range the flag is reset; the transparent colour it sets
            // is replaced at once by the alpha colour below.
            if (!mTitleTransparent) {
                setTitleBarTransparent();
            }
            float alpha = (float) scrollY / conditionValue;
            // The range check already keeps alpha at most 1; the clamp holds that bound if the
            // check changes.
            alpha = Math.min(1.0f, alpha);
            titleBarGroup.setBackgroundColor(UserHomeHelper.getColorWithAlpha(alpha, titleBarColor));
        } else if (scrollY > conditionValue) {
            if (mTitleTransparent) {
                setTitleBarNormal();
            }
        }
    }

    private void setTitleBarTransparent() {
        mTitleTransparent = true;
        titleBarGroup.setBackgroundColor(getResources().getColor(R.color.transparent));
    }
    private void setTitleBarNormal() {
        mTitleTransparent = false;
        titleBarGroup.setBackgroundColor(SkinManager.getInstance().getColor(R.color.title_bar_bg));
    }

    /**
     * Makes the status bar transparent only when translucency is supported; otherwise nothing is
     * done here.
     */
    @Override
    protected void onSetStatusBar(Activity activity) {
        if (isTranslucentSupport()) {
            StatusBarUtil.setStatusBarColor(GubaInfoProfileActivity.this, Color.TRANSPARENT, null);
        }
    }

    /**
     * The progress started here is closed by onHandleGubaEvent once the matching reply arrives.
     */
    private void sendRequest(){
        startProgress();
        mUserInfoReqId = GubaApiImpl.getInstance().requestUserInfo(mUid).requestId;
    }

    /**
     * Null input is ignored. The avatar's V level comes from the extend infos when present, else
     * 0. The verification title and influence level are read from the field, which the only caller
     * passes in. The influence level is halved for the rating bar, so level 7 shows 3.5 stars.
     */
    private void setUserData(UserInfo mUserInfo){
        if (mUserInfo == null){
            return;
        }
        if (mUserInfo.getUser_extendinfos() != null){
            UserAvatar.loadAvatar(imgHead, 141, R.drawable.guba_icon_default_head,
                    mUid, GubaUtils.getVLevel(mUserInfo.getUser_extendinfos().getExtendInfoList()), 0);
        }else {
            UserAvatar.loadAvatar(imgHead, 141, R.drawable.guba_icon_default_head,
                    mUid, 0, 0);
        }
        tvNickName.setText(mUserInfo.getNickname());
        // The identify row shows only for a non-empty title; otherwise both the row and its text
        // are hidden.
        if (!TextUtils.isEmpty(this.mUserInfo.getUser_vtitle())){
            llIdentify.setVisibility(View.VISIBLE);
            tvIdentify.setText(this.mUserInfo.getUser_vtitle());
        }else {
            llIdentify.setVisibility(View.GONE);
            tvIdentify.setVisibility(View.GONE);
        }
        tvIntroduce.setText(mUserInfo.getIntroduce());
        rbInfluence.setRating(this.mUserInfo.getUser_influ_level()/2.0f);
        tvRegisterAge.setText(mUserInfo.getUser_age());
    }

    /**
     * Photo results are handled first for every request code; then the edited nickname or intro is
     * shown when the returned text is not blank, whatever the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dealPhotoOnActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case MODIFY_NICKNAME:
                if (data != null) {
                    String modifyName = data.getStringExtra("nickname");
                    if (StringUtil.isNotBlank(modifyName)) {
                        tvNickName.setText(modifyName);
                    }
                }
                break;
            case MODIFY_INTRO:
                if (data != null) {
                    String modifyIntro = data.getStringExtra("intro");
                    if (StringUtil.isNotBlank(modifyIntro)) {
                        tvIntroduce.setText(modifyIntro);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * While finishing, every key is consumed; the back key finishes directly and other keys go to
     * the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isFinishing()) {
            return true;
        }
        if(keyCode == KeyEvent.KEYCODE_BACK){
            GubaInfoProfileActivity.this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Only type 50 events with the current request id are handled here. The local named error
     * holds task.success, so a false value means failure and shows the toast.
     */
    @Override
    public void onHandleGubaEvent(GubaNetworkTask task) {
        super.onHandleGubaEvent(task);
        int type = task.type;
        boolean error = task.success;
        switch (type) {
            case 50:
                if(mUserInfoReqId != task.requestId) {
                    return;
                }
                closeProgress();
                if(!error) {
                    EMToast.show("获取用户信息失败");
                    return;
                }
                try {
                    // The reply body is a JSON string; a parse failure, or an rc other than 1,
                    // shows the same failure toast and leaves the views untouched.
                    JSONObject json = new JSONObject((String)task.data);
                    mUserInfo = UserInfo.parse(json);
                    if(mUserInfo.getRc() != 1) {
                        EMToast.show("获取用户信息失败");
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    EMToast.show("获取用户信息失败");
                    return ;
                }
                if(mUserInfo != null) {
                    setUserData(mUserInfo);
                }
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountEvent event) {
        if (event == null || requestUploadImgId != event.getRequestId()) {
            return;
        }
        closePgsDialog();
        if (event.isError()) {
            EMToast.show(R.string.network_error_hint);
            // 如果不成功 重置头像为之前的头像
            UserAvatar.loadAvatar(imgHead, 10, R.drawable.switchuser, AccountHolder.accountInfo.getUID(), UserAvatar.getVipType(), 0);
        } else {
            try {
                String[] data = (String[]) event.getData();
                // A first element other than "0" also restores the stored avatar; any message in
                // the second element is then shown. Cast or index failures are swallowed.
                if (data[0] == null || !data[0].equals("0")) {
                    UserAvatar.loadAvatar(imgHead, 10, R.drawable.switchuser, AccountHolder.accountInfo.getUID(), UserAvatar.getVipType(), 0);
                }
                //消息提示
                final String msg = data[1];
                if (!TextUtils.isEmpty(msg)) {
                    EMToast.show(msg);
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * 显示提示框
     *
     */
    protected void displayProgressDialog(final String displayMsg) {
        // start progress dialog
        runOnUiThread(new Runnable() {
            // Runs on the UI thread and skips a finishing activity. The dialog is built once, not
            // cancelable, with a key listener that dismisses it on the first back press. A showing
            // dialog just gets the new message.
            public void run() {
                try {
                    if (isFinishing()) {
                        return;
                    }
                    if (mypDialog == null) {
                        mypDialog = new ProgressDialog(GubaInfoProfileActivity.this);
                        mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        mypDialog.setTitle(StringResUtil.getString3(R.string.app_name));
                        mypDialog.setMessage(displayMsg);
                        mypDialog.setIndeterminate(false);
                        mypDialog.setCancelable(false);
                        mypDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK
                                        && event.getRepeatCount() == 0) {
                                    mypDialog.dismiss();
                                }
                                return false;
                            }
                        });
                    }
                    if (mypDialog.isShowing()) {
                        mypDialog.setMessage(displayMsg);
                    } else {
                        mypDialog.show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 关闭进度提示条
     */
    protected void closePgsDialog() {
        // Cancels on the UI thread, and only when the dialog exists and is showing.
        if (mypDialog != null) {
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        if (mypDialog != null) {
                            if (!mypDialog.isShowing()) {
                                return;
                            }
                            mypDialog.cancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * 通过点击头像触发拍照或者选择相片动作
     *
     */
    private void onClickChangePhoto() {
        // Item 0 picks from the album; item 1 uses the camera, but only when external storage is
        // mounted, since the capture file goes to the external cache.
        DialogUtils.showListDialogCancel(this, "", new String[]{StringResUtil.getString3(R.string.get_photo_from_album),
                StringResUtil.getString3(R.string.get_photo_from_take)}, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:// 相册
                        getFromPhotos();
                        break;
                    case 1:// 相机
                        if (!Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            EMToast.show(R.string.not_find_sd_card_hint);
                            break;
                        }
                        getFromCamera();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Passed to the base class in onCreate; only a message with what == 0 starts the capture.
     */
    @SuppressLint("HandlerLeak")
    private Handler cameraHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                doGetFromCamera();
            }
        }

    };

    /**
     * 打开相机录制
     *
     */
    private void getFromCamera() {
        // On API 23 and above the capture goes through the base class's
        // insertCameraPermissionWrapper; earlier versions capture directly.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            insertCameraPermissionWrapper();
        } else {
            doGetFromCamera();
        }
    }

    /**
     * 根据多种方式获取真实文件路径
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (null == uri) {
            return null;
        }
        String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Any older em_temp.jpg is deleted first, so the file that dealPhotoOnActivityResult finds
     * comes from this capture.
     */
    private void doGetFromCamera() {
        try {
            File tempFile = new File(getExternalCacheDir(), "em_temp"
                    + ".jpg");
            if (tempFile.exists()) {
                tempFile.delete();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera app write the full image to this uri, and the grant
            // flags let it write there.
            Uri uri = FileUriUtil.getFileUri(this, tempFile);
            FileUriUtil.addUriGrantFlags(intent);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, IMAGE_FROM_CAMERA);
        } catch (Exception catche) {
            catche.printStackTrace();
        }
    }

    /**
     * 打开相册
     *
     */
    private void getFromPhotos() {
        // Picks any image from external media; if no activity can be started, a toast reports that
        // no album was found.
        try {
            Intent intent = new Intent(
                    Intent.ACTION_PICK, null);
            intent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*");
            startActivityForResult(intent, IMAGE_FROM_PHOTOS);
        } catch (Exception e) {
            EMToast.show(R.string.not_find_photo_album_hint);
        }

    }

    /**
     * The path from getRealFilePath may be null and is passed to the crop route as is, with
     * CROP_IMAGE as the request code.
     */
    private void cropImage(Uri uri) {
        String filePath = getRealFilePath(this, uri);
        Router.newBuilder("account", "cropImage")
                .withParam("filePath", filePath)
                .navigate(this, CROP_IMAGE);
    }

    /**
     * The last cropped bitmap, which is also the one handed to the upload.
     */
    public Bitmap headBitmap;

    /**
     * 处理拍照或者选照片的返回结果
     *
     */
    private void dealPhotoOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks, captures and crops stop here.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case IMAGE_FROM_CAMERA:// 相机
                // 创建文件路径
                File tempFile = new File(getExternalCacheDir(), "em_temp"
                        + ".jpg");
                // The capture file is only cropped if the camera actually wrote it.
                if (tempFile.exists()) {
                    cropImage(Uri.fromFile(tempFile));
                }
                break;
            case IMAGE_FROM_PHOTOS:// 相册
                if (data == null) {
                    return;
                }
                cropImage(data.getData());
                break;
            case CROP_IMAGE:
                if (data != null
                        && data.getBooleanExtra(CROP_RESULT_FLAG, false)) {
                    try {
                        String path = data.getStringExtra(CROP_SAVE_PATH_FLAG);
                        if (path == null || path.equals("")) {
                            return;
                        }
                        Uri mUri = FileUriUtil.getFileUri(this, new File(path));
                        headBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), mUri);
                        if (headBitmap == null) return;
                        // The cropped image is shown with rounded corners before uploading;
                        // onEventMainThread restores the stored avatar if the upload fails.
                        imgHead.setImageBitmap(ImageUtil.roundCorners(headBitmap, 10));
                        displayProgressDialog(StringResUtil.getString3(R.string.submitting_hint));
                        requestUploadImgId = AccountLoginApi.getInstance().uploadAvatar(headBitmap).requestId;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure while loading or sending closes the submit dialog.
                        closePgsDialog();
                    }
                } else {
                    EMToast.show(R.string.crop_photo_error_hint);
                }
                break;

            // Other codes, including the two modify codes, are left to onActivityResult.
            default:
        }

    }

    /**
     * 裁剪回调返回标志
     */
    public static final String CROP_RESULT_FLAG = "CROP_RESULT_FLAG";
    /**
     * 裁剪后的图片路径
     */
    public static final String CROP_SAVE_PATH_FLAG = "CROP_SAVE_PATH_FLAG";

    /**
     * 裁剪的源文件路径
     */
    public static final String CROP_FILE_PATH = "cropFilePath";
}
