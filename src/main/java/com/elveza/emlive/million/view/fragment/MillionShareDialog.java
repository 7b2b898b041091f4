/*
 * Shows a bottom-anchored share dialog with an invite code and four share targets. The static
 * factories put the code, share id and either a user state or a rank and amount into the
 * arguments, and onCreate reads them back. Tapping a target shows a progress HUD and calls share,
 * which builds a SocialShareScene, sometimes only after an asynchronous URL fetch. It then calls
 * doShare, which notifies the result listener, hands the scene to SocialSdk and hides the HUD.
 * Tapping the code copies it to the clipboard.
 */
package com.elveza.emlive.million.view.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.million.MillionConfig;
import com.elveza.emlive.million.util.ShareHelper;
import com.elveza.emlive.million.util.ShareUrlHelper;
import com.elveza.emlive.sdk.million.model.MillionUserState;
import com.elveza.live.ui.ClipboardUtil;
import com.elveza.live.ui.KProgressHUD;
import com.elveza.live.ui.SafeDialogFragment;
import com.elveza.live.ui.ToastUtil;
import com.vellebex.android.socialsdk.SocialSdk;
import com.vellebex.android.socialsdk.model.SocialShareScene;

public class MillionShareDialog extends SafeDialogFragment implements View.OnClickListener {

  private TextView inviteCodeView;
  private TextView tipView;
  private String inviteCode;
  private int shareId;
  private MillionUserState userState;
  /**
   * Set by share just before each doShare call, so doShare always sends the scene built for the
   * latest tap.
   */
  private SocialShareScene shareScene;
  /**
   * Replaced on every showProgress call; hideProgress dismisses only the most recent HUD.
   */
  private KProgressHUD progressHud;
  /**
   * Must be set before any share target is tapped, because doShare calls it without a null check.
   */
  private GetMoreHpDialog.ShareCallback resultListener;
  /**
   * Derived in onCreate from the share type of shareId, not from which factory built the dialog.
   */
  private boolean isRankShare;
  private int shareRank;
  private String shareMoney;

  public void setResultListener(GetMoreHpDialog.ShareCallback listener) {
    resultListener = listener;
  }

  /**
   * Shows a dialog whose share path is decided by the given user state. Both show methods use the
   * same fragment tag.
   */
  public static SafeDialogFragment showWithState(FragmentManager fm, String inviteCode,
      int shareId, MillionUserState state) {
    SafeDialogFragment dialog = MillionShareDialog.createWithState(inviteCode, shareId, state);
    dialog.show(fm, "million_share_dialog");
    return dialog;
  }

  /**
   * Shows a dialog for sharing a rank and amount. It stores no user state, so share skips the
   * state branch.
   */
  public static SafeDialogFragment showWithRank(FragmentManager fm, String inviteCode,
      int shareId, int rank, String money) {
    SafeDialogFragment dialog = MillionShareDialog.createWithRank(inviteCode, shareId, rank, money);
    dialog.show(fm, "million_share_dialog");
    return dialog;
  }

  /**
   * Stores no rank or amount, so onCreate reads 0 for share_rank and null for share_money.
   */
  private static MillionShareDialog createWithState(String inviteCode, int shareId,
      MillionUserState state) {
    Bundle args = new Bundle();
    args.putString("invite_code", inviteCode);
    args.putInt("share_id", shareId);
    args.putSerializable("million_user_state", state);
    MillionShareDialog dialog = new MillionShareDialog();
    dialog.setArguments(args);
    return dialog;
  }

  /**
   * Stores no user state, so onCreate reads null for it, and share then falls through to the rank
   * or plain invite branch.
   */
  private static MillionShareDialog createWithRank(String inviteCode, int shareId, int rank,
      String money) {
    Bundle args = new Bundle();
    args.putString("invite_code", inviteCode);
    args.putInt("share_id", shareId);
    args.putInt("share_rank", rank);
    args.putString("share_money", money);
    MillionShareDialog dialog = new MillionShareDialog();
    dialog.setArguments(args);
    return dialog;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    inviteCode = getArguments().getString("invite_code");
    shareId = getArguments().getInt("share_id");
    userState = (MillionUserState) getArguments().getSerializable("million_user_state");
    shareRank = getArguments().getInt("share_rank");
    shareMoney = getArguments().getString("share_money");
    // For example, a shareId whose type is 4 or 5 sets isRankShare. Even so, a non-null userState
    // still takes precedence in share.
    isRankShare = MillionConfig.getShareType(shareId) == 4
        || MillionConfig.getShareType(shareId) == 5;
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // The dialog has no title bar and a transparent window background, so only the inflated layout
    // is visible. It slides in with the bottom menu animation.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setCancelable(true);
    if (dialog.getWindow() != null) {
      dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
      dialog.getWindow().setWindowAnimations(R.style.bottom_menu_animation);
    }
    return dialog;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_million_share, container);
    initViews(view);
    initInviteCode();
    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Stretches the window to the full display width, keeps its current height and pins it to the
    // bottom edge.
    if (getDialog() != null && getDialog().getWindow() != null) {
      DisplayMetrics dm = new DisplayMetrics();
      getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
      getDialog().getWindow()
          .setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
      WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
      params.gravity = Gravity.BOTTOM;
      getDialog().getWindow().setAttributes(params);
    }
  }

  private void initViews(View view) {
    inviteCodeView = (TextView) view.findViewById(R.id.invite_code);
    tipView = (TextView) view.findViewById(R.id.share_tip);
    // Relies on onCreate having already set isRankShare, which holds because onCreateView runs
    // after onCreate.
    if (isRankShare) {
      tipView.setText(getResources().getString(R.string.share_rank_title));
    }
    view.findViewById(R.id.share_wechat).setOnClickListener(this);
    view.findViewById(R.id.share_circle).setOnClickListener(this);
    view.findViewById(R.id.share_weibo).setOnClickListener(this);
    view.findViewById(R.id.share_qq).setOnClickListener(this);
  }

  private void initInviteCode() {
    inviteCodeView.setText(inviteCode);
    inviteCodeView.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    int viewId = v.getId();
    // The type codes passed to share follow the mapping commented on share. The HUD is shown first
    // because the URL may arrive asynchronously; doShare hides it.
    if (viewId == R.id.share_wechat) {
      showProgress("分享跳转中...", true);
      share(2);
    } else if (viewId == R.id.share_circle) {
      showProgress("分享跳转中...", true);
      share(3);
    } else if (viewId == R.id.share_weibo) {
      showProgress("分享跳转中...", true);
      share(1);
    } else if (viewId == R.id.share_qq) {
      showProgress("分享跳转中...", true);
      share(4);
    } else if (viewId == R.id.invite_code) {
      ClipboardUtil.copy(inviteCode);
      ToastUtil.show("邀请码已复制");
    }
  }

  // type: 1 weibo, 2 wechat, 3 wechat moments, 4 qq
  private void share(final int type) {
    // The branch order matters. A user state wins over the rank flag, and the plain invite-code
    // share is the fallback. Inside the state branch, a win fetches a share URL, while a loss
    // builds the scene at once from the state's title, intro and URL and a fixed image.
    if (userState != null) {
      if (userState.isWin()) {
        ShareHelper.fetchShareUrl(getContext(), userState,
            new ShareUrlHelper.ShareUrlCallback() {
              @Override
              public void onUrlReady(String shareUrl) {
                // If the fragment has detached by the time the URL arrives, the callback returns
                // before building a scene or sharing.
                if (getContext() == null) {
                  return;
                }
                shareScene = new SocialShareScene(shareId,
                    getContext().getString(R.string.app_name), shareUrl);
                doShare(type);
              }
            });
      } else {
        shareScene = new SocialShareScene(shareId,
            getString(R.string.app_name),
            userState.getSharedTitle(),
            userState.getSharedIntro(),
            "http://images.example/cfdr_fail_share.png_h180w180_h180w180",
            userState.getSharedUrl());
        doShare(type);
      }
    } else if (isRankShare) {
      ShareHelper.fetchShareUrl(getContext(), inviteCode, shareRank, shareMoney,
          new ShareUrlHelper.ShareUrlCallback() {
            @Override
            public void onUrlReady(String shareUrl) {
              if (getContext() == null) {
                return;
              }
              shareScene = new SocialShareScene(shareId,
                  getContext().getString(R.string.app_name), shareUrl);
              doShare(type);
            }
          });
    } else {
      ShareHelper.fetchShareUrl(getContext(), inviteCode,
          new ShareUrlHelper.ShareUrlCallback() {
            @Override
            public void onUrlReady(String shareUrl) {
              if (getContext() == null) {
                return;
              }
              shareScene = new SocialShareScene(shareId,
                  getContext().getString(R.string.app_name), shareUrl);
              doShare(type);
            }
          });
    }
  }

  private void doShare(int type) {
    // The listener is told the type before the SDK call. An unknown type reaches the default case,
    // shares nothing, but still hides the HUD.
    resultListener.onShared(type);
    switch (type) {
      case 1:
        // Weibo and QQ receive the activity, while both WeChat targets receive a context.
        SocialSdk.shareToWeibo(getActivity(), shareScene);
        break;
      case 2:
        SocialSdk.shareToWechat(getContext(), shareScene);
        break;
      case 3:
        SocialSdk.shareToWechatTimeline(getContext(), shareScene);
        break;
      case 4:
        SocialSdk.shareToQq(getActivity(), shareScene);
        break;
      default:
        break;
    }
    hideProgress();
  }

  private void showProgress(String title, boolean isCancel) {
    progressHud = KProgressHUD.create(getContext())
        .setStyle(KProgressHUD.Style.PROGRESS_WHEEL)
        .setCancelable(isCancel)
        .setLabel(title);
    progressHud.show();
  }

  private void hideProgress() {
    // Guards the case where no HUD was ever shown.
    if (progressHud != null) {
      progressHud.dismiss();
    }
  }
}
