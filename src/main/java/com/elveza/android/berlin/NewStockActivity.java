/*
 * Loads a web page for new-share subscription in a main WebView and opens links under the data
 * portal's prefix in a second WebView that overlays it. Links that CustomURL can handle are passed
 * to it, and any other link is left to the default WebView behaviour. The start page comes from
 * the launching Intent, either from a query parameter of its data URI or from a "url" extra. The
 * title button and the back key share one order: step back through the main view's history, then
 * hide the overlay, then leave through ActivityNavigator. The two JS bridges are resumed, paused
 * and destroyed together with the views that own them.
 */
package com.elveza.android.berlin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elveza.android.base.R;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.global.GoBackListener;
import com.elveza.android.network.http.HttpRequest;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetworkError;
import com.elveza.android.openacc.video.VideoPlayerManager;
import com.elveza.android.stocksync.activity.LoginBaseActivity;
import com.elveza.android.ui.BottomMenu;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.log.LogUtil;

import java.util.Hashtable;

/**
 * 新股申购页面
 */
public class NewStockActivity extends LoginBaseActivity implements
		GoBackListener {
	private static final String TAG = "NewStockActivity";
	protected Hashtable<String, HttpRequest> autoHash = new Hashtable<String, HttpRequest>();
	/**
	 * The main page view; the data-portal links it intercepts are shown in webview2 instead of
	 * here.
	 */
	WebView webview;
	WebView webview2;
	private WebJsBridge mWebJS1;
	private WebJsBridge mWebJS2;
	private RelativeLayout _layout;
	protected TitleBar titleBar;// 标题栏
	protected ProgressDialog mypDialog; // 进度条

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_webview_xgsg);

		titleBar = (TitleBar) findViewById(R.id.titlebar);
		initTitleBar();

		BottomMenu mBottomMenu = (BottomMenu) findViewById(R.id.bottommenu);
		mBottomMenu.setVisibility(View.GONE);
		
		// Declared final because the main view's chrome client captures it to show and hide the
		// load indicator.
		final ProgressBar mBar = (ProgressBar) findViewById(R.id.progress);
		mBar.setVisibility(View.GONE);
		
		_layout = (RelativeLayout) findViewById(R.id.webview_layout);

		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings();
		mWebJS1 = BerlinWebHelper.createJsBridge(this, webview);
		// 滚动条风格，为0指滚动条不占用空间，直接覆盖在网页上
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webview.getSettings().setBuiltInZoomControls(true);

		webview.getSettings().setSupportZoom(false);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setAllowFileAccess(true);
		// 以下为数据库和 Geolocation支持
		webview.getSettings().setDatabaseEnabled(true);
		// Web databases are stored in an app-private directory named "database", which
		// setDatabasePath must receive before pages use storage.
		String dir = this.getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		webview.getSettings().setDatabasePath(dir);
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setGeolocationEnabled(true);
		webview.setHorizontalScrollBarEnabled(false);// 水平不显示小方块
		// Calls the same overview-mode setter again by reflection; any exception is only printed,
		// so setup carries on without it.
		try {
			Class.forName("android.webkit.WebSettings")
					.getMethod("setLoadWithOverviewMode", boolean.class)
					.invoke(webview.getSettings(), true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true means the main view does not load the URL itself. Portal links
				// are loaded in webview2 and custom links are handled by CustomURL, so only the
				// final branch lets the default decide.
				boolean result = true;
				if (url.startsWith("http://data.stockportal.example")) {
					webview2.setVisibility(View.VISIBLE);
					// Clears any child views left in the overlay before it loads the new portal
					// page.
					webview2.removeAllViews();
					webview2.loadUrl(url);
				} else if (CustomURL.canHandle(url)) {
					CustomURL.handle(url);
				} else {
					result = super.shouldOverrideUrlLoading(view, url);
				}
				return result;
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any SSL error cancels the load, so the page is not shown.
				handler.cancel();
			}
		});
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// The bar is made visible on every progress event and hidden only at exactly 100,
				// so a load that never reaches 100 leaves it showing.
				mBar.setVisibility(View.VISIBLE);
				if (progress == 100) {
					mBar.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, progress);
			}
		});

		webview2 = (WebView) findViewById(R.id.webview2);
		WebSettings webSettings2 = webview2.getSettings();
		mWebJS2 = BerlinWebHelper.createJsBridge(this, webview2);
		webSettings2.setUseWideViewPort(true);
		webSettings2.setLoadWithOverviewMode(true);
		webSettings2.setSupportZoom(true);
		webSettings2.setBuiltInZoomControls(true);
		
		webview2.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				handler.cancel();
			}
		});
		// Both callbacks only defer to the default implementation.
		webview2.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});
		Intent intent = getIntent();
		Uri data = intent.getData();
		String url = intent.getStringExtra("url");
		// A data URI takes priority over the "url" extra. If the URI has a webUrl query parameter,
		// that page loads; if the parameter is missing or empty, the portal's list page loads
		// instead.
		if (intent.getDataString() != null) {
			if (TextUtils.isEmpty(data.getQueryParameter("webUrl"))) {
				webview.loadUrl("http://data.stockportal.example/webapp/list.html");
			}else{
				webview.loadUrl(data.getQueryParameter("webUrl"));
			}
		} else {
			webview.loadUrl(url);
		}
		
		// A "title" extra overrides the default title.
		if(intent.getStringExtra("title") != null){
			titleBar.setTitleName(intent.getStringExtra("title"));
		}else{
			titleBar.setTitleName("新股申购");
		}
		// The base class's onCreate runs only after the layout, both WebViews and the first page
		// load are set up.
		super.onCreate(savedInstanceState);
	}

	@Override
	public void finish() {
		super.finish();
	}

	// 启动线程进度条
	@Override
	protected void startProgressDialog() {
		startProgressDialog("加载中,请稍候");
	}

	// 启动线程进度条
	@Override
	protected void startProgressDialog(String text) {
		// A new dialog is built only when none exists or the current one is not showing, so a
		// visible dialog keeps its existing message.
		if (mypDialog == null || mypDialog.isShowing() == false) {
			mypDialog = new ProgressDialog(this);
			mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			mypDialog.setTitle(getResources().getString(R.string.app_name));

			mypDialog.setMessage(text);
			mypDialog.setIndeterminate(false);
			mypDialog.setCancelable(true);
			mypDialog.show();
		}
	}

	/*
	 * 关闭进度条ProgressDialog
	 */
	protected void closePgsDialog() {
		// Checking isShowing lets this be called at any time, including before any dialog has been
		// created.
		if (mypDialog != null && mypDialog.isShowing()) {
			mypDialog.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the player reports status 6, the status is reset to 0 so this runs once. The
		// video's URL, title and play position are then passed to the page's OutVideo function as
		// three quoted string arguments.
		if (VideoPlayerManager.getInstance().getStatus() == 6) {
			VideoPlayerManager.getInstance().setStatus(0);
			webview.loadUrl("javascript:OutVideo('"
					+ VideoPlayerManager.getInstance().getVideoUrl() + "','"
					+ VideoPlayerManager.getInstance().getVideoTitle() + "','"
					+ VideoPlayerManager.getInstance().getPlayPosition() + "')");
		}
		mWebJS1.resume();
		mWebJS2.resume();
	}

	@Override
	protected void onPause() {
		// The dialog is closed before pausing so it does not outlive the visible activity.
		closePgsDialog();
		super.onPause();
		mWebJS1.pause();
		mWebJS2.pause();
	}

	@Override
	protected void onDestroy() {
		// Each WebView is detached from the layout before it is destroyed; the bridges are
		// destroyed after both views.
		super.onDestroy();
		_layout.removeView(webview);
		webview.removeAllViews();
		webview.destroy();
		_layout.removeView(webview2);
		webview2.removeAllViews();
		webview2.destroy();
		mWebJS1.destroy();
		mWebJS2.destroy();
	}

	protected void initTitleBar() {
		titleBar.setActivity(this);
		titleBar.showBackButton();
		titleBar.setLeftButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// History in the main view is consumed first; only when there is none does a
				// visible overlay get hidden, and only then does the activity go back.
				if (webview != null) {
					if (webview.canGoBack()) {
						webview.goBack();
					} else if (webview2 != null
							&& webview2.getVisibility() == View.VISIBLE) {
						webview2.setVisibility(View.GONE);
					} else {
						ActivityNavigator.goBack(NewStockActivity.this);
					}
				} else {
					ActivityNavigator.goBack(NewStockActivity.this);
				}
			}
		});
	}

	@Override
	public void setGoBack() {
		// Records this class's name under "back2" in the extras that ActivityNavigator keeps for
		// the return trip.
		Bundle extras = new Bundle();
		extras.putString("back2", getClass().getName());
		ActivityNavigator.setBackExtras(extras);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns early, with the event consumed, when it steps back in history or
		// hides the overlay. Otherwise it calls ActivityNavigator.goBack and the key still reaches
		// super.onKeyDown. When webview is null, any key calls goBack before reaching super.
		boolean result = true;
		if (webview != null) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (webview.canGoBack()) {
					webview.goBack();
					return result;
				} else if (webview2 != null
						&& webview2.getVisibility() == View.VISIBLE) {
					webview2.setVisibility(View.GONE);
					return result;
				} else {
					ActivityNavigator.goBack(NewStockActivity.this);
				}
				break;
			default:
				break;
			}
		} else {
			ActivityNavigator.goBack(NewStockActivity.this);
		}
		result = super.onKeyDown(keyCode, event);
		return result;
	}

	public void exitDialog(Context context) {
		// The dialog cannot be dismissed by tapping outside it. Confirming goes back through
		// ActivityNavigator, and cancelling only closes the dialog.
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setMessage("确定退出同信交易?").setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						ActivityNavigator.goBack(NewStockActivity.this);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).create().show();

	}
	
	@Override
	public boolean acceptResponse(HttpRequest request) {
	    // Every response is accepted, whatever request it answers.
	    return true;
	}

	@Override
	public void exception(Exception e, NetworkError ne) {
		super.exception(e, ne);
		LogUtil.e("TAG", "exception");
	}

	@Override
	public void httpCompleted(HttpResponse3 response) {
		super.httpCompleted(response);
	}
}
