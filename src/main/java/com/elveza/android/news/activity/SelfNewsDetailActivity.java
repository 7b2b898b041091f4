/*
 * Shows one news article in a WebView. onCreate reads the article identity from intent extras,
 * registers on EventBus, builds the views, then requests the article text and details from
 * NewsCacheManager. A text reply arrives as a NewsEvent of type 2020 and is matched against the
 * stored requestId. handleResponse cleans it, wraps it in generated HTML and loads it, while
 * gateway-error replies step the address through Dns, Ip118 and Ip220 before the failed state is
 * shown. The loading layout status (0 loading, 1 failed, 2 loaded) is shared by the retry click,
 * error and success paths, and share builds its link from the last text url.
 */
package com.elveza.android.news.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.lib.attachment.AttachmentHelper;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.network.bean.LandMineInfo;
import com.elveza.android.news.R;
import com.elveza.android.news.ui.FontSizeDialog;
import com.elveza.android.news.ui.FontSizeDialogHelper;
import com.elveza.android.news.ui.NewsLoadingLayout;
import com.elveza.android.news.ui.SelfStockNewsBottomView;
import com.elveza.android.news.util.NewsContentUtil;
import com.elveza.android.news.util.ShareBitmapUtil;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.DateUtil;
import com.elveza.android.util.HtmlUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.LogFactory;
import com.elveza.android.util.log.LogFactory.EmLogger;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.NewsConfig;
import com.elveza.config.OldNewsConfig;
import com.elveza.config.ShareConfig;
import com.elveza.service.news.bean.InfoContent;
import com.elveza.service.news.bean.StockItemListItem;
import com.elveza.service.news.event.NewsEvent;
import com.elveza.service.news.manager.NewsCacheManager;

import de.greenrobot.event.EventBus;

import java.math.BigInteger;

import skin.lib.SkinTheme;
import skin.lib.ThemeManager;

public class SelfNewsDetailActivity extends BaseActivity {

	private TitleBar titleBar;
	private LandMineInfo landMineInfo;
	private StockItemListItem stockItem;
	private String recordId;
	private String source;
	private String title;
	private String pubTime;
	private String attachType;
	private int infoType;
	/**
	 * Set by each requestText call; onEvent drops events carrying any other id, so only the latest
	 * text request is handled.
	 */
	private int requestId;
	private String attachment;
	private WebView webView;
	/**
	 * Text URL built by the last requestText; share does nothing while it is null.
	 */
	private String url;
	/**
	 * Set only after handleResponse builds the page; share also requires it.
	 */
	private InfoContent info;
	/**
	 * Declaration order is the fallback order used by onRequestResult after gateway errors.
	 */
	private enum AddressType { Dns, Ip118, Ip220 };
	private AddressType addressType = AddressType.Dns;
	private NewsLoadingLayout loadingLayout;
	private RelativeLayout contentLayout;
	/**
	 * Only the landMineInfo branch of parseIntent sets this from the extras; it must be known
	 * before the init methods and buildHtml pick colours.
	 */
	private boolean isWhite = false;
	/**
	 * These three counters are only used in the verbose log written by onRequestResult.
	 */
	private int succeedCount = 0;
	private int failedCount = 0;
	private int error502Count = 0;
	EmLogger logger = LogFactory.getLogger(this.getClass().getSimpleName());
	public static final String TAG = SelfNewsDetailActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_news_detail);
		EMLogEvent.logEvent(this,"news.read.count");
		// Must run first, because the loading, content and web views read isWhite and both
		// requests read recordId and infoType.
		parseIntent();
		// Registration happens before requestText, so a reply posted for that request can reach
		// onEvent.
		EventBus.getDefault().register(this);
		initLoadingLayout();
		initContentLayout();
		initWebView();
		initTitleBar();
		initBottomView();
		requestText(addressType);
		requestNewsDetail();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (contentLayout != null) {
			// The WebView is detached from its parent before removeAllViews and destroy are called
			// on it.
			contentLayout.removeView(webView);
		}
		webView.removeAllViews();
		webView.destroy();
	}

	public void onEvent(NewsEvent event) {
		// Events from older requests, or for other screens, carry a different id and are ignored.
		if (event.requestId != requestId) {
			return ;
		}
		switch (event.type) {
		// Only type 2020 (the text reply) is handled; on success its data is the raw article text
		// as a String, and any other event type is ignored.
		case 2020:
			if (event.success == true) {
				String str = (String) event.data;
				handleResponse(str);
			} else {
				showErrorState();
			}
			break;
		default:
			break;
		}
	}

	private void initLoadingLayout() {
		loadingLayout = (NewsLoadingLayout) findViewById(R.id.news_loading_layout);
		// The dark loader is used unless white was requested and the global theme is not BLACK, so
		// a white article under the BLACK theme still gets the dark loader.
		if (isWhite == false || ThemeManager.getTheme() == SkinTheme.BLACK) {
			loadingLayout.setBlackTheme(true);
		}
		loadingLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 1: load failed, 0: loading
				if (loadingLayout.getStatus() == 1) {
					loadingLayout.setStatus(0);
					// A manual retry restarts the fallback chain from the primary address.
					addressType = AddressType.Dns;
					requestText(addressType);
				}
			}
		});
	}
	private String getTextAddress(AddressType addrType) {
		String address;
		switch (addrType) {
		case Dns:
			address = OldNewsConfig.baseTextAddress.get();
			break;
		case Ip118:
			address = OldNewsConfig.textAddressBackup1.get();
			break;
		case Ip220:
			address = OldNewsConfig.textAddressBackup2.get();
			break;
		default:
			address = OldNewsConfig.baseTextAddress.get();
			break;
		}
		return address;
	}

	private void initContentLayout() {
		contentLayout = (RelativeLayout) findViewById(R.id.rl_content);

		if (isWhite == true) {
			contentLayout.setBackgroundColor(Color.WHITE);
		} else {
			contentLayout.setBackgroundColor(Color.BLACK);
		}

	}

	/**
	 * JavaScript is enabled so the script functions embedded by buildHtml can run in the page.
	 */
	private void initWebView() {
		webView = (WebView) findViewById(R.id.web_view);
		if (isWhite == true) {
			webView.setBackgroundColor(Color.WHITE);
		} else {
			webView.setBackgroundColor(Color.BLACK);
		}

		WebSettings webSettings = this.webView.getSettings();
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (StringUtil.isEmpty(url) == false){
					if(url.startsWith("")) {
						EMLogEvent.logEvent(SelfNewsDetailActivity.this, "news.pdf");
						url = buildPdfUrl(attachment);
					}
					AttachmentHelper.open(SelfNewsDetailActivity.this, url);
				}
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
			}
		});
	}

	/**
	 * landMineInfo takes precedence; in the stockItem branch infoType stays 0, attachType and
	 * attachment stay null and isWhite stays false.
	 */
	private void parseIntent() {
		Intent intent = getIntent();
		if (intent == null) {
			return ;
		}
		Bundle bundle = intent.getExtras();
		landMineInfo = (LandMineInfo) (bundle.getSerializable("landMineInfo"));
		stockItem = (StockItemListItem) (bundle.getSerializable("StockItemListItem"));
		if (landMineInfo != null) {
			recordId = landMineInfo.getRecordId();
			source = landMineInfo.getSource();
			title = landMineInfo.getTitle();
			pubTime = landMineInfo.getPubTime();
			infoType = landMineInfo.getInfoType();
			attachType = String.valueOf(landMineInfo.getAttachType());
			attachment = landMineInfo.getAttachment();
			isWhite = bundle.getBoolean("isWhite", false);
			Logger3.info("infoType=" + infoType);
			Logger2.debug(TAG, "mLandMineInfo = " + landMineInfo.toString());
		} else 	if (stockItem != null) {
			// The new record id is preferred, and the old one is used when the new one is empty.
			recordId = StringUtil.isEmpty(stockItem.getNewRecordID()) ? stockItem.getOldRecordID() : stockItem.getNewRecordID();
			source = stockItem.getSource();
			title = stockItem.getTitle();
			pubTime = DateUtil.format(stockItem.getUpdateTime(), DateUtil.DEFAULT_FORMAT);
		}
	}

	private void initTitleBar() {

		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setActivity(this);
		// The font button stays hidden until handleResponse makes it visible after the content has
		// loaded.
		titleBar.hideRightButton();
		titleBar.setRightButtonVisibility(View.GONE);
		titleBar.setRightButtonWithText(R.drawable.news_btn_news_font_set_old, "", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FontSizeDialogHelper.show(SelfNewsDetailActivity.this, new FontSizeDialog.OnFontSizeSelectedListener(){
					@Override
					public void onFontSizeSelected(int pos) {
						applyFontSize(pos);
					}
				});
			}
		});
		titleBar.setTitleName("");
	}

	/**
	 * Splits on the space and the dashes, e.g. "YYYY-MM-DD hh:mm:ss" becomes "MM-DD   hh:mm:ss"; a
	 * missing time part gives the date followed by spaces, and null or malformed input gives "".
	 */
	private String formatDate(String jsonDate) {
		String dateTime = "";
		try {
			String date = jsonDate.split(" ")[0].split("-")[1]
					+ "-" + jsonDate.split(" ")[0].split("-")[2];
			try{
				dateTime = jsonDate.split(" ")[1];
			}catch(Exception e){}
			return date + "   " + dateTime;
		} catch(Exception e) {
			return "";
		}
	}

	private void requestNewsDetail (){
		NewsCacheManager.getInstance().requestDetail(recordId);
	}

	private void initBottomView() {
		SelfStockNewsBottomView bottomView = (SelfStockNewsBottomView) findViewById(R.id.view_bottom);
		LinearLayout shareButton = (LinearLayout) bottomView.findViewById(R.id.shareButton);
		bottomView.getmLlCommentView().setVisibility(View.GONE);
		shareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});
	}

	/**
	 * Title and guidance are HTML-escaped, while the article body is inserted as markup; the PDF
	 * link block appears both above and below the body when an attachment exists, and a click on
	 * it is routed through shouldOverrideUrlLoading.
	 */
	private String buildHtml(InfoContent info) {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("<!DOCTYPE html PUBLIC '-//W3C//DTD XHTML 1.0 Transitional//EN' 'http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd'>")
		.append("")
		.append("<head><meta http-equiv='Content-Type' content='text/html; charset=utf-8'/>")
		.append("<script type='text/javascript'> ")
		.append("   function goto(obj,url){obj.href = url; obj.target = '_self';}")
		.append("   function changeContentSize(id,name){var content=document.getElementById(id);content.className=name;}")
		.append("</script>")
		.append("<style type='text/css'>")
		.append("   body{background:#" + (isWhite ? "FFFFFF" : "000000") + ";color:#" + (isWhite ? "000000" : "FFFFFF") + ";word-break: break-all; word-wrap: break-word;}")
		.append("   .div{background:#" + (isWhite ? "FFFFFF" : "000000") + "" + "")
		.append("   .mainTitle {text-align:left;font-size:22px;padding-top:20px;color:#" + (isWhite ? "000000" : "FFFFFF") + "}")
		.append("   .pdfTitle {text-align:right;font-size:15px;}")
		.append("   .subTitle {text-align:left;font-size:15px;color:" + (isWhite ? "" : "") + ";margin-top:-12px;" +
				"white-space:nowrap;overflow:hidden;text-overflow:ellipsis;}")
				.append("   .splitLine {color:#545150; height:1px;}")
				.append("   .mainContentLittle {font-size:16px;color:#" + (isWhite ? "000000" : "FFFFFF") + ";line-height:150%;margin:0px 6px; }")
				.append("   .mainContentMiddle {font-size:18px;color:#" + (isWhite ? "000000" : "FFFFFF") + ";line-height:150%;margin:0px 6px; }")
				.append("   .mainContentLarge  {font-size:22px;color:#" + (isWhite ? "000000" : "FFFFFF") + ";line-height:150%;margin:0px 6px; }")
				.append("   .mainContentLarger {font-size:25px;color:#" + (isWhite ? "000000" : "FFFFFF") + ";line-height:150%;margin:0px 6px; }")
				.append("   a:link { text-decoration:none;color:#4773ae} a:active { text-decoration:none;color:#4773ae} " +
						"a:hover { text-decoration:none;color:#4773ae} a:visited { text-decoration:none;color:#4773ae}")
						.append("</style>")
						.append("<head><body><div>")
						.append("<p class='mainTitle'>"+encodeText(info.getTitle())+"")
						.append("<p class='subTitle'>"+encodeText(info.getGuidance())+"")
						.append("<hr noshade  size='1' color='#acacac' />");
		//如果有PDF原文，则添加下载链接
		if ( StringUtil.isNotEmpty(attachment)) {
			sBuilder.append("<div><p class='pdfTitle'><a href='http://www.downloadpdf.com'" +
					" style='vertical-align: bottom;'><img src='" +
					"file:///android_asset/downloadpdf.png' style='vertical-align: bottom;' width='21' height='18'/>" +
					"查看PDF原文</a></p></div>");
		}

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The stored font size defaults to 2 when the user has never picked one.
		int setSize = preferences.getInt("article_font_size", 2);
		String fontClass = getFontSizeClass(setSize);

		String content = info.getContent();
		content = NewsContentUtil.processContent(content);
		// Only below FROYO, and for every infoType except 16, is the body passed through
		// HtmlUtil.filter and stripped of newlines; otherwise the processed content goes in
		// unchanged.
		if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO && infoType != 16){
			sBuilder.append("<div id='newsContent'  class='" + fontClass+"'>" + HtmlUtil.filter(content.replace("", "")) + "</div>");
			//如果有PDF原文，则添加下载链接
			if ( StringUtil.isNotEmpty(attachment)) {
				sBuilder.append("<div><p class='pdfTitle'><a href='http://www.downloadpdf.com'" +
					" style='vertical-align: bottom;'><img src='" +
					"file:///android_asset/downloadpdf.png' style='vertical-align: bottom;' width='21' height='18'/>" +
					"查看PDF原文</a></p></div>");
			}
			content = sBuilder.append("</div></body></html>").toString().replace("\n", "").replace("", "");
		}else {
			sBuilder.append("<div id='newsContent'  class='" + fontClass+"'>" + content + "</div>");
			//如果有PDF原文，则添加下载链接
			if ( StringUtil.isNotEmpty(attachment)) {
				sBuilder.append("<div><p class='pdfTitle'><a href='http://www.downloadpdf.com'" +
					" style='vertical-align: bottom;'><img src='" +
					"file:///android_asset/downloadpdf.png' style='vertical-align: bottom;' width='21' height='18'/>" +
					"查看PDF原文</a></p></div>");
			}
			content = sBuilder.append("</div></body></html>").toString();
		}
		return content;
	}
	private String encodeText(String text) {
		// A null value is rendered as the literal text "null", not as blank.
		return text == null ? "null" : TextUtils.htmlEncode(text);
	}

	/**
	 * Builds a URL ending with the selected class name and loads it into the current page; the
	 * choice is not written back to the font size preference here, and nothing happens once the
	 * WebView is gone.
	 */
	private void applyFontSize(int pos) {
		String fontClass = getFontSizeClass(pos);
		String url = ""+fontClass+"\")";
		if (webView != null) {
			webView.loadUrl(url);
		}
	}

	/**
	 * Sizes 1 to 4 map to CSS classes; any other value keeps the initial value.
	 */
	private String getFontSizeClass(int size){
		String fontClass = "";
		switch(size) {
		case 1:
			fontClass = "";
			break;
		case 2:
			fontClass = "";
			break;
		case 3:
			fontClass = "";
			break;
		case 4:
			fontClass = "";
			break;
		}
		return fontClass;
	}
	/**
	 * The group id is recordId divided by 5000 in integer arithmetic, e.g. "123456" gives 24; a
	 * null or non-numeric recordId gives -1. infoType codes are grouped into shared path segments,
	 * and unlisted codes keep the initial value.
	 */
	private void requestText(AddressType addrType) {
		BigInteger groupId = null;
		try {
			groupId = new BigInteger(recordId).divide(new BigInteger("5000"));
		} catch(Exception e) {
			groupId = new BigInteger("-1");
		}
		String infoTypePath = "";
		switch (infoType) {
		case 0:
		case 512:
			infoTypePath = "";
			break;
		case 1:
		case 256:
		case 64:
			infoTypePath = "";
			break;
		case 2:
		case 1024:
			infoTypePath = "";
			break;
		case 16:
		case 2048:
			infoTypePath = "";
			break;
		}
		// Stored so share can derive the public web link from the same address.
		url = getTextAddress(addrType) + "/" + infoTypePath + "/" + groupId.toString() + "/" + recordId + ".txt";
		requestId = NewsCacheManager.getInstance().requestText(getTextAddress(addrType), infoTypePath, groupId.toString(), recordId).requestId;
		Logger3.verbose("Info test send request:" + addrType + ",url=" + url + ", infoType=" + infoType);
	}

	/**
	 * A gateway error advances Dns to Ip118 to Ip220, re-requesting and returning early; at Ip220
	 * it shows the error and falls through to count a failure. Otherwise a plain failure shows the
	 * error, and every call that does not retry updates the counters and logs them.
	 */
	private void onRequestResult(boolean success, boolean error502) {
		if (error502 == true) {
			Logger3.verbose("Info test result:502 or 504 error");
			error502Count += 1;
			if (addressType == AddressType.Dns) {
				addressType = AddressType.Ip118;
				requestText(addressType);
				return ;
			} else if (addressType == AddressType.Ip118) {
				addressType = AddressType.Ip220;
				requestText(addressType);
				return ;
			} else if (addressType == AddressType.Ip220) {
				showErrorState();
			}

		}
		if (success == true) {
			succeedCount += 1;
		} else {
			failedCount += 1;
		}
		Logger3.verbose("Info test result:total:" + (1) + ",succeed:" + succeedCount + ",failed:" + failedCount +
				",502 error:" + error502Count);
		// A gateway failure at Ip220 has already shown the error above, so this check covers only
		// plain failures.
		if (success == false && error502 == false) {
			showErrorState();
		}
	}

	/**
	 * Results can be handled on the thread that posted the event, so the view change is posted to
	 * the UI thread.
	 */
	private void showErrorState() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadingLayout.setStatus(1);
			}
		});
	}

	private void handleResponse(String content) {
		// An empty reply counts as a plain failure, with no address fallback.
		if (StringUtil.isEmpty(content) == true) {
			onRequestResult(false, false);
			return ;
		}
		// Gateway error pages are returned as text, so they are detected by content and trigger
		// the next address.
		if (content.contains("502 Bad Gateway") ||
				content.contains("504 Gateway Time-out")) {
			onRequestResult(false, true);
			return ;
		}
		content = content.trim();
		content = content.replace("\n", "");
		// Inline six-digit hex colours are removed so the text follows the page's theme colours.
		content = content.replaceAll("color: #[a-f0-9]{6}", "");
		// Anchor tags are unwrapped, keeping only their inner text.
		content = content.replaceAll("<a href=(.*?[>])(.*?)(</a>)", "$2");
		content = content.replaceAll("target='_blank'>", "target='_blank'><font color=#4773ae>");
		content = content.replaceAll("", "</font><a>");
		try {
			InfoContent info = new InfoContent();
			info.setContent(content);
			// Null title or source would otherwise reach the guidance line and the share text.
			if (title == null) {
				title = "";
			}
			if (source == null) {
				source = "";
			}
			info.setTitle(title);
			info.setGuidance(formatDate(pubTime) + "    " + source);
			this.info = info;

			final String html = buildHtml(info);
			// View updates run on the UI thread; status 2 marks the content as loaded and hides
			// the loader.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
					titleBar.setRightButtonVisibility(View.VISIBLE);
					loadingLayout.setStatus(2);
				}
			});
			// Counted as a success once the page load has been posted, before the WebView has
			// rendered it.
			onRequestResult(true, false);
		} catch (Exception e) {
			Logger3.verbose("info test content:exception");
			logger.error(e, e);
			onRequestResult(false, false);
		}
	}

	/**
	 * The extension comes from attachType, falling back to type "0" when attachType is null, as it
	 * is for stock items.
	 */
	private String buildPdfUrl(String url){
		String pdfUrl ="" + url + "_1." + NewsContentUtil.getFileExtension("0");
		if(attachType != null) {
			pdfUrl = "" + url + "_1." + NewsContentUtil.getFileExtension(attachType);
		}
		return pdfUrl;
	}

	protected void share() {
		if(url != null && info != null) {
			int[] icons={};
			String titleUrl = this.url;

			String title= this.title;
			String text= NewsContentUtil.toPlainText(info.getContent());
			if(text.length()>100) {
				text=text.substring(0,100)+"...";
			}
			String url = titleUrl.replace("TxtFiles", "WebFiles").replace(".txt", "");
			if (infoType == 256){
				url = url.replace("News", "Data");
			}
			url = url.startsWith("http://") ? url.substring(7) : url;
			final Bitmap bitmap = ShareBitmapUtil.getShareBitmap(this);
			ShareHelper.share(icons, this, wechatShareUrl(url), title, text, bitmap,
					bitmap, NewsConfig.URL_NEWS_SHARE_IMAGE, new ShareHelper.OnShareListener() {
						@Override
						public void onItemShared(int platform) {
							switch (platform){
							case 1:
								EMLogEvent.logEvent(SelfNewsDetailActivity.this, "share.zx.weixin");
								break;
							case 2:
								EMLogEvent.logEvent(SelfNewsDetailActivity.this, "share.zx.pengyouquan");
								break;
							case 7:
								EMLogEvent.logEvent(SelfNewsDetailActivity.this, "share.zx.message");
								break;
							case 3:
								EMLogEvent.logEvent(SelfNewsDetailActivity.this, "share.zx.sina");
								break;
							case 5:
								EMLogEvent.logEvent(SelfNewsDetailActivity.this, "");
								break;
							}
							// The shared bitmap is recycled after the first platform callback,
							// whichever platform it was.
							if (null!=bitmap && !bitmap.isRecycled()){
								bitmap.recycle();
							}
						}
					});
		}
	}

	/**
	 * 构造微信分享url
	 */
	private String wechatShareUrl(String url) {
		return ShareConfig.news2WechatUrl.get() + "http://".concat(url);
	}
}
