/*
 * Demo screen: four buttons, a fragment container, a web view, and a tester for custom URLs. Only
 * the fourth button has an action: it loads a fragment class by name and shows it in the
 * container. The URL section lists every CustomURL value as a tappable line that fills the text
 * field, and the jump button passes that text to CustomURL.handle. onDestroy stops and destroys
 * the web view.
 */
package com.elveza.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.ConfirmDialogUtil;
import com.elveza.android.util.FragmentUtils;

public class TestActivity extends FragmentActivity {

	private Button button1, button2, button3, button4;
	private LinearLayout container;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);

		button1 = (Button) findViewById(R.id.demo_button1);
		button2 = (Button) findViewById(R.id.demo_button2);
		button3 = (Button) findViewById(R.id.demo_button3);
		button4 = (Button) findViewById(R.id.demo_button4);
		container = (LinearLayout) findViewById(R.id.demo_container1);

		webView = (WebView) findViewById(R.id.webview);

		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		button3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		button4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Class.forName resolves the fragment by its full name at run time. Any failure,
				// such as a missing class, is caught and only printed, so nothing is shown.
				try {
					String fragmentName = "com.elveza.android.porfolio.app.fragment.RateAndConcernCountFragment";
					Class fragment = Class.forName(fragmentName);
					FragmentUtils.showFragment(getSupportFragmentManager(), R.id.demo_container1, fragment, "RateAndConcernCountFragment");

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		initUrlList();
	}

	private void initUrlList() {
		final TextView textView = (TextView) findViewById(R.id.text_url);
		Button jumpBuuton = (Button) findViewById(R.id.button_jump_to_url);
		LinearLayout container = (LinearLayout) findViewById(R.id.url_container);

		jumpBuuton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CharSequence text = textView.getText();
				String url = text.toString();
				// Unsupported text stops here with a dialog and is never passed to handle.
				if (!CustomURL.canHandle(url)) {
					ConfirmDialogUtil.show("不支持该url-->  " + url);
					return;
				}
				CustomURL.handle(url, new CustomURL.UrlInterceptor() {

					@Override
					public boolean onHandle(CustomURL u, String url,
							CustomURL.HandleContext context) {
						// For the EMCoin entry only, the interceptor puts this activity into the
						// handling context under a fixed key before handling continues.
						if (u == CustomURL.EMCoin) {
							context.put(
									"CONTEXT_KEY_ACTIVITY_INSTANCE",
									TestActivity.this);
						}
						return false;
					}
				});

			}
		});

		CustomURL[] values = CustomURL.values();
		for (int i = 0; i < values.length; i++) {

			TextView text = new TextView(this);
			// -1 and -2 are the Android layout constants MATCH_PARENT for width and WRAP_CONTENT
			// for height.
			container.addView(text, -1, -2);
			text.setTextSize(12);
			text.setText(values[i].toString());
			text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Copies the tapped value's text into the URL field, ready for the jump
					// button.
					textView.setText(((TextView) v).getText());
				}
			});

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view may not be found in the layout, hence the null check. Stopping the load before
		// destroy releases the web view's resources with the activity.
		if (webView != null) {
			webView.stopLoading();
			webView.destroy();
		}
	}
}
