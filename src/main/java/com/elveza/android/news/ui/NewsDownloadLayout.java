/*
 * Fills a download dialog with the network state, the remaining channel count and per-channel
 * progress while an OfflineDownloader runs, and passes the outcome to a DownloadCallback.
 * prepareToOfflineDownload checks the connection: on Wi-Fi it starts at once, on a mobile network
 * it asks first, and with no connection it reports NETWORK_ERROR. Downloader events raise
 * completedChannels and post view changes to the handler's looper. Start, finish, error and cancel
 * go to the callback with that count.
 */
package com.elveza.android.news.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.news.R;
import com.elveza.android.news.download.OfflineDownloadListener;
import com.elveza.android.news.download.OfflineDownloader;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.ResourceUtil;

public class NewsDownloadLayout extends LinearLayout implements OfflineDownloadListener {

	private Context context;
	private DownloadCallback callback;
	private View contentView;
	private Button button_cancel;
	private ImageView iv_net_state;
	private TextView tv_remain_channel_count;
	private TextView tv_current_channel_progress;
	private ProgressBar progressBar;
	/**
	 * Raised by each progress report without an exception and passed to every callback outcome;
	 * volatile so the latest value is visible when it is read from another thread.
	 */
	private volatile int completedChannels = 0;
	/**
	 * Set only by the continue button; the dismiss listener uses it to decide whether closing the
	 * prompt starts or cancels the download.
	 */
	private boolean continueOffline;
	/**
	 * Bound to the looper of the thread that creates this view; view updates are posted there.
	 */
	private Handler mainHandler = new Handler(Looper.myLooper());
	private OfflineDownloader downloader;

	public static final int NETWORK_ERROR = -1;

	public NewsDownloadLayout(Context context, DownloadCallback callback) {
		super(context);
		this.context = context;
		this.callback = callback;
		initViews();
		downloader = new OfflineDownloader(this);
	}

	private void initViews() {
		contentView = LayoutInflater.from(context).inflate(R.layout.dialog_news_download, this);
		button_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
		iv_net_state = (ImageView) contentView.findViewById(R.id.iv_net_state);
		tv_remain_channel_count = (TextView) contentView.findViewById(R.id.tv_remain_channel_count);
		tv_current_channel_progress = (TextView) contentView.findViewById(R.id.tv_current_channel_progress);
		progressBar = (ProgressBar) contentView.findViewById(R.id.download_progress_bar);

		button_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelDownload();
			}
		});
	}

	/**
	 * Stops the downloader and reports the count reached so far. The cancel button also reaches
	 * this when the mobile-network prompt is closed without continuing.
	 */
	public void cancelDownload() {
		downloader.cancel();
		callback.onDownloadCancelled(completedChannels);
	}

	@Override
	public void updateRemainChannel(final int remainCount) {
		// Posted so the text view is changed on the handler's thread, not the thread that reports
		// the event.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				tv_remain_channel_count.setText("" + remainCount);
			}
		});
	}

	@Override
	public void updateProgress(final String channelName, final int progress, final int max, boolean exception) {
		// Each report without an exception counts once toward completedChannels, whatever its
		// progress value.
		if (!exception) {
			completedChannels++;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// The name, progress and max are passed to the format string in that order, and
				// the bar is set to match; for example, 3 and 10 give a bar at 3 of 10.
				tv_current_channel_progress.setText(String.format(
						ResourceUtil.getString(R.string.update_download_progress), channelName, progress, max));
				progressBar.setMax(max);
				progressBar.setProgress(progress);
			}
		});
	}

	@Override
	public void downloadBefore() {
		callback.onDownloadStarted();
	}

	@Override
	public void downloadFinished() {
		callback.onDownloadCompleted(completedChannels);
	}

	@Override
	public void onException() {
		callback.onDownloadError(completedChannels);
	}

	/**
	 * Only Wi-Fi starts immediately. A mobile connection shows the prompt, and no connection
	 * reports NETWORK_ERROR in place of a count.
	 */
	public void prepareToOfflineDownload() {
		boolean isConnected = NetworkUtil.isConnected();
		if (isConnected) {
			boolean isWifi = NetworkUtil.isWifi();
			if (isWifi) {
				iv_net_state.setImageResource(R.drawable.news_ic_net_state_wif);
				startDownload();
			} else {
				iv_net_state.setImageResource(R.drawable.news_ic_net_state_2g);
				showMobileNetDialog();
			}
		} else {
			callback.onDownloadError(NETWORK_ERROR);
		}

	}

	private void startDownload() {
		downloader.start();
	}

	private void showMobileNetDialog() {
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(context);
		dlgBuilder.setTitle(ResourceUtil.getString(R.string.offline_read));
		dlgBuilder.setMessage(ResourceUtil.getString(R.string.mobile_net_notice));
		// The positive button, labelled cancel, only dismisses; the dismiss listener then cancels.
		dlgBuilder.setPositiveButton(ResourceUtil.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		dlgBuilder.setNegativeButton(ResourceUtil.getString(R.string.continue_offline), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				continueOffline = true;
				dialog.dismiss();
			}
		});

		AlertDialog dlg = dlgBuilder.create();
		// Every way of closing the prompt, by either button or by back, ends here. Without
		// continue it clicks the cancel button, which cancels the download and reports the count.
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!continueOffline) {
					button_cancel.performClick();
				} else {
					startDownload();
				}
			}
		});
		dlg.show();
	}

	/**
	 * What the screen that started an offline download is told once the download dialog is
	 * done with it.
	 */
	public interface NewsDownloadUIUpdater {
		void beforeDownloadStarted();

		void afterDownloadCanceled(int count);

		void afterDownloadFinished(int count);

		/**
		 * @param errorCode the articles downloaded, or {@link #NETWORK_ERROR} with no connection
		 */
		void afterDownloadFailed(int errorCode);
	}

	public interface DownloadCallback {
		void onDownloadStarted();

		void onDownloadCancelled(int completedChannelCount);

		void onDownloadCompleted(int completedChannelCount);

		/**
		 * Also receives NETWORK_ERROR from prepareToOfflineDownload when there is no connection.
		 */
		void onDownloadError(int completedChannelCount);

	}
}
