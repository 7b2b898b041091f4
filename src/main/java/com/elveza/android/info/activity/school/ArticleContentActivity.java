/*
 * Shows one school article in a WebView. The intent must carry a category and a list item. The
 * article JSON then comes from a one-day SharedPreferences cache, or else from an HTTP request.
 * That request is answered through the httpCompleted and exception callbacks, which either cache
 * and render the response or switch to the failure view. setUiState posts every visibility change
 * to the UI thread, so network callbacks can call it directly. A code built from the category and
 * item ids feeds both the read event and the share URL, and the share dialog sends to one target
 * per item id.
 */
package com.elveza.android.info.activity.school;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.berlin.MyApp;
import com.elveza.android.global.HttpListenerActivity;
import com.elveza.android.gubaapi.ShareItemClickListener;
import com.elveza.android.info.bean.school.ArticleCategoryData;
import com.elveza.android.info.bean.school.ArticleData;
import com.elveza.android.info.bean.school.ArticleListData;
import com.elveza.android.info.bean.school.BaseBean;
import com.elveza.android.info.ui.FontSizeChangeListener;
import com.elveza.android.info.ui.SelfStockNewsBottomView;
import com.elveza.android.info.util.HtmlUtil;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.network.http.HttpRequest;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetworkError;
import com.elveza.android.network.http.NetworkRequest;
import com.elveza.android.network.http.StringResponse;
import com.elveza.android.network.net.NetConfig;
import com.elveza.android.news.R;
import com.elveza.android.ui.DialogUtil;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.LogManager.LogUtil;
import com.elveza.android.util.LogManager.Logger;
import com.elveza.android.util.LogManager.Logger2;
import com.elveza.android.util.LogManager.LoggerFactory;
import com.elveza.android.weibo.ShareSinaWeiboActivity;
import com.elveza.android.weibo.ShareTXWeiboActivity;
import com.elveza.android.weibo.WeiboAppConfig;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleContentActivity extends HttpListenerActivity {

    /**
     * Tagged with the runtime simple class name, so a subclass logs under its own name.
     */
    Logger2 logger = LoggerFactory.getLogger(getClass().getSimpleName());

	private ViewGroup rootLayout;
	
    WebView webView;

    /**
     * Decoded lazily from a drawable on the first share click and reused for later shares;
     * recycled in onDestroy.
     */
    Bitmap shareBitmap = null;
    
    LinearLayout tipFailLayout;
    TitleBar titleBar;
    TextView tipFailText;
    SelfStockNewsBottomView shareView;
    private LinearLayout shareButtonLayout;
    IWXAPI wxApi;
    /**
     * Private preferences file used only for the article cache; the font size lives in the default
     * preferences instead.
     */
    SharedPreferences prefs;

    /**
     * Used as the context for error Toasts and to open the cache preferences file.
     */
    MyApp app = MyApp.getInstance();

    private ArticleCategoryData category;//栏目
    ArticleListData listData;//文章列表项
    ArticleData article; //文章内容
    
    /**
     * 为 true 时页面使用白色背景
     */
    private boolean nightMode = true;

    /**
     * 视图的不同状态
     */
    private static enum UIState {
        Normal, // 内容正常显示
        Loading, // 数据加载中
        Fail, // 数据加载失败
        NoData, // 数据为空
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Window features must be requested before any content is added, so this precedes
    	// setContentView.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.school_article_content);

        // 先读取intent，如果读取不到，则终止
        Intent i = getIntent();
        // Both extras are required; the cache key, the request URL and the share code all read
        // category or listData without further null checks.
        if (i == null) {
            finish();
            return;
        }

        category = (ArticleCategoryData) i.getSerializableExtra("ARTICLE_CATEGORY_DATA");
        if (category == null) {
            finish();
            return;
        }

        listData = (ArticleListData) i.getSerializableExtra("ARTICLE_LIST_DATA");
        if (listData == null) {
            finish();
            return;
        }
        
        prefs = app.getSharedPreferences("ArticleContentActivity", Context.MODE_PRIVATE);
        
		// The app is registered once here, so later share calls can use the same wxApi instance.
		wxApi = WXAPIFactory.createWXAPI(this, WeiboAppConfig.WX_APP_ID);
		wxApi.registerApp(WeiboAppConfig.WX_APP_ID);
		
		// initViews must run first, because loadContent can render a cached article synchronously
		// and needs webView and the state views.
		initViews();
		loadContent();
    }

    private void initViews() {
        rootLayout = (ViewGroup) findViewById(R.id.root_layout);
        webView = (WebView) findViewById(R.id.web_view);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        tipFailLayout = (LinearLayout) findViewById(R.id.tip_fail_layout);
        tipFailText = (TextView) findViewById(R.id.txt_tip_fail);
        shareView = (SelfStockNewsBottomView) findViewById(R.id.share_view);
        // The share button is a child of the bottom bar, so it is looked up inside shareView
        // rather than the activity layout.
        shareButtonLayout = (LinearLayout)shareView.findViewById(R.id.shareButton);

        WebSettings settings = webView.getSettings();
        // JavaScript must be on for changeFontSize, which calls the changeContentSize function
        // embedded by buildContentHtml.
        settings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//滚动条覆盖在内容之上
		// With the flag true (its only value here) both the root and the WebView get a white
		// background, matching the colours chosen in the generated HTML.
		if (nightMode) {
			rootLayout.setBackgroundColor(Color.WHITE);
			webView.setBackgroundColor(Color.WHITE);
		} else {
			rootLayout.setBackgroundColor(Color.BLACK);
			webView.setBackgroundColor(Color.BLACK);
		}
        
        webView.setWebViewClient(new WebViewClient() {

            // Every resource request, such as an image inside the article, switches back to
            // Loading, and onPageFinished restores Normal. A page with several images may
            // therefore toggle the state several times.
            @Override
            public void onLoadResource(WebView view, String url) {
                // 资源加载的时候进行更新，表示页面正在刷新，对用户反馈“正在加载”
                setUiState(UIState.Loading);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // 页面完全加载完以后，对用户重新显示，让用户开始看到内容
                setUiState(UIState.Normal);
            }
        });
        
        titleBar.setActivity(this);
        titleBar.showBackButton();
        // The font button starts hidden and only becomes visible when setUiState reaches Normal.
        titleBar.setRightButtonVisibility(View.GONE);
        titleBar.setRightButton(R.drawable.font_set_btn, "", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's callback re-applies the size through JavaScript, so the page is not
                // rebuilt or reloaded.
                DialogUtil.showFontSizeDialog(ArticleContentActivity.this,new FontSizeChangeListener() {
                    @Override
                    public void onFontSizeChanged() {
                        changeFontSize();
                    }
                });
            }
        });
        
        
        // The bottom bar's comment area is hidden; only its sharing controls are used here.
        shareView.getmLlCommentView().setVisibility(View.GONE);
        // The "more" control and the share button both open the same share dialog.
        shareView.setOnMoreClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onShareClick(v);
			}
		});
        
        shareButtonLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onShareClick(v);
			}
		});
        
        // The retry text is visible only in the Fail and NoData states; retrying runs the full
        // cache-then-network path again.
        tipFailText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadContent();
            }
        });
    }

    /**
     * Each state fixes the visibility of the WebView, failure layout, retry text, share bar and
     * font button. Normal and the two failure states stop the progress indicator, and Loading
     * starts it.
     */
    private void setUiState(final UIState state) {
        runOnUiThread(new Runnable() {
      		public void run() {
    	        switch (state) {
    	            case Normal:
    	                webView.setVisibility(View.VISIBLE);
    	                tipFailLayout.setVisibility(View.GONE);
    	                tipFailText.setVisibility(View.GONE);
    	                shareView.setVisibility(View.VISIBLE);
    	                titleBar.setRightButtonVisibility(View.VISIBLE);
    		            closeProgress();
    	                break;
    	            case Loading:
    		        	startProgress();
    	                webView.setVisibility(View.GONE);
    	                // Loading shows the failure layout but hides its retry text, so tapping it
    	                // cannot start a second load.
    	                tipFailLayout.setVisibility(View.VISIBLE);
    	                tipFailText.setVisibility(View.GONE);
    	                shareView.setVisibility(View.GONE);
    	                titleBar.setRightButtonVisibility(View.INVISIBLE);
    	                break;
    	            case Fail:
    	            case NoData:
    	                webView.setVisibility(View.GONE);
    	                tipFailLayout.setVisibility(View.VISIBLE);
    	                tipFailText.setVisibility(View.VISIBLE);
    	                shareView.setVisibility(View.GONE);
    	                titleBar.setRightButtonVisibility(View.INVISIBLE);
                        closeProgress();
    	                break;
    	            default:
    	                break;
    	        }
      		}
		});
    }
    
    /**
     * The background colour follows the same flag as buildContentHtml, so both pages share one
     * background.
     */
    final String buildBlankHtml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<html>");
		sb.append("<body bgcolor='").append(nightMode ? "FFFFFF" : "000000").append("'>");
		sb.append(" ").append("</body>");
		sb.append("</html>");
		return sb.toString();
	}
    
    private String buildContentHtml(final ArticleData cMsg) {
		// Reads the font choice from the default preferences, not from the cache file in the prefs
		// field; missing values fall back to "large".
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String size = prefs.getString("info_content_font_size", "large");
		
		String clsFontSize = getFontSizeClass(size);
		
		StringBuilder sb = new StringBuilder();
		// Builds a fixed stylesheet in which the body's class selects one of four content sizes
		// (14, 17, 20 or 23 px). changeContentSize swaps that class later and ignores its first
		// argument.
		sb.append(
				"<html><head> <script type='text/javascript'> ")
			.append(" function goto(obj,url){obj.href = url; obj.target = '_self';}")
			.append(" function changeContentSize(id,name){document.body.className=name;}")
			.append(" </script>")
			.append("<style type='text/css'>")
			.append("body{padding:15px 0;background:#").append(nightMode ? "FFFFFF" : "000000").append(";color:#").append(!nightMode ? "FFFFFF" : "000000").append(";}")
			//middle(中号字体)large(大号字体)larger(特大号字体)little(小号字体)
			.append(".div{background:#").append(nightMode ? "FFFFFF" : "000000").append(";color:#FFFFFF;}")
			.append(".mainTitle {text-align:left;font-size:21px;color:#").append(!nightMode ? "FFFFFF" : "000000").append("}")
			.append(".pdfTitle {text-align:right;font-size:15px;}")
			.append(".subTitle {text-align:left;font-size:15px;color:").append(nightMode ? "727272" : "#4773ae").append(";margin-top:-12px;white-space:nowrap;overflow:hidden;text-overflow:ellipsis;}")
			.append(".splitLine {color:#545150; height:1px;}")
			.append(".mainContentLittle {font-size:14px;color:#").append(!nightMode ? "FFFFFF" : "000000").append(";line-height:150%;margin:0px 6px;}")
			.append(".mainContentMiddle {font-size:17px;color:#").append(!nightMode ? "FFFFFF" : "000000").append(";line-height:150%;margin:0px 6px;}")
			.append(".mainContentLarge  {font-size:20px;color:#").append(!nightMode ? "FFFFFF" : "000000").append(";line-height:150%;margin:0px 6px;}")
			.append(".mainContentLarger {font-size:23px;color:#").append(!nightMode ? "FFFFFF" : "000000").append(";line-height:150%;margin:0px 6px;}")
			.append("a:link { text-decoration:none;color:#4773ae} a:active { text-decoration:none;color:#4773ae} a:hover { text-decoration:none;color:#4773ae} a:visited { text-decoration:none;color:#4773ae} ")
			.append("</style>")
			.append("</head>")
			.append("<body class='").append(clsFontSize).append("'>")
			.append("<div>");
		// @1, @2 and @3 are placeholders for the title, the source line and the body, filled in by
		// the replace chain below.
		sb.append(" <p class=\"mainTitle\">@1</p>");
		sb.append(" <p class=\"subTitle\">@2</p>");
		sb.append(" <hr noshade size=\"1\" color=\"#acacac\" />");
		
		sb.append("<p>@3</p>");
		sb.append("</div>");
		sb.append("</body>");
		sb.append("</html>");
		
		// The title is HTML-encoded, but the body is inserted as HTML. Inline line-height and
		// font-size declarations in the body are renamed case-insensitively, for example
		// "Font-Size:12px" becomes "font_size:12px", so the browser ignores them and the body
		// class controls the size. Newlines become <br/> tags.
		String html = sb.toString()
				.replace("@1", TextUtils.htmlEncode(cMsg.post_title))
				.replace("@2", "示例财经网")
				.replace("@3",cMsg.post_content.replaceAll("(?i)line-height", "line_height")
											  .replaceAll("(?i)font-size:", "font_size:")
											  .replace("\n", "<br/>"));
		
		return html;
	}
    
    /**
     * Reads the same preference as buildContentHtml. The value chosen in the dialog takes effect
     * only if it has been saved there before this callback runs.
     */
    final void changeFontSize() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String size = prefs.getString("info_content_font_size", "large");
		String clsFontSize = getFontSizeClass(size);
		// For the "middle" setting this loads
		// javascript:changeContentSize("newsContent","mainContentMiddle"), which replaces the
		// body's class and so its font size.
		String js = "javascript:changeContentSize(\"newsContent\",\""
				+ clsFontSize +"\")";
		if( webView != null ){
			webView.loadUrl(js);
		}
	}
    
    /**
     * Maps the stored setting to a CSS class; for example "little" gives mainContentLittle, while
     * any unknown value such as "huge" gives mainContentLarge.
     */
    private String getFontSizeClass(final String size){
    	String cls = size.equals("large") ? "mainContentLarge" : 
    	 				size.equals("larger") ? "mainContentLarger" : 
    				size.equals("middle") ? "mainContentMiddle" : 
    					size.equals("little") ? "mainContentLittle" : "mainContentLarge";
    	return cls;
    }

    /**
     * Runs on the UI thread because WebView calls must be made there. Any exception while building
     * or loading the HTML is swallowed, leaving the page unchanged.
     */
    public void showArticle(final ArticleData cmsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
					// The base URL is null and the blank page string is passed as the history URL
					// argument.
					webView.loadDataWithBaseURL(null, buildContentHtml(cmsg),
								 "text/html", "utf-8", buildBlankHtml());
				} catch (Exception e) {
					// 内容无法生成时不显示
				}
            }
        });
    }

    /**
     * Prepends ten zeros and keeps the last expectedLength characters. For example padLeft("42",
     * 3) takes "000000000042" and returns "042". A longer code keeps only its tail, so
     * padLeft("12345", 3) returns "345".
     */
    private String padLeft(String code, int expectedLength) {
        String zero = "0000000000" + code;
        return zero.substring(zero.length() - expectedLength, zero.length());
    }

    private String getCodeWithDot() {
        return buildCode(".");
    }

    /**
     * Returns null when either required object is missing. Without a parent id, category "7" and
     * item "123" with "." give "007.000.000123". With parent "2" they give "002.007.000123".
     */
    private String buildCode(String sp) {
        if (category == null || listData == null) return null;

        String code;
        if (category.parent_category_id == null) {
            code = padLeft(category.id, 3) + sp + "000" + sp + padLeft(listData.id, 6);
        } else {
            // A parent category takes the first slot, and the category's own id moves to the
            // middle slot.
            code = padLeft(category.parent_category_id, 3) + sp + padLeft(category.id, 3) + sp + padLeft(listData.id, 6);
        }
        return code;
    }

    /**
     * Uses "_" as the separator, so the example ids above become ".../002_007_000123.html".
     */
    private String buildShareUrl() {
        String code = buildCode("_");
        return "http://cp.demo-finance.example/Monitor/MobileGmxx/" + code + ".html";
    }

    private void onShareClick(View v) {
        String url = buildShareUrl();
        if (TextUtils.isEmpty(url)) return;

        final String shareUrl = url;
        // These ids choose the items shown in the dialog, and the switch below matches on the same
        // values.
        DialogUtil.showShareDialog(ArticleContentActivity.this, new int[] { 1342177282,
                1342177284, 1342177286, 1342177288, 1342177290, 1342177300,
                1342177280 }, new ShareItemClickListener() {
            @Override
            public void onClick(int id) {
            	String vd_url = shareUrl;
                String vd_title = listData.title;
                String vd_source = "示例财经网";
                // The summary is the list title, a full-width colon and the article body, with
                // HTML tags stripped and &nbsp; entities removed.
                String vd_content = (listData.title+"："+article.post_content);
                String vd_content_format = HtmlUtil.stripHtml(vd_content).replace("&nbsp;", "");
                // Longer text is cut to 90 characters and "..." is appended, giving at most 93
                // characters.
                if (vd_content_format.length() > 90) {
                	vd_content_format = vd_content_format.substring(0, 90);
                	vd_content_format = vd_content_format + "...";
                }
                
                Bundle bundle = new Bundle();
				bundle.putString("url", vd_url.startsWith("http://") ? vd_url.substring(7) : vd_url);
				bundle.putString("title", vd_content_format);
				// The default image is decoded only once and kept in the field for later clicks.
				if( shareBitmap == null ){
					shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wx_default_image);
				}
				if( shareBitmap != null ){
				}
				
                switch(id){
	                case 1342177282: { // 微信好友
	    				EventLogger.log(ArticleContentActivity.this,
	    						"share.xx.weixin");
	    				// The boolean chooses between a chat share (false) and a timeline share
	    				// (true); the URL, title, summary and image are otherwise identical.
	    				WeiboAppConfig.shareToWeixin(ArticleContentActivity.this, wxApi, vd_url, vd_title,
	    						vd_content_format, false, shareBitmap);
	                    break;
	                }
	                case 1342177284: { // 微信朋友圈
	    				EventLogger.log(ArticleContentActivity.this,
	    						"share.xx.pengyouquan");
	    				WeiboAppConfig.shareToWeixin(ArticleContentActivity.this, wxApi, vd_url, vd_title,
	                            vd_content_format, true, shareBitmap);
	                    break;
	                }
	                case 1342177286: { // 新浪微博
	    		        EventLogger.log(ArticleContentActivity.this, "share.xx.sina");
	    		        Intent intent = new Intent(ArticleContentActivity.this, ShareSinaWeiboActivity.class);
	    		        setGoBack();
	    		        intent.putExtras(bundle);
	    		        startActivity(intent);
	                    break;
	                }
	                case 1342177288: { // 腾讯微博
	    		        EventLogger.log(ArticleContentActivity.this, "share.xx.qq");
	                    Intent intent = new Intent(ArticleContentActivity.this, ShareTXWeiboActivity.class);
	    		        setGoBack();
	    		        intent.putExtras(bundle);
	                    startActivity(intent);
	                    break;
	                }
	                case 1342177280: { // 更多
	                	Intent shareIntent = new Intent();   
	                	shareIntent.setAction(Intent.ACTION_SEND);
	                	shareIntent.setType("text/plain");
	                	// Plain-text share through the system chooser, made of the title, the full
	                	// URL and a source line.
	                	shareIntent.putExtra(Intent.EXTRA_TEXT, vd_title + vd_url + "\r\n来自："+ vd_source);
	                	setGoBack();
	                	startActivity(Intent.createChooser(shareIntent, "分享到"));
	                	break;
	                }
	                case 1342177290: { // QQ
			        	EventLogger.log(ArticleContentActivity.this, "share.xx.qq");
				        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", ArticleContentActivity.this);
				        // The listener only logs cancel and complete. On error it also shows a
				        // Toast, posted to the UI thread because the SDK callback is not run on it
				        // here.
				        IUiListener requestListener = new IUiListener() {
				            @Override
				            public void onCancel() {
				                LogUtil.e("ArticleContentActivity", "share cancel");
				            }
				            @Override
				            public void onComplete(Object response) {
				                LogUtil.e("ArticleContentActivity", response.toString());
				            }
				            @Override
				            public void onError(UiError e) {
				                LogUtil.e("ArticleContentActivity", e.errorMessage);
				                runOnUiThread(new Runnable() {
				                    public void run() {
				                        Toast.makeText(ArticleContentActivity.this, "分享失败，请确保您已安装了QQ软件！", Toast.LENGTH_SHORT).show();
				                    }
				                });
				            }
				        };
				        Bundle params = new Bundle();
				        // Request type 1 is passed to shareToQQ together with the title, summary,
				        // target URL and app name.
				        params.putInt("req_type", 1); //分享的类型
				        params.putString("title", vd_title);
				        params.putString("summary", vd_content_format);
				        params.putString("targetUrl", vd_url);
				        params.putString("appName", getResources().getString(R.string.app_name));
				        mTencent.shareToQQ(ArticleContentActivity.this, params, requestListener);
	                	
	                	break;
	                }
	                case 1342177300: { // 短信
	                	// "smsto:" with no recipient opens an SMS composer that has only the body
	                	// filled in.
	                	Uri uri = Uri.parse("smsto:");
				        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				        it.putExtra("sms_body", "分享示例财经新闻：《"+ vd_title + "》 链接 "+ vd_url);
				        startActivity(it);
				        setGoBack();
	                    break;
	                }
	            }
            }
        });
    }

    /**
     * 获取保存缓存的键
     */
    final String getCacheKey() {
    	// Keys the cache by the article id only. For example id "123" gives "-123", stored under
    	// "KEY_CACHE_KEY_TIMESTAMP-123" and "KEY_CACHE_KEY_CONTENT-123".
    	return "-"+listData.id;
    }

    /**
     * 保存文章内容缓存
     */
    private void saveCache(final String response) {
        // Writes off the UI thread because commit blocks until the data is on disk. Empty
        // responses are not stored, and an existing entry for the same id is overwritten together
        // with its timestamp.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (prefs != null && !TextUtils.isEmpty(response)){
                    String cacheKey = getCacheKey();
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putLong("KEY_CACHE_KEY_TIMESTAMP"+ cacheKey, System.currentTimeMillis());
                    editor.putString("KEY_CACHE_KEY_CONTENT"+ cacheKey, response);
                    editor.commit();
                }
            }
        }).start();
    }

    /**
     * 尝试获取一天内的缓存数据
     */
    private String getCachedContent() {
    	// Returns null unless the content is non-empty and no more than 86,400,000 ms (24 hours)
    	// old. A missing timestamp defaults to 0 and so always counts as expired.
    	String response = null;
        if (prefs != null) {
            String cacheKey = getCacheKey();
            long cacheTimestamp = prefs.getLong("KEY_CACHE_KEY_TIMESTAMP"+ cacheKey, 0);
            String cacheContent = prefs.getString("KEY_CACHE_KEY_CONTENT"+ cacheKey, null);
            if (System.currentTimeMillis() - cacheTimestamp <= 24 * 60* 60 * 1000 && !TextUtils.isEmpty(cacheContent)) {
            	response = cacheContent;
            }
        }
        return response;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        
		// The WebView is detached from its parent before removeAllViews and destroy.
		if (webView != null) {
			((ViewGroup) webView.getParent()).removeView(webView);
			webView.removeAllViews();
			webView.destroy();
		}
		
    	// The bitmap is recycled only after sharing has decoded it; otherwise the field is still
    	// null.
    	if (shareBitmap != null) {
			shareBitmap.recycle();
		}
    	
    }

    // 优先读取缓存，否则从网络加载数据
    final void loadContent() {
    	// Cached content is parsed and rendered synchronously without any network check. Because
    	// only successful responses are cached, a re-parsed entry carries rc 1.
    	String cachedContent = getCachedContent();
    	if (cachedContent != null) {
    		BaseBean<ArticleData> bean = parseResponse(cachedContent);
    		handleResponse(bean);
    	} else {
	        // Without a usable network a Toast is shown and the view switches to Fail, which
	        // exposes the retry text.
	        if (!NetworkUtil.isAvailable() || !NetworkUtil.isConnected()) {
	            Toast.makeText(this, "目前网络不可用", Toast.LENGTH_LONG).show();
	            setUiState(UIState.Fail);
	        } else {
	    		String url = NetConfig.schoolUrl + "ArticleContent.aspx?Id="+ listData.id;
	    		Logger.d("ArticleContentActivity", "url="+url);
	    		setUiState(UIState.Loading);
	            // The request is handed to the base activity, and its result arrives later in
	            // httpCompleted or exception.
	            NetworkRequest request = new NetworkRequest(url);
	            request.charset = "utf-8";
	            addRequest(request);
	        	
                // The read event is logged when the request is sent, with a dotted code such as
                // "xuexiao.read.002.007.000123"; it is not logged for cache hits.
                String code = getCodeWithDot();
                if (code != null) {
                    EventLogger.log(this, "xuexiao.read." + code);
                }
	        }
    	}
    }

    @Override
    public boolean acceptResponse(HttpRequest request) {
        return true;
    }

    @Override
    public void exception(Exception e, NetworkError error) {
        showError("数据加载异常");
    }
    
    @Override
    public void httpCompleted(HttpResponse3 resp) {
        // A non-string or null response is treated as a load failure. Otherwise the body is
        // parsed, and a server rc other than 1 shows the server's "me" message.
        if (resp != null && resp instanceof StringResponse) {
        	String content = ((StringResponse) resp).content;
        	BaseBean<ArticleData> bean = parseResponse(content);
            if (bean.rc != 1) {
            	showError(bean.me);
            } else {
            	// Only responses with rc 1 are cached, and the raw JSON is stored so a cache hit
            	// goes through the same parser.
            	saveCache(content);
            	handleResponse(bean);
            }

        } else {
        	Logger.d("ArticleContentActivity", "resp is null");
            showError("数据加载异常");
        }
    }

	private void handleResponse(BaseBean<ArticleData> bean) {
		// A missing data object or body counts as a failure, so parseArticle results without
		// post_content are never shown.
		if (bean.data == null || bean.data.post_content == null) {
			showError("数据加载异常");
			return;
		}
		try {
		    // article must be set before sharing, which reads its post_content to build the
		    // summary.
		    article = bean.data;
		    showArticle(bean.data);
		} catch (Exception e) {
		    e.printStackTrace();
		}
		// Normal is set right away, while the page is still loading. onLoadResource and
		// onPageFinished may change the state again as the WebView loads.
		setUiState(UIState.Normal);
	}

    private void showError(final String errMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setUiState(UIState.Fail);
                // The Toast uses the application context, so it does not depend on this activity's
                // window.
                Toast.makeText(app, errMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    // ---------------------------------------------数据解析------------------------------------------------
    /**
     * 解析文章内容接口返回的数据
     */
    private BaseBean<ArticleData> parseResponse(String response) {
    	// Any parse failure, including a missing "rc" or "me" key, gives rc -1 and a generic
    	// message. Callers therefore always receive a non-null bean.
    	BaseBean<ArticleData> baseBean = new BaseBean<ArticleData>();
        try {
            JSONObject json = new JSONObject(response);
            baseBean.rc = json.getInt("rc");
            baseBean.me = json.getString("me");
            // The article fields are read from the top level of the same JSON object, not from a
            // nested data object.
            if (baseBean.rc == 1) {
            	baseBean.data = parseArticle(json);
            }
        } catch (Exception e) {
        	baseBean.rc = -1;
        	baseBean.me = "数据加载异常"; 
        }
        return baseBean;
    }

    /**
     * 解析文章
     */
    private ArticleData parseArticle(JSONObject json) throws JSONException {
    	// Missing keys leave their fields null; handleResponse later rejects an article whose
    	// post_content is null.
    	ArticleData article = new ArticleData();
    	if (json.has("post_source_id"))      
    		article.post_source_id = json.getString("post_source_id");
    	if (json.has("post_title"))      
    		article.post_title = json.getString("post_title");
    	if (json.has("post_publish_time"))      
    		article.post_publish_time = json.getString("post_publish_time");
    	if (json.has("post_content"))      
    		article.post_content = json.getString("post_content");
    	return article;
    }

}
