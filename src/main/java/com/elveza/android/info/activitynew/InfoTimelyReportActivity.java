/*
 * Shows one stock or industry research report, picked by the news id and type in the launching
 * intent. onCreate loads the report JSON from the network, or from the saved read record when the
 * intent asks for offline reading. renderContentJson hands it to showContent, which builds an HTML
 * page for a WebView. A failed first load retries once from a backup URL before the failure tip
 * appears. The title bar's font button restyles the text in place through JavaScript. The share
 * button sends the report's title, plain-text summary and URL to the channel picked in a share
 * dialog.
 */
package com.elveza.android.info.activitynew;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.global.HttpListenerActivity;
import com.elveza.android.gubaapi.OnShareItemClickListener;
import com.elveza.android.info.bean.newscontent.NewsContent;
import com.elveza.android.info.bean.newscontent.ReportAStock;
import com.elveza.android.info.bean.newscontent.ReportIndustry;
import com.elveza.android.info.ui.FontSizeDialog;
import com.elveza.android.info.ui.OnFontSizeChangeListener;
import com.elveza.android.info.ui.SelfStockNewsBottomView;
import com.elveza.android.info.util.InfoReadRecord;
import com.elveza.android.info.util.NewsTextUtils;
import com.elveza.android.info.util.TopicApi;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetworkError;
import com.elveza.android.network.http.NetworkRequest;
import com.elveza.android.network.http.StringResponse;
import com.elveza.android.news.R;
import com.elveza.android.ui.ListDialogUtil;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.JsonUtils;
import com.elveza.android.util.StringUtils;
import com.elveza.android.weibo.ShareSinaWeiboActivity;
import com.elveza.android.weibo.ShareTXWeiboActivity;
import com.elveza.android.weibo.WeiboAppConfig;
import com.eastmoneyguba.android.gubaproj.download.PdfDownloadTask;
import com.eastmoneyguba.android.list.util.UrlUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * 个股资讯个股研报
 * 
 */
public class InfoTimelyReportActivity extends HttpListenerActivity {

	/** 页面加载状态 */
	enum UIState {
		/**
		 * Applied by setUiState: Loading shows the spinner, Fail adds the tap-to-retry text,
		 * Success hides the whole tip layout.
		 */
		Success, Loading, Fail
	}

	/**
	 * Non-null once parseIntent succeeds, so the equals calls elsewhere need no null check.
	 */
	String newsType;// 3--个股研报，4--行业研报

	private String newsId;

	WebView webView;

	/**
	 * CSS class used by the last buildHtml or refreshFontSize; refreshFontSize compares against it
	 * to skip redundant script calls.
	 */
	private String fontSizeClass;

	LinearLayout tipLayout;
	ProgressBar progressBar;
	TextView tipLogo;
	TextView failText;
	TitleBar titleBar;

	/**
	 * Set by showContent; stays null until a type "3" report is shown, which the share button
	 * relies on.
	 */
	ReportAStock reportAStock;

	ReportIndustry reportIndustry;

	/**
	 * Set once the backup URL has been requested and never cleared, so any later failure, even
	 * after a manual retry, goes straight to Fail.
	 */
	boolean fallbackTried;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timely_report_detail);

		// parseIntent has already called finish when it returns false, so no views or requests are
		// set up for an invalid intent.
		if (parseIntent()) {
			// Views must be bound before setUiState, because its runnable touches tipLayout and
			// titleBar.
			initViews();
			setUiState(UIState.Loading);
			if (getIntent().getBooleanExtra("isOfflineRead", false)) {
				loadCachedContent();
			} else {
				loadNews(false);
			}

			// Recorded as read as soon as loading starts, whether or not the content later loads.
			InfoReadRecord.addRecord(newsId);
		}

	}

	@Override
	public void httpCompleted(HttpResponse3 response) {
		// Only string bodies are rendered; any other response type leaves the page in the Loading
		// state.
		if (response != null && response instanceof StringResponse) {
			StringResponse stringResponse = (StringResponse) response;
			renderContentJson(stringResponse.body);
		}
	}

	private void loadCachedContent() {
		// Cached JSON goes through the same render path, so a cached copy that parses is saved
		// again.
		renderContentJson(InfoReadRecord.getContent(newsId));
	}

	private void renderContentJson(String json) {
		NewsContent data = JsonUtils.fromJson(json, NewsContent.class);
		// Content is only stored for offline reading after showContent reports success.
		if (showContent(data)) {
			InfoReadRecord.saveContent(newsId, data);
		}
	}

	/**
	 * 提取出来的设置UI
	 * 
	 * @param data
	 * @return true提取内容成功，false提取内容失败
	 */
	private boolean showContent(NewsContent data) {
		boolean flag = false;
		if (data == null)
			showFailure();
		else {
			// For type "3" the report comes from getReportAStock; a missing report triggers the
			// fallback/failure path and returns false without reaching the flag assignment.
			if (newsType.equals("3")) {
				reportAStock = data.getReportAStock();
				if (reportAStock != null) {
					String title = reportAStock.getTitle();
					String date = formatDate(reportAStock.getDeclaredate());
					String content = reportAStock.getContent();
					String pdfUrl = reportAStock.getUrl_pdf();
					String html = buildHtml(title, date, content, pdfUrl);
					showHtml(html);
				} else {
					showFailure();
					return flag;
				}
			} else if (newsType.equals("4")) {
				reportIndustry = data.getReportIndustry();
				if (reportIndustry != null) {
					String title = reportIndustry.getTitle();
					String date = formatDate(reportIndustry.getDeclaredate());
					String content = reportIndustry.getContent();
					String pdfUrl = reportIndustry.getUrl_pdf();
					String html = buildHtml(title, date, content, pdfUrl);
					showHtml(html);
				} else {
					showFailure();
					return flag;
				}
			}
			// Reached for any non-null data whose report was present.
			flag = true;
		}
		return flag;

	}

	private String buildHtml(String title, String date, String content,
			String pdfUrl) {

		// The font preference is read on every build and remembered, so refreshFontSize can later
		// tell whether the class really changed.
		fontSizeClass = fontSizeToClass(PreferenceManager
				.getDefaultSharedPreferences(this).getString(
						"info_content_font_size", "middle"));

		// Title and date are HTML-escaped; a null becomes an empty string.
		String titleDiv = "<div class='title'>" + escapeHtml(title) + "</div>";
		String subTitleDiv = "<div class='subTitle'>" + escapeHtml(date) + "&nbsp;东方财富网"
				+ "</div>";

		// The href passes through linkUrl, so only http or https addresses become a link; anything
		// else leaves an empty href. The same block is placed both above and below the content.
		String pdfTitle = "<p class='pdfTitle'><a href='" + escapeHtml(linkUrl(pdfUrl))
				+ "' style='vertical-align: bottom;'>" + "<img src='"
				+ "file:///android_asset/downloadpdf.png"
				+ "' style='vertical-align: bottom;' width='21' height='18'" + "/>查看PDF原文"
				+ "</a></p>";
		// Content is inserted unescaped, so its markup renders. The id 'newsContent' must match
		// the id refreshFontSize passes to changeContentSize.
		String contentP = "<p id='newsContent' class='" + fontSizeClass + "'>"
				+ content + "</p>";

		// The four mainContent* CSS classes must match the names fontSizeToClass returns;
		// changeContentSize swaps them at runtime.
		String htmlStr = "<!DOCTYPE html PUBLIC '-//W3C//DTD XHTML 1.0 Transitional//EN' 'http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd'>"
				+ "<html xmlns='http://www.w3.org/1999/xhtml'><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8' /><meta name='viewport' "
				+ "content='width=device-width, user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0'/><title></title>"
				+ "<style type='text/css'>"
				+ "body{color:#000000;background-color:#F6F6F6;word-break: break-all; word-wrap: break-word;}"
				+ "a {text-decoration:none;}"
				+ ".title{text-align:left;font-size:22px;color:#313131;padding-top:20px;padding-left:2px;padding-right:2px;line-height:150%;}"
				+ ".subTitle {text-align:left;font-size:15px;color:#808080;white-space:nowrap;overflow:hidden;text-overflow:ellipsis; padding:15px 2px;}"
				+ ".mainContentLittle {font-size:16px;color:#313131;line-height:180%;margin:0px 6px;}"
				+ ".mainContentMiddle {font-size:18px;color:#313131;line-height:180%;margin:0px 6px;}"
				+ ".mainContentLarge {font-size:22px;color:#313131;line-height:180%;margin:0px 6px;}"
				+ ".mainContentLarger {font-size:25px;color:#313131;line-height:180%;margin:0px 6px;}"
				+ ".pdfTitle {text-align:right;font-size:15px;}"
				+ "</style><script type='text/javascript'>function changeContentSize(id,styleName){ var content=document.getElementById(id);content.className=styleName;}</script></head><body>"
				+ titleDiv
				+ subTitleDiv
				+ "<div style=\"height:1px;line-height:1px;background:#cccccc;clear:left;\">&nbsp;</div>"
				+ pdfTitle + contentP + pdfTitle + "</body></html>";
		return htmlStr;
	}

	private static String escapeHtml(String text) {
		// Null becomes "" so concatenation never prints "null".
		return text == null ? "" : TextUtils.htmlEncode(text);
	}

	private static String linkUrl(String url) {
		if (url == null) {
			return "";
		}
		String scheme = Uri.parse(url.trim()).getScheme();
		if (scheme == null || !("http".equalsIgnoreCase(scheme)
				|| "https".equalsIgnoreCase(scheme))) {
			return "";
		}
		return url;
	}

	private String formatDate(String declaredate) {
		String date = "";
		if (StringUtils.isEmpty(declaredate)) {
			date = "";
		} else if (declaredate.length() >= 19) {
			date = declaredate.trim().substring(5, 16);
		} else {
			date = declaredate;
		}
		return date;
	}

	private void showHtml(final String html) {
		// Posted to the UI thread so it can be called from network callbacks. Success hides the
		// tip and reveals the font button.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				webView.loadDataWithBaseURL(null, html, "text/html", "utf-8",
						null);
				setUiState(UIState.Success);
			}
		});

	}

	private void showFailure() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Acts only while the tip layout is visible, i.e. before any successful display.
				// The first failure keeps the Loading tip and requests the backup URL once; the
				// next failure shows Fail.
				if (tipLayout.getVisibility() == View.VISIBLE) {
					if (!fallbackTried) {
						fallbackTried = true;
						loadNews(true);
					} else
						setUiState(UIState.Fail);
				}
			}
		});
	}

	@Override
	public void exception(Exception e, NetworkError error) {
		showFailure();

	}

	/**
	 * 解析intent
	 * 
	 * @return 参数合法性
	 */
	private boolean parseIntent() {
		boolean valid = false;

		Intent intent = getIntent();
		if (intent != null) {
			newsId = intent.getStringExtra("news_id");
			newsType = intent.getStringExtra("news_type");
		}

		// Both extras are required; if either is missing the user gets a toast and the activity
		// closes.
		if (newsId == null || newsType == null) {
			Toast.makeText(this, "要访问的新闻不存在！", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			valid = true;
		}

		return valid;
	}

	private void loadNews(boolean fallback) {
		String url = TopicApi.getContentUrl(newsId, newsType);

		// The backup URL replaces the primary one; both are built by TopicApi from the same id and
		// type.
		if (fallback)
			url = TopicApi.getBackupContentUrl(newsId, newsType);

		addRequest(new NetworkRequest(url, true, true));
	}

	/**
	 * 界面初始化
	 */
	private void initViews() {
		initWebView();
		initTitleBar();
		bindTipViews();
		// The bottom bar's comment view is hidden here; only its share button is used.
		SelfStockNewsBottomView bottomView = (SelfStockNewsBottomView) findViewById(R.id.view_bottom);
		LinearLayout shareButton = (LinearLayout) bottomView
				.findViewById(R.id.shareButton);
		bottomView.getmLlCommentView().setVisibility(View.GONE);
		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String title = null;
				String description = null;
				String url = null;
				// Until a report has been shown the field is null and the click does nothing.
				if (newsType.equals("3")) {
					if (reportAStock == null)
						return;
					title = reportAStock.getTitle();
					description = NewsTextUtils
							.toPlainText(reportAStock.getContent());
					// Summaries longer than 100 characters are cut; a 250-char plain text becomes
					// its first 100 characters plus "...", 103 in all.
					if (description.length() > 100) {
						description = description.substring(0, 100) + "...";
					}
					url = reportAStock.getUrl_m();
				} else if (newsType.equals("4")) {
					if (reportIndustry == null)
						return;
					title = reportIndustry.getTitle();
					description = NewsTextUtils
							.toPlainText(reportIndustry.getContent());
					if (description.length() > 100) {
						description = description.substring(0, 100) + "...";
					}
					url = reportIndustry.getUrl_m();
				}
				// A fixed drawable is the thumbnail; the image URL argument is passed as null, so
				// the QQ share never gets an imageUrl from this button.
				Bitmap thumb = BitmapFactory.decodeResource(getResources(),
						R.drawable.wx_default_image);
				shareNews(InfoTimelyReportActivity.this, url, title,
						description, thumb, null);
			}

		});
	}

	/**
	 * 分享资讯
	 * 
	 * @param shareContext
	 *            分享上下文
	 * @param newsUrl
	 *            新闻页面url
	 * @param newsTitle
	 *            新闻标题
	 * @param subTitle
	 *            推栏辅助标题
	 */
	@SuppressWarnings("deprecation")
	final void shareNews(@com.orm.a.c final Activity shareContext,
			@com.orm.a.c final String newsUrl, @com.orm.a.c final String newsTitle,
			@com.orm.a.c final String subTitle, @com.orm.a.c final Bitmap logoBitmap,
			final String imageurl) {

		// 微信好友、微信朋友圈、新浪微博、腾讯微博、QQ、短信、系统分享
		int[] shareTargets = new int[] { 1342177282, 1342177284,
				1342177286, 1342177288, 1342177290,
				1342177300, 1342177280 };

		// The WeChat API is created and registered once per dialog, and both WeChat cases reuse
		// it.
		final IWXAPI api = WXAPIFactory.createWXAPI(shareContext,
				WeiboAppConfig.WX_APP_ID);
		api.registerApp(WeiboAppConfig.WX_APP_ID);

		// The ids listed in shareTargets must each have a matching case below; an id without a
		// case does nothing when picked.
		ListDialogUtil
				.showShareDialog(
						this,
						shareTargets,
						new OnShareItemClickListener() {

							@Override
							public void onClick(int shareChannel) {
								// url and title travel as extras to the two Weibo share
								// activities.
								Bundle data = new Bundle();
								data.putString("url", newsUrl);
								data.putString("title", newsTitle);
								switch (shareChannel) {
								case 1342177282:// 微信好友
									EventLogger.onEvent(shareContext,
											"share.zx.weixin");
									WeiboAppConfig.shareToWeixin(shareContext, api,
											newsUrl, newsTitle, subTitle, false,
											logoBitmap);
									break;

								// Same call as the friends case except the boolean flag is true.
								case 1342177284:// 微信朋友圈
									EventLogger.onEvent(shareContext,
											"share.zx.pengyouquan");
									WeiboAppConfig.shareToWeixin(shareContext, api,
											newsUrl, newsTitle, subTitle, true,
											logoBitmap);
									break;
								case 1342177286:// 新浪微博
									EventLogger.onEvent(shareContext,
											"share.zx.sina");
									Intent sinaIntent = new Intent(
											shareContext,
											ShareSinaWeiboActivity.class);
									setGoBack();
									sinaIntent.putExtras(data);
									shareContext.startActivity(sinaIntent);
									break;
								case 1342177288:// 腾讯微博
									EventLogger.onEvent(shareContext,
											"share.zx.tx");
									Intent txIntent = new Intent(shareContext,
											ShareTXWeiboActivity.class);
									setGoBack();
									txIntent.putExtras(data);
									shareContext.startActivity(txIntent);
									break;
								case 1342177300:// 短信
									EventLogger.onEvent(shareContext,
											"share.zx.message");
									// "smsto:" has no recipient, so the SMS app opens with only
									// the body prefilled.
									Uri smsToUri = Uri.parse("smsto:");
									Intent smsIntent = new Intent(
											android.content.Intent.ACTION_SENDTO,
											smsToUri);
									smsIntent
											.putExtra(
													"sms_body",
													"分享东方财富新闻：《"
															+ newsTitle
															+ "》 链接 "
															+ newsUrl);
									shareContext.startActivity(smsIntent);
									setGoBack();
									break;
								// The only channel that logs no event.
								case 1342177280:// 系统分享
									Intent emailIntent = new Intent();
									emailIntent
											.setAction(android.content.Intent.ACTION_SEND);
									emailIntent.setType("text/plain");
									emailIntent.putExtra(Intent.EXTRA_TEXT,
											"分享东方财富新闻：《" + newsTitle + "》 链接 "
													+ newsUrl);
									setGoBack();
									shareContext.startActivity(Intent
											.createChooser(emailIntent, "分享到"));
									break;
								case 1342177290:// QQ
									EventLogger.onEvent(shareContext,
											"share.zx.qq");
									final Tencent mTencent = Tencent
											.createInstance("YOUR_QQ_APP_ID",
													shareContext);
									// Cancel and completion are ignored; an error shows a toast on
									// the UI thread with duration 0, which is Toast.LENGTH_SHORT.
									IUiListener listener = new IUiListener() {
										public void onCancel() {
										}

										public void onComplete(Object response) {
										}

										public void onError(UiError e) {
											shareContext
													.runOnUiThread(new Runnable() {

														@Override
														public void run() {
															Toast
																	.makeText(
																			shareContext,
																			"分享失败，请确保您已安装了QQ软件！",
																			0)
																	.show();

														}
													});
										}

									};

									Bundle params = new Bundle();
									params
											.putInt(
													"req_type",
													1);
									// 必选
									params
											.putString(
													"title",
													newsTitle);
									params
											.putString(
													"summary",
													subTitle);
									params
											.putString(
													"targetUrl",
													newsUrl);
									// imageUrl is optional and added only when a URL was supplied.
									if (imageurl != null) {
										params
												.putString(
														"imageUrl",
														imageurl);
									}
									params.putString("appName",
											getResources().getString(R.string.app_name));
									mTencent.shareToQQ(shareContext, params,
											listener);
									break;
								}
							}
						});
	}

	private void bindTipViews() {
		tipLayout = (LinearLayout) findViewById(R.id.ll_tip);
		progressBar = (ProgressBar) findViewById(R.id.pb_tip_progress);
		tipLogo = (TextView) findViewById(R.id.txt_tip_logo);
		failText = (TextView) findViewById(R.id.txt_tip_fail);
		tipLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps only count in the Fail state; they retry the primary URL, not the backup.
				if (failText.getVisibility() == View.VISIBLE) {
					setUiState(UIState.Loading);
					loadNews(false);
				}
			}
		});
	}

	private void setUiState(final UIState state) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (state) {
				case Loading:
					tipLayout.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					tipLogo.setVisibility(View.VISIBLE);
					failText.setVisibility(View.GONE);
					break;
				case Fail:
					tipLayout.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					tipLogo.setVisibility(View.VISIBLE);
					failText.setVisibility(View.VISIBLE);
					break;
				// Hiding tipLayout hides its children too, so the spinner and fail text need no
				// separate update. The font button becomes usable only now.
				case Success:
					tipLayout.setVisibility(View.GONE);
					titleBar.setRightButtonVisibility(View.VISIBLE);
					break;
				}
			}
		});
	}

	/**
	 * 初始化标题栏.
	 */
	private void initTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setActivity(this);
		titleBar.init();

		titleBar.setSecondToRightButtonVisibility(View.GONE);
		// The font button stays hidden until setUiState(Success), so refreshFontSize only runs
		// after buildHtml has set fontSizeClass.
		titleBar.setRightButtonVisibility(View.GONE); // 页面详情打开后设置

		titleBar.setRightButton(R.drawable.font_set_btn, "", new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				EventLogger.onEvent(InfoTimelyReportActivity.this,
						"news.nav.ziti");
				FontSizeDialog
						.show(
								InfoTimelyReportActivity.this,
								new OnFontSizeChangeListener() {

									@Override
									public void onFontSizeChanged() {
										refreshFontSize();
									}
								});
			}
		});
		titleBar.setTitleName("");
	}

	final void refreshFontSize() {
		String fontSize = PreferenceManager.getDefaultSharedPreferences(this)
				.getString("info_content_font_size", "middle");
		String className = fontSizeToClass(fontSize);
		// The script runs only when the class differs. For example, a change from "middle" to
		// "larger" calls changeContentSize with 'newsContent' and 'mainContentLarger', with no
		// page reload.
		if (!fontSizeClass.equals(className)) {
			final String javascript = "javascript:" + "changeContentSize('"
					+ "newsContent" + "','" + className + "');";
			if (webView != null) {
				// Posted to the WebView so loadUrl runs on its thread after the dialog callback
				// returns.
				webView.post(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl(javascript);
					}
				});
			}
			fontSizeClass = className;
		}
	}

	/**
	 * 把字体大小转换为CSS样式类
	 * 
	 * @param fontSize
	 *            字体大小
	 * @return CSS样式类
	 */
	private String fontSizeToClass(String fontSize) {
		String id;
		switch (fontSize) {
		case "little":
			id = "mainContentLittle";
			break;
		case "middle":
			id = "mainContentMiddle";
			break;
		case "large":
			id = "mainContentLarge";
			break;
		case "larger":
			id = "mainContentLarger";
			break;
		// Any unrecognized value maps to the large class, while the preference default "middle"
		// maps to mainContentMiddle.
		default:
			id = "mainContentLarge";
		}

		return id;
	}

	/**
	 * 初始化三级详情WebView. <br>
	 */
	private void initWebView() {
		webView = (WebView) findViewById(R.id.web_view);
		final WebSettings settings = webView.getSettings();
		// JavaScript must stay enabled, or refreshFontSize's changeContentSize call has no effect.
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link click is consumed, so the WebView never navigates. Only URLs with
				// this fixed http PDF prefix start a download; https links, which linkUrl allows,
				// do not match.
				if (url == null || !url.startsWith("http://pdf.dfcfw.com/pdf/")) {
					return true;
				}

				EventLogger.onEvent(InfoTimelyReportActivity.this,
						"news.pdf");

				// For ".../report.pdf" the extension "pdf" gives application/pdf. For
				// ".../report.pdf?x=1" it is "pdf?x=1", which has no MIME type and falls back to
				// "text/html".
				String fileType = getFileExtension(url);

				String mimeType = MimeTypeMap.getSingleton()
						.getMimeTypeFromExtension(fileType);

				if (mimeType == null)
					mimeType = "text/html";

				String fileName = UrlUtils.getFileName(url);

				new PdfDownloadTask(InfoTimelyReportActivity.this, url,
						fileName, mimeType).start();

				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
	}

	/**
	 * 截取后缀名
	 * 
	 * @param name
	 * @return
	 */
	final String getFileExtension(String name) {
		String ext = "";
		// Works on the whole URL and takes everything after the last dot. A name with no dot, or a
		// dot only at index 0, gives "".
		int index = name.lastIndexOf(".");
		if (index > 0) {
			ext = name.substring(index + 1);
		}
		return ext;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			((ViewGroup) webView.getParent()).removeView(webView);
			webView.removeAllViews();
			webView.destroy();
		}
	}

}
