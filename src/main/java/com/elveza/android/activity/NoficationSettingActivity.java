/*
 * Settings screen with three notification switches, each of which saves its on/off state to
 * private shared preferences as soon as it is toggled. onCreate reads the saved values, which
 * default to true, into the three status fields as a baseline and sets the switches from them.
 * onPause reads the preferences again and calls NotificationHelper only if a value differs from
 * that baseline: it stops push when all three are off and starts it otherwise. Switching the at-me
 * option off while logged in also queues a close-push request built from the stored push ids.
 */
package com.elveza.android.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.berlin.MyApp;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.global.GoBackListener;
import com.elveza.android.global.HttpListenerActivity;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.network.http.HttpRequest;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.req.RequestFactory;
import com.elveza.android.pm.NotificationHelper;
import com.elveza.android.pm.NotificationService;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.ui.SwitchDelegate;

public class NoficationSettingActivity extends HttpListenerActivity implements GoBackListener {
    /**
     * The status fields are set once in onCreate and not updated by the listeners, so onPause
     * always compares against the state the screen opened with.
     */
    private UISwitch massSwitch, warningSwitch, atMeSwitch;
    private TextView atMeTitle;
    private boolean allStatus, warningStatus, gubaMessageStatus;

    /**
     * Turning the switch on sends nothing here; push is restarted from onPause. Turning it off
     * splits the stored push id string on "__", so "a__b" gives ids[0] "a" and ids[1] "b", and
     * these go into the close-push request with the user id and push channel.
     */
    SwitchDelegate atMeListener = new SwitchDelegate() {
        @Override
        public void onUISwitchDelegate(boolean status) {
            SharedPreferences prefs = getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
            // commit() writes synchronously, so the value is already stored when onPause reads it
            // back.
            prefs.edit().putBoolean("notification_gubamessage_status", status).commit();
            if (!status) {
                String[] ids = NotificationService.getPushIds(NoficationSettingActivity.this)
                        .split("__");
                if (MyApp.loggedIn) {
                    HttpRequest reqcloseRequest = RequestFactory.createClosePushRequest(ids[0], MyApp.userId, ids[1],
                            NotificationService.pushChannel);
                    sendRequest(reqcloseRequest);
                }
            }
        }
    };

    /**
     * Logs the toggle event, then stores the warning flag that onPause compares.
     */
    SwitchDelegate warningListener = new SwitchDelegate() {
        @Override
        public void onUISwitchDelegate(boolean status) {
            EventLogger.log(NoficationSettingActivity.this, "more.yujing");
            SharedPreferences prefs = getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
            prefs.edit().putBoolean("notification_warning_status", status).commit();
        }
    };

    /**
     * Stores the mass-push flag; like the other listeners it touches only preferences, and push
     * itself changes in onPause.
     */
    SwitchDelegate allListener = new SwitchDelegate() {
        @Override
        public void onUISwitchDelegate(boolean status) {
            EventLogger.log(NoficationSettingActivity.this, "more.tuisong.zhongda");
            SharedPreferences prefs = getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
            prefs.edit().putBoolean("notification_all_status", status).commit();
        }
    };


    /**
     * Responses, including the one for the close-push request, are not processed.
     */
    @Override
    public void httpCompleted(HttpResponse3 response) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifcation_setting);
        initTitleBar();

        SharedPreferences prefs = getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        atMeTitle = (TextView) findViewById(R.id.at_me_title);
        atMeSwitch = (UISwitch) findViewById(R.id.switch_at_me);
        atMeTitle.setText("");
        atMeSwitch.setOnUISwitchDelegate(atMeListener);
        warningSwitch = (UISwitch) findViewById(R.id.switch_yuj);
        warningSwitch.setOnUISwitchDelegate(warningListener);
        gubaMessageStatus = prefs.getBoolean("notification_gubamessage_status", true);
        massSwitch = (UISwitch) findViewById(R.id.switch_qunfa);
        massSwitch.setOnUISwitchDelegate(allListener);

        allStatus = prefs.getBoolean("notification_all_status", true);
        massSwitch.setState(allStatus);
        warningStatus = prefs.getBoolean("notification_warning_status", true);

        // When logged out the two switches are only displayed as off and the stored values stay as
        // they were, so onPause sees no change from them unless the user toggles one.
        if (MyApp.loggedIn) {
            warningSwitch.setState(warningStatus);
            atMeSwitch.setState(gubaMessageStatus);
        } else {
            warningSwitch.setState(false);
            atMeSwitch.setState(false);
        }
    }

    /**
     * Public wrapper so the anonymous switch delegates can queue requests through addRequest.
     */
    public void sendRequest(HttpRequest request) {
        addRequest(request);
    }

    private void initTitleBar() {
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.titleBar);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.setTitleText("");
    }

    /**
     * Records this class name under "back2" so navigation can return to this screen.
     */
    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", this.getClass().getName());
        ActivityNavigator.setGoBackBundle(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Example: opened with all three on and the user turns all three off, so every flag differs
     * and stopPush runs; if only warning went from on to off, the other two are still true and
     * startPush runs.
     */
    @Override
    public void onPause() {
        super.onPause();
        SharedPreferences prefs = getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        NotificationHelper notFacationHelper = new NotificationHelper(this);
        notFacationHelper.setIcon(R.drawable.notification);
        boolean warningEnabled = prefs.getBoolean("notification_warning_status", true);
        boolean allEnabled = prefs.getBoolean("notification_all_status", true);
        boolean gubaMessageEnabled = prefs.getBoolean("notification_gubamessage_status", true);
        if (allStatus != allEnabled || warningStatus != warningEnabled || gubaMessageStatus != gubaMessageEnabled) {// 如果所有的开关都是原始设置，不作处理
            if (!allEnabled && !warningEnabled && !gubaMessageEnabled) {// 如果所有的开关都是false关掉推送
                notFacationHelper.stopPush();
            } else {
                notFacationHelper.startPush();
            }
        }
    }

    /**
     * While finishing every key is consumed; a first (non-repeated) back press finishes the
     * screen; search is consumed; every other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (this.isFinishing()) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            // the search key is swallowed
        } else
            return super.onKeyDown(keyCode, event);
        return true;
    }
}
