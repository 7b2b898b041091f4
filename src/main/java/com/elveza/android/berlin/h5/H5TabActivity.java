/*
 * Shows several web pages behind one row of scrollable text tabs that share a single WebView, with
 * titles and URLs read from a JSON intent extra. onCreate finishes at once when no usable tab is
 * parsed. Otherwise it builds the title bar and tabs, wraps the WebView and clicks the initial tab
 * so its page loads. selectTab restyles the tabs, scrolls the strip and loads the chosen URL. The
 * page-finished callback then shows the WebView again and clears the history left by the previous
 * tab.
 */
package com.elveza.android.berlin.h5;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.h5.base.PromptReplacingWebClient;
import com.elveza.android.h5.base.SkinnableH5View;
import com.elveza.android.h5.calendar.UrlWhitelist;
import com.elveza.android.module.h5.R;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.ViewUtil;
import com.elveza.android.util.log.Logger3;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import skin.lib.SkinManager;

public class H5TabActivity extends BaseActivity {
	public static String TAG = "H5TabActivity";

	private EMTitleBar titleBar;
	private HorizontalScrollView tabScrollView;
	private LinearLayout tabContainer;
	private SkinnableH5View webViewHelper;

	private String pageTitle;
	private int tabMarginHorizontal = ScreenUtils.dpToPx(10.0F);
	private int tabMarginVertical = ScreenUtils.dpToPx(8.0F);
	private int tabPaddingHorizontal = ScreenUtils.dpToPx(10.0F);
	private int tabPaddingVertical = ScreenUtils.dpToPx(2.0F);
	private int initialIndex = 0;
	/**
	 * Starts at -1 so the first selection, including the programmatic click in onCreate, is never
	 * treated as a repeat.
	 */
	private int currentTab = -1;
	private List<TabInfo> tabs = new ArrayList<>();
	/**
	 * Set after each tab load and cleared once that page finishes, so back navigation does not
	 * return to the previous tab's page.
	 */
	private boolean clearHistoryOnFinish = false;

	static class TabInfo {
		String title, url;

		public TabInfo(String title, String url) {
			this.title = title;
			this.url = url;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!readParams()) {
			finish();
			return;
		}
		setContentView(R.layout.activity_tab_h5);
		initTitleBar();
		initTabs();

		WebView wv = (WebView) findViewById(R.id.webview);
		webViewHelper = new SkinnableH5View(wv, null) {
			@Override
			public Activity getRootActivity() {
				return H5TabActivity.this;
			}
		};
		webViewHelper.setWebCallBack(new PromptReplacingWebClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Undoes the hiding done in selectTab; this runs for every finished page, not only
				// for tab loads.
				webViewHelper.getWebview().setVisibility(View.VISIBLE);
				if(clearHistoryOnFinish) {
					webViewHelper.clearWebHistory();
					clearHistoryOnFinish = false;
				}
			}
		});

		// The null check keeps an out-of-range initialIndex from clicking anything; with no click,
		// no page is loaded.
		if(tabContainer.getChildAt(initialIndex) != null)
			ViewUtil.performClick(tabContainer.getChildAt(initialIndex));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// webViewHelper stays null when onCreate returned early after readParams failed, hence the
		// checks in these lifecycle methods.
		if(webViewHelper != null)
			webViewHelper.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(webViewHelper != null)
			webViewHelper.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(webViewHelper != null)
			webViewHelper.onDestroy();
	}

	/**
	 * Expects a "param" extra such as {"title":"T","pages":[{"tab":"A","url":"u1"}]}. Entries with
	 * an empty tab or url are skipped, but a missing key makes getString throw, which ends the
	 * loop. With three pages where the second lacks "url", only the first is kept and the method
	 * still returns true.
	 */
	private boolean readParams() {
		if(getIntent() == null || getIntent().getExtras() == null)
			return false;

		String param = getIntent().getExtras().getString("param");
		if(TextUtils.isEmpty(param))
			return false;

		try {
			JSONObject object = new JSONObject(param);
			pageTitle = object.optString("title");
			JSONArray pages = object.optJSONArray("pages");
			for(int i = 0; pages != null && i < pages.length(); i++) {
				String tab = pages.optJSONObject(i).getString("tab");
				String url = pages.optJSONObject(i).getString("url");
				if(!TextUtils.isEmpty(tab) && !TextUtils.isEmpty(url))
					tabs.add(new TabInfo(tab, url));
			}
		} catch(JSONException e) {
			Logger3.error(TAG, "initBundle error", e);
		}

		return !tabs.isEmpty();
	}

	private void initTitleBar() {
		titleBar = (EMTitleBar) findViewById(R.id.titlebar);
		titleBar.setTitleText(pageTitle);
		titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void initTabs() {
		tabScrollView = (HorizontalScrollView) findViewById(R.id.hscroll);
		tabContainer = (LinearLayout) findViewById(R.id.ll_tabs);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// One LayoutParams object is passed to every tab, so all tabs share the same margins.
		layoutParams.setMargins(tabMarginHorizontal, tabMarginVertical, tabMarginHorizontal, tabMarginVertical);

		for(int i = 0; i < tabs.size(); i++) {
			TextView tab = new TextView(this);
			tab.setPadding(tabPaddingHorizontal, tabPaddingVertical, tabPaddingHorizontal, tabPaddingVertical);
			// The tag holds the tab's index, which selectTab reads back to find its TabInfo.
			tab.setTag(i);
			tab.setText(tabs.get(i).title);
			tabContainer.addView(tab, layoutParams);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(v);
				}
			});
		}
	}

	private void selectTab(View v) {
		TextView tab = (TextView) v;
		int index = (int) tab.getTag();

		if(index == currentTab)
			return;

		currentTab = index;
		// The scroll target is the horizontal margin times the index plus the widths of all
		// earlier tabs; for index 2 with margin m and widths w0 and w1, that is 2m + w0 + w1.
		int delta = tabMarginHorizontal * index;
		for(int i = 0; i < tabContainer.getChildCount(); i++) {
			if(i < index)
				delta += tabContainer.getChildAt(i).getWidth();
			TextView child = ((TextView) tabContainer.getChildAt(i));
			updateTabStyle(child, i == index);
		}
		tabScrollView.smoothScrollTo(delta, 0);

		// Styles and currentTab are already updated by this point, so a URL that fails the
		// whitelist leaves the tab shown as selected while the WebView keeps its previous page.
		if(!UrlWhitelist.isUrlAllowed(tabs.get(index).url)) {
			com.vellebex.android.socialsdk.utils.ToastUtils.show("非白名单url");
			return;
		}

		// 切tab后加载前隐藏已有页面
		webViewHelper.getWebview().setVisibility(TextUtils.isEmpty(webViewHelper.getCurrentUrl()) ? View.VISIBLE : View.INVISIBLE);
		// The line above hides the WebView only when a page is already showing; on the first load
		// the current URL is empty and it stays visible. The flag set after loading lets
		// onPageFinished clear the old tab's history.
		webViewHelper.loadUrl(tabs.get(index).url);
		clearHistoryOnFinish = true;
	}

	private void updateTabStyle(TextView child, boolean selected) {
		if(selected) {
			child.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_3));
			child.setBackgroundResource(R.drawable.round_rect);
		} else {
			child.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_16));
			child.setBackgroundResource(0);
		}
	}

	@Override
	public void onBackPressed() {
		// Back is always handed to webViewHelper once it exists; the activity's own back handling
		// runs only while it is null.
		if(webViewHelper != null)
			webViewHelper.onBackPressed();
		else
			super.onBackPressed();
	}
}
