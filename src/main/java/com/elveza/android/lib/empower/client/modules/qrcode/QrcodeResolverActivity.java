/*
 * Turns an incoming link into a server request, fetches it, and opens the screen that matches the
 * parsed reply. onCreate builds the URL, attaches the title bar and loader overlay, then starts
 * the fetch. The HTTP callbacks run on a worker thread, so every UI change (the error state and
 * navigation) is posted back with runOnUiThread. A failed fetch or parse leaves the activity open
 * in the loader's error state, and tapping the overlay runs fetchData again. Once a reply is
 * parsed, navigate hands off to the next screen and the activity finishes.
 */
package com.elveza.android.lib.empower.client.modules.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elveza.android.lib.empower.client.HttpClient;
import com.elveza.android.lib.empower.client.R;
import com.elveza.android.lib.empower.client.data.Envelope;
import com.elveza.android.lib.empower.client.data.MessageParser;
import com.elveza.android.lib.empower.client.data.ParseException;
import com.elveza.android.lib.empower.client.modules.builds.BuildDetailsActivity;
import com.elveza.android.lib.empower.client.modules.cable.CableUploadActivity;
import com.elveza.android.lib.empower.client.toolbox.LoaderController;
import com.elveza.android.lib.empower.client.toolbox.TitleBar;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class QrcodeResolverActivity extends Activity
{
	private String url;
	private LoaderController loader;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.empower_qrcode_resolver_act);
		// With no Uri in the intent, url stays null and the activity closes before the loader is
		// attached.
		buildUrl();
		if (url == null)
		{
			finish();
			return;
		}
		initTitleAndLoader();
		fetchData();
	}

	private void buildUrl()
	{
		Uri data = getIntent().getData();
		if (data == null)
		{
			return;
		}

		String path = data.getPath();
		String baseUrl = data.getQueryParameter("baseUrl");
		if (baseUrl == null || baseUrl.length() == 0)
		{
			// The "empower.server" system property is the fallback when the link has no non-empty
			// baseUrl query parameter.
			baseUrl = System.getProperty("empower.server", "http://localhost/api");
		}

		url = baseUrl + "/qr" + path;
	}

	private void initTitleAndLoader()
	{
		TitleBar titleBar = TitleBar.attach(this);
		titleBar.setTitle(R.string.empower_title);
		titleBar.setBackClickListener(TitleBar.createBackListener(this));

		loader = LoaderController.attach(this);
		// LoaderController calls this only while it is in the error state, so a retry always
		// starts from a failed attempt.
		loader.setRetryListener(new LoaderController.OnRetryListener()
		{
			@Override
			public void onRetry()
			{
				fetchData();
			}
		});
	}

	private void fetchData()
	{
		// Switching to loading first makes a retry visibly leave the error state before the new
		// request runs.
		loader.setState(LoaderController.STATE_LOADING);

		Request request = new Request.Builder()
			.url(url)
			.get()
			.build();
		HttpClient.getInstance().enqueue(request, new Callback()
		{
			// State: worker thread
			@Override
			public void onResponse(Call call, Response response) throws IOException
			{
				ResponseBody body = response.body();
				if (body == null)
				{
					throw new ParseException(new NullPointerException("Unexpected empty body"));
				}

				final Envelope envelope;
				try
				{
					envelope = MessageParser.parse(body.string());
				}
				catch (ParseException ex)
				{
					showError();
					return;
				}

				// Shift to UI thread
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						navigate(envelope);
					}
				});
			}

			// State: worker thread
			@Override
			public void onFailure(Call call, IOException e)
			{
				showError();
			}

			private void showError()
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						loader.setState(LoaderController.STATE_ERROR);
					}
				});
			}
		});
	}

	// MUST BE CALLED UNDER UI THREAD
	private void navigate(Envelope envelope)
	{
		Intent intent = null;
		// Type 1 opens build details with the "build" extra, and type 2 opens cable upload with
		// "upload_info". Any other type opens nothing, and the activity just finishes.
		switch (envelope.type)
		{
			case 1:
				intent = new Intent(this, BuildDetailsActivity.class);
				intent.putExtra("build", envelope.build);
				break;
			case 2:
				intent = new Intent(this, CableUploadActivity.class);
				intent.putExtra("upload_info", envelope.upload);
				break;
			default:
				break;
		}

		if (intent != null)
		{
			startActivity(intent);
			// A zero transition hides the hand-off from this resolver screen to the target screen.
			overridePendingTransition(0, 0);
		}
		// The activity finishes even when no target was found, so it never stays on the back stack
		// after a successful parse.
		finish();
	}
}
