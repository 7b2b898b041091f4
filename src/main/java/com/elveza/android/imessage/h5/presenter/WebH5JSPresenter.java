/*
 * Routes WebView client and chrome callbacks to a set of BaseWebPresenter objects, one per
 * JS-method interface class, and to an optional external IWebCallBack. init must run first: it
 * stores the IH5WebView and fills the presenter map with the common presenter plus one per
 * registered builder. For callbacks that return a boolean, the first handler answering true stops
 * the dispatch, and whether the external listener or the presenters go first differs per callback.
 * It also injects the local JS bridge on page finish, probes through a console message whether the
 * bridge exists, and keeps an error flag that decides the error layout and WebView visibility.
 */
package com.elveza.android.imessage.h5.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.elveza.android.imessage.h5.H5BuliderManager;
import com.elveza.android.imessage.h5.interfaces.H5PresenterBuilder;
import com.elveza.android.imessage.h5.interfaces.IActivity;
import com.elveza.android.imessage.h5.interfaces.IAttachView;
import com.elveza.android.imessage.h5.interfaces.IH5WebView;
import com.elveza.android.imessage.h5.interfaces.IWebCallBack;
import com.elveza.android.imessage.h5.interfaces.IWebCommonH5Methods;
import com.elveza.android.lib.h5.log.H5Logger;
import com.elveza.android.imessage.h5.utils.WebFileUtil;
import com.elveza.android.imessage.h5.utils.WebJsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: 需要支持implements IXX的类， 一定要继承BaseWebPresenter
 */
public class WebH5JSPresenter implements IActivity, IWebCallBack {
	/**
	 * Request codes form one consecutive block from 4096 to 4104; each must stay distinct from the
	 * others.
	 */
	public static final int CALL_LOGIN = 4096;// call login page
	public static final int CALL_SCAN = 4097;// call scan page
	public static final int IMAGE_FROM_CUSTOME_CAMERA = 4098;// 通过SDK camera
																// 获取图片
	public static final int IMAGE_FROM_CAMERA = 4099;
	public static final int IMAGE_FROM_PHOTOS = 4100;// call photo page
	public static final int CALL_SMS = 4101;
	public static final int FILECHOOSER_RESULTCODE = 4102;// 调用系统文件选择
	public static final int IMAGE_FROM_CAMERA_NEED_CROP = 4103;
	public static final int IMAGE_FROM_UI_CAMERA = 4104;

	/**
	 * Kept apart from the 4096 block so it cannot collide with those codes.
	 */
	public static final int CALL_GPS_PERMISSION = 8193;

	private IH5WebView mH5WebView;

	private IWebCallBack webCallBackListener;

	/**
	 * Keyed by interface class, so a second presenter added under the same class replaces the
	 * first; HashMap iteration order is unspecified, so presenters are asked in no fixed order.
	 */
	private HashMap<Class, BaseWebPresenter> presenterHashMap = new HashMap<Class, BaseWebPresenter>();

	/**
	 * Host part of the console probe URL built in testJsIsAdd and matched in onConsoleMessage.
	 */
	private final String prompt_isloadJsSuccess_message = "isloadJsSuccess";

	/**
	 * Message that the injected DOMContentLoaded listener passes to prompt; onJsPrompt recognises
	 * it to signal DOM parsing is done.
	 */
	private String DOM_PRASING_COMPLETE = "DOM_COMPLETE";

	private boolean isError = false;

	/**
	 * Visibility to restore when a page finishes without error; setError resets it to VISIBLE in
	 * some cases.
	 */
	private int webViewVisibility = View.VISIBLE;

	/**
	 * 需要支持implements IXX的类， 一定要继承BaseWebPresenter
	 */
	public void init(IH5WebView mH5WebView, IAttachView attachView,
			Bundle options) {
		this.mH5WebView = mH5WebView;

		// Clearing first means a repeated init drops all earlier presenters before rebuilding.
		presenterHashMap.clear();
		addWebPresenter(new CommonWebPresenter(mH5WebView),
				IWebCommonH5Methods.class, attachView, options);
		H5PresenterBuilder presenterBuilder;
		BaseWebPresenter presenter;
		HashMap<String, H5PresenterBuilder> builderHashMap = H5BuliderManager
				.getInstance().getHashMap();
		for (Map.Entry<String, H5PresenterBuilder> entry : builderHashMap
				.entrySet()) {
			// A null builder, a null created presenter or a null interface class is skipped, the
			// last two inside addWebPresenter.
			presenterBuilder = entry.getValue();
			if (presenterBuilder != null) {
				presenter = presenterBuilder.create(mH5WebView);
				Class interfaceClass = presenterBuilder.getH5JsMethodsClass();
				if (presenter != null && presenter != null) {
					addWebPresenter(presenter, interfaceClass, attachView,
							options);
				}
			}
		}
	}

	/**
	 * 添加WebPresenter
	 * 
	 * @param baseWebPresenter
	 * @param interfaceClass
	 */
	private void addWebPresenter(BaseWebPresenter baseWebPresenter,
			Class interfaceClass, IAttachView attachView, Bundle bundle) {
		if (baseWebPresenter != null && interfaceClass != null) {
			// Each presenter gets a back-reference to this dispatcher plus the shared attach view
			// and options before it is stored.
			baseWebPresenter.setWebH5JSPresenter(this);
			baseWebPresenter.setAttachView(attachView);
			baseWebPresenter.setBundle(bundle);
			presenterHashMap.put(interfaceClass, baseWebPresenter);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		for (BaseWebPresenter basePresenter : presenterHashMap.values()) {
			basePresenter.onNewIntent(intent);
		}
	}

	@Override
	public boolean onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// The flag is set before any handler runs, so it stays true even when a presenter consumes
		// the error, and onPageFinished will still hide the view.
		setError(true);
		for (BaseWebPresenter basePresenter : presenterHashMap.values()) {
			if (basePresenter.onReceivedError(view, errorCode, description,
					failingUrl)) {
				return true;
			}
		}
		if (webCallBackListener != null) {
			if (webCallBackListener.onReceivedError(view, errorCode,
					description, failingUrl)) {
				return true;
			}
		}
		mH5WebView.enableWebErrorLayout(isError);
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// WebFileUtil gets the result first; when it consumes it, presenters never see this
		// onActivityResult.
		if (WebFileUtil.onActivityResult(mH5WebView.getRootActivity(),
				requestCode, resultCode, data,
				new WebFileUtil.onActivityResultListener() {

					@Override
					public void getFromCamera(boolean isSuccess,
							String filePath, boolean isCamera) {
						// Successful camera images pass through handleImageFile before upload
						// handling; on failure isCamera is passed as false.
						if (isSuccess) {
							filePath = WebFileUtil.handleImageFile(true,
									filePath);
							isHandleImageUpload(isSuccess, filePath, isCamera);
						} else {
							isHandleImageUpload(isSuccess, filePath, false);
						}
					}

					@Override
					public void getFromGallery(boolean isSuccess,
							String filePath) {
						isHandleImageUpload(isSuccess, filePath, false);
					}
				})) {
			return;
		}
		for (BaseWebPresenter basePresenter : presenterHashMap.values()) {
			basePresenter.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onResume() {
		for (BaseWebPresenter basePresenter : presenterHashMap.values()) {
			basePresenter.onResume();
		}
	}

	@Override
	public void onPause() {
		for (BaseWebPresenter basePresenter : presenterHashMap.values()) {
			basePresenter.onPause();
		}
	}

	@Override
	public void onDestroy() {
		for (BaseWebPresenter basePresenter : presenterHashMap.values()) {
			basePresenter.onDestroy();
		}
	}

	/**
	 * 页面onLoadResource
	 */
	@Override
	public void onLoadResource(WebView view, String url) {
		for (BaseWebPresenter basePresenter : presenterHashMap.values()) {
			basePresenter.onLoadResource(view, url);
		}
		if (webCallBackListener != null) {
			webCallBackListener.onLoadResource(view, url);
		}
	}

	/**
	 * 页面开始加载
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// The probe is sent before dispatch, and the error flag is cleared only afterwards, so
		// handlers here still see the previous page's error state.
		testJsIsAdd();
		for (BaseWebPresenter basePresenter : presenterHashMap.values()) {
			basePresenter.onPageStarted(view, url, favicon);
		}
		if (webCallBackListener != null) {
			webCallBackListener.onPageStarted(view, url, favicon);
		}
		setError(false);
	}

	/**
	 * 页面加载完成，在html中动态添加jsInterface
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		// The bridge is injected before presenters and the listener are told the page finished.
		loadJS();
		for (BaseWebPresenter basePresenter : presenterHashMap.values()) {
			basePresenter.onPageFinished(view, url);
		}
		if (webCallBackListener != null) {
			webCallBackListener.onPageFinished(view, url);
		}
		mH5WebView.enableWebErrorLayout(isError);
		// An error page hides the WebView; otherwise the visibility stored by setWebViewVisibility
		// or setError is applied.
		view.setVisibility(isError ? View.INVISIBLE : webViewVisibility);
	}

	/**
	 * 进度条变化
	 */
	@Override
	public boolean onProgressChanged(int newProgress) {
		testJsIsAdd();
		for (BaseWebPresenter basePresenter : presenterHashMap.values()) {
			// A presenter returning true suppresses the built-in progress display for this step.
			if (basePresenter.onProgressChanged(newProgress)) {
				return true;
			}
		}
		mH5WebView.showProgress(newProgress);
		return true;
	}

	/**
	 * 执行JSPrompt
	 */
	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		if (webCallBackListener != null) {
			if (webCallBackListener.onJsPrompt(view, url, message,
					defaultValue, result)) {
				// The external listener only reports handling; this code confirms the prompt on
				// its behalf.
				result.confirm();
				return true;
			}
		}

		if (!TextUtils.isEmpty(message) && message.equals(DOM_PRASING_COMPLETE)) {
			result.confirm();
			mH5WebView.onDomParsingComplete();
			return true;
		}

		// A presenter that returns true must confirm or cancel the result itself, because this
		// method does not; otherwise the prompt is confirmed below so the page is not left
		// waiting.
		for (BaseWebPresenter basePresenter : presenterHashMap.values()) {
			if (basePresenter.onJsPrompt(view, url, message, defaultValue,
					result)) {
				return true;
			}
		}
		result.confirm();
		return true;
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage cM) {
		String message = cM.message();
		// Probe messages are always consumed here. For "...isloadJsSuccess?value=false", or a
		// missing value, the bridge is injected again; "value=true" does nothing.
		if (!TextUtils.isEmpty(message)
				&& message.startsWith("eastmoney://"
						+ prompt_isloadJsSuccess_message)) {
			Uri uri = Uri.parse(message);
			if (uri != null
					&& uri.getHost().equals(prompt_isloadJsSuccess_message)) {
				if (!uri.getBooleanQueryParameter("value", false)) {
					loadJS();
				}
			}
			return true;
		} else {
			if (webCallBackListener != null) {
				return webCallBackListener.onConsoleMessage(cM);
			}
			return false;
		}
	}

	@Override
	public boolean doUpdateVisitedHistory(WebView view, String url,
			boolean isReload) {
		if (webCallBackListener != null) {
			if (webCallBackListener.doUpdateVisitedHistory(view, url, isReload)) {
				return true;
			}
		}
		for (BaseWebPresenter basePresenter : presenterHashMap.values()) {
			if (basePresenter.doUpdateVisitedHistory(view, url, isReload)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		for (BaseWebPresenter basePresenter : presenterHashMap.values()) {
			basePresenter.onReceivedTitle(view, title);
		}
		if (webCallBackListener != null) {
			webCallBackListener.onReceivedTitle(view, title);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (webCallBackListener != null) {
			if (webCallBackListener.shouldOverrideUrlLoading(view, url)) {
				return true;
			}
		}
		for (BaseWebPresenter basePresenter : presenterHashMap.values()) {
			if (basePresenter.shouldOverrideUrlLoading(view, url)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isHandleImageUpload(boolean isSuccess, String filePath,
			boolean isCamera) {
		if (webCallBackListener != null) {
			if (webCallBackListener.isHandleImageUpload(isSuccess, filePath,
					isCamera)) {
				// When the external listener takes the upload, every presenter's pending-upload
				// flag is cleared; when a presenter takes it, only that presenter's flag is
				// cleared.
				for (BaseWebPresenter basePresenter : presenterHashMap.values()) {
					basePresenter.setHandleUploadImage(false);
				}
				return true;
			}
		}
		for (BaseWebPresenter basePresenter : presenterHashMap.values()) {
			if (basePresenter.isHandleImageUpload(isSuccess, filePath, isCamera)) {
				basePresenter.setHandleUploadImage(false);
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isHandledownloadFile(String url, String userAgent,
			String contentDisposition, String mimeType, long contentLength) {
		if (webCallBackListener != null) {
			if (webCallBackListener.isHandledownloadFile(url, userAgent,
					contentDisposition, mimeType, contentLength)) {
				return true;
			}
		}
		for (BaseWebPresenter basePresenter : presenterHashMap.values()) {
			if (basePresenter.isHandledownloadFile(url, userAgent,
					contentDisposition, mimeType, contentLength)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isHandleBackPressed() {
		if (webCallBackListener != null) {
			if (webCallBackListener.isHandleBackPressed()) {
				return true;
			}
		}
		for (BaseWebPresenter basePresenter : presenterHashMap.values()) {
			if (basePresenter.isHandleBackPressed()) {
				return true;
			}
		}
		// With no handler, the common presenter performs the default back action, so this method
		// always returns true and needs init to have run.
		getCommonWebPresenter().handleBackKeyClicked();
		return true;
	}

	@Override
	public boolean isHandleShowErrorLayout(int errorCode) {
		// Only presenters are asked here; the external listener is not consulted.
		for (BaseWebPresenter basePresenter : presenterHashMap.values()) {
			if (basePresenter.isHandleShowErrorLayout(errorCode)) {
				return true;
			}
		}
		return false;
	}

	public boolean isError() {
		return isError;
	}

	public void setError(boolean isError) {
		// VISIBLE is restored whenever the previous state was not an error, so a value from
		// setWebViewVisibility lasts only until setError next runs from a non-error state.
		if (!this.isError) {
			webViewVisibility = View.VISIBLE;
		}
		this.isError = isError;
	}

	public void setWebViewVisibility(int webViewVisibility) {
		this.webViewVisibility = webViewVisibility;
	}

	public CommonWebPresenter getCommonWebPresenter() {
		// Returns null before init; the cast holds only while the IWebCommonH5Methods key maps to
		// a CommonWebPresenter.
		return (CommonWebPresenter) presenterHashMap
				.get(IWebCommonH5Methods.class);
	}

	public BaseWebPresenter getWebPresenter(Class clazz) {
		return presenterHashMap.get(clazz);
	}

	public void loadJS() {
		H5Logger.log("load js");
		// The bridge script is built from the registered interface classes, so it exposes only
		// methods of presenters in the map.
		List<Class> classes = new ArrayList<Class>(presenterHashMap.keySet());
		mH5WebView.executeJS(WebJsUtil.getLocalWebJs(classes));

		// The DOMContentLoaded handler calls prompt with the current time as default value, which
		// onJsPrompt turns into onDomParsingComplete.
		String js_isload = "window.addEventListener('DOMContentLoaded', function() {prompt('"
				+ DOM_PRASING_COMPLETE + "', new Date().getTime());});";

		mH5WebView.executeJS(js_isload);
	}

	public void setWebCalllBack(IWebCallBack webCallBackListener) {
		this.webCallBackListener = webCallBackListener;
	}

	private void testJsIsAdd() {
		// Logs a probe URL whose value is true only when the bridge object and its emH5Title
		// member are defined; onConsoleMessage reads it and re-injects on false.
		String JS_TEST = "\"eastmoney://isloadJsSuccess?value=\" + (typeof(eastmoney) != \"undefined\" && typeof(eastmoney.emH5Title) != \"undefined\")";
		JS_TEST = "console.log( " + JS_TEST + ")";
		mH5WebView.executeJS(JS_TEST);
	}

}
