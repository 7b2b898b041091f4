/*
 * Shows a settings screen where a user allows or blocks the named app's access to their avatar,
 * nickname and gender. The uid, app id and name come from intent extras, and the user counts as
 * logged in only when the uid is non-empty. The switch starts from UserModule.isAuthorized. Each
 * change is saved through UserModule.setAuthorized when logged in; otherwise the switch is forced
 * back off and a toast asks the user to log in first.
 */
package com.elveza.android.lib.emma.view.setting;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.lib.emma.module.core.user.UserModule;
import com.elveza.android.lib.emma.util.StatusBarUtils;
import com.elveza.android.lib.hybrid.support.emma.R;

/**
 * emma设置activity
 */
public class EmmaSettingActivity extends Activity {

    /**
     * Extra keys that callers use to fill the launching intent; all three values are read in
     * onCreate.
     */
    public static String EXTRA_UID = "extra_uid";

    public static String EXTRA_EMMA_ID = "extra_emma_id";

    public static String EXTRA_EMMA_NAME = "extra_emma_name";

    private TitleBar titleBar;
    private UISwitch authSwitch; //授权开关

    private String uid;

    private String emmaId;

    private String emmaName;

    //登录态
    private boolean loggedIn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emma_act_setting);

        //取前一页传入的参数
        if (getIntent() != null) {
            emmaId = getIntent().getStringExtra(EXTRA_EMMA_ID);
            uid = getIntent().getStringExtra(EXTRA_UID);
            emmaName = getIntent().getStringExtra(EXTRA_EMMA_NAME);
        }
        // Computed once here, so a login that happens while this screen stays open does not change
        // it.
        loggedIn = !TextUtils.isEmpty(uid);

        StatusBarUtils.setStatusBarLightMode(this, true);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);

        initViews();
    }

    private void initViews() {
        //titleBar
        titleBar = new TitleBar(findViewById(R.id.setting_title_bar));
        // This style shows the back icon and title text and hides the right icon.
        titleBar.setStyle(TitleBar.STYLE_NO_RIGHT_ICON);
        titleBar.setTitle("设置");
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //自定义授权开关
        authSwitch = findViewById(R.id.switch_auth);
        // The || skips the stored-authorization lookup entirely when there is no uid.
        if (!loggedIn || !UserModule.isAuthorized(EmmaSettingActivity.this, emmaId, uid)) {
            authSwitch.setSwitchState(false);
        } else {
            //设置开关为开状态
            authSwitch.setSwitchState(true);
        }
        authSwitch.setOnUISwitchDelegate(new UISwitch.SwitchListener() {
            @Override
            public void onSwitchChanged(boolean on) {
                // When logged out, the switch is set back to off and redrawn; only the toast is
                // shown, and nothing is saved.
                if (loggedIn) {
                    //保存授权状态
                    UserModule.setAuthorized(getApplicationContext(), emmaId, uid, on);
                } else {
                    // UISwitch.toggle has already flipped the state before calling this listener,
                    // so it is forced back here. setSwitchState alone does not redraw, which is
                    // why invalidate follows.
                    authSwitch.setSwitchState(false);
                    authSwitch.invalidate();
                    Toast.makeText(getApplicationContext(), "登录后可开启", Toast.LENGTH_SHORT).show();
                }
            }
        });

        TextView accountLabelTV = findViewById(R.id.tv_setting_account_label);
        accountLabelTV.setText("允许“" + emmaName + "”使用");

        TextView authLabelTV = findViewById(R.id.tv_auth_label);
        authLabelTV.setText("开启后，“" + emmaName + "”可获取你的头像、昵称和性别信息。");
    }
}
