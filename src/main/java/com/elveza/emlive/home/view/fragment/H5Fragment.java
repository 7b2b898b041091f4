/*
 * Hosts a web page inside the app and connects the page's script bridge to native account data,
 * app data, sharing, phone, SMS, APK and PDF handling, and photo upload. The base fragment calls
 * bindPresenter, which installs one listener per bridge area on the CommonWebPresenter and
 * registers the suggest and custom-back features. Page events then update the host activity's
 * title bar and close button when the host is a BaseActivity. A photo upload runs in an AsyncTask
 * whose callback shows a shared loading dialog before the upload, dismisses it afterwards, and
 * sends the result back to the page. Share scenes are built with id 9, and share callbacks are
 * forwarded to the page only for that id.
 */
package com.elveza.emlive.home.view.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.h5.BaseWebH5Fragment;
import com.elveza.android.h5.WebPresenter;
import com.elveza.android.h5.presenter.CommonWebPresenter;
import com.elveza.android.h5.util.DebugLog;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.pdf.PdfOpener;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.home.presenter.CustomBackFeature;
import com.elveza.emlive.home.presenter.H5Presenter;
import com.elveza.emlive.home.presenter.SuggestFeature;
import com.elveza.emlive.home.presenter.impl.CustomBackHandler;
import com.elveza.emlive.home.presenter.impl.SuggestHandler;
import com.elveza.emlive.home.task.SuggestUploadTask;
import com.elveza.emlive.home.view.PageView;
import com.elveza.emlive.home.view.activity.H5Activity;
import com.elveza.emlive.sdk.CryptoConstants;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.account.model.EMAccount;
import com.elveza.emlive.user.presenter.impl.H5PresenterImpl;
import com.elveza.live.ui.TitleBar;
import com.vellebex.android.socialsdk.SharePanel;
import com.vellebex.android.socialsdk.SocialSdk;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.elribex.android.util.AppContext;
import com.elveza.android.util.DeviceUtils2;
import com.elveza.android.lib.attachment.util.UrlUtils;
import com.elribex.android.util.NetworkUtil;
import com.elveza.android.util.haitunutil.FileUtil;
import com.elribex.android.util.haitunutil.Logger;
import com.elveza.lkvideo.util.HttpUploader;
import com.elveza.android.util.haitunutil.config.ProductConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class H5Fragment extends BaseWebH5Fragment implements PageView {

    private static final String logTag = "H5Fragment";
    /**
     * Argument key for the page string that is forwarded to the presenter and prefixed to tracked
     * share events.
     */
    public static final String pageKey = "page";

    /**
     * Argument key for a flag that is passed to CommonWebPresenter.setIntercepting once
     * bindPresenter runs.
     */
    public static final String interceptKey = "intercept";
    private H5Presenter presenter3;

    /**
     * Created in bindPresenter; setCookies calls it, so bindPresenter must run before titles
     * arrive on a BaseActivity host.
     */
    private SuggestHandler suggestHandler;
    private CustomBackHandler customBackHandler;

    /**
     * Shared by initArguments and initViews; a null value means no dialog is built or showing.
     */
    private MaterialDialog loadingDialog2;

    private boolean intercept;
    private String pageParam;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without arguments, pageParam stays null and intercept stays false.
        Bundle arg = getArguments();
        if (arg != null) {
            pageParam = arg.getString(pageKey, "");
            intercept = arg.getBoolean(interceptKey, false);
        }
        // Assigned before super.onCreate so that the base fragment's setup runs with this cache
        // mode already in place.
        defaultCacheMode = 2;
        super.onCreate(savedInstanceState);
        // Built after super.onCreate, so it receives url in whatever state the base left it, and
        // the page string read above.
        presenter3 = new H5PresenterImpl(9, this, pageParam, url, -1);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set after the base setup so that title changes from the page are allowed for this
        // fragment.
        titleChangeEnabled = true;
        progressBar.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.webview_progressbar_live));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any upload loading dialog that is still showing, so it does not outlive the
        // fragment; then the presenter is released.
        initViews();
        if (presenter3 != null) {
            presenter3.release();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for these two request codes go to the social SDK's share-result handler; all
        // other codes go to the base fragment.
        if (requestCode == 10104
                || requestCode == 10103) {
            SocialSdk.onShareResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onConfigureSettings(WebView webView, WebSettings settings) {
        if (settings != null) {
            // Turns zoom off and fixes both default font sizes at 16 so that pages render at one
            // text size.
            settings.setSupportZoom(false);
            settings.setDefaultFixedFontSize(16);
            settings.setDefaultFontSize(16);
        }
    }

    @Override
    protected void onShare() {
        // The tracked event is the page string, then ".fx+", then the current url.
        EventTracker.getInstance().track(pageParam + ".fx+" + url);
    }

    @Override
    protected String getUserAgentSuffix() {
        // Appends the product type and the device id to the WebView's user agent.
        return ";eastmoney_" + ProductConfig.PRODUCT_TYPE + "_android_" + DeviceUtils2.getDeviceId();
    }

    @Override
    public void bindPresenter(WebPresenter presenter) {
        final CommonWebPresenter wp = presenter.getCommonPresenter();
        // Fields from either account are copied only when that account is not null, so a
        // logged-out user yields an AccountInfo with those fields unset.
        wp.setAccountListener(new CommonWebPresenter.callAccountListener() {
            @Override
            public AccountInfo getAccountInfo() {
                AccountInfo info = new AccountInfo();
                Account account = AccountManager.getAccount();
                EMAccount emAccount = AccountManager.getEmAccount();
                if (account != null) {
                    info.ct = account.getCtoken();
                    info.ut = account.getUtoken();
                    info.nickname = account.getDisplayName();
                    info.uid = account.getUid();
                }
                if (emAccount != null) {
                    info.emCt = emAccount.getCtoken();
                    info.emUt = emAccount.getUtoken();
                }
                return info;
            }

            @Override
            public Intent getLoginIntent(JSONObject param) {
                // Returns no login intent to the bridge.
                return null;
            }
        });

        wp.setAppInfoListener(new CommonWebPresenter.OnGetAppInfoListener() {
            @Override
            public AppInfo getAppInfo() {
                AppInfo info = new AppInfo();
                // Uses getActivity() directly, so the fragment must still be attached when the
                // page asks for app info.
                info.appname = getActivity().getPackageName();
                try {
                    info.appversion = getActivity().getPackageManager().getPackageInfo
                            (getActivity().getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    // If the package lookup fails, appversion stays unset and the other fields are
                    // still filled.
                    e.printStackTrace();
                }
                info.mobileimei = "";
                info.mobilemac = "";
                info.mobile = "110";
                info.ProductType = ProductConfig.PRODUCT_TYPE;
                info.uniqueId = DeviceUtils2.getUniqueId();
                // Despite its name, hideRefreshProgress returns the current network type as a
                // string.
                info.network = hideRefreshProgress();
                return info;
            }
        });

        wp.setUrlShareListener(new CommonWebPresenter.OnUrlShareListener() {
            @Override
            public boolean shouldHandleUrl(String url) {
                // Returns true only for URLs that are handled natively here. For example,
                // "tel:123" opens the dialer and returns true, while an http URL returns false and
                // is left to the caller.
                boolean handled = true;
                if (url != null && url.endsWith(".apk")) {
                    openApk(url);
                } else if (url != null && url.startsWith("tel:")) {
                    dialPhone(url);
                } else if (url != null && url.startsWith("sms:")) {
                    sendSms(url);
                } else {
                    handled = false;
                }
                return handled;
            }

            @Override
            public void onShareStat(String s, String s1, String contentDisposition, String mimetype, long length) {
                DebugLog.log("downloadFile    mimetype=" + mimetype + ",length=" + length);

                // Download hook: a mimetype containing application/pdf asks the user before
                // opening the file. Anything else goes to openApk, which does nothing unless the
                // URL ends in ".apk".
                if (null != mimetype && mimetype.toLowerCase().contains("application/pdf")) {
                    H5Fragment.this.confirmOpenPdf(s);
                } else {
                    H5Fragment.this.openApk(s);
                }
            }
        });

        wp.setShareListener(new CommonWebPresenter.OnShareListener() {
            @Override
            public void onShare(String type, String title, String desc, String imgUrl, String url, int shareType, JSONObject jsonObject) {
                // An empty type shows nothing. "all" shows the share panel with no platform
                // preselected, and any other value is passed to the panel as the target.
                if (!TextUtils.isEmpty(type)) {
                    if ("all".equals(type)) {
                        SocialShareScene scene = new SocialShareScene(9,
                                getResources().getString(R.string.app_name), 0, title, desc, url, imgUrl, shareType);
                        scene.setMergeTitleDesc(true);
                        SharePanel.show(getActivity(), scene, null, null);
                    } else {
                        SocialShareScene scene = new SocialShareScene(9,
                                getResources().getString(R.string.app_name), 0, title, desc, url, imgUrl, shareType);
                        scene.setMergeTitleDesc(true);
                        SharePanel.show(getActivity(), scene, type, null);
                    }
                }
            }

            // The direct share callbacks below each build the same id-9 scene and call the
            // matching per-platform method of SocialSdk.
            @Override
            public void onShare(String title, String desc, String imgUrl, String url, int type, JSONObject jsonObject) {
                SocialShareScene scene = new SocialShareScene(9,
                        getResources().getString(R.string.app_name), 0, title, desc, url, imgUrl, type);
                scene.setMergeTitleDesc(true);
                SocialSdk.shareToWechat(getActivity(), scene);
            }

            @Override
            public void onShareToMoments(String title, String desc, String imgUrl, String url, int type, JSONObject jsonObject) {
                SocialShareScene scene = new SocialShareScene(9,
                        getResources().getString(R.string.app_name), 0, title, desc, url, imgUrl, type);
                scene.setMergeTitleDesc(true);
                SocialSdk.shareToWechatTimeline(getActivity(), scene);
            }

            @Override
            public void onShareToWeibo(String title, String desc, String imgUrl, String url, int type, JSONObject jsonObject) {
                SocialShareScene scene = new SocialShareScene(9,
                        getResources().getString(R.string.app_name), 0, title, desc, url, imgUrl, type);
                scene.setMergeTitleDesc(true);
                SocialSdk.shareToWeibo(getActivity(), scene);
            }

            // Left empty, so this request produces no action.
            @Override
            public void onShareToQQWeibo(String title, String desc, String imgUrl, String url, int type, JSONObject jsonObject) {

            }

            @Override
            public void onShareToQQ(String title, String desc, String imgUrl, String url, int type, JSONObject jsonObject) {
                SocialShareScene scene = new SocialShareScene(9,
                        getResources().getString(R.string.app_name), 0, title, desc, url, imgUrl, type);
                scene.setMergeTitleDesc(true);
                SocialSdk.shareToQq(getActivity(), scene);
            }

            @Override
            public void onWeChatAuth() {
            }
        });

        wp.setUploadListener(new CommonWebPresenter.OnUploadPhotoListener() {
            @Override
            public void onUploadResult(String s1, final String s2, final boolean b) {
                // s2 is the local file path that is uploaded and also used for the reported file
                // name; s1 is the target URL passed to execute.
                UploadTask uploadTask = new UploadTask(s2, new UploadCallback() {
                    @Override
                    public void onUploadStart() {
                        DebugLog.log("UploadImage   onPreExecute");
                        // initArguments shows the non-cancelable loading dialog before the
                        // background work starts.
                        initArguments();
                    }

                    @Override
                    public void onUploadFinish(boolean success, String data) {
                        // The dialog is dismissed before either result is reported, so a failed
                        // upload also clears it.
                        initViews();
                        if (success) {
                            DebugLog.log("UploadImage onUploadFinish success");
                            // b selects which success message the page receives: the one carrying
                            // a path, or the plain one.
                            if (b) {
                                wp.sendUploadSuccessWithPath(data, FileUtil.getFileName(s2));
                            } else {
                                wp.sendUploadSuccess(data, FileUtil.getFileName(s2));
                            }
                        } else {
                            wp.sendUploadFailed("faill");
                        }
                    }
                });
                uploadTask.execute(s1);
            }
        });

        // Applies the intercept argument read in onCreate.
        wp.setIntercepting(intercept);

        suggestHandler = new SuggestHandler(this);
        suggestHandler.setSuggestCallback(new SuggestHandler.SuggestCallback() {
            @Override
            public void onSuggest(String msg) {
                // Each suggestion starts a new upload task that posts to the suggest endpoint
                // under the base URL.
                SuggestUploadTask task = new SuggestUploadTask(Logger.TAG, msg, 0);
                task.execute(CryptoConstants.BASE_URL + "/lvbpages/Api/ApiSuggest/SuggestUpload");
            }
        });
        // Registers the handlers as features on the presenter, keyed by their feature interfaces.
        presenter.bindFeature(suggestHandler, SuggestFeature.class);

        customBackHandler = new CustomBackHandler(this);
        presenter.bindFeature(customBackHandler, CustomBackFeature.class);
    }

    @Override
    protected void onPageStarted2(WebView view, String url, Bitmap bitmap) {
        FragmentActivity activity = getActivity();
        // Status bar color is applied only when the host is an H5Activity.
        if (activity != null && activity instanceof H5Activity) {
            ((H5Activity) activity).applyStatusBarColor();
        }
    }

    @Override
    public void setTitles(String title, String subTitle) {
        // Delegates to setCookies, which despite its name routes the title and subtitle to the
        // host.
        setCookies(title, subTitle);
    }


    @Override
    protected void onPageFinished2(WebView view, String url) {
        super.onPageFinished2(view, url);
        // Refreshes the close button after each page finishes, because canGoBack can change once a
        // page has loaded.
        onPageLoadStart();
    }

    @Override
    public void onBackPressed() {
        // A page-defined back handler takes priority; without one, the base fragment's back
        // handling runs.
        if (customBackHandler != null && customBackHandler.canHandle()) {
            customBackHandler.handle();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void addTitleButton(String title, final View.OnClickListener listener, int titleType, int titlePosition) {
        if (getActivity() instanceof BaseActivity) {
            // Only title type 1 adds an action, and only on a BaseActivity host; other types are
            // ignored.
            if (titleType != 0) {
                if (titleType == 1) {
                    ((BaseActivity) getActivity()).addTitleActionIfAbsent(new TitleBar.TitleAction(title) {
                        @Override
                        public void onClick(View view) {
                            listener.onClick(view);
                        }
                    }, true);
                }
            }
        }
    }

    /**
     * Uses the application context, so this works while the fragment is detached.
     */
    private String hideRefreshProgress() {//判断网络
        return NetworkUtil.getNetWorkType(AppContext.getAppContext()).toString();

    }

    /**
     * Reuses the existing dialog if there is one, so repeated calls show one dialog instead of
     * stacking several.
     */
    public void initArguments() {
        if (loadingDialog2 == null) {
            loadingDialog2 = new MaterialDialog.Builder(getHostActivity())
                    .title(getResources().getString(R.string.notify))
                    .titleColor(getResources().getColor(R.color.black))
                    .content(R.string.loading_image)
                    .progress(true, 0)
                    .build();
            // Not cancelable, so the user cannot dismiss it while an upload is running; only
            // initViews closes it.
            loadingDialog2.setCancelable(false);
        }
        loadingDialog2.show();
    }

    public void initViews() {
        if (loadingDialog2 != null) {
            loadingDialog2.dismiss();
            // Cleared so that the next initArguments builds a fresh dialog for the current host
            // activity.
            loadingDialog2 = null;
        }
    }

    private void openApk(String url) {
        // Acts only on URLs ending in ".apk". If no activity can view the URI, the exception is
        // caught and nothing happens.
        if (url != null && url.endsWith(".apk")) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                this.getActivity().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes the "tel:" URI unchanged to the dialer, which only pre-fills the number; any failure
     * is caught.
     */
    private void dialPhone(@NonNull String phoneNumber) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNumber));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendSms(@NonNull String phoneNumber) {
        // Rewrites the scheme so the SENDTO intent targets SMS, e.g. "sms:123" becomes
        // "smsto:123". replace changes every occurrence of "sms:" in the string.
        Uri smsToUri = Uri.parse(phoneNumber.replace("sms:", "smsto:"));
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        // Starts the message with an empty body.
        intent.putExtra("sms_body", "");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * On a BaseActivity host, this enables suggestions and sets the activity's title; a null title
     * leaves the activity title unchanged. Other hosts use the base fragment's title handling.
     */
    private void setCookies(String title, String subTitle) {

        if (getActivity() instanceof BaseActivity) {
            suggestHandler.setEnabled(true);
            if (title != null) {
                // A title equal to the page-not-found string is replaced with the default title
                // before it is shown.
                if (getResources().getString(R.string.page_not_find).equals(title)) {
                    title = getResources().getString(R.string.default_title);
                }
                ((BaseActivity) getActivity()).setTitles(title, subTitle);
            }
        } else {
            super.setTitleInfo(title, subTitle);
        }
    }

    private void onPageLoadStart() {

        // The sub-left button label is " " plus the close string when the WebView can go back, and
        // empty otherwise. Its click cancels the activity's result and closes the page.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setSubLeftButtonVisible(canGoBack() ? " " + getString(R.string.close) : "",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().setResult(Activity.RESULT_CANCELED);
                            closePage();
                        }
                    }, 0);
        }
    }

    @Override
    public void onShareCallback(int type, int i, int platform, String s) {
        Logger.d(logTag, "onShareCallBack id:" + type + " code:" + i + " platform:" + platform);
        // Only callbacks for id 9, the id of every scene built here, are reported back to the
        // page. The result code is sent with the platform wrapped in a JSON object.
        if (type == 9) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("platform", platform);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            presenter.getCommonPresenter().sendShareResult(i, obj);
        }

    }

    /**
     * Opens the PDF only if the user confirms; cancelling just dismisses the dialog. The mime type
     * passed to PdfOpener is derived from the URL itself.
     */
    private void confirmOpenPdf(final String url) {
        new MaterialDialog.Builder(getContext())
                .content(R.string.open_pdf_dialog_content)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        PdfOpener helper = new PdfOpener(getActivity(), url, UrlUtils.getMimeType(url));
                        helper.open();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .positiveText(R.string.text_open_btn)
                .negativeColorRes(R.color.home_gray_8)
                .negativeText(R.string.cancel)
                .show();
    }

    /**
     * Reads the file at imageUrl, uploads its bytes to the URL given to execute, and reports the
     * outcome to its callback on the main thread.
     */
    class UploadTask extends AsyncTask<String, Void, String> {
        private String imageUrl;
        private UploadCallback callback;

        public UploadTask(String imageUrl, UploadCallback callback) {
            this.imageUrl = imageUrl;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (callback != null) {
                callback.onUploadStart();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            return uploadImage(params);
        }

        /**
         * Any exception, such as a missing file or a failed upload, is logged and turned into a
         * null result.
         */
        protected String uploadImage(String... params) {
            try {
                String url = params[0];
                DebugLog.log("UploadImage   url:" + url);
                // The upload is sent with an empty parameter table.
                Hashtable<String, String> ht2 = new Hashtable<String, String>();
                File file2 = new File(imageUrl);
                FileInputStream fis2 = new FileInputStream(file2);
                ByteArrayOutputStream bos2 = new ByteArrayOutputStream();
                // Reads the whole file into memory in 1024-byte chunks. A 3000-byte file takes
                // reads of 1024, 1024 and 952 bytes, then read returns -1 and the loop ends.
                byte[] buffer2 = new byte[1024];
                int count2 = 0;
                try {
                    while ((count2 = fis2.read(buffer2)) > 0) {
                        bos2.write(buffer2, 0, count2);
                    }
                } finally {
                    fis2.close();
                }

                bos2.flush();
                // The uploader's response string becomes the task result.
                return HttpUploader.upload(url, ht2, bos2.toByteArray());
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.log("UploadImage   e:" + e.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            onUploadResult(result);
        }

        /**
         * Success means the result is non-empty, so both a null and an empty response count as a
         * failure.
         */
        protected void onUploadResult(String result) {
            if (callback != null) {
                callback.onUploadFinish(!TextUtils.isEmpty(result), result);
            }
        }
    }

    /**
     * onUploadStart runs before the background work; onUploadFinish runs afterwards with the
     * response string.
     */
    interface UploadCallback {
        void onUploadStart();

        void onUploadFinish(boolean success, String result);
    }
}
