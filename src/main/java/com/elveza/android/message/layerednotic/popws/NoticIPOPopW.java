/*
 * Shows one notice entity as a full-screen popup window holding a WebView page. Construction
 * inflates and configures the WebView, parses the entity's JSON content into IPOContent, and
 * starts a background download that renders a shareable image into a cache file. show() only
 * starts loading the page; the window appears when the page finishes loading. A main-frame load
 * error, the close button or the page's close call each end the popup. Every end path leads to
 * notifyDismissed, which tells the queue listener once and then drops the context and the EventBus
 * registration.
 */
package com.elveza.android.message.layerednotic.popws;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.elveza.android.listener.DialogItemClickListener;
import com.elveza.android.message.layerednotic.NoticeApi;
import com.elveza.android.message.layerednotic.NoticeHelper;
import com.elveza.android.message.layerednotic.popupqueue.BasePopupQueue;
import com.elveza.android.share.ShareUtils;
import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.NoticeWebView;
import com.elveza.android.ui.ListDialogUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.FileUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.bean.NoticEntity;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类描述：新股发行  展示
 *
 */
public class NoticIPOPopW extends BaseNoticePopW {
    private Context context;
    private PopupWindow popupWindow;
    private View popupView;
    private NoticeWebView webView;
    private BasePopupQueue.OnPopupDismissListener listener;
    private NoticEntity notice = null;
    private String cacheDir;
    private String imagePath = "";
    private String imageName = "";
    private IPOContent ipoContent;
    private int type = 0;
    /**
     * Set by the first notifyDismissed call, so the queue listener hears about this popup only
     * once, even though both the window's dismiss callback and message 2001 reach notifyDismissed.
     */
    private boolean dismissNotified = false;

    /**
     * Message 2001 closes the popup. It also calls notifyDismissed directly because dismiss() does
     * nothing when the window was never shown, as after a load error, and the queue would
     * otherwise not move on.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2001) {
                dismiss();
                notifyDismissed();
            }
        }
    };

    public NoticIPOPopW(Context context, NoticEntity notice,int type) {
        this.cacheDir = AppContextHolder.getInstance().getExternalFilesDir(null).getAbsolutePath();
        this.context = context;
        popupWindow = new PopupWindow(context);
        this.notice = notice;
        this.type = type;
        // A failure while inflating or configuring the WebView is only logged, so construction
        // still completes; show() later catches any error from an unset webView.
        try {
            initWebView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadIpoContent(this.notice);

        // EventBus rejects a second registration of the same subscriber, hence the check;
        // release() undoes this registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void loadIpoContent(NoticEntity notice) {
        if (notice == null) {
            return;
        }
        // The cache file is named after the entity's EID, so an EID of 42 gives 42.jpg. It sits in
        // a subdirectory of the external files directory, which is created on demand.
        imageName = this.notice.getEID() + ".jpg";
        String dirPath = cacheDir + "/eastmoney";
        File file = new File(dirPath);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }

        imagePath = dirPath + "/" + imageName;
        String content = notice.getContent();
        // The entity content is JSON mapped onto IPOContent; if it does not parse, no image
        // download starts and show() has no URL to load.
        this.ipoContent = JsonUtil2.fromJson(content, IPOContent.class);
        if (ipoContent != null) {
            downloadImageAsync(ipoContent.imageUrl);
        }
    }

    @Override
    public void show() {
        // Only starts loading the page; showWindow runs from onPageFinished, so isShowing() stays
        // false until the page has loaded.
        try {
            if (ipoContent != null && !TextUtils.isEmpty(ipoContent.webUrl)) {
                webView.loadUrl(ipoContent.webUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Dismissing a visible window fires the OnDismissListener set in showWindow, which is how
        // the close button reaches notifyDismissed.
        if (popupWindow != null && popupWindow.isShowing()) {
            try {
                popupWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setListener(BasePopupQueue.OnPopupDismissListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isShowing() {
        if (popupWindow == null) {
            return false;
        }
        return popupWindow.isShowing();
    }

    private void initWebView() {
        popupView = LayoutInflater.from(context).inflate(R.layout.notice_xingu_popupwindow, null);
        webView = (NoticeWebView) popupView.findViewById(R.id.content);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        // Drops these named objects, which some older system WebViews register on their own, so
        // page script sees only the bridge added at the end.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("accessibility");
        }
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Each finished page load calls showWindow, which replaces the window if it is
                // already up.
                showWindow();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                // Only a failure of the page itself closes the popup; failed sub-resources are
                // ignored. The cached share image is deleted as well.
                if (request.isForMainFrame()) {
                    postMessage(2001);
                    deleteFile(new File(imagePath));
                }
            }
        });
        // 设置右上角的填充ImageView 监听关闭弹窗
        View left = popupView.findViewById(R.id.right_close);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here goes through the window's dismiss listener to notifyDismissed.
                dismiss();
                trackAction(4);
            }
        });
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // No HTTP cache is used, so each show fetches the page afresh.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);


        // Sets a transparent background color, then makes the background drawable partly
        // transparent (alpha 100 of 255).
        webView.setBackgroundColor(0);
        webView.getBackground().setAlpha(100);
        // Page script calls the JsBridge methods through the global object named android.
        webView.addJavascriptInterface(new JsBridge(), "android");
    }

    private void showWindow() {
        // Bails out once release() has cleared context, or when the host activity is finishing.
        if (context == null || popupView == null || popupWindow == null || notice == null) {
            return;
        }

        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        // On a repeat call the old listener is removed before dismissing, so replacing the window
        // does not count as the popup being closed.
        if (popupWindow.isShowing()) {
            popupWindow.setOnDismissListener(null);
            popupWindow.dismiss();
        }
        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(popupView);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                notifyDismissed();
            }
        });

        // Sets the window layout type through reflection; any failure is ignored and the window
        // keeps its default type.
        try {
            Field field = popupWindow.getClass().getDeclaredField(
                    "mWindowLayoutType");
            field.setAccessible(true);
            field.set(popupWindow, WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
        } catch (Exception e) {

        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(null);
        // Expects context to be an Activity here; the window is anchored, centered, on its decor
        // view and fills the screen.
        Activity activity = (Activity) context;
        if (!activity.isFinishing()) {
            View parent = activity.getWindow().getDecorView();
            popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ShareBusEvent event) {
        if (event == null) {
            return;
        }
        int platform = event.getPlatform();
        if (2 == platform) {
            event.getId();
            notice.getEID();
        }
    }

    /**
     * 分享
     */
    private void share() {
        // Shares the image written by downloadImage. If the download has not finished or has
        // failed, the file is missing, decodeFile gives null, and a toast is shown instead.
        if (ipoContent == null) {
            return;
        }
        final Bitmap bitmap = loadBitmap(imagePath);
        if (bitmap == null) {
            Toast.makeText(context, "网络异常，分享失败！", Toast.LENGTH_SHORT).show();
        } else {
            int[] beans = {1, 2};
            // Dialog positions 1 and 2 share the same bitmap, path and id, differing only in the
            // boolean flag passed to shareImageWithId.
            ListDialogUtil.show(context, beans, new DialogItemClickListener() {
                @Override
                public void onClick(int position) {
                    switch (position) {
                        case 1:
                            ShareUtils.shareImageWithId((Activity) context, bitmap, imagePath, false, (int) notice.getEID());
                            break;
                        case 2:
                            ShareUtils.shareImageWithId((Activity) context, bitmap, imagePath, true, (int) notice.getEID());
                            break;
                        default:
                    }
                }
            });
        }
    }

    private void notifyDismissed() {
        if (dismissNotified) {
            return;
        }
        dismissNotified = true;
        if (listener != null) {
            // The queue listener removes this popup and posts for the next one; release() then
            // drops the context and the EventBus registration.
            listener.onPopupDismissed(NoticIPOPopW.this);
        }
        release();
    }

    private void release() {
        if (context != null) {
            context = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 异步下载图片
     */
    private void downloadImageAsync(final String url) {
        // Runs off the main thread because downloadImage does blocking network and file I/O; an
        // empty URL skips the download.
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(url)) {
                    downloadImage(url, new File(imagePath));
                }
            }
        });
    }

    /**
     * 下载图片
     */
    private void downloadImage(String urlStr, File file) {
        // 删除原来缓存的图片
        deleteFile(file);
        //使用临时未知存储图片
        File temp = new File(file.getPath() + "_tmp");
        // Writes to a _tmp file first and copies to the real path only after compression succeeds.
        // Since the old cached file is already deleted, any failure leaves no image, and share()
        // then shows its failure toast.
        HttpURLConnection httpUrlConnection = null;

        //用于解析图片数据输入流
        BufferedInputStream bis = null;
        Bitmap bitmap = null;
        FileOutputStream fileOutputStream = null;
        //bitmap是否压缩成功
        boolean compressSuccess = false;
        try {
            createFreshFile(temp);
            URL url = new URL(urlStr);
            httpUrlConnection = (HttpURLConnection) url.openConnection();
            // Allows 5000 ms each for connecting and for reading.
            httpUrlConnection.setConnectTimeout(5000);
            httpUrlConnection.setReadTimeout(5000);
            //禁止字节流压缩
            httpUrlConnection.setRequestProperty("Accept-Encoding", "identity");
            //判断返回结果是否正确
            if (httpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                bis = new BufferedInputStream(httpUrlConnection.getInputStream());
                //解释图片流数据
                bitmap = BitmapFactory.decodeStream(bis);
                if (bitmap != null) {
                    // Draws the name, stock code, count, money and unit onto the downloaded
                    // picture; this result, not the raw download, is what gets cached.
                    Bitmap noticeBitmap = NoticeHelper.drawNoticeBitmap(context, bitmap, ipoContent.name, ipoContent.stockcode, ipoContent.count,
                            ipoContent.money, ipoContent.unit, R.color.trade_ipo_666, R.color.trade_ipo_999);
                    fileOutputStream = new FileOutputStream(temp);
                    // Encodes as PNG, for which the quality value 90 has no effect.
                    compressSuccess = noticeBitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                    //判断bitmap是否压缩成功，成功再拷贝文件
                    if (compressSuccess) {
                        // createFreshFile recreates the target empty; if it returns false, the
                        // copy is skipped.
                        if (createFreshFile(file)) {
                            FileUtils.copyFile(temp.getPath(), file.getPath());
                        }
                    }
                    //及时回收bitmap
                    bitmap.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception in download, decode or write drops the temp file here; the finally
            // block below deletes it again in every case.
            deleteFile(temp);
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (httpUrlConnection != null) {
                    httpUrlConnection.disconnect();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                deleteFile(temp);
            } finally {
                //删除临时文件
                deleteFile(temp);
            }
        }
    }

    /**
     * 加载本地图片
     */
    private Bitmap loadBitmap(String cacheName) {
        return BitmapFactory.decodeFile(cacheName);
    }

    /**
     * 删除文件
     */
    private void deleteFile(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 新创建一个文件并且，删除旧的文件
     */
    private boolean createFreshFile(File file) throws IOException {
        //删除旧的文件，创建新的文件
        if (file.exists()) {
            file.delete();
        } else {
            File parent = file.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
        }
        // createNewFile returns false when the file still exists, for instance if the delete above
        // did not succeed.
        return file.createNewFile();
    }

    private void postMessage(int what) {
        // Takes a pooled Message; the handler acts only on what 2001.
        Message message = Message.obtain();
        message.what = what;
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    /**
     * Joins host and path, dropping one slash when the host ends with "/" and the path starts with
     * it. For example, a host ending in "/" plus path "/ipo" appends "ipo"; otherwise the path is
     * appended as given. Returns an empty string for an empty argument or a host not starting with
     * "http" in any letter case, a check that https hosts also pass.
     */
    private static String buildUrl(String host, String url) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(url)
                || !host.toLowerCase().startsWith("http")) {
            return "";
        }
        StringBuilder sb = new StringBuilder(host);
        boolean hasSlash = host.endsWith("/");

        if (hasSlash && url.startsWith("/")) {
            sb.append(url.substring(1, url.length()));
        } else {
            sb.append(url);
        }
        return sb.toString();
    }

    /**
     * 供 js 调用的接口
     */
    class JsBridge {
        /**
         * These methods are called on the WebView's own background thread, so work that touches
         * views goes through the main-thread handler: share via post, close via message 2001.
         */
        @JavascriptInterface
        public void emTXTradeNewStockShareIpo() {
            trackAction(2);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    share();
                }
            });
        }

        @JavascriptInterface
        public void emTXTradeNewStockCloseNotice() {
            trackAction(4);
            handler.sendEmptyMessage(2001);
        }

        @JavascriptInterface
        public void emTXTradeNewStockLookDetails() {
            trackAction(2);
            TradeGlobalConfigManager.getInstance();
            // Opens the ipoBallotRecordUrl held by TradeGlobalConfigManager through CustomURL.
            CustomURL.handle(TradeGlobalConfigManager.ipoBallotRecordUrl);
        }

        @JavascriptInterface
        public void emTXTradeSkipIPODetails(String url) {
            trackAction(2);
            TradeGlobalConfigManager.getInstance();
            // The page passes a path, which buildUrl appends to tradeServerUrl before opening it
            // as an H5 page.
            String fullUrl  = buildUrl(TradeGlobalConfigManager.tradeServerUrl, url);
            NoticeHelper.openH5(context, fullUrl);
        }
    }


    /**
     * Filled by field name from the entity's JSON content. webUrl is the page to load and imageUrl
     * the picture to download; the other fields are drawn onto that picture by NoticeHelper.
     */
    class IPOContent implements Serializable {
        String webUrl;
        String imageUrl;
        String name;
        String stockcode;
        String money;
        String unit;
        int count;

        @Override
        public String toString() {
            return "IPOContent{" +
                    "webUrl='" + webUrl + '\'' +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", name='" + name + '\'' +
                    ", stockcode='" + stockcode + '\'' +
                    ", money='" + money + '\'' +
                    ", unit='" + unit + '\'' +
                    ", count=" + count +
                    '}';
        }
    }

    /**
     * Reports a click action code together with this popup's type and the notice EID; it reads
     * notice directly, so notice must be non-null.
     */
    private void trackAction(int action){
        NoticeApi.sendNoticeClick(type,action,notice.getEID(),false);
    }
}
