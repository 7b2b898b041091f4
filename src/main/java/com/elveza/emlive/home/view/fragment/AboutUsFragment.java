/*
 * Shows the about screen: the app version, a copyable WeChat account name and links to the user
 * and privacy agreements, all routed through one click handler. A presenter built in onCreate with
 * this fragment as its view reports version checks back through onVersionChecked, and it is
 * detached in onDestroy.
 */
package com.elveza.emlive.home.view.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.util.AppUtils;
import com.elveza.emlive.R;
import com.elveza.emlive.AppConfig;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.home.presenter.impl.AboutUsPresenter;
import com.elveza.emlive.home.presenter.AboutUsContract;
import com.elveza.emlive.home.view.VersionCheckView;
import com.elveza.emlive.sdk.version.model.VersionCheck;
import com.elveza.live.ui.ToastUtil;

/**
 * 关于我们的fragment
 */
public class AboutUsFragment extends BaseFragment implements View.OnClickListener,VersionCheckView {

    /**
     * 日志TAG
     */
    private static final String TAG = AboutUsFragment.class.getSimpleName();

    private View secretProtocolLayout;
    private View protocolLayout;
    private View versionLayout;
    private TextView aboutVersionText;
    /**
     * apk版本号
     */
    private TextView eastmoneyVersionText;
    private TextView copyView;
    private TextView wechatNameText;

    /**
     * Created in onCreate and detached in onDestroy, so calls made between those two points reach
     * a live presenter.
     */
    private AboutUsContract presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new AboutUsPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_us, null);
        // initViews must run first, since initData reads the fields it fills.
        initViews(view);
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }

    /**
     * 初始化布局
     *
     * @param root 布局父控件
     */
    private void initViews(View root) {
        copyView = (TextView) root.findViewById(R.id.about_us_copy);
        protocolLayout = root.findViewById(R.id.layout_protocol);
        secretProtocolLayout = root.findViewById(R.id.layout_secret_protocal);
        versionLayout = root.findViewById(R.id.layout_version);
        aboutVersionText = (TextView) root.findViewById(R.id.about_us_version);
        eastmoneyVersionText = (TextView) root.findViewById(R.id.eastmoney_version);
        wechatNameText = (TextView) root.findViewById(R.id.wechat_name_copy);

        // The version row starts hidden, although it still receives a click listener in initData.
        versionLayout.setVisibility(View.GONE);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The setting_version string is used as a format pattern, with the version name as its
        // argument.
        aboutVersionText.setText(String.format(getResources().getString(R.string.setting_version), AppUtils.getVersionName()));
        eastmoneyVersionText.setText(AppUtils.getVersionName());
        copyView.setOnClickListener(this);

        protocolLayout.setOnClickListener(this);
        secretProtocolLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Each branch matches one of the views given this listener in initData; any other id is
        // ignored.
        if (viewId == R.id.about_us_copy) {
            // 复制微信号
            ClipboardManager clipboardManager = (ClipboardManager) getContext().
                    getSystemService(getContext().CLIPBOARD_SERVICE);
            // Copies whatever text the account-name view currently shows, as plain text with no
            // label, then confirms with a toast.
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, wechatNameText.getText()
                    .toString()));
            ToastUtil.show(getResources().getString(R.string.alreay_copy_wechat));
        } else if (viewId == R.id.layout_protocol) {
            // 打开《用户协议》
            Navigator.openUrl(getContext(), AppConfig.getProtocolUrl());
        } else if (viewId == R.id.layout_secret_protocal) {
            Navigator.openUrl(getContext(), AppConfig.getSecretProtocolUrl());
        } else if (viewId == R.id.layout_version) {
            onVersionClicked();
        }
    }

    private void onVersionClicked() {
    }

    @Override
    public void onVersionChecked(VersionCheck version) {
        // A newer version opens the update dialog only when the host activity is a BaseActivity;
        // otherwise nothing is shown. An up-to-date result only shows a toast.
        if (version.isNew()) {
            if (getActivity() != null && getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).showVersionDialog(version, false);
            }
        } else {
            ToastUtil.show(R.string.update_already);
        }
    }
}
