/*
 * Sets up an H5 WebView for the cover layer. After base initialisation it installs
 * CustomViewChromeClient, wraps the WebView in a FrameLayout with a thin progress bar on top, and
 * extends the user agent with app and screen details. Load progress arrives through showProgress
 * and goes to SmoothProgressBar. The bar's handler moves it toward the latest target in small
 * timed steps and hides it at 100. A progress of 0 resets the bar so each load starts from empty.
 */
package com.elveza.android.lib.emma.view.layer.cover.h5;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.elveza.android.lib.emma.util.DeviceUtils;
import com.elveza.android.lib.emma.util.StatusBarUtils;
import com.elveza.android.lib.h5.H5WebController;
import com.elveza.android.lib.hybrid.support.emma.AppContextProvider;
import com.elveza.android.lib.hybrid.support.emma.R;

import java.lang.ref.SoftReference;

public class EmH5AttachView extends H5WebController {

	public EmH5AttachView(WebView web) {
		super(web);
	}

	private SmoothProgressBar progressBar;
	private FrameLayout container;

	@Override
	public void initWebView(WebView webview, Bundle data) {
		super.initWebView(webview, data);

		// The client forwards custom-view events to this controller only if it implements
		// EmmaCoverWebView.CustomViewHost.
		setWebChromeClient(new CustomViewChromeClient(this));

		// Re-parenting happens only when the WebView already sits in a layout. Otherwise no
		// container or bar is created, and showProgress does nothing.
		if (webview != null && webview.getParent() != null) {
			// 将H5的层级调整为硬件加速
			webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			// The parent, the layout params and the index are captured before removal, so the
			// container takes the WebView's exact slot.
			ViewGroup parent = (ViewGroup)webview.getParent();
			ViewGroup.LayoutParams params = webview.getLayoutParams();
			int index = parent.indexOfChild(webview);
			parent.removeView(webview);

			// 用FrameLayout替换原位置的WebView，并在其上叠加进度条
			container = new FrameLayout(AppContextProvider.getAppContext());
			container.addView(webview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// The bar is created once per controller. Because it is added after the WebView, it
			// draws on top, at full width and 3 dp tall.
			if(progressBar == null) {
				progressBar = new SmoothProgressBar(AppContextProvider.getAppContext());
				setupProgressBar();
				container.addView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(AppContextProvider.getAppContext(),3.0F)));
			}
			parent.addView(container, index, params);
		}
	}

	@Override
	public void showProgress(int progress) {
		if(progressBar != null) {

			// A progress of 0 marks a new load: queued steps are cleared and the bar drops to 0
			// before animating.
			if(progress == 0) {
				progressBar.reset();
			}
			progressBar.animateProgress(progress);
		}
	}

	@Override
	protected String getCustomUserAgent() {
		return super.getCustomUserAgent() + getUserAgentSuffix();
	}

	private String getUserAgentSuffix() {
		StringBuffer sb = new StringBuffer();
		sb.append(";color=d");
		// If the package lookup throws, the exception is ignored. In that case pkg may already be
		// written while appver is left out, and the remaining fields are still appended.
		try {
			if(getWebview() != null && getWebview().getContext() != null) {
				Context ctx = getWebview().getContext().getApplicationContext();
				sb.append(";pkg=");
				sb.append(ctx.getPackageName());
				PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
				String versionName = packageInfo.versionName;
				sb.append(";appver=");
				sb.append(versionName);
			}
		}catch(Exception e){

		}

		// Bar heights are converted from pixels to dp, so the page gets density-independent values
		// alongside the raw density.
		sb.append(";statusBarHeight="+DeviceUtils.pxToDp(AppContextProvider.getAppContext(),StatusBarUtils.getHeight(AppContextProvider.getAppContext())));
		sb.append(";titleBarHeight="+DeviceUtils.pxToDp(AppContextProvider.getAppContext(),AppContextProvider.getAppContext().getResources().getDimensionPixelSize(R.dimen.titlebar_height)));
		sb.append(";density="+AppContextProvider.getAppContext().getResources().getDisplayMetrics().density);

		sb.append(";androidsdkversion="+Build.VERSION.SDK_INT);

		return sb.toString();
	}

	private void setupProgressBar() {
		progressBar.setIndeterminate(false);
		progressBar.setProgressDrawable(AppContextProvider.getAppContext().getResources().getDrawable(R.drawable.emma_cover_webview_progressbar));
	}

	static class SmoothProgressBar extends ProgressBar {

		public SmoothProgressBar(Context context) {
			this(context, null);
		}

		public SmoothProgressBar(Context context, AttributeSet attrs) {
			this(context, attrs, 0);
		}

		public SmoothProgressBar(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			initHandler();
		}

		private Handler handler;

		private int targetProgress;

		private void initHandler() {
			handler = new SmoothProgressHandler(this);
		}

		@Override
		protected void onDetachedFromWindow() {
			super.onDetachedFromWindow();
			if (handler != null) {
				handler.removeCallbacksAndMessages(null);
			}
		}

		/**
		 * Clamps the value to 0..100 and stores the target. The step loop starts only when the
		 * target is above the current progress and no step is queued.
		 */
		public void animateProgress(int progress) {
			if(progress < 0){
				progress = 0;
			}else if(progress > 100){
				progress = 100;
			}
			targetProgress = progress;
			if (targetProgress > this.getProgress() && !handler.hasMessages(0)) {
				handler.sendEmptyMessageDelayed(0, 15);
			}
		}

		/**
		 * Queued steps are cleared before zeroing, so a pending step cannot raise the bar again.
		 */
		public void reset() {
			handler.removeCallbacksAndMessages(null);
			targetProgress = 0;
			this.setProgress(targetProgress);
		}

		/**
		 * Holds the bar through a SoftReference. Once that reference is cleared, the handler drops
		 * its queued messages and stops.
		 */
		private static class SmoothProgressHandler extends Handler {

			private SoftReference<SmoothProgressBar> barReference;

			private SmoothProgressHandler(SmoothProgressBar progressBar) {
				this.barReference = new SoftReference<SmoothProgressBar>(progressBar);
			}

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				SmoothProgressBar progressBar = barReference.get();
				if (progressBar == null) {
					this.removeCallbacksAndMessages(null);
					return;
				}

				int progress = progressBar.getProgress();
				progress += 2;
				// Each step adds 2 but never passes the target or falls below the current value:
				// at 48 with target 49, 50 is cut back to 49.
				if(progress > progressBar.targetProgress) progress = Math.max(progressBar.getProgress(), progressBar.targetProgress);
				progressBar.setProgress(progress);

				// Reaching 100 hides the bar; any lower value shows it again.
				if (progress >= 100) {
					if (progressBar.getVisibility() != GONE) {
						progressBar.setVisibility(GONE);
					}
				}else{
					if (progressBar.getVisibility() != VISIBLE) {
						progressBar.setVisibility(VISIBLE);
					}
				}

				// A new step is queued 15 ms later while the target is still ahead, so 0 to 100
				// takes 50 steps.
				if(progressBar.targetProgress > progress){
					sendEmptyMessageDelayed(0, 15);
				}
			}
		}

	}

}
