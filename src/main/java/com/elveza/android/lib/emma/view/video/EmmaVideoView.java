/*
 * Embeds a video player that opens a stream from a data update and overlays a scrolling barrage
 * strip near its bottom edge. Each onDataChange call merges cover parameters, reopens the source
 * only when its URL changes, and reapplies the controller, gesture, comment and picture-in-picture
 * settings. Playback events reach the caller through VideoCallback. The fullscreen button suspends
 * playback into a token and registers messageListener with MessageRegistry, so the fullscreen
 * activity can resume the session and share barrage state. Layout requests are coalesced into one
 * posted re-measure and re-layout.
 */
package com.elveza.android.lib.emma.view.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elveza.android.lib.emma.EmmaAppContext;
import com.elveza.android.lib.emma.util.DeviceUtils;
import com.elveza.android.lib.emma.view.barrage.BarrageItem;
import com.elveza.android.lib.emma.view.barrage.BarrageView;
import com.elveza.android.lib.emma.view.message.ChatMessage2;
import com.elveza.android.lib.emma.view.message.MessageRegistry;
import com.elveza.android.lib.emma.view.model.NativeCoverParams;
import com.elveza.android.lib.player.EMMediaToken;
import com.elveza.android.lib.player.EMVideoView;
import com.elveza.android.lib.player.PlaybackCallbacks;
import com.elveza.android.lib.player.lktheme.LkThemeVideoController;
import com.elveza.android.lib.player.lktheme.gesture.BrightnessGesture;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EmmaVideoView extends EMVideoView {
	private final EmmaAppContext emmaHost;
	private final LkThemeVideoController controller2;

	private final VideoCallback videoCallback;
	private String currentPlayingUrl;
	private boolean liveMode;
	private boolean autoPlay;
	// control barrage state
	private boolean commentBtnEnabled = true;
	/**
	 * Set only from the "push" and "pop" entries of pipMode, and reset on each data update that
	 * carries info.
	 */
	private boolean pushPipEnabled = false;
	private boolean popPipEnabled = false;
	private boolean vslideGestureFs = true;
	// for request layout optimization
	private int measuredWidth;
	private int measuredHeight;
	private boolean laidOut;
	private boolean layoutPending;

	/**
	 * Inverts the button's selected state and keeps commentBtnEnabled and the barrage strip's
	 * visibility in line with it.
	 */
	private View.OnClickListener barrageToggleListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			commentBtnEnabled = !v.isSelected();
			v.setSelected(commentBtnEnabled);
			barrageView.setVisibility(commentBtnEnabled ? View.VISIBLE : View.GONE);
		}
	};
	/**
	 * Reacts to barrage on/off changes that arrive through the registry. It refreshes the message
	 * button and the strip's visibility to match.
	 */
	private final MessageRegistry.ForwardingListener messageListener = new MessageRegistry.ForwardingListener() {

		@Override
		public void onStateChanged(boolean enabled) {
			commentBtnEnabled = enabled;
			controller2.setMessageButton(commentBtnEnabled, barrageToggleListener);
			barrageView.setVisibility(commentBtnEnabled ? View.VISIBLE : View.GONE);
		}
	};

	/**
	 * Runs at most once per burst of requestLayout calls. It re-measures with the last specs seen
	 * in onMeasure and re-lays out at the current bounds, but only after a first real layout. It
	 * does nothing if onLayout already cleared layoutPending.
	 */
	private final Runnable layoutRunnable = new Runnable() {
		@Override
		public void run() {
			if (layoutPending) {
				layoutPending = false;
				if (laidOut) {
					measure(measuredWidth, measuredHeight);
					layout(getLeft(), getTop(), getRight(), getBottom());
				}
			}
		}
	};

	private NativeCoverParams nativeCoverParams;
	private BarrageView barrageView;

	public EmmaVideoView(EmmaAppContext emmaHost, VideoCallback videoCallback, boolean isLive) {
		super(emmaHost);
		this.emmaHost = emmaHost;
		this.videoCallback = videoCallback;
		this.liveMode = isLive;
		controller2 = createController();
		setAudioFocusDurationHint(2);
		setImageDisplayType(2);
		addCallbacks(new PlaybackCallbacks.MediaStateCallback() {
			@Override
			public void onPrepared() {
				// The first prepare after a source opened with autoplay off pauses and performs a
				// click. Setting autoPlay to true first keeps this from repeating until
				// onDataChange resets the flag.
				if (!autoPlay) {
					autoPlay = true;
					pause();
					performClick();
				}
				videoCallback.onPrepared2();
			}

			@Override
			public void onError(int errorCode) {
				videoCallback.onError2(errorCode);
			}

			@Override
			public void onMediaStateChanged() {
				videoCallback.onMediaStateChanged2();
			}
		});

		RelativeLayout barrageContainer = new RelativeLayout(getContext());
		barrageView = new BarrageView(getContext());
		// The barrage strip is 38dp tall, spans the full width and sits 50dp above the bottom.
		// FullscreenVideoActivity uses the same geometry.
		int barrageHeight = DeviceUtils.dpToPx(getContext(), 38);
		RelativeLayout.LayoutParams barrageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barrageHeight);
		barrageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		barrageParams.bottomMargin = DeviceUtils.dpToPx(getContext(), 50);
		barrageContainer.addView(barrageView, barrageParams);
		ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(barrageContainer, containerParams);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Stores the raw measure specs, not pixel sizes, so layoutRunnable can pass them straight
		// back to measure().
		measuredWidth = widthMeasureSpec;
		measuredHeight = heightMeasureSpec;
	}

	@Override
	public void requestLayout() {
		super.requestLayout();
		// The layoutPending guard means a burst of calls posts layoutRunnable only once.
		if (!layoutPending) {
			layoutPending = true;
			post(layoutRunnable);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		laidOut = true;
		layoutPending = false;
	}

	public String getCurrentPlayingUrl() {
		return currentPlayingUrl;
	}

	/**
	 *
	 * @param coverParams 封面参数
	 * @param info 视频源
	 */
	public void onDataChange(NativeCoverParams coverParams, EmmaVideoInfo info) {
		// Later updates merge into the first cover params object, so any holder of
		// getNativeCoverParams() sees the changes.
		if (this.nativeCoverParams != null) {
			this.nativeCoverParams.update(coverParams);
		} else {
			this.nativeCoverParams = coverParams;
		}
		// The source is reopened only for an available, non-empty URL that differs from the one
		// playing. A repeat update with the same URL therefore leaves playback alone.
		if (info != null && info.emmaVideoSrc != null && info.emmaVideoSrc.available
				&& !TextUtils.isEmpty(info.emmaVideoSrc.url) && !info.emmaVideoSrc.url.equals(currentPlayingUrl)) {
			if (info.enableHardwareDecode) {
				setMediaDecodeMode(1);
			} else {
				setMediaDecodeMode(0);
			}
			// Unknown or missing source types fall back on liveMode. For example, an unrecognised
			// type gives 2 in live mode and 4 otherwise, while "vodmp4" gives 5 in either mode.
			int type = liveMode ? 2 : 4;
			if ("livertmp".equals(info.emmaVideoSrc.type)) {
				type = 0;
			} else if ("liveflv".equals(info.emmaVideoSrc.type)) {
				type = 1;
			} else if ("livehls".equals(info.emmaVideoSrc.type)) {
				type = 2;
			} else if ("vodflv".equals(info.emmaVideoSrc.type)) {
				type = 3;
			} else if ("vodhls".equals(info.emmaVideoSrc.type)) {
				type = 4;
			} else if ("vodmp4".equals(info.emmaVideoSrc.type)) {
				type = 5;
			}
			boolean success = open(info.emmaVideoSrc.url, type);
			// currentPlayingUrl changes only on success, so a failed open lets the same URL be
			// tried again on the next update.
			if (success) {
				currentPlayingUrl = info.emmaVideoSrc.url;
			}
			autoPlay = info.autoPlay;
		}
		if (info != null) {
			if (info.controls) {
				setController(controller2);
			} else {
				setController(null);
			}
			// This only records the state. The strip's visibility is not changed here, but the
			// value is sent to fullscreen as EXTRA_IS_OPEN_BARRAGE.
			commentBtnEnabled = info.enableCommentBtnFs;
			if (info.enableVslideGesture) {
				controller2.enableBrightnessGesture();
				controller2.enableSpeedGesture(new BrightnessGesture.ActivityProvider() {
					@Override
					public Activity getActivity() {
						if (emmaHost != null) {
							return emmaHost.getHostActivity();
						}
						return null;
					}
				});
			} else {
				controller2.disableGestures();
				controller2.disableSpeedGesture();
			}
			vslideGestureFs = info.enableVslideGestureFs;
			// Both flags are cleared before the array is scanned, so a mode missing from the new
			// pipMode turns off. Duplicate entries have no extra effect.
			pushPipEnabled = false;
			popPipEnabled = false;
			if (info.pipMode != null) {
				for (String pipStr : info.pipMode) {
					if ("push".equals(pipStr)) {
						pushPipEnabled = true;
					} else if ("pop".equals(pipStr)) {
						popPipEnabled = true;
					}
				}
			}
		}
	}

	public boolean canShowFloatingView(boolean isPop) {
		// Floating playback needs the matching push or pop mode, active playback and no error
		// state.
		return (isPop ? popPipEnabled : pushPipEnabled) && isPlaying() && !hasError();
	}

	public NativeCoverParams getNativeCoverParams() {
		return nativeCoverParams;
	}

	private LkThemeVideoController createController() {
		return new LkThemeVideoController(getContext())
				.hideMessageButton()
				.setFullscreenButton(false, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Playback is suspended into a token, and the handle created from
						// messageListener gets an id. Both go into the intent so the activity can
						// restore the session and pick up the shared listener.
						String title = getDataSource().extras.getString("title");
						EMMediaToken token = suspend();
						Context context = getContext();
						MessageRegistry.MessageHandle handle = MessageRegistry.getInstance().createHandle(messageListener);
						String id = handle.id;
						Intent intent = new Intent(context, FullscreenVideoActivity.class);
						intent.putExtra("id", id);
						intent.putExtra("title", title);
						intent.putExtra("token", token);
						intent.putExtra("EXTRA_IS_OPEN_BARRAGE", commentBtnEnabled);
						intent.putExtra("EXTRA_ENABLE_VSLIDE_GESTURE", vslideGestureFs);
						// NEW_TASK lets startActivity work even when the view's context is not an
						// Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}).showExtraProgress().enableVolumeGesture().enableSwipeSeek();
	}

	public void addMessage(final ChatMessage2 message) {
		if (message != null) {
			// Hands the chat message to the forwarding listener registered for fullscreen. The
			// inline strip itself shows only barrages.
			messageListener.onMessageEvent(message);
		}
	}

	public void addBarrage(final BarrageItem item) {
		if (item != null) {
			messageListener.onBarrageEvent(item);
			// A barrage goes both to the registry listener and to the inline strip.
			barrageView.addBarrageItemFull(item.name, item.headUrl);
		}
	}


	public interface VideoCallback {
		void onPrepared2();

		void onError2(int errorCode);

		void onMediaStateChanged2();
	}

	@Keep
	public static class EmmaVideoInfo implements Serializable {
		@SerializedName("autoplay")
		public boolean autoPlay;
		boolean enableHardwareDecode;
		@SerializedName("src")
		public EmmaVideoSrc emmaVideoSrc;
		public boolean controls;
		public boolean enableCommentBtnFs;
		public boolean enableVslideGesture;
		public boolean enableVslideGestureFs;
		String[] pipMode;

		@Keep
		public class EmmaVideoSrc {
			public boolean available;
			String type;
			public String url;
		}
	}
}
