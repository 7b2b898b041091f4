/*
 * Runs the setup screen shown before going live inside LiveActivity: the user enters a title,
 * picks topics and stocks, toggles location, camera and beauty level, and may choose a share
 * target. On creation a ReleasePresenter loads channel labels. Its callbacks either supply share
 * text or send the user to phone binding or verification pages, whose results return through
 * onActivityResult. Tapping start first opens the chosen share, and onResume finishes the publish
 * when the user comes back, so the sharing flag carries state across that round trip. Location,
 * beauty and share choices are saved in PrefUtil and restored on the next visit, and EventBus
 * delivers share results and location updates.
 */
package com.elveza.emlive.live.view.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.location.AMapLocationClient;
import com.elveza.cache.LocalCache;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.AppUtils;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.InputUtil;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.AppConfig;
import com.elveza.emlive.AppLifecycle;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.common.util.SelectedStockManager;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.navigation.PermissionNavigator;
import com.elveza.emlive.common.permission.PermissionHelper;
import com.elveza.emlive.common.widget.HintCenterEditText;
import com.elveza.emlive.common.widget.ToggleableRadioButton;
import com.elveza.emlive.home.event.ChannelEvent;
import com.elveza.emlive.live.presenter.ReleasePresenter;
import com.elveza.emlive.live.presenter.impl.ReleasePresenterImpl;
import com.elveza.emlive.live.view.activity.LiveActivity;
import com.elveza.emlive.live.view.LiveReleaseView;
import com.elveza.emlive.live.widget.BeautySelectView;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.channel.model.ChannelLabel;
import com.elveza.emlive.sdk.stock.model.StockEntity;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.SimpleTextWatcher;
import com.elveza.live.ui.ToastUtil;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;
import com.vellebex.android.socialsdk.share.Exception.WeChatUnistallException;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

public class LiveReleaseFragment extends BaseFragment implements View.OnClickListener,
    LiveReleaseView, BeautySelectView.OnBeautyIndexChangedListener {

  private Button showButton;
  private HintCenterEditText liveTitleEdit;
  private ImageView closeButton;
  private ImageView cameraSwitchButton;
  private ImageView makeUpButton;
  private TextView locationText;
  private ImageView locationIcon;
  private RadioGroup shareGroup;
  private TextView shareTipText;
  private View topicLayout;
  private TextView addTopicText;
  private TextView stockCountText;
  private TextView topicTipText;
  private BeautySelectView beautySelectView;

  /**
   * True means publishLive passes channelLocation. loadLocationState restores it from the
   * "release_location" preference and defaults to true when nothing is stored.
   */
  private boolean locationEnabled = true;
  private boolean cameraFront = true;
  private MaterialDialog errorDialog;
  private String topicName;
  private View rootView;
  private LocalCache cache;
  private HintHandler handler;
  /**
   * Beauty level handed to startLive. It stays 5 until beautyIndexChanged stores a new value.
   */
  private int beautyIndex = 5;
  private View releaseTop;

  private ReleasePresenter presenter;

  // 获取本地最后一次的位置信息并使用
  private AMapLocationClient locationClient;
  /**
   * Holds "longitude;latitude" text or a cached value. It is sent to startLive only while
   * locationEnabled is true, and any ChannelEvent of type 0 replaces it.
   */
  private String channelLocation = "";
  private String shareUrl;
  private String shareTitle;
  private String shareIntro;
  /**
   * Set when shareContent opens a share. onResume sees it after the user returns, clears it and
   * goes on to publish. A second tap on start while it is set publishes at once.
   */
  private boolean sharing = false;
  /**
   * When true, the next share tip animation waits 2000 ms before it starts. startShareTipAnimation
   * clears it after one use.
   */
  private boolean firstShareTip = true;

  /**
   * Set in onResume and cleared only in onDestroy, so it stays true while the fragment is paused.
   */
  private boolean resumed = false;
  /**
   * Set by onNeedVerifyAndBind so that a successful verification result (request 15) opens the
   * phone binding page instead of reloading labels.
   */
  private boolean needsBind = false;

  public LiveReleaseFragment() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registering here and unregistering in onDestroy keeps both onEvent handlers active for the
    // whole fragment lifetime, including while paused during a share.
    EventBus.getDefault().register(LiveReleaseFragment.this);
    locationClient = new AMapLocationClient(this.getContext());
    handler = new HintHandler(this);
    presenter = new ReleasePresenterImpl(this);

    // Needs the arguments Bundle set by newInstance. getArguments() returns null for a fragment
    // built with the bare constructor.
    channelLocation = getArguments().getString("channelLocation");
    topicName = getArguments().getString("type_topic_name");
    cache = LocalCache.getInstance(AppContext.get());
    // Location is resolved in this order: the passed argument, then the client's last known fix
    // written as longitude;latitude, then the "location_cache" entry. Each later step runs only if
    // the earlier ones left the string empty.
    if (TextUtils.isEmpty(channelLocation) && locationClient.getLastKnownLocation() != null) {
      channelLocation = locationClient.getLastKnownLocation().getLongitude() + ";" + locationClient.getLastKnownLocation().getLatitude();
    }
    if (TextUtils.isEmpty(channelLocation)) {
      channelLocation = cache.get("location_cache");
    }

    // 一旦进入页面认为进入了一个新的会话
    sessionTracker.setSessionOrder("page.fqzb");
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_live_release, container, false);
    rootView = view;
    initViews(rootView);
    setListeners();
    // onLabelsLoaded hides the loading indicator shown next. onLabelsFailed and onLoadError finish
    // the activity instead.
    presenter.loadChannelLabels();
    LogUtil.i("@Mira getlabel and showDialog");
    ((BaseActivity) getActivity()).showLoadingWithMessage(getString(R.string.loading), false);
    return view;
  }

  /**
   * Both values go into the arguments that onCreate reads back. A null topicName leaves the title
   * empty, and a null or empty channelLocation makes onCreate look up a location itself.
   */
  public static LiveReleaseFragment newInstance(String topicName, String channelLocation) {
    Bundle args = new Bundle();
    args.putString("type_topic_name", topicName);
    args.putString("channelLocation", channelLocation);
    LiveReleaseFragment fragment = new LiveReleaseFragment();
    fragment.setArguments(args);
    return fragment;
  }

  private void initViews(View view) {
    showButton = (Button) view.findViewById(R.id.btn_show);
    liveTitleEdit = (HintCenterEditText) view.findViewById(R.id.live_title);
    closeButton = (ImageView) view.findViewById(R.id.btn_close);
    cameraSwitchButton = (ImageView) view.findViewById(R.id.btn_camera_switch);
    makeUpButton = (ImageView) view.findViewById(R.id.btn_make_up);
    locationText = (TextView) view.findViewById(R.id.tv_location);
    locationIcon = (ImageView) view.findViewById(R.id.im_location);
    shareGroup = (RadioGroup) view.findViewById(R.id.rg_share);
    shareTipText = (TextView) view.findViewById(R.id.share_tip);
    topicLayout = view.findViewById(R.id.topic_layout);
    addTopicText = (TextView) view.findViewById(R.id.add_topic_txt);
    stockCountText = (TextView) view.findViewById(R.id.release_stock_count);
    topicTipText = (TextView) view.findViewById(R.id.topic_tip);

    beautySelectView = (BeautySelectView) view.findViewById(R.id.beauty_select_view_release);
    releaseTop = view.findViewById(R.id.release_top);

    // initTopicTip sends a message to the handler, so onCreate must create the handler before the
    // view is built.
    initTopicTip();
    setupShareListener(view);
    loadLocationState();
  }

  private void setListeners() {
    initBeautyView();
    liveTitleEdit.setCursorVisible(true);
    liveTitleEdit.setSelection(0);
    showButton.setOnClickListener(this);
    closeButton.setOnClickListener(this);
    cameraSwitchButton.setOnClickListener(this);
    makeUpButton.setOnClickListener(this);
    locationText.setOnClickListener(this);
    locationIcon.setOnClickListener(this);
    topicLayout.setOnClickListener(this);

    // Only the stored value "back" changes the starting camera facing. The flip makes cameraFront
    // false and shows the normal switch icon, the same mapping toggleCamera uses.
    if ("back".equals(PrefUtil.getString("release_camera", null))) {
      cameraFront = !cameraFront;
      cameraSwitchButton.setImageResource(cameraFront ?
          R.drawable.icon_create_switch_pressed :
          R.drawable.icon_create_switch_normal);
    }

    // A preselected topic is placed in the empty title, and the caret moves to just after it.
    if (null != topicName) {
      liveTitleEdit.setGravity(Gravity.CENTER_HORIZONTAL);
      insertTopic(topicName);
      liveTitleEdit.setSelection(topicName.length());
    }

    // Centers the title while it has text and returns to start alignment once the field is
    // emptied.
    liveTitleEdit.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (liveTitleEdit.getText().length() != 0) {
          liveTitleEdit.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
          liveTitleEdit.setGravity(Gravity.START);
        }
      }
    });

    // The preference holds a radio button view id as text. When nothing is stored, the timeline
    // option is checked. A stored id that matches no option, such as the "-1" written when the
    // user unchecks everything, leaves the group cleared.
    String shareWayString = PrefUtil.getString("release_share_way", null);
    if (!TextUtils.isEmpty(shareWayString)) {
      Integer shareWay = Integer.valueOf(shareWayString);
      if (shareWay.equals(R.id.share_wechat)) {
        showShareTipOnLayout(R.id.share_wechat, R.string.release_share_wechat_tip,
            R.drawable.btn_create_wechat_normal, rootView);
      } else if (shareWay.equals(R.id.share_wecircle)) {
        showShareTipOnLayout(R.id.share_wecircle, R.string.release_share_wecircle_tip,
            R.drawable.btn_create_circle_normal, rootView);
      } else if (shareWay.equals(R.id.share_weibo)) {
        showShareTipOnLayout(R.id.share_weibo, R.string.release_share_weibo_tip,
            R.drawable.btn_create_sina_normal, rootView);
      } else if (shareWay.equals(R.id.share_qq)) {
        showShareTipOnLayout(R.id.share_qq, R.string.release_share_qq_tip,
            R.drawable.btn_create_qq_normal, rootView);
      } else {
        shareGroup.clearCheck();
      }
    } else {
      showShareTipOnLayout(R.id.share_wecircle, R.string.release_share_wecircle_tip,
          R.drawable.btn_create_circle_normal, rootView);
    }
  }

  private void initBeautyView() {
    // Restores the saved level (default 5) into the selector after its maximum is set to 9. This
    // local variable is separate from the beautyIndex field.
    beautySelectView.setMaxBeauty(9);
    beautySelectView.setBeautyIndexChangedListener(this);
    int beautyIndex = PrefUtil.getInt("beauty_select_index", 5);
    beautySelectView.setBeautyIndex(beautyIndex);
  }

  private void insertTopic(String topic) {
    // The 30-character cap counts the existing title plus the topic. For example, a 25-character
    // title and an 8-character topic give 33, so the toast is shown and nothing is inserted.
    if (liveTitleEdit.getText().length() + topic.length() > 30) {
      ToastUtil.show(R.string.title_too_long);
    } else if (liveTitleEdit.getText().length() >= 30) {
      ToastUtil.show(R.string.add_topic_failed);
    } else {
      // The topic goes in at the caret when the caret is inside the text. A caret at the end, or
      // -1 when there is no selection, appends instead.
      int index = liveTitleEdit.getSelectionStart();
      Editable editable = liveTitleEdit.getEditableText();
      if (index >= 0 && index < editable.length()) {
        editable.insert(index, topic);
      } else {
        editable.append(topic);
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    resumed = true;
    // Refreshes the stock count each time the page returns, for example after the topic picker
    // opened from onClick has changed the selected stocks.
    updateTopicCount();

    // 从分享返回后继续发布
    if (sharing) {
      sharing = false;
      checkPermissionThenPublish();
    }
    // After any resume, the next share tip gets the 2-second delay only if a share option is
    // checked at this moment.
    firstShareTip = shareGroup.getCheckedRadioButtonId() >= 0;

    MobclickAgent.onPageStart("page_fqzb");
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("page_fqzb");
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Request 2 comes from the topic picker opened in onClick, 10 from the phone binding page and
    // 15 from the verification page. For 10 and 15, any result other than success closes the
    // activity. For 2, a failed result is ignored.
    switch (requestCode) {
      case 2:
        if (resultCode == 1) {
          String topic = data.getStringExtra("type_topic_name");
          insertTopic(topic);
          liveTitleEdit.setSelection(liveTitleEdit.getText().length());
        }
        break;
      case 10:
        if (resultCode == 1) {
          ToastUtil.show(R.string.phone_bind_success);
          // Reloading labels after binding runs the presenter's callbacks again, which either fill
          // in share text or redirect once more.
          presenter.loadChannelLabels();
        } else {
          getActivity().finish();
        }
        break;
      case 15:
        if (resultCode == Activity.RESULT_OK) {
          // needsBind means verification and binding were both required, so binding follows a
          // successful verification.
          if (needsBind) {
            Navigator.openWebForResult(getActivity(),
                AppConfig.getBindPhoneUrl(),
                10);
          } else {
            presenter.loadChannelLabels();
          }
        } else {
          getActivity().finish();
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    resumed = false;
    // SelectedStockManager is cleared here so a stock selection does not carry over to the next
    // release screen.
    SelectedStockManager.clear();
    if (null != presenter) {
      presenter.destroy();
    }
    if (null != locationClient) {
      locationClient.onDestroy();
    }
    if (null != handler) {
      // Dropping all messages and callbacks cancels the pending 5-second topic tip hide, so it
      // cannot run after the view is gone.
      handler.removeCallbacksAndMessages(null);
    }
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onClick(View view) {
    int viewId = view.getId();
    if (viewId == R.id.btn_show) {
      // shareContent either opens a share first or publishes straight away, depending on the
      // checked option and the sharing flag.
      shareContent();
      EventTracker.getInstance().track("fqzb.kszb");
    } else if (viewId == R.id.btn_close) {
      EventTracker.getInstance().track("fqzb.gb");
      getActivity().finish();
    } else if (viewId == R.id.btn_camera_switch) {
      toggleCamera();

      // [start - 事件追踪]
      EventTracker.getInstance().track("fqzb.sxt");
      // [end - 事件追踪]
    } else if (viewId == R.id.btn_make_up) {
      // Opening the beauty panel also hides the top tool row. onTouchOutside reverses both.
      beautySelectView.show(R.anim.release_top_in);
      hideTopTools();
    } else if (viewId == R.id.tv_location) {
      onLocationClick();
    } else if (viewId == R.id.im_location) {
      onLocationClick();
    } else if (viewId == R.id.topic_layout) {
      Navigator.openTopicSelectForResult(getActivity(), true, isVerifiedUser(), 2);
    }
  }

  /**
   * The stock count replaces the add-topic label only for verified users with at least one
   * selected stock. For example, 3 selected stocks show the connected-stock label with "3" beside
   * it.
   */
  private void updateTopicCount() {
    int stockCount = SelectedStockManager.getCount();
    if (isVerifiedUser() && stockCount > 0) {
      addTopicText.setText(R.string.connected_stock_count);
      stockCountText.setVisibility(View.VISIBLE);
      String countString = String.valueOf(stockCount);
      stockCountText.setText(countString);
    } else {
      addTopicText.setText(R.string.add_topic);
      stockCountText.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * When the cached location error is "NO_PERMISSION", a tap opens the permission dialog only if
   * location is currently off, and the state is not toggled. Otherwise each tap flips the state,
   * redraws it and saves "location_on" or "location_off".
   */
  private void onLocationClick() {
    String state = cache.get("location_err");
    if (state != null && state.equals("NO_PERMISSION")) {
      if (!locationEnabled) {
        showPermissionDialog();
      }
    } else {
      locationEnabled = !locationEnabled;
      updateLocationView();
      PrefUtil.putString("release_location", locationEnabled ? "location_on" : "location_off");
      EventTracker.getInstance().track("fqzb.dw");
    }
  }

  private void showPermissionDialog() {
    MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
    builder.title(R.string.permission_request)
        .content(R.string.location_permission_content)
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            dialog.dismiss();
            // Saving "location_on" before leaving means loadLocationState enables location the
            // next time this page opens.
            PrefUtil.putString("release_location", "location_on");
            openAppSettings();
          }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {
      @Override
      public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        dialog.dismiss();
      }
    })
        .positiveText(R.string.go_set_permission)
        .negativeColorRes(R.color.home_gray_8)
        .negativeText(R.string.cancel);
    MaterialDialog dialog = builder.build();
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {

      }
    });
    dialog.show();
  }

  /**
   * Opens the system permission settings, then flushes pending tracking events before
   * AppLifecycle.exit, so queued events get a chance to go out before the app exits.
   */
  private void openAppSettings() {
    PermissionNavigator.goPermissionSettings(getContext());
    EventTracker.getInstance().flush();
    AppLifecycle.exit();
  }

  /**
   * The icon shows the pressed image while the camera faces front. LiveActivity performs the
   * actual switch.
   */
  private void toggleCamera() {
    cameraFront = !cameraFront;
    cameraSwitchButton.setImageResource(cameraFront ?
        R.drawable.icon_create_switch_pressed :
        R.drawable.icon_create_switch_normal);
    ((LiveActivity) getActivity()).switchCamera();
  }

  private void setupShareListener(final View parentView) {
    // Any visible tip is hidden with an animation, then the tip for the newly checked option is
    // shown, and showShareTip saves that option's id. Unchecking reports a negative id that no
    // branch matches, so only the final check runs.
    shareGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (shareTipText.getVisibility() == View.VISIBLE) {
          startHideAnimation(shareTipText);
          shareTipText.setVisibility(View.GONE);
        }
        if (checkedId == R.id.share_wechat) {
          showShareTip(R.id.share_wechat, R.string.release_share_wechat_tip,
              R.drawable.btn_create_wechat_normal, parentView);
        } else if (checkedId == R.id.share_wecircle) {
          showShareTip(R.id.share_wecircle, R.string.release_share_wecircle_tip,
              R.drawable.btn_create_circle_normal, parentView);
        } else if (checkedId == R.id.share_weibo) {
          showShareTip(R.id.share_weibo, R.string.release_share_weibo_tip,
              R.drawable.btn_create_sina_normal, parentView);
        } else if (checkedId == R.id.share_qq) {
          showShareTip(R.id.share_qq, R.string.release_share_qq_tip,
              R.drawable.btn_create_qq_normal, parentView);
        }
        // 取消选中时记录不分享
        if (shareGroup.getCheckedRadioButtonId() < 0) {
          // Storing the negative id makes setListeners clear the group on the next visit, which
          // records that no share is wanted.
          PrefUtil.putString("release_share_way", shareGroup.getCheckedRadioButtonId() + "");
        }
      }
    });
  }

  private void startShareTipAnimation() {
    Animation shareTipAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_dialog_show);
    // Only the first tip after firstShareTip is set waits 2 seconds. Later tips animate at once.
    if (firstShareTip) {
      shareTipAnim.setStartOffset(2000L);
      firstShareTip = false;
    }
    shareTipText.startAnimation(shareTipAnim);
  }

  private void startTopicTipAnimation() {
    Animation topicTipAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_dialog_show);
    topicTipText.startAnimation(topicTipAnim);
  }


  private void startHideAnimation(View view) {
    final Animation hideAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_dialog_hide);
    view.startAnimation(hideAnim);
  }

  /**
   * Centers the tip under the button as leftMargin = button left + dpToPx(72) - (tip width - icon
   * width) / 2. For example, with a button left of 100, dpToPx(72) returning 216, a 300 px tip and
   * a 60 px icon, the margin is 100 + 216 - 120 = 196.
   */
  private void showShareTip(final int id, int tipId, int drawableId, View parentView) {
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shareTipText.getLayoutParams();
    final ToggleableRadioButton button = (ToggleableRadioButton) parentView.findViewById(id);
    // If the button is not found, the whole tip is skipped, including saving the choice.
    if (null != button) {
      PrefUtil.putString("release_share_way", id + "");
      shareTipText.setText(tipId);
      shareTipText.setVisibility(View.VISIBLE);
      shareTipText.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      int measureWidth = shareTipText.getMeasuredWidth();
      int drawableWidth = measureWidth;

      Drawable drawable = ContextCompat.getDrawable(getContext(), drawableId);
      if (null != drawable) {
        drawableWidth -= drawable.getIntrinsicWidth();
      }
      layoutParams.leftMargin = button.getLeft() + DensityUtil.dpToPx(72.0F) - drawableWidth / 2;
      shareTipText.setLayoutParams(layoutParams);

      startShareTipAnimation();
    }
  }

  /**
   * Used on first display, when the button has not been laid out yet. The tip is placed from a
   * global layout callback, so button.getLeft() holds its laid-out value rather than 0.
   */
  private void showShareTipOnLayout(final int id, final int tipId, final int drawableId, View parentView) {
    // Resetting the flag makes the restored tip appear after the 2-second delay.
    firstShareTip = true;
    final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shareTipText.getLayoutParams();
    final ToggleableRadioButton button = (ToggleableRadioButton) parentView.findViewById(id);
    if (null != button) {
      button.setChecked(true);
      shareTipText.setText(tipId);
      shareTipText.setVisibility(View.VISIBLE);
      //监听view的测量分布事件
      ViewTreeObserver vto = button.getViewTreeObserver();
      vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          // The listener removes itself on its first call, so the tip is positioned only once. The
          // older removal method covers API levels below 16.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            button.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          } else {
            button.getViewTreeObserver().removeGlobalOnLayoutListener(this);
          }
          shareTipText.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
          int measureWidth = shareTipText.getMeasuredWidth();
          int drawableWidth = measureWidth;

          Drawable drawable = ContextCompat.getDrawable(getContext(), drawableId);
          if (null != drawable) {
            drawableWidth -= drawable.getIntrinsicWidth();
          }
          layoutParams.leftMargin = button.getLeft() + DensityUtil.dpToPx(72.0F) - drawableWidth / 2;
          shareTipText.setLayoutParams(layoutParams);
          startShareTipAnimation();
        }
      });
    }
  }

  @Override
  public void onNeedBindPhone(String message) {
    ToastUtil.show(message);
    // The result comes back as request 10. Success reloads labels, and anything else closes the
    // activity.
    Navigator.openWebForResult(getActivity(),
        AppConfig.getBindPhoneUrl(),
        10);
  }

  @Override
  public void onForbidden(String message) {
    // The dialog cannot be cancelled, so its confirm button, which closes the activity, is the
    // only way past it.
    errorDialog = new MaterialDialog.Builder(getActivity())
        .content(message)
        .cancelable(false)
        .positiveText(R.string.sure)
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            errorDialog.dismiss();
            getActivity().finish();
          }
        })
        .build();
    errorDialog.show();
  }

  @Override
  public void onNeedVerify(String message) {
    ToastUtil.show(message);
    // The result comes back as request 15 and is handled with needsBind as it currently stands.
    Navigator.openWebForResult(getActivity(),
        AppConfig.getVerifyUrl(),
        15);
  }

  @Override
  public void onNeedVerifyAndBind(String message) {
    ToastUtil.show(message);
    needsBind = true;
    Navigator.openWebForResult(getActivity(),
        AppConfig.getVerifyUrl(),
        15);
  }

  @Override
  public void onLabelsLoaded(List<ChannelLabel> labelList) {
    ((BaseActivity) getActivity()).hideLoading();
    LogUtil.d("ReleaseLiveActivity", "label size:" + labelList.size());
    saveShareInfo(labelList);
    InputUtil.showSoftInput(liveTitleEdit);
  }

  @Override
  public void onLabelsFailed(String message) {
    ToastUtil.show(message);
    getActivity().finish();
  }

  @Override
  public void onLoadError() {
    ToastUtil.showError();
    getActivity().finish();
  }

  private void shareContent() {
    // The switch below uses the checked button's position in the group, not its id. With nothing
    // checked, findViewById(-1) gives null and indexOfChild gives -1, so the code publishes
    // directly.
    int id = shareGroup.getCheckedRadioButtonId();
    View radioButton = shareGroup.findViewById(id);
    int radioId = shareGroup.indexOfChild(radioButton);

    if (NetworkUtil.isConnected(getContext())) {
      if (radioId < 0 || sharing) {
        checkPermissionThenPublish();
      } else {
        // Set before the share opens so that onResume publishes when the user comes back.
        sharing = true;
        String avatarUrl = null;
        if (null != UserManager.getUser()) {
          avatarUrl = UserManager.getUser().getAvatarUrl();
        } else if (null != AccountManager.getAccount()) {
          avatarUrl = AccountManager.getAccount().getAvatarURL();
        }

        // The share title falls back to the app name and the avatar to "". shareUrl, shareTitle
        // and shareIntro stay null unless onLabelsLoaded received a non-empty list.
        SocialShareScene localizedSocialShareScene = new SocialShareScene(0,
            getString(R.string.app_name),
            TextUtils.isEmpty(shareTitle) ? getString(R.string.app_name) : shareTitle,
            shareIntro,
            TextUtils.isEmpty(avatarUrl) ? "" : avatarUrl,
            shareUrl);
        switch (radioId) {
          case 0:
            // Only the Weibo branch passes true to the activity's setFinishOnShare.
            syncActivityState(false);
            // 分享到微信朋友圈
            localizedSocialShareScene.setType(3);
            localizedSocialShareScene.setMergeTitleDesc(true);
            com.vellebex.android.socialsdk.a_2.a(true);
            com.vellebex.android.socialsdk.SocialSdk.shareToWechatTimeline(getActivity(), localizedSocialShareScene);

            EventTracker.getInstance().track("fqzb.pyqfx");
            break;
          case 1:
            syncActivityState(false);
            // 分享到微信朋友
            localizedSocialShareScene.setType(2);
            com.vellebex.android.socialsdk.a_2.a(true);
            com.vellebex.android.socialsdk.SocialSdk.shareToWechat(getActivity(), localizedSocialShareScene);

            EventTracker.getInstance().track("fqzb.wxfx");
            break;
          case 2:
            syncActivityState(true);
            //分享到微博
            localizedSocialShareScene.setType(1);
            com.vellebex.android.socialsdk.a_2.a(true);
            com.vellebex.android.socialsdk.SocialSdk.shareToWeibo(getActivity(), localizedSocialShareScene);

            EventTracker.getInstance().track("fqzb.wbfx");
            break;
          case 3:
            syncActivityState(false);
            // 分享到QQ
            localizedSocialShareScene.setType(4);
            com.vellebex.android.socialsdk.a_2.a(true);
            com.vellebex.android.socialsdk.SocialSdk.shareToQq(getActivity(), localizedSocialShareScene);

            EventTracker.getInstance().track("fqzb.qqfx");
            break;
          default:
            break;
        }
      }
    } else {
      ToastUtil.show(R.string.release_no_network);
    }
  }

  private void checkPermissionThenPublish() {
    // On Android 6.0 and later without publish permissions, publishing waits for the camera and
    // microphone request. The Handler given to the activity calls publishLive on whatever message
    // it receives. Otherwise the code publishes at once.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionHelper.canPublish()) {
      //申请权限
      ((BaseActivity) getActivity()).setHandler(new Handler() {
        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          publishLive();
        }
      });
      ((BaseActivity) getActivity()).requestCameraAndMicPermissions();
    } else {
      publishLive();
    }
  }

  private void publishLive() {
    // The network is checked again because this also runs from onResume after a share round trip.
    // The title is trimmed, and the location is replaced by "" when location is turned off.
    if (NetworkUtil.isConnected(getContext())) {
      String title = liveTitleEdit.getText().toString().trim();
      if (locationEnabled) {
        ((LiveActivity) getActivity()).startLive(title, channelLocation, beautyIndex, "", getStockIds());
      } else {
        LogUtil.d("ReleaseLiveActivity", "location not enable");
        ((LiveActivity) getActivity()).startLive(title, "", beautyIndex, "", getStockIds());
      }
    } else {
      ToastUtil.show(R.string.release_no_network);
    }
  }

  /**
   * 会上报的股票id，以逗号分隔
   */
  private String getStockIds() {
    // For example, selected ids 11, 22 and 33 give "11,22,33", and building the list clears the
    // selection. Unverified users or an empty selection get "" and the selection is left in place.
    List<StockEntity> stockList = SelectedStockManager.getSelectedStocks();

    String stockIds = "";
    if (null != stockList && !stockList.isEmpty() && isVerifiedUser()) {
      stockIds += stockList.get(0).getStockId();
      for (int i = 1; i < stockList.size(); i++) {
        stockIds += "," + stockList.get(i).getStockId();
      }
      SelectedStockManager.clear();
    }
    return stockIds;
  }

  //EventBus
  public void onEvent(ShareBusEvent shareBusEvent) {
    // EventBus calls this by its onEvent name and parameter type. Type 0 (success) is tracked per
    // platform, type 1 (failure) shows a toast only for WeChatUnistallException, and type 2
    // (cancel) is only logged.
    int type = shareBusEvent.getType();
    switch (type) {
      case 0:
        LogUtil.i("ReleaseLiveActivity", "onShareResult#ShareBusEvent.TYPE_SUCCESS " + shareBusEvent.getId());
        switch (shareBusEvent.getPlatform()) {
          case 1:
            EventTracker.getInstance().track("fqzb.wbfxcs");
            break;
          case 2:
            EventTracker.getInstance().track("fqzb.wxfxcs");
            break;
          case 3:
            EventTracker.getInstance().track("fqzb.pyqfxcs");
            break;
          case 4:
            EventTracker.getInstance().track("fqzb.qqfxcs");
            break;
          default:
            break;
        }
        break;
      case 1:
        LogUtil.i("ReleaseLiveActivity", "onShareResult#ShareBusEvent.TYPE_FAILURE");
        Exception e = shareBusEvent.getException();
        if (e instanceof WeChatUnistallException) {
          ToastUtil.show(R.string.we_chat_unistalled);
        }
        break;
      case 2:
        LogUtil.i("ReleaseLiveActivity", "onShareResult#ShareBusEvent.TYPE_CANCEL");
        break;
      default:
        break;
    }
  }

  public void onEvent(ChannelEvent channelEvent) {
    // publishLive reads channelLocation when going live, so a location that arrives after onCreate
    // is still used.
    switch (channelEvent.getType()) {
      case 0:
        channelLocation = channelEvent.getLocation();
        break;
      default:
        break;
    }
  }

  private void loadLocationState() {
    String state = PrefUtil.getString("release_location", null);
    // Any stored value other than "location_off" turns location on.
    if (!TextUtils.isEmpty(state)) {
      if (state.equals("location_off")) {
        locationEnabled = false;
      } else {
        locationEnabled = true;
      }
    } else {
      locationEnabled = true;
    }
    updateLocationView();
  }

  private void updateLocationView() {
    // The text color, label and icon all follow locationEnabled.
    locationText.setTextColor(ContextCompat.getColor(getContext(), locationEnabled ?
        R.color.home_white : R.color.live_release_hint));
    locationText.setText(locationEnabled ? R.string.location_enable : R.string.location_disable);
    locationIcon.setImageResource(locationEnabled ?
        R.drawable.icon_location_pressed :
        R.drawable.icon_location_normal);
  }

  private void saveShareInfo(List<ChannelLabel> labelList) {
    // Only the first label is read. A null or empty list, or a null first entry, keeps the share
    // fields as they were.
    if (null != labelList && labelList.size() > 0
        && null != labelList.get(0)) {
      shareUrl = labelList.get(0).getShared_url();
      shareTitle = labelList.get(0).getShare_title();
      shareIntro = labelList.get(0).getShare_intro();
    }
  }

  private void syncActivityState(boolean isOnFinish) {
    // Does nothing when the fragment is detached or its host is not a LiveActivity.
    if (getActivity() != null && getActivity() instanceof LiveActivity) {
      LiveActivity li = (LiveActivity) getActivity();
      li.setFinishOnShare(isOnFinish);
    }
  }

  private void initTopicTip() {
    String topicTip = PrefUtil.getString("add_topic_tip", null);
    // The tip shows at most once. It is skipped for unverified users or once the "add_topic_first"
    // marker is saved. Otherwise it appears, saves the marker, and sends obj 1 so HintHandler
    // hides it 5 seconds later.
    if (!isVerifiedUser() || (topicTip != null && topicTip.equals("add_topic_first"))) {
      topicTipText.setVisibility(View.GONE);
      return;
    }
    startTopicTipAnimation();
    topicTipText.setVisibility(View.VISIBLE);
    PrefUtil.putString("add_topic_tip", "add_topic_first");
    Message message = new Message();
    message.obj = 1;
    handler.sendMessage(message);
  }

  @Override
  public void beautyIndexChanged(int beautyIndex) {
    ((LiveActivity) getActivity()).setBeautyLevel(beautyIndex);
    makeUpButton.setImageResource(beautyIndex == 0 ?
        R.drawable.icon_create_make_up_normal :
        R.drawable.icon_create_make_up_pressed);
    this.beautyIndex = beautyIndex;
    PrefUtil.putInt("beauty_select_index", this.beautyIndex);
  }

  /**
   * Always returns true. A touch outside the seekbar closes a visible beauty panel and brings back
   * the top tools, undoing the make-up click.
   */
  public boolean onTouchOutside(MotionEvent event) {
    if (!beautySelectView.isSeekbarFocus(event)) {
      if (beautySelectView.getVisibility() == View.VISIBLE) {
        beautySelectView.hide(R.anim.release_top_out);
        showTopTools();
      }
    }
    return true;
  }

  private void hideTopTools() {
    releaseTop.setVisibility(View.INVISIBLE);
    Animation topOut = AnimationUtils.loadAnimation(getContext(), R.anim.release_top_out);
    releaseTop.startAnimation(topOut);
  }

  private void showTopTools() {
    releaseTop.setVisibility(View.VISIBLE);
    Animation topIn = AnimationUtils.loadAnimation(getContext(), R.anim.release_top_in);
    releaseTop.startAnimation(topIn);
  }

  /**
   * Holds the fragment through a WeakReference so queued messages do not keep it alive. If the
   * fragment has been collected, all pending work is dropped.
   */
  private static class HintHandler extends Handler {

    WeakReference<LiveReleaseFragment> fragmentRef;

    HintHandler(LiveReleaseFragment fragment) {
      fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
      final LiveReleaseFragment fragment = fragmentRef.get();

      if (null == fragment) {
        removeCallbacksAndMessages(null);
        return;
      }

      // msg.obj must be an Integer. Type 1 schedules hiding the topic tip after 5000 ms, and other
      // types are ignored.
      int type = (Integer) msg.obj;
      switch (type) {
        case 1:
          postDelayed(new Runnable() {
            @Override
            public void run() {
              fragment.startHideAnimation(fragment.topicTipText);
              fragment.topicTipText.setVisibility(View.GONE);
            }
          }, 5000L);
          break;
        default:
          break;
      }
    }
  }

  public boolean isPageResumed() {
    return resumed;
  }

  /**
   * A user counts as verified when one exists and getIdentify returns 1. This gates the topic tip,
   * the stock count label and the stock ids sent to startLive.
   */
  private boolean isVerifiedUser() {
    return UserManager.getUser() != null
        && UserManager.getUser().getIdentify()
        == 1;
  }
}
