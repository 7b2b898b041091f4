/*
 * Hosts a WebView page given by the "url" extra. When the activity is launched with a data URI,
 * the page comes from its webUrl query parameter instead, and that URL is kept only if
 * UrlWhitelist allows it. onCreate parses the intent, builds the title bar, a five-button bottom
 * menu and the WebView, then loads the URL with an EMUA header. The WebView client sends CustomURL
 * links to the app, toggles the progress bar and cancels on SSL errors. PDF downloads go to
 * PdfDownloader and other downloads go to ACTION_VIEW. Lifecycle calls and activity results are
 * forwarded to the WebBridge, and onResume also passes account-opening video results into the
 * page.
 */
package com.elveza.android.info.activitynew;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.elveza.android.berlin.WebBridge;
import com.elveza.android.berlin.WebBridgeFactory;
import com.elveza.android.global.NavigationHelper;
import com.elveza.android.global.WebContainer;
import com.elveza.android.h5.calendar.UrlWhitelist;
import com.elveza.android.network.http.HttpRequest;
import com.elveza.android.network.http.HttpResponse;
import com.elveza.android.network.http.RequestTask;
import com.elveza.android.news.R;
import com.elveza.android.openacc.manager.OpenAccountManager;
import com.elveza.android.stocksync.activity.LoginBaseActivity;
import com.elveza.android.ui.BottomMenu;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.LogWriter;
import com.elveza.android.util.log.Logger;
import com.eastmoneyguba.android.gubaproj.download.PdfDownloader;
import com.eastmoneyguba.android.list.util.UrlUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class InfoNewWebActivity extends LoginBaseActivity implements WebContainer{

	//标题栏
	private TitleBar titleBar;
	
	//主页面的bottombar
	BottomMenu bottomMenu;
	
	//WebView
	WebView webView;
	
	//加载页面
	ProgressBar progressBar;
	
	//要显示的URL
	String url;
	
	/**
	 * Optional; when it is null the title bar keeps its default text.
	 */
	private String title;
	
	/**
	 * Created in initWebView during onCreate; onResume, onPause, onDestroy and onActivityResult
	 * all call it without a null check.
	 */
	private WebBridge webBridge;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_web);
		parseIntent();
		initViews();
		
		// Nothing is loaded when url is null or empty, for example when a whitelist check cleared
		// it; the page then stays blank.
		if(webView != null && StringUtils.isNotEmpty(url)) {
			// Only URLs ending in ".txt" get gbk as the default text encoding; other pages keep
			// the WebView default.
			if(url.endsWith(".txt")){
				webView.getSettings().setDefaultTextEncodingName("gbk");
			}
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("EMUA", "EastMoneyAPP Android");
			webView.loadUrl(url, headers);
		}
	}
	
	private void parseIntent() {
		Intent intent = getIntent();
		if(intent != null) {
			url = intent.getStringExtra("url");
			title = intent.getStringExtra("title");
			
			// A data URI always overrides the "url" extra, even when it has no webUrl parameter.
			// The value is then checked against the whitelist and set to null if rejected.
			if(intent.getDataString()!=null){
				url = intent.getData().getQueryParameter("webUrl");
				if(!UrlWhitelist.isUrlAllowed(url)){
					url = null;
				}
			}
		}
	}
	
	private void initViews() {
		initTitleBar();
		initBottomMenu();
		initWebView();
	}
	
	private void initWebView() {
		progressBar = (ProgressBar) findViewById(R.id.progress);
		webView = (WebView) findViewById(R.id.webView);
		
		webView.getSettings();
		webBridge = WebBridgeFactory.create(this, webView);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); 
		webView.getSettings().setBuiltInZoomControls(true);
		// Built-in zoom controls are enabled, but zooming itself is switched off.
		webView.getSettings().setSupportZoom(false);
		/**使H5页面自适应屏幕大小*/
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setAllowFileAccess(true);
		//启用数据库
		webView.getSettings().setDatabaseEnabled(true);
		// WebView database storage goes into the app-private "database" directory.
		String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webView.getSettings().setDatabasePath(dir);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setGeolocationEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);//禁止横向滚动条
		// setMixedContentMode exists only from API 21, hence the version guard.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// 通过反射再次开启概览模式
		try{
			// Calls setLoadWithOverviewMode(true) a second time through reflection. Any failure is
			// only printed, and the settings above stay applied.
			Class<?> clazz = Class.forName("android.webkit.WebSettings");
			Method method = clazz.getMethod("setLoadWithOverviewMode", boolean.class);
			method.invoke(webView.getSettings(),true);
		}catch (Exception e){
			e.printStackTrace();
		}
		
		
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(webView, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean result = false;
				// Returning true stops the WebView from loading links that CustomURL claims; all
				// other links get the default behaviour.
				if(CustomURL.canHandle(url)) {
					CustomURL.handle(url);
					result = true;
				} else {
					result = super.shouldOverrideUrlLoading(view, url);
				}
				return result ;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				// Every SSL error cancels the load rather than proceeding.
				handler.cancel();
			}
			
		});
		
		// Both overrides only call super, so the page title is never copied into the title bar.
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
			
		});
		
		webView.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				LogWriter.debug("PDF","mimetype=" + mimetype + ",length=" + contentLength);
				// The match ignores case and uses contains, so a type such as "application/pdf"
				// with extra parameters still goes to PdfDownloader. Any other type opens in
				// whatever app handles ACTION_VIEW, or shows a toast if no app does.
				if(mimetype != null && mimetype.toLowerCase().contains("application/pdf")){
					new PdfDownloader(InfoNewWebActivity.this, url, UrlUtils.getFileName(url)).start();
				}else{
					Uri uri = Uri.parse(url);  
			        Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
			        try {
			        	startActivity(intent);
			        } catch (ActivityNotFoundException e) {
			        	Toast.makeText(InfoNewWebActivity.this, "无法打开!!", Toast.LENGTH_SHORT).show();
			        }
				}
				
			}
		});
	}
	
	/**
	 * For what 2, obj must be an int[4]. Entries 0 and 2 set the images of slots 0 and 1, and
	 * entries 1 and 3 set their clickable flags; slots 2 to 4 get 0. Any other message, or an
	 * array of a different length, is ignored.
	 */
	Handler messageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				int[] interval = (int[])msg.obj;
				if(interval != null && interval.length == 4) {
					bottomMenu.setBottomMenuImage(interval[0], 0);
					bottomMenu.setBottomMenuImage(interval[2], 1);
					bottomMenu.setBottomMenuClickable(new int[]{interval[1], interval[3],0,0,0});
				}
				break;
			default:
				break;
			}
		}
	};

	private void initBottomMenu() {
		bottomMenu = (BottomMenu) findViewById(R.id.bottom);
		// Five slots with empty labels. Their indexes 0 to 4 are matched in onItemClick as back,
		// forward, share, refresh and open in browser.
		bottomMenu.setBottomMenu(new String[]{"","","","",""}, 
				new int[] {R.drawable.home_page_back,
				R.drawable.home_page_forward,
				R.drawable.home_page_share,
				R.drawable.home_page_refresh,
				R.drawable.home_page_browser}, new int[]{0,0,0,0,0});
		bottomMenu.setBottomMenuListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Share sends the URL from the intent, not the page currently shown; only position
				// 4 reads webView.getUrl.
				if(position == 2) {
					//分享
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_TITLE, "分享一个链接:");
					intent.putExtra(Intent.EXTRA_TEXT, url);
					intent = Intent.createChooser(intent, "请选择一个应用:");
					if(intent != null) {
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(InfoNewWebActivity.this, "无法分享!!", Toast.LENGTH_SHORT).show();
						}
					}
				} else if(position == 0) {
					//后退
					if(webView.canGoBack()) {
						webView.goBack();
					}
				} else if(position == 1){
					//前进
					if(webView.canGoForward()) {
						webView.goForward();
					}
				} else if(position == 3) {
					webView.reload();
				} else if (position == 4) {//调用系统浏览器
					String url = webView.getUrl();
					// Empty URLs and URLs starting with "file" are not handed to an external
					// browser.
					if(StringUtils.isNotEmpty(url)&& !url.startsWith("file")){
						Intent intent = new Intent(Intent.ACTION_VIEW);
						Uri uri = Uri.parse(url);
						intent.setData(uri);
						setGoBack();
						startActivity(intent);
					}
					
				}
			}
		});
	}
	
	private void initTitleBar() {
		/**
		 * 标题栏
		 */
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		titleBar.setActivity(this);
		titleBar.applyDefaultStyle();
		titleBar.setLeftButtonListener(new View.OnClickListener(){

			public void onClick(View v) {
				NavigationHelper.goBack(InfoNewWebActivity.this);
			}
		});
		if(title!=null){
			titleBar.setTitleName(title);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first walks the WebView history, and leaves the activity only when no history is
		// left.
		if(webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			NavigationHelper.goBack(this);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 开户视频流程返回后把结果回传给页面
		if(OpenAccountManager.getInstance().getState() == 6) {
			OpenAccountManager.getInstance().setState(0);
			webView.loadUrl("javascript:OutVideo('" + escapeJs(OpenAccountManager.getInstance().getVideoStatus()) + "','"
					+ escapeJs(OpenAccountManager.getInstance().getVideoId()) + "','"
					+ escapeJs(OpenAccountManager.getInstance().getVideoPath()) + "')");
		}
		webBridge.onResume();
	}
	
	// 转义后拼入js单引号字符串
	private static String escapeJs(String value) {
		// String.valueOf turns null into "null". Backslashes are doubled before quotes are
		// escaped, otherwise the escape added for each quote would be doubled too: a'b\c becomes
		// a\'b\\c.
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		webBridge.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		webBridge.onDestroy();
	}
	
	@Override
	public void httpCompleted(HttpResponse response) {
		super.httpCompleted(response);
	}
	
	@Override
	public void exception(Exception e, RequestTask task) {
		Logger.error("TAG", "exception");
		super.exception(e, task);
	}
	
	@Override
	public boolean acceptResponse(HttpRequest request) {
		// Accepts the response of every request.
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The bridge sees the result after the base class has handled it.
		webBridge.onActivityResult(requestCode, resultCode, data);
	}
}
