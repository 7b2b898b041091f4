/*
 * Bottom sheet that shows an invite code and four share buttons. onCreate reads the code and share
 * id from the arguments written by newInstance, and onCreateView binds the views. Each share
 * button asks ShareHelper for a link asynchronously; when a non-empty link arrives while the
 * fragment still has a context, the link is shared through SocialSdk and the optional
 * ShareCallback is told which target was used. Tapping the code copies it and cancels the dialog.
 * Unlike BaseMillionDialog, this dialog can be cancelled by touch or back.
 */
package com.elveza.emlive.million.view.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.million.util.ShareHelper;
import com.elveza.emlive.million.util.ShareUrlHelper;
import com.elveza.live.ui.ClipboardUtil;
import com.elveza.live.ui.SafeDialogFragment;
import com.elveza.live.ui.ToastUtil;
import com.vellebex.android.socialsdk.SocialSdk;
import com.vellebex.android.socialsdk.model.SocialShareScene;

public class GetMoreHpDialog extends SafeDialogFragment implements View.OnClickListener {

    private TextView inviteCodeView;
    private String inviteCode;
    private int shareId;
    /**
     * Optional and may be null; it is read inside each asynchronous link callback, so a callback
     * set after a click is still used for that click.
     */
    private ShareCallback shareCallback;

    /**
     * When set, onShared is called on it for each share link that arrives.
     */
    public void setShareCallback(ShareCallback callback) {
        this.shareCallback = callback;
    }

    /**
     * Returns the fragment as SafeDialogFragment, so callers need a cast to GetMoreHpDialog before
     * calling setShareCallback.
     */
    public static SafeDialogFragment show(FragmentManager fragmentManager, String inviteCode, int shareId) {
        GetMoreHpDialog dialogFragment = newInstance(inviteCode, shareId);
        dialogFragment.show(fragmentManager, "get_more_hp_dialog_tag");
        return dialogFragment;
    }

    private static GetMoreHpDialog newInstance(String inviteCode, int shareId) {
        Bundle bundle = new Bundle();
        bundle.putString("invite_code", inviteCode);
        bundle.putInt("share_id", shareId);
        GetMoreHpDialog dialogFragment = new GetMoreHpDialog();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments are present, which holds only for instances made through newInstance;
        // a bare constructor would fail here.
        this.inviteCode = getArguments().getString("invite_code");
        this.shareId = getArguments().getInt("share_id");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            // Slide animation for the sheet, matched by the bottom gravity set in onStart.
            dialog.getWindow().setWindowAnimations(R.style.bottom_menu_animation);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_get_more_hp, container);
        initViews(view);

        bindInviteCode();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        //设置铺满宽度
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);

        //设置底部弹出
        WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
        p.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(p);
    }

    private void initViews(View view) {
        inviteCodeView = (TextView) view.findViewById(R.id.invite_code);
        view.findViewById(R.id.share_wechat).setOnClickListener(this);
        view.findViewById(R.id.share_circle).setOnClickListener(this);
        view.findViewById(R.id.share_weibo).setOnClickListener(this);
        view.findViewById(R.id.share_qq).setOnClickListener(this);
    }

    private void bindInviteCode() {
        inviteCodeView.setText(inviteCode);
        inviteCodeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_wechat) {
            // Target type 2; the callback is reported after the share call and the dialog stays
            // open.
            ShareHelper.fetchShareUrl(getContext(), inviteCode, new ShareUrlHelper.ShareUrlCallback() {
                @Override
                public void onShareUrl(String link) {
                    // A null or empty link, or a fragment detached before the link arrives, skips
                    // both the share and the callback.
                    if (!TextUtils.isEmpty(link) && getContext() != null) {

                        SocialShareScene shareScene = new SocialShareScene(shareId,
                                getContext().getString(R.string.app_name), link);

                        SocialSdk.shareToWechat(getContext(), shareScene);
                        if (shareCallback != null) shareCallback.onShared(2);
                    }
                }
            });
        } else if (id == R.id.share_circle) {
            ShareHelper.fetchShareUrl(getContext(), inviteCode, new ShareUrlHelper.ShareUrlCallback() {
                @Override
                public void onShareUrl(String link) {

                    if (!TextUtils.isEmpty(link) && getContext() != null) {
                        SocialShareScene shareScene = new SocialShareScene(shareId,
                                getContext().getString(R.string.app_name), link);

                        // Target type 3, reported after the share call, same as type 2.
                        SocialSdk.shareToWechatTimeline(getContext(), shareScene);
                        if (shareCallback != null) shareCallback.onShared(3);
                    }
                }
            });
        } else if (id == R.id.share_weibo) {

            ShareHelper.fetchShareUrl(getContext(), inviteCode, new ShareUrlHelper.ShareUrlCallback() {
                @Override
                public void onShareUrl(String link) {
                    if (!TextUtils.isEmpty(link) && getContext() != null) {
                        SocialShareScene shareScene = new SocialShareScene(shareId,
                                getContext().getString(R.string.app_name), link);

                        // Target type 1 is reported before the share call, and this is the only
                        // target that dismisses the dialog afterwards.
                        if (shareCallback != null) shareCallback.onShared(1);
                        SocialSdk.shareToWeibo(getActivity(), shareScene);
                        dismiss();
                    }
                }
            });

        } else if (id == R.id.share_qq) {
            ShareHelper.fetchShareUrl(getContext(), inviteCode, new ShareUrlHelper.ShareUrlCallback() {
                @Override
                public void onShareUrl(String link) {
                    if (!TextUtils.isEmpty(link) && getContext() != null) {
                        SocialShareScene shareScene = new SocialShareScene(shareId,
                                getContext().getString(R.string.app_name), link);

                        // Target type 4 is also reported before the share call; the dialog stays
                        // open.
                        if (shareCallback != null) shareCallback.onShared(4);
                        SocialSdk.shareToQq(getActivity(), shareScene);
                    }
                }
            });
        } else if (id == R.id.invite_code) {
            ClipboardUtil.copy(inviteCode);
            ToastUtil.show("邀请码已复制");
            // cancel rather than dismiss, so any cancel listener on the dialog fires.
            getDialog().cancel();
        }

    }

    /**
     * Type codes used by onClick: 1 for weibo, 2 for wechat, 3 for the wechat timeline
     * (share_circle), 4 for QQ.
     */
    public interface ShareCallback {

        void onShared(int type);
    }

}
