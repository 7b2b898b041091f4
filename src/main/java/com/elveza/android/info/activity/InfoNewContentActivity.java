/*
 * Shows one article picked by an index into parallel arrays passed in the launching intent, and
 * offers sharing, collecting and attachment download. onCreate reads the extras, builds the
 * WebView, title bar and bottom bar, then loads content by one of two paths. State -3 fetches XML
 * through InfoApi on a worker thread and parses it with SAX. Every other state requests a text
 * file over HTTP; the reply is cleaned in parseResponse, and a 502/504 page retries on the next
 * host in AddressType order. Both paths end in showContent, and the content and requestUrl fields
 * they leave behind are what sharing later reads.
 */
package com.elveza.android.info.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elveza.android.api.InfoApi;
import com.elveza.android.bean.info.InfoContent;
import com.elveza.android.berlin.LogKeys;
import com.elveza.android.berlin.MyApp;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.global.GoBackListener;
import com.elveza.android.global.HttpListenerActivity;
import com.elveza.android.gubaapi.OnShareItemClickListener;
import com.elveza.android.info.bean.NewsCollect;
import com.elveza.android.info.collect.CollectCallback;
import com.elveza.android.info.collect.NewsCollectManager;
import com.elveza.android.info.parser.InfoContentHandler;
import com.elveza.android.info.ui.FontSizeDialog;
import com.elveza.android.info.ui.OnFontSizeChangedListener;
import com.elveza.android.info.ui.SelfStockNewsBottomView;
import com.elveza.android.info.util.InfoContentUtils;
import com.elveza.android.info.util.InfoReadRecord;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.network.http.NetworkError;
import com.elveza.android.network.http.HttpRequest;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetworkRequest;
import com.elveza.android.network.http.StringResponse;
import com.elveza.android.news.R;
import com.elveza.android.ui.ListDialogUtil;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.HtmlUtils;
import com.elveza.android.util.LogManager.Logger;
import com.elveza.android.util.LogManager.Logger2;
import com.elveza.android.util.LogManager.LoggerFactory;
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

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 资讯内容展示页面，同时提供分享、收藏、下载PDF原文等功能。
 */
public class InfoNewContentActivity extends HttpListenerActivity implements
		GoBackListener {
	/**
	 * 记录日志信息
	 */
	Logger2 logger = LoggerFactory.getLogger(getClass().getSimpleName());
	/**
	 * Message codes that the collect callback sends to collectHandler; each one selects a
	 * different toast.
	 */
	static final int COLLECT_SUCCESS = 0;
	static final int COLLECT_FAILED = 1;
	static final int COLLECT_FAILED_NO_SPACE = 2;
	/**
	 * 分享地址中使用的新闻id
	 */
	String newsId;
	/**
	 * Whether the current article is in the collection. The bottom bar reads it to choose between
	 * collect and cancel, and updateCollectButton reads it for the label.
	 */
	boolean favorited;
	private HttpRequest request;
	private String fromSource;
	/**
	 * URL of the current content request. onShareClick does nothing while it is null and derives
	 * the share link from it. On state -3 it holds the entry from infoUrlArr, which is used only
	 * for sharing.
	 */
	String requestUrl;

	private final String tag = "InfoNewContentActivity";
	/**
	 * 资讯类型，决定请求的地址
	 */
	int state;
	MyApp app = MyApp.getInstance();
	/**
	 * Compared against NEW_URL and YI_DIAN_URL in httpCompleted to pick a logging key; the initial
	 * -1 matches neither.
	 */
	private int requestType = -1;
	LinearLayout netErrorLayout;
	/**
	 * Host choice for requestContent. It starts at Dns and only recordResult changes it, always
	 * moving forward, so a later retry keeps using whichever fallback host was reached.
	 */
	AddressType addressType = AddressType.Dns;
	/**
	 * Set from the isWhite extra and read by initViews, buildHtml, buildBlankHtml and
	 * parseResponse to pick background and text colours; readExtras must run before any of them.
	 */
	private boolean whiteTheme = false;
	private RelativeLayout rootLayout;
	
	private ProgressDialog progressDialog;
	private Thread loadThread;
	WebView webView;
	private TitleBar titleBar;
	/**
	 * titleOrgs, titleNames, sources, showTimes, articleIds, attachTypes and attachments are
	 * parallel arrays from the intent, all read at the same index, position.
	 */
	String[] titleOrgs;
	private String[] titleNames;
	private String[] sources;
	private String[] showTimes;
	String[] articleIds;
	private SQLiteDatabase database;
	SelfStockNewsBottomView bottomView;
	private LinearLayout shareLayout;
	private NewsCollectManager collectManager;
	Bitmap shareBitmap;
	IWXAPI wxApi;
	InfoContent content;
	private String infoUrl;
	/**
	 * Index into every parallel array; it comes from the position extra and defaults to 0.
	 */
	int position;
	private String[] attachTypes;
	String[] attachments;
	/**
	 * These counters only feed the summary log line in recordResult.
	 */
	private int totalCount = 1;
	private int succeedCount = 0;
	private int failedCount = 0;
	private int error502Count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: readExtras must fill whiteTheme before initViews paints backgrounds,
		// and must fill articleIds before initBottomView looks up the collect state.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infonewcontent);
		EventLogger.onEvent(this, "news.read.count");
		collectManager = new NewsCollectManager(InfoNewContentActivity.this);
		wxApi = WXAPIFactory.createWXAPI(this, WeiboAppConfig.APP_ID);
		wxApi.registerApp(WeiboAppConfig.APP_ID);
		readExtras();
		initViews();
		initTitleBar();
		initBottomView();
		netErrorLayout = (LinearLayout) findViewById(R.id.ll_net_error);
		netErrorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the error panel hides it and repeats the same load path as startup. On
				// the HTTP path it keeps the current addressType, so a retry after a fallback
				// stays on the fallback host.
				netErrorLayout.setVisibility(View.GONE);
				if (state == -3) {
					requestUrl = getIntent().getStringArrayExtra("infoUrlArr")[position];
					fetchContent();
				} else {
					requestContent(addressType);
				}

			}
		});
		// State -3 loads through fetchContent, keyed by articleIds[position]; the infoUrlArr entry
		// only sets requestUrl for sharing. Any other state goes through requestContent.
		if (state == -3) {
			requestUrl = getIntent().getStringArrayExtra("infoUrlArr")[position];
			fetchContent();
		} else {
			requestContent(addressType);
		}
	}
	/**
	 * 根据地址类型获取请求地址
	 * @param type
	 * @return
	 */
	private String getHost(AddressType type) {
		// Maps each AddressType to its host. Ip118 and Ip220 are the fallbacks that recordResult
		// moves to, in that order.
		String host = "content.news.example";
		switch (type) {
		case Dns:
			host = "content.news.example";
			break;
		case Ip118:
			host = "203.0.113.18";
			break;
		case Ip220:
			host = "203.0.113.20";
			break;
		}
		return host;
	}
	/**
	 * 组装请求URL地址
	 * @param newsId
	 * @param type
	 * @return
	 */
	private String buildTxtUrl(String newsId, AddressType type) {
		// Builds a URL without a scheme, under MainPageNews; requestContent uses it for state 0.
		String host = getHost(type);
		BigInteger id;
		BigInteger folder;
		try {
			// Files are bucketed by integer division of the id by 5000, e.g. id 123456789 goes to
			// folder 24691. A non-numeric or null id gives folder -1, and the id text is still
			// appended unchanged.
			id = new BigInteger(newsId);
			folder = id.divide(new BigInteger("5000"));
		} catch (Exception e) {
			folder = new BigInteger("-1");
		}
		return host + "/TxtFiles/0/MainPageNews/" + folder + "/" + newsId
				+ ".txt";
	}
	private String buildUrlByState(String newsId, int state, AddressType type) {
		String host = getHost(type);
		BigInteger id;
		BigInteger folder;
		try {
			id = new BigInteger(newsId);
			folder = id.divide(new BigInteger("5000"));
		} catch (Exception e) {
			folder = new BigInteger("-1");
		}
		String url = null;
		// 新闻
		if (state == 1 || state == 256 || state == 64) {
			url = host + "/TxtFiles/0/News/" + folder + "/" + newsId
					+ ".txt";
		} else if (state == 512) {
			url = host + "/TxtFiles/0/MainPageNews/" + folder + "/" + newsId
					+ ".txt";
		}
		// 公告
		else if (state == 2 || state == 1024) {
			url = host + "/TxtFiles/0/Bulletin/" + folder + "/" + newsId
					+ ".txt";
		}
		// 研报
		else {
			if (state == 16 || state == 2048) {
				url = host + "/TxtFiles/0/Report/" + folder + "/" + newsId
						+ ".txt";
			} else {
				url = host + "/TxtFiles/0/News/" + folder + "/" + newsId
						+ ".txt";
			}
		}
		return url;
	}

	private void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.rl_infonewcontent);
		webView = (WebView) findViewById(R.id.WebView01);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// JavaScript must stay on: updateFontSize calls changeContentSize inside the page through
		// a javascript: URL.
		webView.getSettings().setJavaScriptEnabled(true);
		titleBar = (TitleBar) findViewById(R.id.info_main_head);
		if (whiteTheme) {
			rootLayout.setBackgroundColor(Color.WHITE);
			webView.setBackgroundColor(Color.WHITE);
		} else {
			rootLayout.setBackgroundColor(Color.BLACK);
			webView.setBackgroundColor(Color.BLACK);
		}
		
		webView.setWebViewClient(new WebViewClient() {
			// Every link tap in the page is intercepted and returning true keeps the WebView from
			// navigating. Each URL is handed to PdfDownloadTask, together with a file name and a
			// MIME type.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!StringUtils.isEmpty(url)) {
					String contentType = null;
					// The fixed marker URL is the href of the attachment links in buildHtml. It is
					// swapped for the real attachment address from buildPdfUrl, and the MIME type
					// is chosen by suffix, with text/plain when no listed suffix matches.
					if (url.startsWith("http://www.downloadpdf.com")) {
						EventLogger.onEvent(InfoNewContentActivity.this, "news.pdf");
						url = buildPdfUrl(attachments[position]);
						Logger.debug("download url:" + url);
						if (url.endsWith(".pdf")) {
							contentType = "application/pdf";
						} else if (url.endsWith(".html")) {
							contentType = "text/html";
						} else if (url.endsWith(".doc")) {
							contentType = "application/vnd.ms-word";
						} else if (url.endsWith(".xls")) {
							contentType = "application/vnd.ms-excel";
						} else if (url.endsWith(".ppt")) {
							contentType = "application/vnd.ms-powerpoint";
						} else if (url.endsWith(".jpg") || url.endsWith(".tif")) {
							contentType = "image/*";
						} else if (url.endsWith(".rar")) {
							contentType = "application/x-rar-compressed";
						} else if (url.endsWith(".zip")) {
							contentType = "application/zip";
						} else {
							contentType = "text/plain";
						}
					} else {
						// Other links use MimeTypeMap on the text after the last dot, e.g.
						// report.xls gives xls. A null lookup falls back to text/html.
						MimeTypeMap map = MimeTypeMap.getSingleton();
						contentType = map
								.getMimeTypeFromExtension(getFileExtension(url));
						if (contentType == null) {
							contentType = "text/html";
						}
					}
					new PdfDownloadTask(InfoNewContentActivity.this, url,
							UrlUtils.getFileName(url), contentType).start();
				}
				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Each page load starts scrolled to the top.
				webView.scrollTo(0, 0);
			}

			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError e) {
				// Cancelling makes the WebView refuse the load whenever the certificate check
				// fails.
				handler.cancel();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Both loading paths end in loadDataWithBaseURL, so this is where the error panel
				// and the progress dialog are cleared after a successful render.
				netErrorLayout.setVisibility(View.GONE);
				closeProgress();
			}
		});
	}

	static String getFileExtension(String path) {
		int index = path.lastIndexOf(".");
		return index > 0 ? path.substring(index + 1) : "";
	}

	final String buildShareUrl(String url) {
		int index = position;
		StringBuilder sb = new StringBuilder();
		try {
			sb.append("http://share.news.example/sharetoweixin/cut?");
			sb.append("url=http://");
			sb.append(url);
			sb.append("&chanel=");
			sb.append(URLEncoder.encode(titleNames[index], "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String wxUrl = sb.toString();
		Logger.debug("Weixin" + wxUrl);
		return wxUrl;
	}

	/**
	 * 获取上个页面传递过来的值
	 */
	private void readExtras() {
		// With no extras every array stays null and state stays 0.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			articleIds = extras.getStringArray("articleArr");
			sources = extras.getStringArray("infoSourceArr");
			showTimes = extras.getStringArray("infoShowTimeArr");
			titleOrgs = extras.getStringArray("infoTitleOrgArr");
			titleNames = extras.getStringArray("titleNameArr");
			fromSource = extras.getString("from");
			// State may arrive as an Integer or as a numeric String. A missing value or another
			// type leaves it at 0, and a non-numeric string throws NumberFormatException.
			Object stateTmp = extras.get("state");
			if (stateTmp instanceof Integer) {
				state = (Integer) stateTmp;
			} else if (stateTmp instanceof String) {
				state = Integer.parseInt((String) stateTmp);
			}
			Logger.debug("state=" + state);
			position = extras.getInt("position", 0);
			Logger.debug("articleNoInArr=" + position);
			attachTypes = extras.getStringArray("attachType");
			attachments = extras.getStringArray("attachment");
			whiteTheme = extras.getBoolean("isWhite", false);
		}
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.info_main_head);
		titleBar.setActivity(this);
		titleBar.init();
		// The font button stays hidden until showContent reveals it, so changeContentSize only
		// runs once a page holding newsContent exists.
		titleBar.setRightButtonVisibility(View.GONE);
		titleBar.setRightButton(R.drawable.font_set_btn, "", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FontSizeDialog.show(InfoNewContentActivity.this, new OnFontSizeChangedListener() {
					@Override
					public void onFontSizeChanged() {
						updateFontSize();
					}
				});
			}
		});
		clearTitle();
	}

	final void fetchContent() {
		// The Handler is created on the calling thread, which is the UI thread from onCreate or
		// the error-panel click, so rendering happens there while the worker thread does the
		// network call and parsing. A null result means the fetch or the parse failed and shows
		// the timeout message.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				content = (InfoContent) msg.obj;
				if (content == null) {
					failProgress("连接超时");
				} else {
					// The guidance line is the media name, two spaces, then the show time
					// reformatted by formatDate.
					content.setGuidance(content.getMediaName() + "  "
							+ formatDate(content.getShowTime()));
					showContent(content);
					markAsRead();
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				startProgress();
				onFetchUrl(articleIds[position]);
				// InfoApi.getContent's result goes to parseContent, which returns null for null
				// input or on any parsing exception.
				String info = InfoApi.getContent(articleIds[position]);
				InfoContent content = parseContent(info);
				Message msg = new Message();
				msg.obj = content;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Expects "a/b/c t" and returns "c年a月b日 t". Any exception, such as a missing part or a null
	 * date, leaves the result as "".
	 */
	public String formatDate(String date) {
		String formatDate = "";
		try {
			String[] split = date.split(" ")[0].split("/");
			formatDate = split[2] + "年" + split[0] + "月" + split[1] + "日 "
					+ date.split(" ")[1];
		} catch (Exception e) {
		}
		return formatDate;
	}

	public String formatTime(String date) {
		// Turns "a-b-c t" into "b-c   t". Unlike formatDate it is unguarded; in parseResponse the
		// resulting exception is caught and counted as a failure.
		String[] split = date.split(" ")[0].split("-");
		String formatDate = split[1] + "-" + split[2] + "   "
				+ date.split(" ")[1];
		return formatDate;
	}

	/**
	 * 标记文章为已读
	 */
	final void markAsRead() {
		// requestContent marks the article read as soon as the request is sent, while fetchContent
		// does so only after content has parsed.
		InfoReadRecord.markRead(articleIds[position]);
	}

	final void onFetchUrl(String articleId) {
	}

	public void initBottomView() {
		// The collect state is read once here and afterwards tracked only through favorited.
		// collectManager must already exist, which onCreate ensures.
		favorited = collectManager.isCollected(articleIds[position], false);
		bottomView = (SelfStockNewsBottomView) findViewById(R.id.view_bottom);
		updateCollectButton();
		shareLayout = (LinearLayout) bottomView.findViewById(R.id.shareButton);
		bottomView.getmLlCommentView().setVisibility(View.GONE);

		// The more button and the share layout both open the same share dialog.
		bottomView.setOnMoreClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onShareClick(v);
			}
		});

		shareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onShareClick(v);
			}
		});

		bottomView.setOnReferClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (favorited) {
					onCancelCollectClick(v);
				} else {
					onCollectClick(v);
				}
			}
		});
	}

	final void updateCollectButton() {
		if (favorited) {
			// Both labels are six characters long: four characters plus two full-width spaces, and
			// two characters plus four.
			bottomView.getBtnRefer().setText("　取消收藏　");
		} else {
			bottomView.getBtnRefer().setText("　　收藏　　");
		}
	}

	@Override
	protected void onDestroy() {
		if (database != null) {
			database.close();
		}
		if(progressDialog != null){
			progressDialog.cancel();
		}
		if (collectManager != null) {
			collectManager.close();
		}
		if (loadThread != null) {
			loadThread = null;
		}
		if (rootLayout != null) {
			// The WebView is detached from its parent and its child views are removed before
			// destroy(), all before super.onDestroy().
			rootLayout.removeView(webView);
		}
		webView.removeAllViews();
		webView.destroy();
		super.onDestroy();
	}

	/**
	 * Parses the InfoApi XML with InfoContentHandler and returns the handler's InfoContent. Null
	 * input or any exception, which is logged, gives null.
	 */
	final InfoContent parseContent(String info) {
		InfoContent content = null;
		try {
			if (info != null) {
				// 初始化
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser = factory.newSAXParser();
				XMLReader reader = parser.getXMLReader();
				// 不加载外部实体
				reader.setEntityResolver(new EntityResolver() {
					@Override
					public InputSource resolveEntity(String publicId, String systemId) {
						return new InputSource(new StringReader(""));
					}
				});
				InfoContentHandler handler = new InfoContentHandler();
				// 绑定事件处理类
				reader.setContentHandler(handler);
				InputSource source = new InputSource(new StringReader(info));
				// 开始解析Xml
				reader.parse(source);
				content = handler.getContent();
			}
		} catch (Exception e) {
			logger.error(e, e);
		}
		return content;
	}

	@Override
	public void setGoBack() {
		// Saves a bundle that ActivityNavigator uses to return to this article. It is called
		// before leaving for the search screen or a share screen.
		Bundle bundle = new Bundle();
		bundle.putString("back2",
				"com.elveza.android.info.activity.InfoNewContentActivity");
		bundle.putString("infoCode", articleIds[position]);
		bundle.putString("infoUrl", infoUrl);
		bundle.putStringArray("articleArr", articleIds);
		ActivityNavigator.saveGoBack(bundle);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys are swallowed once the activity is finishing. Only a first, non-repeated BACK press
		// navigates through ActivityNavigator; repeats fall through to super.
		if (isFinishing()) {
			return true;
		}
		boolean flag = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			ActivityNavigator.goBack(this);
			flag = true;
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			setGoBack();
			Intent intent = new Intent();
			intent
					.setClassName(this,
							"com.elveza.android.gubainfo.activity.GubaSearchActivity");
			startActivity(intent);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private String buildBlankHtml() {
		StringBuilder sb = new StringBuilder();
		// A page holding only the theme background colour, passed as the last argument of
		// loadDataWithBaseURL in showContent.
		sb.append("<html><body bgcolor='").append(whiteTheme ? "FFFFFF" : "000000").append("'> </body></html>");
		return sb.toString();
	}

	/**
	 * changeContentSize swaps the class of the element with id newsContent. The div id and the
	 * four mainContent class names here must therefore match getFontClass. The title and guidance
	 * are HTML-escaped, with String.valueOf turning null into "null", while the body is inserted
	 * as returned by InfoContentUtils.formatContent.
	 */
	private String buildHtml(InfoContent content) {
		StringBuilder sb = new StringBuilder();
		sb
				.append("<!DOCTYPE html PUBLIC '-//W3C//DTD XHTML 1.0 Transitional//EN' 'http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd'>")
				.append("<html xmlns='http://www.w3.org/1999/xhtml'>")
				.append(
						"<head><meta http-equiv='Content-Type' content='text/html; charset=utf-8'/>")
				.append("<script type='text/javascript'> ")
				.append(
						"   function goto(obj,url){obj.href = url; obj.target = '_self';}")
				.append(
						"   function changeContentSize(id,name){var content=document.getElementById(id);content.className=name;}")
				.append("</script>")
				.append("<style type='text/css'>")
				.append(
						"   body{background:#" + (whiteTheme ? "FFFFFF" : "000000") + ";color:#"
								+ (whiteTheme ? "000000" : "FFFFFF")
								+ ";word-break: break-all; word-wrap: break-word;}")
				.append(
						"   .div{background:#" + (whiteTheme ? "FFFFFF" : "000000") + ";color:#FFFFFF;}")
				.append(
						"   .mainTitle {text-align:left;font-size:22px;padding-top:20px;color:#"
								+ (whiteTheme ? "000000" : "FFFFFF") + "}")
				.append("   .pdfTitle {text-align:right;font-size:15px;}")
				.append(
						"   .subTitle {text-align:left;font-size:15px;color:"
								+ (whiteTheme ? "#727272" : "#4773ae")
								+ ";margin-top:-12px;white-space:nowrap;overflow:hidden;text-overflow:ellipsis;}")
				.append("   .splitLine {color:#545150; height:1px;}")
				.append("   .mainContentLittle {font-size:16px;color:#"
						+ (whiteTheme ? "000000" : "FFFFFF")
						+ ";line-height:150%;margin:0px 6px; }")
				.append("   .mainContentMiddle {font-size:18px;color:#"
						+ (whiteTheme ? "000000" : "FFFFFF")
						+ ";line-height:150%;margin:0px 6px; }")
				.append("   .mainContentLarge  {font-size:22px;color:#"
						+ (whiteTheme ? "000000" : "FFFFFF")
						+ ";line-height:150%;margin:0px 6px; }")
				.append("   .mainContentLarger {font-size:25px;color:#"
						+ (whiteTheme ? "000000" : "FFFFFF")
						+ ";line-height:150%;margin:0px 6px; }")
				.append(
						"   a:link { text-decoration:none;color:#4773ae} a:active { text-decoration:none;color:#4773ae} a:hover { text-decoration:none;color:#4773ae} a:visited { text-decoration:none;color:#4773ae}")
				.append("</style>")
				.append("<head><body><div>")
				.append("<p class='mainTitle'>" + TextUtils.htmlEncode(String.valueOf(content.getTitle())) + "</p>")
				.append("<p class='subTitle'>" + TextUtils.htmlEncode(String.valueOf(content.getGuidance())) + "</p>")
				.append("<hr noshade  size='1' color='#acacac' />");
		
		// A non-empty attachment adds the download link above the body and again below it. Its
		// href is the marker URL that shouldOverrideUrlLoading recognises.
		if (!attachments[position].equals("")) {
			sb
					.append("<div><p class='pdfTitle'><a href='http://www.downloadpdf.com' style='vertical-align: bottom;'><img src='file:///android_asset/downloadpdf.png' style='vertical-align: bottom;' width='21' height='18'/>查看PDF原文</a></p></div>");
		}
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		String fontSize = sp.getString("info_content_font_size", "middle");
		String fontClass = getFontClass(fontSize);
		String result = InfoContentUtils.formatContent(content.getContent());
		// Below Android 2.2 (API 8), except for state 16, closing cell tags become two line breaks
		// plus a marker and the body goes through HtmlUtils.convert. The marker is later expanded
		// to seven non-breaking spaces, and every newline in the page becomes <br/>.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO && state != 16){
			sb.append("<div id='newsContent'  class='"+fontClass+"'>" + HtmlUtils.convert(result.replace("</td>", "<br/><br/>#nbsp#")) + "</div>");
			if (!attachments[position].equals("")) {
				sb
						.append("<div><p class='pdfTitle'><a href='http://www.downloadpdf.com' style='vertical-align: bottom;'><img src='file:///android_asset/downloadpdf.png' style='vertical-align: bottom;' width='21' height='18'/>查看PDF原文</a></p></div>");
			}
			return sb.append("</div></body></html>")
			.toString()
			.replace("\n", "<br/>")
			.replace("#nbsp#", "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		}else{
			sb.append("<div id='newsContent'  class='"+fontClass+"'>" + result + "</div>");
			if (!attachments[position].equals("")) {
				sb
						.append("<div><p class='pdfTitle'><a href='http://www.downloadpdf.com' style='vertical-align: bottom;'><img src='file:///android_asset/downloadpdf.png' style='vertical-align: bottom;' width='21' height='18'/>查看PDF原文</a></p></div>");
			}
			return sb.append("</div></body></html>")
			.toString();
		}
		
	}

	public void updateFontSize() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Reads the same preference key and default as buildHtml and restyles the loaded page in
		// place, with no reload.
		String fontSize = sp.getString("info_content_font_size", "middle");
		String fontClass = getFontClass(fontSize);
	    String url = "javascript:" + "changeContentSize(\"newsContent\",\""+fontClass+"\")"; 
	    if(webView != null){
	    	webView.loadUrl(url);
	    }
	}
	
	private String getFontClass(String fontSize){
		// Missing preferences default to "middle", but an unrecognised stored value such as "huge"
		// falls back to mainContentLarge.
		String fontClass = "mainContentLarge";
		if(fontSize.equals("large")){
			fontClass = "mainContentLarge";
		}else if(fontSize.equals("larger")){
			fontClass = "mainContentLarger";
		}else if(fontSize.equals("middle")){
			fontClass = "mainContentMiddle";
		}else if(fontSize.equals("little")){
			fontClass = "mainContentLittle";
		}
		return fontClass;
	}

	/**
	 * 发送请求
	 * 
	 * @param dns 地址类型
	 */
	private void requestContent(AddressType dns) {
		// State 0 uses the MainPageNews path; any other state uses buildUrlByState. The request
		// goes through addRequest from HttpListenerActivity, and the reply returns in
		// httpCompleted or exception.
		startProgress();
		if (state == 0) {
			requestUrl = buildTxtUrl(articleIds[position], dns);
			request = new NetworkRequest(requestUrl);
			((NetworkRequest)request).charset = "utf-8";
			addRequest(request);
		} else {
			requestUrl = buildUrlByState(articleIds[position], state, dns);
			request = new NetworkRequest(requestUrl);
			((NetworkRequest)request).charset = "utf-8";
			addRequest(request);
		}
		Logger.info("Info test send request:" + dns + ",url=" + requestUrl
				+ ", state=" + state);
		markAsRead();
	}

	public void showContent(InfoContent content) {
		try {
			// Any exception is swallowed, leaving the previous page in place. The font button
			// becomes visible only after the load call returns.
			webView.loadDataWithBaseURL(null, buildHtml(content), "text/html", "utf-8", buildBlankHtml());
			titleBar.setRightButtonVisibility(View.VISIBLE);
		} catch (Exception e) {
		}

	}

	private void recordResult(boolean isSuccess, boolean is502) {
		// 502/504时依次切换到备用地址重新请求
		if (is502) {
			Logger.info("Info test result:502 or 504 error");
			error502Count++;
			if (addressType == AddressType.Dns) {
				addressType = AddressType.Ip118;
				requestContent(addressType);
				return;
			} else if (addressType == AddressType.Ip118) {
				addressType = AddressType.Ip220;
				requestContent(addressType);
				return;
			}
		}
		if (isSuccess) {
			succeedCount++;
		} else {
			failedCount++;
			// The error panel is shown through runOnUiThread, so this method can run from a
			// response callback thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					netErrorLayout.setVisibility(View.VISIBLE);
				}
			});
			closeProgress();
		}
		Logger.info("Info test result:total:" + totalCount + ",succeed:"
				+ succeedCount + ",failed:" + failedCount + ",502 error:"
				+ error502Count);
	}

	@Override
	public boolean acceptResponse(HttpRequest request) {
		// Every response is accepted.
		return true;
	}

	@Override
	public void exception(Exception e, NetworkError error) {
		// Any network exception shows the error panel without changing addressType, so tapping the
		// panel retries the same host.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				netErrorLayout.setVisibility(View.VISIBLE);
			}
		});
		closeProgress();
	}

	@Override
	public void httpCompleted(HttpResponse3 response) {
		// 统计
		if(requestType == NEW_URL){
			Logger.debug(LogKeys.NEWS_REQUEST);
		}else if(requestType == YI_DIAN_URL){
			Logger.debug(LogKeys.YIDIAN_REQUEST);
		}

		// A null response counts as a failure. Only StringResponse bodies are parsed.
		if (response == null) {
			Logger.info("info test content:null");
			recordResult(false, false);
		} else if (response instanceof StringResponse) {
			String content = ((StringResponse) response).content;
			parseResponse(content);
		}
	}

	private void parseResponse(String info) {
		// An empty body is a failure. A body containing a gateway error page triggers the host
		// fallback in recordResult.
		if (StringUtils.isEmpty(info)) {
			recordResult(false, false);
			return;
		}
		if (info.contains("502 Bad Gateway")
				|| info.contains("504 Gateway Time-out")) {
			recordResult(false, true);
			return;
		}
		// Newlines become <p/>. Lower-case six-digit colour declarations are forced to the theme's
		// text colour, so on the dark theme "color: #ff0000" becomes "color: #ffffff", while
		// upper-case hex is left as is.
		info = info.trim().replace("\n", "<p/>");
		info = info.replaceAll("color: #[a-f0-9]{6}", whiteTheme ? "color: #000000" : "color: #ffffff");
		// Each href anchor is reduced to its text, so <a href='x'>Go</a> becomes Go. The lazy
		// groups match up to the first > and then up to the first </a>.
		info = info.replaceAll("<a href=(.*?[>])(.*?)(</a>)", "$2");
		// The remaining target='_blank' openings gain a link-coloured font tag, and a font close
		// is put before each bare <a>.
		info = info.replaceAll("target='_blank'>",
				"target='_blank'><font color=#4773ae>");
		info = info.replaceAll("<a>", "</font><a>");

		try {
			InfoContent content = new InfoContent();
			content.setContent(info);
			content.setTitle(titleOrgs[position]);
			// The guidance line is the formatted time, then the source, then the site label when
			// MyApp.showSource is true.
			content.setGuidance(formatTime(showTimes[position]) + "    "
					+ sources[position]
					+ ((MyApp.showSource == true) ? "  来源:示例新闻站" : "") + "  ");
			// The field is set before messaging contentHandler, because the handler renders
			// whatever this.content holds when the message is handled. Success is counted before
			// the page is drawn.
			this.content = content;
			contentHandler.sendEmptyMessage(0);
			recordResult(true, false);
		} catch (Exception e) {
			Logger.info("info test content:exception");
			logger.error(e, e);
			recordResult(false, false);
		}
	}

	/**
	 * Values compared with requestType in httpCompleted.
	 */
	private final static int NEW_URL = 0;
	private final static int YI_DIAN_URL = 1;

	/**
	 * The declaration order matches the fallback order that recordResult walks through.
	 */
	private enum AddressType {
		Dns, Ip118, Ip220
	}

	private void clearTitle() {
		titleBar.setTitleName("");
	}

	final String buildPdfUrl(String infoCode) {
		// The type defaults to "0" when there is no attachType extra; otherwise the URL is rebuilt
		// with attachTypes[position]. Either way the file name is H2_, the code, _1 and the
		// extension that InfoContentUtils maps from the type.
		String type = "0";
		String http_url = "http://pdf.files.example/pdf/H2_" + infoCode + "_1."
				+ InfoContentUtils.getAttachmentExtension(type);
		if (attachTypes != null) {
			type = attachTypes[position];
			http_url = "http://pdf.files.example/pdf/H2_" + infoCode + "_1."
					+ InfoContentUtils.getAttachmentExtension(type);
		}
		return http_url;
	}

	/**
	 * 分享
	 * 
	 */
	protected void onShareClick(View v) {
		// Sharing does nothing until a request URL exists and content has loaded successfully.
		if (requestUrl == null || content == null) {
			return;
		}
		// These values are the share items given to the dialog and are also the cases of the
		// switch below, so both lists must change together.
		int[] names = new int[] { 1342177282, 1342177284,
				1342177286, 1342177288,
				1342177290, 1342177300, 1342177280 };
		ListDialogUtil.showShareDialog(this, names, new OnShareItemClickListener() {
			@Override
			public void onClick(int which) {
				String title = titleOrgs[position];
				String shareUrl = requestUrl;
				String shareContent = titleOrgs[position];
				
				String titleNameArray = titleOrgs[position];
				String content = InfoContentUtils.stripHtml(InfoNewContentActivity.this.content.getContent());
				// The summary is the body with HTML stripped, cut to 100 characters plus "..."
				// when longer; a 250-character text yields 103 characters.
				content = content.length() > 100 ? (content.substring(0, 100) + "...") : content;
				// On the HTTP path a .js URL maps to the portal page for newsId. Otherwise
				// TxtFiles becomes WebFiles and .txt becomes .shtml, so
				// host/TxtFiles/0/News/2/10000.txt becomes host/WebFiles/0/News/2/10000.shtml; for
				// state 256 News then becomes Data.
				if (state != -3) {
					if (requestUrl.endsWith(".js")) {
						shareUrl = "portal.news.example/news/" + newsId+ ".html";
					} else {
						shareUrl = requestUrl.replace("TxtFiles", "WebFiles").replace(".txt", ".shtml");
					}
				}
				if(state == 256){
				     shareUrl = shareUrl.replace("News","Data");
				}
				if(shareUrl.startsWith("http://")){
					shareUrl = shareUrl.substring(7);
				}
				Bitmap bitmap = null;
				Bundle bundle = new Bundle();
				bundle.putString("url", shareUrl);
				bundle.putString("title", titleNameArray);
				// The WeChat thumbnail comes from the default drawable decoded here.
				if (bitmap == null) {
					Resources res = getResources();
					bitmap = BitmapFactory.decodeResource(res, R.drawable.wx_default_image);
				}
				if(shareBitmap!=null){
					bundle.putParcelable("sharebitmap", shareBitmap);
				}
				// The two WeChat cases differ only in the boolean passed to shareToWeixin. The
				// Weibo cases, SMS and the system chooser call setGoBack so that returning lands
				// on this article.
				switch (which) {
				case 1342177282: {// 微信
					EventLogger.onEvent(InfoNewContentActivity.this, "share.zx.weixin");
					WeiboAppConfig.shareToWeixin(InfoNewContentActivity.this, wxApi, buildShareUrl(shareUrl), titleNameArray, content, false,bitmap);
					break;
				}
				case 1342177284: {// 微信朋友圈
					EventLogger.onEvent(InfoNewContentActivity.this, "share.zx.pengyouquan");
					WeiboAppConfig.shareToWeixin(InfoNewContentActivity.this, wxApi,buildShareUrl(shareUrl),titleNameArray,content, true,bitmap);
					break;
				}
				case 1342177286: {// 新浪微博
					EventLogger.onEvent(InfoNewContentActivity.this, "share.zx.sina");
					Intent intent1 = new Intent(InfoNewContentActivity.this,ShareSinaWeiboActivity.class);
					setGoBack();
					intent1.putExtras(bundle);
					startActivity(intent1);
					break;
				}
				case 1342177288: {// 腾讯微博
					EventLogger.onEvent(InfoNewContentActivity.this, "share.zx.tx");
					Intent intent1 = new Intent(InfoNewContentActivity.this,ShareTXWeiboActivity.class);
					setGoBack();
					intent1.putExtras(bundle);
					startActivity(intent1);
					break;
				}
				case 1342177300: {// 短信
					EventLogger.onEvent(InfoNewContentActivity.this, "share.zx.message");
					Uri smsToUri = Uri.parse("smsto:");
					Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
					intent.putExtra("sms_body", "分享示例新闻站新闻：《" + title+ "》 链接 " + buildShareUrl(shareUrl));
					startActivity(intent);
					setGoBack();
					break;
				}
				case 1342177280: {
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					sendIntent.putExtra(Intent.EXTRA_TEXT, title + buildShareUrl(shareUrl) + "\r\n来自：示例新闻站");
					setGoBack();
					startActivity(Intent.createChooser(sendIntent, "分享到"));
					break;
				}
				case 1342177290: {// QQ好友
					EventLogger.onEvent(InfoNewContentActivity.this, "share.zx.qq");
					Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", InfoNewContentActivity.this);
					// Only onError reacts, posting a toast to the UI thread; cancel and completion
					// are ignored.
					IUiListener listener = new IUiListener() {

						@Override
						public void onCancel() {
						}

						@Override
						public void onComplete(Object response) {
						}

						@Override
						public void onError(UiError error) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(
											InfoNewContentActivity.this,
											"分享失败，请确保您已安装了QQ软件！",
											Toast.LENGTH_SHORT).show();
								}
							});
						}

					};
					Bundle params = new Bundle();
					params.putInt("req_type", 1);
					params.putString("title", title);
					params.putString("summary", content);
					params.putString("targetUrl",buildShareUrl(shareUrl));
					params.putString("appName", getResources().getString(R.string.app_name));
					mTencent.shareToQQ(InfoNewContentActivity.this, params,listener);
					break;
				}
				}
			}
		});
	}

	protected void onCollectClick(View v) {
		// 添加收藏
		bottomView.getBtnRefer().setEnabled(false);
		NewsCollect information = new NewsCollect();
		information.setNewsid(articleIds[position]);
		information.setNewstype("99");
		information.setNewscontent(titleOrgs[position]);
		// The saved data joins seven fields with the ⊙∑∽ separator, in this order: source, show
		// time, original title, title name, from, state, attachment, then whiteTheme. An empty
		// attachment is stored as the text null.
		information
				.setNewsSelfData(sources[position]
						+ "⊙∑∽"
						+ showTimes[position]
						+ "⊙∑∽"
						+ titleOrgs[position]
						+ "⊙∑∽"
						+ titleNames[position]
						+ "⊙∑∽"
						+ fromSource
						+ "⊙∑∽"
						+ state
						+ "⊙∑∽"
						+ (attachments[position].equals("") ? "null"
								: attachments[position]) + "⊙∑∽" + whiteTheme);
		collectManager.addCollect(information, new CollectCallback() {
			// The result is posted to collectHandler, so the toast, the favorited flag and the
			// button update run on the thread that created the handler. A serviceError maps to the
			// storage-space message.
			public void onResult(boolean success, boolean serviceError) {
				if (success) {
					collectHandler.sendEmptyMessage(COLLECT_SUCCESS);
				} else if (serviceError) {
					collectHandler
							.sendEmptyMessage(COLLECT_FAILED_NO_SPACE);
				} else {
					collectHandler.sendEmptyMessage(COLLECT_FAILED);
				}
			}
		}, false);
	}

	protected void onCancelCollectClick(View v) {
		// Cancelling runs synchronously: favorited is cleared only when removeCollect succeeds,
		// and the button is relabelled and re-enabled in both cases.
		bottomView.getBtnRefer().setEnabled(false);
		boolean success = collectManager.removeCollect(articleIds[position]);
		if (success) {
			Toast.makeText(InfoNewContentActivity.this, "取消收藏成功",
					Toast.LENGTH_SHORT).show();
			favorited = false;
		} else {
			Toast.makeText(InfoNewContentActivity.this, "取消收藏失败",
					Toast.LENGTH_SHORT).show();
		}
		updateCollectButton();
		bottomView.getBtnRefer().setEnabled(true);
	}

	/**
	 * Created during construction on the main thread; it renders the content field as it stands
	 * when the message arrives.
	 */
	private Handler contentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showContent(content);
		}
	};

	/**
	 * Only COLLECT_SUCCESS sets favorited. Every message, including an unknown code, refreshes the
	 * label and re-enables the button.
	 */
	Handler collectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COLLECT_SUCCESS:
				Toast.makeText(InfoNewContentActivity.this, "收藏成功",
						Toast.LENGTH_SHORT).show();
				favorited = true;
				break;
			case COLLECT_FAILED:
				Toast.makeText(InfoNewContentActivity.this, "收藏失败",
						Toast.LENGTH_SHORT).show();
				break;
			case COLLECT_FAILED_NO_SPACE:
				Toast.makeText(InfoNewContentActivity.this,
						"收藏失败：存储空间不足！", Toast.LENGTH_SHORT).show();
				break;
			}
			updateCollectButton();
			bottomView.getBtnRefer().setEnabled(true);
		};
	};
}
