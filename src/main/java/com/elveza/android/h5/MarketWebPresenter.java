/*
 * Handles two calls from an embedded web page. openF10DetailInWebview turns a JSON message into a
 * URL, a title and display options, then opens them through the router. openF10Dialog turns a JSON
 * message into a title, an HTML body and up to two buttons, and shows them with showConfirmDialog.
 * A relative URL is resolved against the directory of the page now loaded in mH5WebView. A button
 * click runs the page function it names, with "()" appended. Parse failures are caught: the first
 * method logs and shows a toast, the second prints the stack trace.
 */
package com.elveza.android.h5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elveza.android.fallground.FallGroundManager;
import com.elveza.android.lib.h5.jsbridge.BaseJsBridge;
import com.elveza.android.lib.h5.view.H5ViewActions;
import com.elveza.android.lib.router.Router;
import com.elveza.android.stock.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.ScreenMetrics;
import com.elveza.android.util.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行情\F10 内嵌H5的接口
 */
public class MarketWebPresenter extends BaseJsBridge implements IMarketH5Methods {

	/**
	 * Hands the base class the view actions and the interface that lists this presenter's bridge
	 * methods.
	 */
	public MarketWebPresenter(H5ViewActions actions) {
		super(actions, IMarketH5Methods.class);
	}

	@Override
	public void openF10DetailInWebview(String msg) {
		Logger2.debug("MarketWebPresenter", msg + "");
		try {
			// A malformed message throws here and ends in the catch below, so nothing is opened.
			JSONObject obj = new JSONObject(msg);
			// optString gives "" for a missing key; orientation falls back to "portrait" and
			// titlebartype to "default".
			String titlename = obj.optString("title");
			String url = obj.optString("url");
			String rightbtntype = obj.optString("rightbtntype");
			String orientationType = obj.optString("orientation", "portrait");//横竖屏
			String titleBarType = obj.optString("titlebartype", "default");//默认为标题栏 wallet为钱包

			String currentUrl = mH5WebView.getCurrentUrl();
			url = resolveUrl(url, currentUrl);

			// Keeps only the first parenthesised part, brackets included: "Name(ABC)" becomes
			// "(ABC)".
			titlename = extractParenthesized(titlename);

			Router.RouterBuilder routerBuilder = Router.newBuilder("", "");
			routerBuilder
					.addParam("url", url)
					.addParam("defaultTitle", titlename)
					.addParam("titleBarType", titleBarType);
			if (!TextUtils.isEmpty(rightbtntype) && rightbtntype.equals("share")) {
				routerBuilder.addParam("rightBtn", "");
			} else {
				routerBuilder.addParam("rightBtn", "");
			}
			routerBuilder
					.addParam("leftBtn", "null")
					.addParam("themeType", "");
			// Only the exact value "landscape" switches orientation and hides the title; any other
			// value keeps the defaults.
			if (orientationType.equals("landscape")) {
				routerBuilder.addParam("screenOrientation", "landscape");
				routerBuilder.addParam("isShowTitle", false);
			}
			routerBuilder.navigate(AppContextHolder.getContext());

		} catch (Exception e) {
			// Every exception from parsing, URL resolution or navigation is caught here and ends
			// the call.
			Logger2.error(MarketWebPresenter.class.getSimpleName(), "", e);
			DialogUtils.showToast("");
			return;
		}
	}

	@Override
	public void openF10Dialog(String msg) {

		try {

			// Each button arrives as a nested JSON string holding a "name" label and an "event"
			// function name.
			JSONObject obj = new JSONObject(msg);
			String title = obj.optString("title");
			String content_msg = obj.optString("content");
			String okjsobj = obj.optString("");
			String nojsobj = obj.optString("cnacelbt");

			String oklabel = "";
			String nolabel = "";
			DialogInterface.OnClickListener okbtnListener = null;
			DialogInterface.OnClickListener nobtnListener = null;
			// An empty or literal "null" value leaves the listener null, and showConfirmDialog
			// then hides that button.
			if (!TextUtils.isEmpty(okjsobj) && !okjsobj.equals("null")) {
				JSONObject js = new JSONObject(okjsobj);
				oklabel = js.optString("name");
				final String event = js.optString("event");

				okbtnListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// An event "onOk" runs "onOk()" in the page.
						mH5WebView.executeJS(event + "()");
						dialog.dismiss();
					}
				};
			}

			if (!TextUtils.isEmpty(nojsobj) && !nojsobj.equals("null")) {
				JSONObject js = new JSONObject(nojsobj);
				nolabel = js.optString("name");
				final String event = js.optString("event");

				nobtnListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mH5WebView.executeJS(event + "()");
						dialog.dismiss();
					}
				};
			}

			showConfirmDialog(mH5WebView.getRootActivity(), title, content_msg, oklabel, nolabel, okbtnListener, nobtnListener);


		} catch (JSONException e) {
			// Only JSONException is caught, so a nested button value that is not valid JSON ends
			// here and no dialog is shown.
			e.printStackTrace();
		}

	}

	@Override
	public void showConfirmDialog(Activity activity, String title, String content_msg, String labelOK, String labelNO, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener noListener) {
		final View dialogView = View.inflate(activity, R.layout.dialog_f10, null);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
		dialogBuilder.setView(dialogView);
		final AlertDialog dialog = dialogBuilder.create();

		TextView titleV = (TextView) dialogView.findViewById(R.id.tv_title);
		TextView contentV = (TextView) dialogView.findViewById(R.id.tv_content);
		TextView cancelV = (TextView) dialogView.findViewById(R.id.btn_left);
		TextView confirmV = (TextView) dialogView.findViewById(R.id.btn_right);

		// The transparent window background lets the inflated layout draw its own background.
		dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		// Limit the dialog to two thirds of the screen height
		dialogView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
				int viewHeight = dialogView.getMeasuredHeight();
				// Integer division comes first: for a 1920 screen, 1920 / 3 * 2 = 1280, so a view
				// measured at 2000 gets a window height of 1280.
				int maxHeight = ScreenMetrics.getScreenHeight() / 3 * 2;
				if (viewHeight > maxHeight) {
					WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
					attributes.height = maxHeight;
					dialog.getWindow().setAttributes(attributes);
				}
			}
		});
		// An empty title or content hides its view instead of leaving a blank line.
		if (!TextUtils.isEmpty(title))
			titleV.setText(title);
		else
			titleV.setVisibility(View.GONE);

		if (!TextUtils.isEmpty(content_msg))
			contentV.setText(Html.fromHtml(content_msg));
		else
			contentV.setVisibility(View.GONE);

		// A button shows only with both a listener and a label. The OK action is placed on
		// btn_left and reports which = 0.
		if (okListener != null && !TextUtils.isEmpty(labelOK)) {
			cancelV.setText(labelOK);
			cancelV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					okListener.onClick(dialog, 0);
					dialog.dismiss();

				}
			});
		} else {
			cancelV.setVisibility(View.GONE);
		}

		// The second action is placed on btn_right and reports which = 1.
		if (noListener != null && !TextUtils.isEmpty(labelNO)) {
			confirmV.setText(labelNO);
			confirmV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					noListener.onClick(dialog, 1);
					dialog.dismiss();
				}
			});
		} else {
			confirmV.setVisibility(View.GONE);
		}
		dialog.show();
	}

	/**
	 * A URL containing "http" anywhere, or containing FallGroundManager.rootDir, is returned as
	 * is. An empty clicked URL is returned unchanged. With an empty current URL, a relative one
	 * stays relative.
	 */
	private String resolveUrl(String clickedUrl, String currentUrl) {
		if (!TextUtils.isEmpty(clickedUrl)) {
			if (clickedUrl.contains("http")
					|| clickedUrl.contains(FallGroundManager.rootDir)) {
				return clickedUrl;
			}
			if (!TextUtils.isEmpty(currentUrl)) {
				// Relative url: resolve against the directory of the current page
				Uri currentUri = Uri.parse(currentUrl);
				// Scheme-specific part "//h/dir/page.html" is cut before its last slash to
				// "//h/dir". The scheme, ":", that part and "/detail.html" are then joined. With
				// no slash, substring throws, and the caller's catch turns that into a toast.
				String s1 = currentUri.getSchemeSpecificPart();
				String firstPart = s1.substring(0, s1.lastIndexOf("/"));
				clickedUrl = currentUri.getScheme() + ":" + firstPart + "/" + clickedUrl;
			}
		}
		return clickedUrl;
	}

	/**
	 * Returns "" for null or empty input. It uses the first '(' and the first ')' and cuts only
	 * when the '(' comes first, so "a)b(c" comes back unchanged.
	 */
	private String extractParenthesized(String content) {
		if (TextUtils.isEmpty(content)) {
			return "";
		}
		String s = content;
		int start = s.indexOf('(');
		int end = s.indexOf(')');

		if (start < end && start >= 0 && end >= 0) {
			s = s.substring(start, end + 1);
		}
		return s;
	}

}
