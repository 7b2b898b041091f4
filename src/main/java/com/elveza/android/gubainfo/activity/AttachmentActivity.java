/*
 * Downloads an attachment from a URL and shows it in a form chosen by its MIME type. Text, HTML
 * and XML go to a WebView, PDF goes to a PDF viewer, and any other type goes to an external app
 * through a chooser. The MIME type comes from the extras, or else from the URL's file extension,
 * and the local file name is built from a hash of the URL. The download callbacks drive a loading
 * view. For PDFs, a single callback object handles preload, page change and load error, and an
 * index handle shows the page counter and hides it on a delay. finish cancels the download and
 * clears the shared handler, so that pending delayed work does not run afterwards.
 */
package com.elveza.android.gubainfo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.h5.view.WebViewViewStub;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.pdf.ui.LoadingView;
import com.elveza.android.lib.pdf.util.AttachmentDownloader;
import com.elveza.android.lib.pdf.util.FileUriHelper;
import com.elveza.android.lib.attachment.util.ScreenUtils;
import com.elveza.android.lib.pdfviewer.PDFView;
import com.elveza.android.lib.pdfviewer.handle.IndexHandle;
import com.elveza.android.lib.pdfviewer.listener.OnLoadErrorListener;
import com.elveza.android.lib.pdfviewer.listener.OnPageChangeListener;
import com.elveza.android.lib.pdfviewer.listener.OnPreloadListener;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.LogUtil;
import com.elveza.d.navigation.GubaActionHandler;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

/**
 * pdf预览界面
 */
public class AttachmentActivity extends BaseActivity {
    public static final String TAG = "AttachmentActivity";

    /**
     * Intent extra keys read in onCreate; only the URL is required, and the screen finishes
     * without it.
     */
    public static final String ARG_DOWNLOAD_URL = "arg_download_url";
    public static final String ARG_MIME_TYPE = "arg_mime_type";
    public static final String ARG_INFOCODE = "arg_infocode";
    public static final String ARG_SHARE_DATA = "arg_share_data";

    private String downloadUrl;
    private String fileName;
    private String mimeType;
    private String mInfoCode;

    private TextView mOrientationTV;

    /**
     * Optional share payload; when it is null the share button is hidden.
     */
    private PostArticle mPostArticle = null;

    /**
     * Shared by the rotation re-jump and the page-index auto-hide; finish clears every callback
     * queued on it.
     */
    final Handler handler = new Handler();

    private AttachmentDownloader mDownloadTask;

    private ViewStub mPDFVs;
    PDFView mPDFView;

    /**
     * Set once the PDF path is taken; it gates the page re-jump in onConfigurationChanged.
     */
    private boolean isPDF = false;
    /**
     * A single instance serves as the preload, page-change and load-error listener. Its loadFailed
     * flag is later read by the failure dialog.
     */
    private final OnPDFCallback mPDFCallback = new OnPDFCallback();

    LoadingView mLoadingView;

    private WebViewViewStub mWebViewVs;
    private WebView mWebView;

    TextView mIndexTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guba_attachment);

        Bundle bundle = getIntent().getExtras();
        // finish does not stop onCreate, so the return is needed to skip the rest of setup.
        if (bundle == null) {
            finish();
            return;
        }

        downloadUrl = bundle.getString(ARG_DOWNLOAD_URL);
        mimeType = bundle.getString(ARG_MIME_TYPE);
        mInfoCode = bundle.getString(ARG_INFOCODE);
        trackPageTZ();

        LogUtil.e(TAG, "onCreate pdfUrl = " + downloadUrl);

        if (bundle.getSerializable(ARG_SHARE_DATA) != null) {
            mPostArticle = (PostArticle) bundle.getSerializable(ARG_SHARE_DATA);
        }

        if (TextUtils.isEmpty(downloadUrl)) {
            finish();
            return;
        }

        // Example: a URL ending in "/a.pdf" gives "pdf". When no MIME type was passed, this yields
        // application/pdf.
        String ext = MimeTypeMap.getFileExtensionFromUrl(downloadUrl);
        if (TextUtils.isEmpty(mimeType) && !TextUtils.isEmpty(ext)) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        // Apart from the random fallback in createFileName, a given URL maps to the same
        // hash-based name plus its extension.
        fileName = createFileName(downloadUrl, ext);
        LogUtil.e(TAG, "onCreate fileName = " + fileName);

        initView();
        downloadAttachment();
    }

    /**
     * Uses the MD5 of the URL as the name. If hashing throws, a random UUID is used instead, so
     * that name differs on every call. The extension is appended only when it is non-empty.
     */
    public static String createFileName(String pdfFileUrl, String ext) {
        String fileName;
        try {
            fileName = StringUtils.md5(pdfFileUrl);
        } catch (Exception e) {
            LogUtil.logException(TAG, "getMD5FileName exception：", e);
            fileName = UUID.randomUUID().toString();
        }
        if (!TextUtils.isEmpty(ext)) {
            fileName = fileName + "." + ext;
        }
        return fileName;
    }

    private void trackPageTZ() {
        HashMap<String, Object> map = new HashMap<>();
        // A missing info code is tracked as an empty string rather than null.
        map.put("infoCode", mInfoCode == null ? "" : mInfoCode);
        Tracking.setActivityParams(this, map);
    }

    private void initView() {
        mPDFVs = (ViewStub) findViewById(R.id.vs_pdf);
        mWebViewVs = (WebViewViewStub) findViewById(R.id.vs_webview);
        mLoadingView = (LoadingView) findViewById(R.id.attachment_v_loading);
        mIndexTV = (TextView) findViewById(R.id.tv_index);
        mOrientationTV = (TextView) findViewById(R.id.tv_orientation);
        mOrientationTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between portrait and landscape from the orientation currently shown.
                if (ScreenUtils.isLandscape(AttachmentActivity.this)) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });

        findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (mPostArticle == null) {
            findViewById(R.id.tv_share).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rechecks the payload at click time before using it.
                    if (mPostArticle == null) {
                        LogUtil.e(TAG, "mPostArticle == null");
                        return;
                    }
                    // The screen is forced back to portrait before the share dialog opens.
                    if (ScreenUtils.isLandscape(AttachmentActivity.this)) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    Tracking.newEvent("news.tbar.fenxiang", v).send();
                    ModuleRouter.getService(GubaActionHandler.class).gubaShareDialog(v, mPostArticle, AttachmentActivity.this);
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The label offers the opposite of the new orientation, so it always names the switch a
        // tap would make.
        mOrientationTV.setText(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? "竖屏查看" : "横屏查看");
        if (isPDF) {
            // After 100 ms, the viewer jumps to its current page so that it lays out again at the
            // new size, and then the page index is scheduled to hide.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPDFView.jumpTo(mPDFView.getCurrentPage());
                    mIndexHandle.hideDelayed();
                }
            }, 100);
        }
    }

    private void downloadAttachment() {
        // The callbacks drive the loading view: state 0 shows download progress, while
        // showLoopLoadingView later uses state 1 for PDF rendering.
        mDownloadTask = new AttachmentDownloader(this, downloadUrl, fileName) {
            @Override
            protected void onStartDownload() {
                mLoadingView.show();
                mLoadingView.setState(0);
            }

            @Override
            protected void onDownloadProgressUpdate(int progress) {
                mLoadingView.updateProgress(progress);
            }

            @Override
            protected void downloadSuccess(final String filePathString) {
                showDocument(filePathString);
            }

            @Override
            protected void downloadError() {
                LogUtil.e(TAG, "pdf downloadError downloadUrl = " + AttachmentActivity.this.downloadUrl + ", fileName = " + AttachmentActivity.this.fileName);
                mLoadingView.dismiss();
                // A failed download closes the screen rather than leaving an empty page.
                AttachmentActivity.this.finish();
            }
        };
        mDownloadTask.download();
    }

    private void showDocument(final String filePathString) {
        Logger2.e(TAG, "showDocument filePath = " + filePathString);

        // MIME types are matched case-insensitively. A null type matches none of these and goes to
        // jumpTo3rdSoft, which then substitutes text/html.
        if ("text/html".equalsIgnoreCase(mimeType) || "text/plain".equalsIgnoreCase(mimeType) ||
                "text/xml".equalsIgnoreCase(mimeType) || "application/xml".equalsIgnoreCase(mimeType)) {
            showWebView(filePathString);
        } else if ("application/pdf".equalsIgnoreCase(mimeType)) {
            showPDFView(filePathString);
        } else {
            jumpTo3rdSoft(filePathString);
        }
    }

    private void showPDFView(final String filePathString) {
        try {
            isPDF = true;
            mPDFCallback.setFilePath(filePathString);
            mPDFView = (PDFView) mPDFVs.inflate();
            mPDFView.enableAnnotationRendering(true);
            mOrientationTV.setVisibility(View.VISIBLE);
            showLoopLoadingView();
            // The casts pick which listener interface of the shared callback each builder method
            // receives.
            mPDFView.fromFile(new File(filePathString))
                    .onPreload((OnPreloadListener) mPDFCallback)
                    .onLoadError((OnLoadErrorListener) mPDFCallback)
                    .onPageChange((OnPageChangeListener) mPDFCallback)
                    .indexHandle(mIndexHandle)
                    .load();
        } catch (InflateException e) {
            e.printStackTrace();
            openPDFFailedDialog(filePathString);
        }
    }

    private void openPDFFailedDialog(final String filePathString) {
        LogUtil.e(TAG, "openPDFFailedDialog(jumpTo3rdSoft)filePathString = " + filePathString);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be dismissed by cancelling, so the user must pick one of the two
        // buttons, and both of them finish the screen.
        builder.setCancelable(false);
        builder.setTitle("无法打开文件，是否前往第三方软件打开？");
        builder.setPositiveButton("前往", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                jumpTo3rdSoft(filePathString);
                finish();
            }
        });
        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The downloaded file is deleted only when loadError set loadFailed, not when
                // inflation failed.
                if (mPDFCallback.loadFailed && !TextUtils.isEmpty(filePathString)) {
                    File file = new File(filePathString);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                finish();
            }
        });
        builder.create().show();
    }

    private void showWebView(String filePathString) {
        mLoadingView.dismiss();
        mOrientationTV.setVisibility(View.VISIBLE);
        View inflate = mWebViewVs.inflate();
        // If the stub inflates something that is not a WebView, nothing is shown, and the loading
        // view has already been dismissed.
        if (!(inflate instanceof WebView)) {
            return;
        }
        mWebView = (WebView) inflate;
        mWebView.setBackgroundColor(getResources().getColor(R.color.white_ffffff));


        WebSettings settings = mWebView.getSettings();
        // Local files are displayed with JavaScript off.
        settings.setJavaScriptEnabled(false);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(true);
        settings.setSavePassword(false);
        settings.setBlockNetworkImage(false);
        // The file name ends with the URL's extension, so ".txt" files are decoded as GBK and all
        // other files as UTF-8.
        if (fileName != null && fileName.toLowerCase().endsWith(".txt")) {
            settings.setDefaultTextEncodingName("gbk");
        } else {
            settings.setDefaultTextEncodingName("utf-8");
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // These interface names are removed from the WebView on API 16 and above.
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
            mWebView.removeJavascriptInterface("accessibility");
        }
        mWebView.loadUrl("file://" + filePathString);
    }

    /**
     * Records when the looped loading view appeared, so the spinner can be kept up for a minimum
     * time.
     */
    private long mStartLoadTimeMillis;

    private void showLoopLoadingView() {
        mLoadingView.show();
        mLoadingView.setState(1);
        mStartLoadTimeMillis = System.currentTimeMillis();
    }

    private void hideLoopLoadingView() {
        // Keeps the spinner up for at least one second. Example: if preload ends 300 ms after it
        // appeared, the spinner is dismissed 700 ms later.
        long delta = System.currentTimeMillis() - mStartLoadTimeMillis;
        if (delta < 1000) {
            mPDFView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLoadingView.dismiss();
                }
            }, 1000 - delta);
        } else {
            mLoadingView.dismiss();
        }
    }

    private void jumpTo3rdSoft(final String filePathString) {
        mLoadingView.dismiss();
        try {
            // Without a known type, the file is offered to apps as text/html.
            if (TextUtils.isEmpty(mimeType)) {
                mimeType = "text/html";
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // NEW_TASK lets the chooser start outside this task, and the read grant lets the
            // chosen app open the URI that FileUriHelper returns.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileUriHelper.getAttachmentUri(this, new File(filePathString)), mimeType);
            startActivity(Intent.createChooser(intent, "请选择应用"));
        } catch (Exception e) {
            // Any failure shows a toast; in either case the finally block closes this screen.
            EMToast.show("无法打开该类型文件");
        } finally {
            finish();
        }
    }

    @Override
    public void finish() {
        // Cancels any download still running and drops the queued index-hide and re-jump runnables
        // before the activity closes.
        if (mDownloadTask != null) {
            mDownloadTask.cancelTask();
        }
        handler.removeCallbacksAndMessages(null);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is removed from its parent before it is destroyed.
        if (mWebView != null && mWebView.getParent() != null) {
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            parent.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
        }

    }

    private class OnPDFCallback implements OnPreloadListener, OnPageChangeListener, OnLoadErrorListener {

        private String filePath;
        private boolean loadFailed;

        void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        @Override
        public void preloadOver() {
            hideLoopLoadingView();
            mIndexHandle.hideDelayed();
        }

        @Override
        public void loadError(Throwable t) {
            // Errors that arrive while the screen is finishing are ignored, so no dialog opens on
            // a closing activity.
            if (isFinishing()) {
                return;
            }
            mLoadingView.dismiss();
            loadFailed = true;
            openPDFFailedDialog(filePath);
        }

        @Override
        public void onPageChanged(int page, int pageCount) {
            // Shows the counter as page and count joined by a slash, for example page 3 of 10 as
            // "3/10".
            if (mIndexTV.getVisibility() != View.VISIBLE) {
                mIndexTV.setVisibility(View.VISIBLE);
            }
            //noinspection SpellCheckingInspection
            mIndexTV.setText(String.valueOf(page).concat("/").concat(String.valueOf(pageCount)));
        }
    }

    /**
     * A scroll shows the index and cancels any pending hide. The index disappears only after
     * hideDelayed is called again, from preload end or rotation, and then after 5 seconds.
     */
    IndexHandle mIndexHandle = new IndexHandle() {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mIndexTV.setVisibility(View.GONE);
            }
        };

        @Override
        public void onScroll() {
            if (mIndexTV.getVisibility() != View.VISIBLE) {
                mIndexTV.setVisibility(View.VISIBLE);
            }
            handler.removeCallbacks(runnable);
        }

        @Override
        public void hideDelayed() {
            handler.postDelayed(runnable, 5000);
        }
    };

}
