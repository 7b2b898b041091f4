/*
 * Bridges a hybrid web page's share requests to native share channels and reports the results back
 * to the page's JavaScript. The page pushes share data through onReceivePageInfoFromPage, or asks
 * for a share panel, a single channel or a long screenshot; the handler maps channel names to
 * numeric codes, builds a SocialShareScene and hands it to ShareHelper or SocialSdk. Results
 * arrive on the EventBus through onEvent and go back through the common presenter and named JS
 * callbacks. shareData, shareBitmap and screenShotCallbackName are shared between the bridge calls
 * and the event handlers, so page navigation and onDestroy reset or release them.
 */
package com.elveza.android.berlin.h5.bridge;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.h5.model.IWebShareMethods;
import com.elveza.android.h5.api.H5ActionListener;
import com.elveza.android.h5.api.IWebAppView;
import com.elveza.android.h5.bean.EMH5ShareData;
import com.elveza.android.h5.calendar.WebViewCapture;
import com.elveza.android.lib.h5.WebH5Dispatcher;
import com.elveza.android.lib.h5.jsbridge.BaseJsBridge;
import com.elveza.android.lib.h5.jsbridge.CommonWebPresenter;
import com.elveza.android.lib.h5.log.H5Logger;
import com.elveza.android.lib.h5.share.ShareHandler;
import com.elveza.android.lib.h5.view.H5ViewActions;
import com.elveza.android.lib.router.Router;
import com.elveza.android.listener.DialogItemClickListener;
import com.elveza.android.module.h5.R;
import com.elveza.android.share.MiniProgramShare;
import com.elveza.android.share.ShareContent;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.share.ShareUtils;
import com.elveza.android.ui.ListDialogUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.UserAvatar;
import com.elveza.home.config.ShareImageCache;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：分享消息
 */
public class H5ShareHandler extends BaseJsBridge implements IWebShareMethods, H5ActionListener {

	/**
	 * Last share configuration the page sent; it is cleared on each new page load so a later page
	 * never reuses it.
	 */
	private EMH5ShareData shareData;
	/**
	 * Thumbnail for the current share, replaced and recycled by each loadShareImage call and
	 * recycled in onDestroy.
	 */
	private Bitmap shareBitmap;
	/**
	 * Long screenshot taken for the screenshot share flow; showScreenShotDialog and onDestroy
	 * recycle it through recycleScreenShot.
	 */
	private Bitmap screenShotBitmap;

	/**
	 * JS callback that receives the screenshot share result; it is emptied after one result is
	 * delivered, so each name gets at most one answer until emShareScreenShotImage sets a new one.
	 */
	private String screenShotCallbackName = "emShareScreenShotCallBack";

	/**
	 * Registers with the default EventBus here, so onDestroy must run to unregister it.
	 */
	public H5ShareHandler(H5ViewActions h5WebView) {
		super(h5WebView, IWebShareMethods.class);
		EventBus.getDefault().register(this);
	}

	/**
	 * With no stored share data, asks the page for its share info; otherwise opens the channel
	 * panel from the stored data and reports through the page's own callbackname.
	 */
	@Override
	public void onReload() {
		if (shareData == null) {
			webH5JSPresenter.getCommonPresenter().callShareInfo();
		} else {
			JSONObject shareDataInfo = new JSONObject();
			try {
				// Reserializes the stored bean so shareToPlatforms gets the same fields as JSON;
				// on failure the empty object made above is used instead.
				shareDataInfo = new JSONObject(JsonUtil2.toJson(shareData));
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
			final String callbackName = shareData.callbackname;
			shareToPlatforms(new ShareCallback() {
				@Override
				public void execute() {
					executeCallBack(callbackName, getCacllBackJson(2, "", null));
				}
			}, shareData.type, shareData.title, shareData.img, shareData.url, shareData.desc,
					shareData.source, shareDataInfo);
		}
	}

	/**
	 * Returns "" for a null object or a missing "share_source" key, so callers can pass it to
	 * setSource without a null check.
	 */
	private String getShareSource(final JSONObject info) {
		return info != null ? info.optString("share_source", "") : "";
	}

	/**
	 * Share outcome from the social SDK: type 0 takes the success path, and any other type takes
	 * the failure path. Each path notifies the page's callbackname (when share data exists), the
	 * common presenter and any pending screenshot callback.
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onEvent(ShareBusEvent event) {
		if (event == null) {
			return;
		}
		if (event.getType() == 0) {
			if (shareData != null) {
				executeCallBack(shareData.callbackname, getCacllBackJson(true, "", null));
			}
			notifyShareSucceeded();
			callScreenShotSuccess();
		} else {
			if (shareData != null) {
				executeCallBack(shareData.callbackname, getCacllBackJson(false, "", null));
			}
			notifyShareFailed();
			callScreenShotFailure();
		}
	}

	/**
	 * 社会sdk微信登录事件
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onEvent(com.vellebex.android.socialsdk.otto.ShareEvent event) {
		if (event == null) {
			return;
		}
		// Only type 2 events are handled; code 1 with a stored user sends status 0 and the token
		// fields, and any other outcome sends -1 with empty strings.
		if (event.getType() == 2) {
			if (event.getCode() == 1) {
				com.vellebex.android.socialsdk.model.SocialUser currentUser =
						com.vellebex.android.socialsdk.SocialSdk.getUser(AppContextHolder.getContext());
				if (currentUser == null) {
					webH5JSPresenter.getCommonPresenter().callAuthResult(-1, "", "", "", "");
				} else {
					String accessToken = currentUser.getToken().getAccessToken();
					String refreshToken = currentUser.getToken().getRefreshToken();
					String unionId = currentUser.getUnionId();
					String openId = currentUser.getToken().getOpenId();
					webH5JSPresenter.getCommonPresenter().callAuthResult(0, refreshToken,
							accessToken, unionId, openId);
				}

			} else {
				webH5JSPresenter.getCommonPresenter().callAuthResult(-1, "", "", "", "");
			}
		}

	}

	private void notifyShareSucceeded() {
		// Reports 0 for success; notifyShareFailed below reports 1.
		webH5JSPresenter.getCommonPresenter().callShareResult(0);
	}

	private void notifyShareFailed() {
		webH5JSPresenter.getCommonPresenter().callShareResult(1);
	}

	/**
	 * Clears the name after calling it, so a later share event does not call the same JS callback
	 * again.
	 */
	private void callScreenShotSuccess() {
		if (!TextUtils.isEmpty(screenShotCallbackName)) {
			executeCallBack(screenShotCallbackName, getCacllBackJson(true, "", null));
			screenShotCallbackName = "";
		}
	}

	private void callScreenShotFailure() {
		if (!TextUtils.isEmpty(screenShotCallbackName)) {
			executeCallBack(screenShotCallbackName, getCacllBackJson(false, "", null));
			screenShotCallbackName = "";
		}
	}

	/**
	 * A new page load drops the previous page's share data, so onReload asks the new page for its
	 * own.
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		shareData = null;
	}

	/**
	 * Recycles both bitmaps and unregisters from the EventBus, balancing the constructor's
	 * registration.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (shareBitmap != null && !shareBitmap.isRecycled()) {
			shareBitmap.recycle();
		}
		recycleScreenShot();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Parses "shareData" when present and starts caching its image, so the bitmap can already be
	 * in the cache by the time a share needs it.
	 */
	@Override
	public boolean onReceivePageInfoFromPage(JSONObject jsonObject) {
		if (jsonObject.has("shareData")) {
			shareData = JsonUtil2.fromJson(jsonObject.optString("shareData"),
					EMH5ShareData.class);
			if (shareData != null && !TextUtils.isEmpty(shareData.img)) {
				ShareImageCache.getInstance().downloadImage(shareData.img, 4);
			}
		}
		return super.onReceivePageInfoFromPage(jsonObject);
	}

	/**
	 * Installs a ShareHandler on the common presenter, which routes the page's share and login
	 * calls to the methods below; with no common presenter, none of them are installed.
	 */
	@Override
	public void setWebH5JSPresenter(final WebH5Dispatcher webH5JSPresenter) {
		super.setWebH5JSPresenter(webH5JSPresenter);
		// Kept in a local so the anonymous handler reports through the dispatcher it was installed
		// with.
		final WebH5Dispatcher presenter = webH5JSPresenter;
		CommonWebPresenter commonPresenter =
				webH5JSPresenter.getCommonPresenter();
		if (commonPresenter != null) {
			commonPresenter.setShareHandler(new ShareHandler() {
				@Override
				public void loginWechat(boolean isUserInfoLogin) {
					//isUserInfoLogin 是否是获取用户信息的登录 true，
					if (com.vellebex.android.socialsdk.SocialSdk.isShareAvailable()) {
						com.vellebex.android.socialsdk.SocialSdk.loginWechatWithMode(AppContextHolder.getContext(), isUserInfoLogin);
						H5Logger.log("openWxlogin:" + "snsapi_userinfo");
					} else {
						ListDialogUtil.showConfirmDialog(
								AppContextHolder.getContext(),
								"您还没有安装微信，可先下载", "安装提示",
								AppContextHolder.getContext().getString(R.string.app_ok),
								AppContextHolder.getContext().getString(R.string.app_cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
									                    int which) {
										Uri uri = Uri
												.parse("http://weixin.qq.com/cgi-bin/readtemplate?uin=&stype=&fr=&lang=zh_CN&check=false&t=w_index");
										mH5WebView
												.getRootActivity()
												.startActivity(
														new Intent(
																Intent.ACTION_VIEW,
																uri));

									}
								}, null);
						presenter.getCommonPresenter().callAuthResult(-1, "", "", "", "");
					}
				}

				/**
				 * 一键分享
				 */
				@Override
				public void oneKeyShare(final String type, final String title, final String desc,
				              final String link, String imgUrl, JSONObject data) {
					// Shows the channel panel; the callback reports 2 through callShareResult when
					// a "weixin" or "pengyouquan" share runs while SocialSdk.isShareAvailable() is
					// false.
					shareToPlatforms(new ShareCallback() {
						@Override
						public void execute() {
							presenter.getCommonPresenter()
									.callShareResult(2);
						}
					}, type, title, imgUrl, link, desc, getShareSource(data), data);
				}

				@Override
				public void shareToWechatFriend(final String title, final String desc,
				              final String link, final String imgUrl, JSONObject data) {

					// Fills shareBitmap before it is captured in the scene below.
					loadShareImage(imgUrl);
					String app_name = mH5WebView.getRootActivity().getResources()
							.getString(com.elveza.android.base.R.string.app_name);
					String value;
					// An empty title falls back to the app name, and that value is also the
					// description fallback for the mini-program card.
					if (TextUtils.isEmpty(title))
						value = app_name;
					else {
						value = title;
					}
					final SocialShareScene scene = new SocialShareScene(app_name, value, desc,
							shareBitmap, link);

					scene.setSource(getShareSource(data));

					ShareContent shareContent = null;
					// With extra data, builds a mini-program card. A blank "stockbar_name" takes
					// the news branch: nickname comes from "source", the id gets an "NW" prefix
					// and no picture is used. Otherwise the text comes from "content" when
					// "post_type" is 0, or from "title" for any other value. For example,
					// {id:"42", stockbar_name:""} gives mini id "NW42" of newsType.
					if (data != null) {
						String id = data.optString("id");
						final String subjectName = data.optString("stockbar_name", "");
						String imgUrl2 = data.optString("first_pic", "");
						String publish_time = data.optString("post_publish_time");
						String nickName = data.optString("user_nickname");
						String descStr = desc;
						if (StringUtil.isBlank(subjectName)) {
							nickName = data.optString("source");
							id = "NW" + id;
							imgUrl2 = "";
						} else {
							descStr = data.optString(data.optInt("post_type", -1) == 0 ? "content" : "title");
						}
						// In the news branch the prefix always makes the id non-blank, so
						// setMiniInfo runs there even when "id" was missing.
						if (StringUtil.isNotBlank(id)) {
							scene.setMiniInfo(StringUtil.isNotBlank(subjectName) ? MiniProgramShare.gubaType : MiniProgramShare.newsType,
									id);
						}
						String subjectName2 = StringUtil.isNotBlank(subjectName) ? "来自" + subjectName : "";
						shareContent = ShareHelper.buildMiniProgramShare(scene, subjectName2,
								nickName, publish_time, StringUtil.isNotBlank(descStr) ? descStr : value, imgUrl2);
					}
					if (shareContent != null) {
						final ShareContent finalContent1 = shareContent;
						// Renders the card bitmap through ShareHelper.buildShareBitmapAsync; the
						// share only runs once onBitmapReady gets a non-null bitmap, so a failed
						// render shares nothing.
						ShareHelper.buildShareBitmapAsync(new ShareHelper.BitmapProvider() {
							@Override
							public Bitmap provideBitmap() {
								return MiniProgramShare.createShareBitmap(finalContent1);
							}

							@Override
							public void onBitmapReady(final Bitmap bitmap) {
								if (bitmap == null) {
									return;
								}
								ShareHelper.cacheShareBitmap(bitmap);
								scene.setShareBitmap(bitmap);
								// A non-blank link from the built content replaces the scene title
								// before the mini-program path is applied from the key and type
								// set earlier.
								if (StringUtil.isNotBlank(finalContent1.getLink())) {
									scene.setTitle(finalContent1.getLink());
								}
								scene.setShareBitmap(bitmap);
								MiniProgramShare.applyNewsSharePath(scene, scene.getMiniKey(), scene.getMiniType());
								final Activity activity = mH5WebView.getRootActivity();
								ShareHelper.shareMerged(activity, scene);

							}
						});
					} else {
						// Without extra data, shares the plain scene using the thumbnail from
						// loadShareImage.
						ShareHelper.cacheShareBitmap(shareBitmap);
						final Activity activity = mH5WebView.getRootActivity();
						ShareHelper.shareMerged(activity, scene);
					}
				}

				/**
				 * 微信分享，图片加文字的分享
				 */
				@Override
				public void shareToWechatTimeline(final String title, final String desc,
				              final String link, final String imgUrl, JSONObject data) {
					loadShareImage(imgUrl);
					String friendname = TextUtils.isEmpty(title) ? AppUtil2.getAppLabel(AppContextHolder.getContext()) : title;
					final SocialShareScene scene = new SocialShareScene(
							AppUtil2.getAppLabel(AppContextHolder.getContext()), friendname,
							desc, shareBitmap, link);
					// Tags the scene with the host activity's hash code.
					scene.setId(mH5WebView.getRootActivity().hashCode());

					scene.setSource(getShareSource(data));

					com.vellebex.android.socialsdk.SocialSdk.shareToWechatTimeline(mH5WebView.getRootActivity(), scene);
				}

				/**
				 * 微博分享，图片加文字的分享
				 */
				@Override
				public void shareToWeibo(final String title, final String desc,
				              final String link, final String imgUrl, JSONObject data) {
					// Ignores a second call within 2000 ms of the last accepted one; for example,
					// calls at t=0 and t=1500 ms give one share, and a call at t=2100 ms gives a
					// second.
					if (System.currentTimeMillis() - mLastShareTime < 2000) {
						return;
					}
					mLastShareTime = System.currentTimeMillis();
					loadShareImage(imgUrl);

					// The text is built from the app label, the title and the link; desc is not
					// used by this channel.
					String text = ShareHelper.formatShareText(
							AppUtil2.getAppLabel(AppContextHolder.getContext()), title, link);
					final SocialShareScene scene = new SocialShareScene(mH5WebView
							.getRootActivity().hashCode(), text, shareBitmap);

					scene.setSource(getShareSource(data));

					if (data != null) {
						scene.setWbDesc(data.optString("weiboDesc"));
					}

					com.vellebex.android.socialsdk.SocialSdk.shareToWeibo(mH5WebView.getRootActivity(), scene);

				}

				// not handled on this page
				@Override
				public void shareToOtherChannel(final String title, final String desc, String link,
				              String imgUrl, JSONObject data) {
				}

				// Passes imgUrl directly instead of a loaded bitmap, and reports success as soon
				// as the share is handed to SocialSdk, without waiting for a share event.
				@Override
				public void shareToQq(final String title, final String desc,
				              final String link, final String imgUrl, JSONObject data) {

					final Activity activity = mH5WebView.getRootActivity();

					final SocialShareScene scene = new SocialShareScene(
							activity.hashCode(), AppUtil2.getAppLabel(AppContextHolder.getContext()), title, desc, imgUrl, link);
					scene.setSource(getShareSource(data));

					com.vellebex.android.socialsdk.SocialSdk.shareToQq(activity, scene);

					notifyShareSucceeded();
				}

			});
		}
	}

	/**
	 * Lets callers of shareToPlatforms choose what the "weixin" and "pengyouquan" channels report
	 * when sharing is unavailable.
	 */
	interface ShareCallback {
		void execute();
	}

	/**
	 * Time of the last accepted shareToWeibo call, used for its 2000 ms throttle.
	 */
	private long mLastShareTime = 0;

	/**
	 * The callback name is overwritten before validation, so even a request with height 0 or an
	 * empty type replaces the pending name. Both flags default to 1, meaning on.
	 */
	@Override
	public void emShareScreenShotImage(String json) {
		H5Logger.log("emShareScreenShotImage json:" + json);
		try {
			JSONObject jsonObject = new JSONObject(json);

			int height = jsonObject.optInt("height", 0);
			String type = jsonObject.optString("type");
			screenShotCallbackName = jsonObject.optString("callbackname");
			boolean needqrcode = jsonObject.optInt("needqrcode", 1) == 1;
			boolean needtitlebar = jsonObject.optInt("needtitlebar", 1) == 1;

			if (height != 0 && !TextUtils.isEmpty(type)) {
				String[] tempTypes = type.split(",");
				if (tempTypes == null) {
					return;
				}
				int[] finalTypes;
				// "all" anywhere in the string gives all four codes. Otherwise each token is
				// mapped in place and compared untrimmed, unlike shareToPlatforms; for example
				// "weixin,weibo" gives [1, 3].
				if (type.contains("all")) {
					finalTypes = new int[]{1, 2, 3, 0};
				} else {
					finalTypes = new int[tempTypes.length];
					for (int i = 0; i < tempTypes.length; i++) {
						String temp = tempTypes[i];
						if (temp.equals("weixin")) {
							finalTypes[i] = 1;
						} else if (temp.equals("pengyouquan")) {
							finalTypes[i] = 2;
						} else if (temp.equals("weibo")) {
							finalTypes[i] = 3;
						} else if (temp.equals("more")) {
							finalTypes[i] = 0;
						}
					}
				}
				showScreenShotDialog(finalTypes, height, needqrcode, needtitlebar);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Frees the previous screenshot first, then shows the channel dialog; picking a channel
	 * captures the page and shares it.
	 */
	private void showScreenShotDialog(int[] types, final int height, final boolean needqrcode, final boolean needtitlebar) {
		recycleScreenShot();
		final WebView webView = mH5WebView.getWebview();
		if (webView == null) {
			return;
		}

		// The QR code is drawn in the inverted page color on the page background, so it contrasts
		// with the captured page.
		final int backgroundColor = WebViewCapture.getPageBackgroundColor(webView);
		final int contentColor = WebViewCapture.invertColor(backgroundColor);

		// One-element array so the anonymous listeners can share a mutable flag; dismissing
		// without a pick sends the failure callback.
		final boolean[] isClicked = {false};
		ListDialogUtil.showShareChannelDialog(mH5WebView.getRootActivity(), types, new DialogItemClickListener() {

			@Override
			public void onClick(final int type) {
				isClicked[0] = true;
				final int scrollY = webView.getScrollY();

				int webViewHeight = webView.getHeight();

				// Scrolls to the top before capturing and waits longer the farther the page was
				// scrolled. With a view height of 800, scrollY 300 gives 50 ms, 1200 gives 100 ms
				// and 2000 gives 150 ms.
				int delayTime = 0;
				if (scrollY <= 0) {
					delayTime = 0;
				} else if (scrollY < webViewHeight) {
					delayTime = 50;
				} else if (scrollY < 2 * webViewHeight) {
					delayTime = 100;
				} else {
					delayTime = 150;
				}
				webView.scrollTo(0, 0);
				mUIHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						View appbar = null;
						if (mH5WebView instanceof IWebAppView) {
							appbar = ((IWebAppView) mH5WebView).getContentView();
						}
						// The title bar view is passed only when requested and the view is an
						// IWebAppView, and the QR image only when needqrcode is set. The original
						// scroll position is restored before sharing.
						screenShotBitmap = WebViewCapture.captureLongScreenshot(webView, needtitlebar ? appbar
								: null, height, needqrcode ? ShareUtils.createQrCodeImageWithOffset("查看实时个股行情，获取最新财经资讯", contentColor, backgroundColor) : null, DeviceUtils.measureScreenHeight(AppContextHolder.getContext()));
						webView.scrollTo(0, scrollY);
						shareToChannel(type);
					}
				}, delayTime);
			}
		}, new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!isClicked[0]) {
					callScreenShotFailure();
				}
			}
		});
	}

	/**
	 * Shares the captured screenshot to the picked code; codes 1 to 3 do nothing when the capture
	 * returned null, and the text sent is always empty here.
	 */
	private void shareToChannel(int shareType) {
		String newStr = "";
		StringBuilder contentStr = new StringBuilder();
		contentStr.append(newStr);

		switch (shareType) {
			// 微信
			case 1:
				if (screenShotBitmap != null) {
					ShareUtils.shareBitmapWithStock(mH5WebView.getRootActivity(), screenShotBitmap, contentStr.toString(), null, false);
				}
				break;
			// 朋友圈
			case 2:
				if (screenShotBitmap != null) {
					ShareUtils.shareBitmapWithStock(mH5WebView.getRootActivity(), screenShotBitmap, contentStr.toString(), null, true);
				}
				break;
			// 微博
			case 3:
				if (screenShotBitmap != null) {
					SocialShareScene scene = new SocialShareScene(hashCode(),
							contentStr.toString(),
							screenShotBitmap);
					com.vellebex.android.socialsdk.SocialSdk.shareToWeibo(mH5WebView.getRootActivity(), scene);
				}
				break;
			// 更多
			case 0:
				// Code 0 reports success first, then opens a system chooser for a plain-text send.
				notifyShareSucceeded();
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("text/plain");
				mH5WebView.getRootActivity().startActivity(Intent.createChooser(intent, "分享到"));
			default:
				break;
		}

	}

	/**
	 * Maps the comma-separated channel names to codes, builds the scene and shows the share panel;
	 * an empty type returns without showing anything or calling back.
	 */
	private void shareToPlatforms(ShareCallback callback, String type, final String title, final String imgUrl,
	                              final String link, final String desc, final String source, final JSONObject data) {

		if (TextUtils.isEmpty(type)) {
			return;
		}

		loadShareImage(imgUrl);
		boolean result = false;
		ArrayList<Integer> shareTypes = new ArrayList<Integer>();
		String[] tempTypes = type.split(",");
		boolean pengyouquan_flag = false;

		// Only an exact "all" expands to six codes in the order 1, 2, 3, 5, 7, 0, which leaves out
		// "guba" and "browser".
		if (tempTypes.length == 1 && type.equals("all")) {
			shareTypes.add(1);
			shareTypes.add(2);
			shareTypes.add(3);
			shareTypes.add(5);
			shareTypes.add(7);
			shareTypes.add(0);
		} else {
			// Tokens are trimmed, and unknown names are skipped. Both spellings of the
			// friend-circle name add code 2 only once, while other repeats are kept; for example
			// "weixin, penyouquan,pengyouquan" gives [1, 2].
			for (int i = 0; i < tempTypes.length; i++) {
				String temp = tempTypes[i].trim();
				if (temp.equals("weixin")) {
					shareTypes.add(1);
				} else if (temp.equals("penyouquan") || temp.equals("pengyouquan")) {
					if (!pengyouquan_flag) {
						shareTypes.add(2);
						pengyouquan_flag = true;
					}
				} else if (temp.equals("weibo")) {
					shareTypes.add(3);
				} else if (temp.equals("qq")) {
					shareTypes.add(5);
				} else if (temp.equals("message")) {
					shareTypes.add(7);
				} else if (temp.equals("guba")) {
					shareTypes.add(9);
				} else if (temp.equals("more")) {
					shareTypes.add(0);
				} else if (temp.equals("browser")) {
					shareTypes.add(38);
				}
			}
		}

		SocialShareScene socialScene = new SocialShareScene(title, desc, link);
		socialScene.setSource(source);
		socialScene.setShareBitmap(shareBitmap);
		socialScene.setQqThumbnailUrl(imgUrl);
		if (data != null) {
			String weiboDesc = data.optString("weiboDesc");
			socialScene.setWbDesc(weiboDesc);
		}
		int[] sharedch = new int[shareTypes.size()];
		for (int i = 0; i < shareTypes.size(); i++) {
			sharedch[i] = shareTypes.get(i);
		}

		final boolean[] result1 = {result};

		final String finalImgUrl = imgUrl;
		final JSONObject finalData = data;
		// The bitmap supplier reads the cached image for the url only when ShareHelper asks for
		// it.
		ShareHelper.shareWithBitmapSupplier(sharedch, null, mH5WebView.getRootActivity(), socialScene, new ShareHelper.ShareBitmapSupplier() {
			@Override
			public Bitmap onRequireShareBitmap() {
				return ShareImageCache.getInstance().loadBitmap(finalImgUrl, 4);
			}
		}, new ShareHelper.ShareListener() {
			@Override
			public void onItemShared(int channel) {
				// Codes 0, 5, 7 and 38 report success at once. Codes 1 and 2 run the caller's
				// callback only when SocialSdk sharing is unavailable, and code 3 reports nothing
				// here.
				switch (channel) {
					case 0:
					case 5:
					case 7:
					case 38:
						result1[0] = true;
						notifyShareSucceeded();
						break;
					case 1:
					case 2:
						result1[0] = true;
						if (!com.vellebex.android.socialsdk.SocialSdk.isShareAvailable()) {
							callback.execute();
						}
						break;
					case 3:
						result1[0] = true;
						break;
					case 9:
						result1[0] = true;
						notifyShareSucceeded();
						// For "guba", navigation happens only when both dialog helpers return
						// false and the data holds a "data" object. When the root activity is not
						// a BaseActivity, both helpers return true, so it never navigates.
						if (!showLoginDialog()) {
							if (!showAuthDialog()) {
								if (finalData != null && finalData.optJSONObject("data") != null) {
									JSONObject tmp = finalData.optJSONObject("data");
									Router.newBuilder("guba", "refer")
											.with("stockCode", tmp.optString("stockcode"))
											.with("yid", tmp.optString("id"))
											.with("atText", tmp.optString("nickname"))
											.with("postTitle", tmp.optString("title"))
											.with("postText", StringUtils3.stripHtml(tmp.optString("content")))
											.with("imgUrl", UserAvatar.getAvatarUrl(tmp.optString("userid")))
											.navigate(AppContextHolder.getContext());
								}
							}
						}
						break;
				}
			}
		});
	}

	/**
	 * Starts caching the url and recycles the previous thumbnail before loading a new one. When
	 * the cache has no bitmap for the url yet, it falls back to the bundled default image, so
	 * shareBitmap is always set afterwards.
	 */
	private void loadShareImage(String imgUrl) {
		ShareImageCache.getInstance().downloadImage(imgUrl, 4);
		if (shareBitmap != null && !shareBitmap.isRecycled()) {
			shareBitmap.recycle();
			shareBitmap = null;
		}
		shareBitmap = ShareImageCache.getInstance().loadBitmap(imgUrl, 4);
		if (shareBitmap == null) {
			shareBitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(),
					com.elveza.android.base.R.drawable.wx_default_image);
		}
	}

	/**
	 * Without a BaseActivity root, returns true, which the "guba" branch treats the same as a
	 * dialog being shown.
	 */
	private boolean showLoginDialog() {
		if (mH5WebView.getRootActivity() != null
				&& mH5WebView.getRootActivity() instanceof BaseActivity)
			return BaseActivity.openLoginDialog(mH5WebView.getRootActivity());
		return true;
	}

	private boolean showAuthDialog() {
		if (mH5WebView.getRootActivity() != null
				&& mH5WebView.getRootActivity() instanceof BaseActivity)
			return ((BaseActivity) mH5WebView.getRootActivity()).openAuthDialog();
		return true;
	}

	/**
	 * Nulls the field even when the bitmap was already recycled, so later null checks in
	 * shareToChannel skip sharing.
	 */
	private void recycleScreenShot() {
		if (screenShotBitmap != null && !screenShotBitmap.isRecycled()) {
			screenShotBitmap.recycle();
		}
		screenShotBitmap = null;
	}

	@Override
	public int getPosition() {
		return 3;
	}

}
