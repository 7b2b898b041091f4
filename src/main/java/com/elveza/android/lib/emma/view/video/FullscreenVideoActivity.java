/*
 * Plays a suspended video session full screen, restoring it from the token in the launching
 * intent, and finishes at once if no token is present. When the intent's id matches a handle in
 * MessageRegistry, it takes that handle's dispatcher. Incoming chat messages and barrages are then
 * routed to an overlay of a message list and a barrage strip. The message-button toggle shows or
 * hides that overlay and reports the new state back through the dispatcher.
 */
package com.elveza.android.lib.emma.view.video;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.elveza.android.lib.emma.util.DeviceUtils;
import com.elveza.android.lib.emma.view.barrage.BarrageItem;
import com.elveza.android.lib.emma.view.barrage.BarrageView;
import com.elveza.android.lib.emma.view.message.ChatMessage2;
import com.elveza.android.lib.emma.view.message.HorizontalMessageListLayout;
import com.elveza.android.lib.emma.view.message.MessageRegistry;
import com.elveza.android.lib.player.EMMediaToken;
import com.elveza.android.lib.player.EMVideoView;
import com.elveza.android.lib.player.lktheme.LkThemeVideoController;

public class FullscreenVideoActivity extends Activity {
	private EMVideoView videoView;
	private HorizontalMessageListLayout messageList;
	private BarrageView barrageView;
	private RelativeLayout barrageContainer;
	private MessageRegistry.ForwardingListener messageListener;
	private boolean barrageOpen = true;
	/**
	 * Flips the overlay on or off and reports the new state through messageListener, so the
	 * launching side can match it.
	 */
	private View.OnClickListener toggleListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			barrageOpen = !v.isSelected();
			v.setSelected(barrageOpen);
			if (barrageContainer != null) {
				barrageContainer.setVisibility(barrageOpen ? View.VISIBLE : View.GONE);
			}
			if (messageListener != null) {
				messageListener.onStateChanged(barrageOpen);
			}
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (getIntent() != null) {
			EMMediaToken token = getIntent().getParcelableExtra("token");
			if (token != null) {
				// barrageOpen must be read before createController(), which uses it for the
				// message button's initial state.
				barrageOpen = getIntent().getBooleanExtra("EXTRA_IS_OPEN_BARRAGE", true);
				boolean vslideGesture = getIntent().getBooleanExtra("EXTRA_ENABLE_VSLIDE_GESTURE", true);
				videoView = new EMVideoView(this);
				LkThemeVideoController controller = createController();
				// Brightness gesture and orientation lock are added only when the launcher allowed
				// vertical-slide gestures (the default is true).
				if (vslideGesture) {
					controller.enableBrightnessGesture().enableOrientationLock(this);
				}
				videoView.setController(controller);
				videoView.restore(token, true);
				setContentView(videoView);
				String id = getIntent().getStringExtra("id");
				if (!TextUtils.isEmpty(id)) {
					// removeHandle takes the handle out of the registry, so each id can be used
					// only once.
					MessageRegistry.MessageHandle handle = MessageRegistry.getInstance().removeHandle(id);
					if (handle != null) {
						messageListener = handle.dispatcher;
						messageListener.setListener(new MessageRegistry.MessageListener() {

							@Override
							public void onMessageEvent(ChatMessage2 message) {
								// Only message types 1000 and 1002 are shown; any other type is
								// ignored.
								if (message.type == 1000) {
									messageList.addMsg(message);
								} else if (message.type == 1002) {
									messageList.addNotice(message.content);
								}
							}

							@Override
							public void onBarrageEvent(BarrageItem item) {
								barrageView.addBarrageItemFull(item.name, item.headUrl);
							}

							@Override
							public void onStateChanged(boolean enableBarrage) {

							}
						});
						barrageContainer = new RelativeLayout(this);
						messageList = new HorizontalMessageListLayout(this);
						// The message list is a fixed 500x300dp box anchored at the bottom-left
						// corner.
						int messageWidth = DeviceUtils.dpToPx(this, 500);
						int messageHeight = DeviceUtils.dpToPx(this, 300);
						RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(messageWidth, messageHeight);
						messageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
						messageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
						barrageContainer.addView(messageList, messageParams);

						barrageView = new BarrageView(this);
						int barrageHeight = DeviceUtils.dpToPx(this, 38);
						RelativeLayout.LayoutParams barrageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barrageHeight);
						barrageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
						barrageParams.bottomMargin = DeviceUtils.dpToPx(this, 50);
						barrageContainer.addView(barrageView, barrageParams);
						// Inserts the overlay just below the view's current topmost child. For
						// example, with 3 children it goes at index 2, and with none at index 0.
						int index = videoView.getChildCount() > 0 ? videoView.getChildCount() - 1 : 0;
						videoView.addView(barrageContainer, index, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
						barrageContainer.setVisibility(barrageOpen ? View.VISIBLE : View.GONE);
						return;
					}
				}
				// Without a matching handle, the video still plays but has no message or barrage
				// overlay.
				return;
			}
		}
		finish();
	}

	private LkThemeVideoController createController() {
		// The back button and the fullscreen button share this listener, so both just close the
		// activity.
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		return new LkThemeVideoController(this)
				.setMessageButton(barrageOpen, toggleListener)
				.setTitle(getIntent().getStringExtra("title"))
				.setBackClickListener(close)
				.enableAutoRotate(this)
				.setFullscreenButton(true, close)
				.showExtraProgress().enableVolumeGesture().enableSwipeSeek();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// videoView is null when onCreate finished early for lack of a token. Otherwise
		// rollbackSuspending is called on the restored view.
		if (videoView != null) {
			videoView.rollbackSuspending();
		}
	}
}
