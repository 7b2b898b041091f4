/*
 * Settings menu screen. It shows the userEmId value with a copy button, the account security level
 * and the song cache size. One click listener routes taps on each row to a Navigator screen and
 * logs a tracking event. Clear-cache deletes the cache folder and resets the size label.
 * refreshAccountLevel lets the host redraw the security label after the account changes.
 */
package com.elveza.emlive.user.view.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.util.FileUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.song.SongCache;
import com.elveza.live.ui.ToastUtil;

public class SettingFragment extends Fragment implements View.OnClickListener {

    private static final String USER_EM_ID = "user_em_id";
    private static final String USER_ID = "user_id";

    private View eastmoneyView;
    private View accountSecurityView;
    private View blackView;
    private View sendView;
    private View clearCacheView;
    private TextView clearCacheCached;
    private View aboutUsView;

    private String userId;
    private String userEmId;

    private TextView eastmoneyId;
    private TextView copyButton;
    private TextView accountLevel;

    /**
     * onCreateView reads both values back from these arguments, so the fragment must be built
     * through this factory; without arguments getArguments returns null there.
     */
    public static SettingFragment newInstance(String userId, String userEmId) {
        Bundle args = new Bundle();
        args.putString(USER_ID, userId);
        args.putString(USER_EM_ID, userEmId);
        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        userId = getArguments().getString(USER_ID);
        userEmId = getArguments().getString(USER_EM_ID);
        bindViews(rootView);
        initViews();
        return rootView;
    }

    private void initViews() {
        eastmoneyView.setOnClickListener(this);
        accountSecurityView.setOnClickListener(this);
        blackView.setOnClickListener(this);
        sendView.setOnClickListener(this);
        clearCacheView.setOnClickListener(this);
        aboutUsView.setOnClickListener(this);
        copyButton.setOnClickListener(this);

        // Shows userEmId exactly as passed to newInstance.
        eastmoneyId.setText(userEmId);
        // Without a logged-in user the level label keeps its layout text.
        if (AccountManager.getUser() != null) {
            accountLevel.setText(getSecurityLevelText(AccountManager.getUser().getPhoneActed()));

            LogUtil.i("@Rowan getPhoneActed" + AccountManager.getUser().getPhoneActed());
        }
        // Size of the folder at SongCache's cache path, formatted by FileUtil.
        clearCacheCached.setText(FileUtil.formatFolderSize(new String[] {SongCache.getCachePath()}));
    }

    private void bindViews(View rootView) {
        eastmoneyView = rootView.findViewById(R.id.setting_eastmoney_view);
        accountSecurityView = rootView.findViewById(R.id.setting_account_security_view);
        blackView = rootView.findViewById(R.id.setting_black_view);
        sendView = rootView.findViewById(R.id.setting_send_view);
        clearCacheView = rootView.findViewById(R.id.setting_clear_cache_view);
        clearCacheCached = (TextView) rootView.findViewById(R.id.setting_clear_cache_cached);
        aboutUsView = rootView.findViewById(R.id.setting_about_us_view);

        eastmoneyId = (TextView) rootView.findViewById(R.id.setting_eastmoney_id);
        copyButton = (TextView) rootView.findViewById(R.id.setting_copy);
        accountLevel = (TextView) rootView.findViewById(R.id.setting_account_level);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Every row and the copy button share this listener, so the action is chosen by view id;
        // ids with no branch do nothing.
        int viewId = v.getId();
        if (viewId == R.id.setting_eastmoney_view) {
            // no action for the account row itself
        } else if (viewId == R.id.setting_account_security_view) {
            Navigator.openAccountSecurity(getContext());
            EventTracker.getInstance().track("sz.aqdj");
        } else if (viewId == R.id.setting_black_view) {
            Navigator.openBlackList(getContext());
            EventTracker.getInstance().track("sz.hmd");
        } else if (viewId == R.id.setting_send_view) {
            Navigator.openPushSetting(getContext());
            EventTracker.getInstance().track("sz.tssz");
        } else if (viewId == R.id.setting_about_us_view) {
            Navigator.openAboutUs(getContext());
            EventTracker.getInstance().track("sz.gywm");
        } else if (viewId == R.id.setting_copy) {
            // Puts userEmId on the clipboard as plain text with a null label, then confirms with a
            // toast.
            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText(null, userEmId));
            ToastUtil.showToast(getResources().getString(R.string.alreay_copy));
            EventTracker.getInstance().track("sz.fzID");

        } else if (viewId == R.id.setting_clear_cache_view) {
            // The label is set straight to "0K" after deletion rather than measuring the folder
            // again.
            FileUtil.deleteFolder(SongCache.getCachePath());
            clearCacheCached.setText("0K");
        }
    }

    /**
     * Repeats the level logic from initViews and also does nothing when no user is logged in.
     */
    public void refreshAccountLevel() {
        if (AccountManager.getUser() != null) {
            accountLevel.setText(getSecurityLevelText(AccountManager.getUser().getPhoneActed()));

            LogUtil.i("@Rowan getPhoneActed" + AccountManager.getUser().getPhoneActed());
        }
    }

    private int getSecurityLevelText(int acted) {
        // A phoneActed value of 0 maps to the low-security text; any other value, such as 1, maps
        // to high.
        return acted == 0 ? R.string.setting_security_low : R.string.setting_security_high;
    }

}
