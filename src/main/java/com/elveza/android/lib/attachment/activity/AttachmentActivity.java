/*
 * Downloads the file named by the launching intent's URL, then shows it in this activity or hands
 * it to another app. onCreate reads the extras and finishes when there is no URL; the
 * AttachmentDownloader drives the loading view and, on success, openFile picks a viewer. The
 * choice goes by MIME type or, when none is given, by file name suffix: HTML and text open in a
 * WebView, PDF in a PDFView, and anything else in an external app chooser. The PDF and web views
 * come from ViewStubs inflated on demand. A page-index label shows while a PDF scrolls, and finish
 * cancels the download and pending handler work.
 */
package com.elveza.android.lib.attachment.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.lib.attachment.R;
import com.elveza.android.lib.pdf.util.AttachmentDownloader;
import com.elveza.android.lib.attachment.util.ScreenUtils;
import com.elveza.android.lib.attachment.util.UrlUtils;
import com.elveza.android.lib.pdf.ui.LoadingView;
import com.elveza.android.lib.pdfviewer.PDFView;
import com.elveza.android.lib.pdfviewer.listener.OnErrorListener;
import com.elveza.android.lib.pdfviewer.listener.OnLoadCompleteListener;
import com.elveza.android.lib.pdfviewer.listener.OnPageChangeListener;
import com.elveza.android.lib.pdfviewer.scroll.ScrollStateListener;

import java.io.File;

public class AttachmentActivity extends Activity {
  
  /**
   * Required extra: onCreate finishes at once when it is missing or empty.
   */
  public static final String EXTRA_DOWNLOAD_URL = "arg_download_url";
  
  /**
   * Optional extra; when null, openFile chooses a viewer by file name suffix instead.
   */
  public static final String EXTRA_MIME_TYPE = "arg_mime_type";
  
  private String downloadUrl;
  
  private String mimeType;
  
  /**
   * Taken from the URL by UrlUtils.getFileName; it drives suffix dispatch and the WebView text
   * encoding.
   */
  private String fileName;

  private AttachmentDownloader downloader;
  
  /**
   * Set by startLoading and read by finishLoading to keep the loading view up for at least one
   * second.
   */
  private long startTime;
  
  PDFView pdfView;

  LoadingView loadingView;
  
  TextView indexText;
  
  private ViewStub pdfStub;

  private ViewStub webStub;
  
  /**
   * Carries the delayed reposition and index-hide runnables; finish removes all of them.
   */
  final Handler handler = new Handler();

  private TextView orientationText;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.attachment_activity_main);

    // Returning right after finish keeps initViews and startDownload from running without extras.
    Bundle bundle = getIntent().getExtras();
    if (bundle == null) {
      finish();
      return;
    }
    downloadUrl = bundle.getString(EXTRA_DOWNLOAD_URL);
    mimeType = bundle.getString(EXTRA_MIME_TYPE);
    if (TextUtils.isEmpty(downloadUrl)) {
      finish();
      return;
    }
    fileName = UrlUtils.getFileName(downloadUrl);
    initViews();
    startDownload();
  }
  
  private void initViews() {
    pdfStub = (ViewStub) findViewById(R.id.vs_pdf);
    webStub = (ViewStub) findViewById(R.id.vs_webview);
    loadingView = (LoadingView) findViewById(R.id.attachment_v_loading);
    indexText = (TextView) findViewById(R.id.tv_index);
    orientationText = (TextView) findViewById(R.id.tv_orientation);
    orientationText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Requests the orientation opposite to the current one.
        if(ScreenUtils.isLandscape(AttachmentActivity.this)) {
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
  }
  
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // The label offers the other orientation: landscape shows the portrait option and vice versa.
    orientationText.setText(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 
        "竖屏查看" : "横屏查看");
    //延时后重新定位到当前页
    if(isPdfShown) {
      // After 100 ms the PDF jumps back to its current page, and onScrollEnd schedules the index
      // label to hide.
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          pdfView.jumpTo(pdfView.getCurrentPage());
          scrollListener.onScrollEnd();
        }
      }, 100);
    }
  }

  /**
   * Set only by showPdf, so pdfView is inflated whenever this is true; onConfigurationChanged
   * relies on it.
   */
  private boolean isPdfShown = false;

  private void startDownload() {
    // The download phase uses loading state 0, while startLoading uses state 1 for PDF rendering.
    downloader = new AttachmentDownloader(AttachmentActivity.this, downloadUrl, fileName) {

      @Override
      protected void onStartDownload() {
        loadingView.show();
        loadingView.setState(0);
      }

      @Override
      protected void onDownloadProgressUpdate(int receiveSizeInPercent) {
        loadingView.updateProgress(receiveSizeInPercent);
      }

      @Override
      protected void downloadSuccess(String outputFile) {
        openFile(outputFile);
      }

      @Override
      protected void downloadError() {
        // A download error closes the activity without any message.
        loadingView.dismiss();
        finish();
      }
    };
    downloader.download();
  }
  
  private void openFile(String path) {
    // An explicit MIME type wins over the file name, e.g. "application/pdf" opens in PDFView
    // whatever the suffix.
    if (mimeType != null) {
      if ("text/html".equals(mimeType) || "text/plain".equals(mimeType)) {
        showWebPage(path);
      } else if ("application/pdf".equals(mimeType)) {
        showPdf(path);
      } else {
        openWithExternalApp(path);
      }
    } else {
      if (fileName.endsWith("html") || fileName.endsWith(".htm") || 
          fileName.endsWith(".txt")) {
        showWebPage(path);
      } else if (fileName.endsWith(".pdf")) {
        showPdf(path);
      } else {
        openWithExternalApp(path);
      }
    }
  }
  
  private void showPdf(String path) {
    // The path is stored before loading so the error dialog can hand the same file to an external
    // app.
    isPdfShown = true;
    pdfListener.setFilePath(path);
    // Each stub is inflated by just one of showPdf and showWebPage, and openFile calls only one of
    // them per download.
    pdfView = (PDFView) pdfStub.inflate();
    orientationText.setVisibility(View.VISIBLE);
    startLoading();
    pdfView.fromFile(new java.io.File(path))
        .onLoad(pdfListener)
        .onPageChange(pdfListener)
        .onError(pdfListener)
        .onScrollState(scrollListener)
        .load();
  }
  
  private void showWebPage(String path) {
    loadingView.dismiss();
    orientationText.setVisibility(View.VISIBLE);
    WebView webView = (WebView) webStub.inflate();
    webView.setBackgroundColor(getResources().getColor(R.color.white_ffffff));
    WebSettings webSettings = webView.getSettings();
    // JavaScript and password saving are off for local files shown here, while zoom is on.
    webSettings.setJavaScriptEnabled(false);
    webSettings.setBuiltInZoomControls(true);
    webSettings.setSupportZoom(true);
    webSettings.setDisplayZoomControls(true);
    webSettings.setSavePassword(false);  
    webSettings.setBlockNetworkImage(false);
    //根据文件名自动指定编码解码方式
    if(fileName.endsWith(".txt")) {
      webSettings.setDefaultTextEncodingName("gbk");
    } else {
      webSettings.setDefaultTextEncodingName("utf-8");
    }
    // Returning true after loadUrl keeps followed links inside this WebView instead of opening
    // another app.
    webView.setWebViewClient(new WebViewClient() {
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    });
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      // These named JavaScript interfaces are removed on API 11 and above.
      webView.removeJavascriptInterface("searchBoxJavaBridge_");
      webView.removeJavascriptInterface("accessibilityTraversal");
      webView.removeJavascriptInterface("accessibility");
    }
    webView.loadUrl("file://" + path);
  }
  
  private void startLoading() {
    loadingView.show();
    loadingView.setState(1);
    startTime = System.currentTimeMillis();
  }
  
  /**
   * Keeps the loading view up for at least one second: a load of 300 ms dismisses it after a
   * further 700 ms, while 1500 ms dismisses it at once.
   */
  private void finishLoading() {
    long usedTime = System.currentTimeMillis() - startTime;
    if(usedTime < 1000) {
      //如果小于一秒
      pdfView.postDelayed(new Runnable() {
        @Override
        public void run() {
          loadingView.dismiss();
        }
      }, 1000 - usedTime);
    } else {
      loadingView.dismiss();
    }
  }
  
  private void openWithExternalApp(String path) {
	  loadingView.dismiss();
    // Without a MIME type, one is guessed from the URL, falling back to "text/html".
    if(mimeType == null) {
      mimeType = UrlUtils.getMimeType(downloadUrl);
      if(mimeType == null) {
        mimeType = "text/html";
      }
    }
    // The chooser lets the user pick a viewer; any failure shows a toast, and finally closes the
    // activity either way.
    try {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(path);
        intent.setDataAndType(Uri.fromFile(file), mimeType);
        startActivity(Intent.createChooser(intent, "请选择应用"));
    } catch(Exception e) {
        Toast.makeText(this, "无法打开该类型文件", Toast.LENGTH_SHORT).show();
    } finally {
        finish();
    }
}
  
  @Override
  public void finish() {
    // Cancelling the download and clearing handler callbacks stops later callbacks and delayed
    // runnables from reaching a finished activity.
    if(downloader != null) {
      downloader.cancelTask();
    }
    handler.removeCallbacksAndMessages(null);
    super.finish();
  }
  
  /**
   * One instance serves as load, page-change and error listener, sharing filePath across them.
   */
  private final PdfLoadListener pdfListener = new PdfLoadListener();
  
  private class PdfLoadListener implements OnLoadCompleteListener, 
        OnErrorListener, OnPageChangeListener {
    private String filePath;
    
    void setFilePath(String filePath) {
      this.filePath = filePath;
    }
    @Override
    public void loadComplete() {
      finishLoading();
      scrollListener.onScrollEnd();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
      if(indexText.getVisibility() != View.VISIBLE) {
        indexText.setVisibility(View.VISIBLE);
      }
      // Page 2 of 10 shows as "2/10", using the page number exactly as PDFView passes it.
      indexText.setText(String.valueOf(page).concat("/").concat(String.valueOf(pageCount)));
    }

    @Override
    public void onError(Throwable t) {
      loadingView.dismiss();
      AlertDialog.Builder builder = new AlertDialog.Builder(AttachmentActivity.this);
      // The dialog cannot be dismissed by back or touch, so the user must choose the external app
      // or return, and both close the activity.
      builder.setCancelable(false);
      builder.setTitle("无法打开文件，是否前往第三方软件打开？");
      builder.setPositiveButton("前往", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          openWithExternalApp(filePath);
          finish();
        }
      });
      builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          finish();
        }
      });
      builder.create().show();
    }
    
  }

  /**
   * Scroll start shows the index and cancels any pending hide, and scroll end hides it 5000 ms
   * later, so the label stays while scrolling and for five seconds after.
   */
  final ScrollStateListener scrollListener = new ScrollStateListener() {
    final Runnable hideIndexRunnable = new Runnable() {
      @Override
      public void run() {
        indexText.setVisibility(View.GONE);
      }
    };
    @Override
    public void onScrollStart() {
      if(indexText.getVisibility() != View.VISIBLE) {
        indexText.setVisibility(View.VISIBLE);
      }
      handler.removeCallbacks(hideIndexRunnable);
    }

    @Override
    public void onScrollEnd() {
      handler.postDelayed(hideIndexRunnable, 5000);
    }
  };
}
