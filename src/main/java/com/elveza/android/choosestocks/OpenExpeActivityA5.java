/*
 * Free-trial screen with a title bar and a submit button whose click listener does nothing, while
 * httpCompleted ignores every response. The handler reacts to what=30 messages with toasts. Code 0
 * also stores today's packed date and increments a use counter in shared preferences, and codes 1
 * and 2 only show a toast. Key handling and setGoBack match the other experience screen: back goes
 * through ActivityNavigator, and search opens the search screen after saving a back bundle.
 */
package com.elveza.android.choosestocks;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.elveza.android.base.R;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.global.GoBackListener;
import com.elveza.android.global.HttpListenerActivity;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.ui.TitleBar;

import java.util.Calendar;

public class OpenExpeActivityA5 extends HttpListenerActivity implements GoBackListener {

    private TitleBar titleBar;

    private Button submitButton;

    private int activityType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt returns 0 when the key is absent.
            activityType = bundle.getInt("ActivityType");
        }
        setContentView(R.layout.activity_expupdate);
        initViews(activityType);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initViews(int activityType) {
        titleBar = (TitleBar) findViewById(R.id.TitleBar);
        titleBar.setActivity(this);
        titleBar.setTitleName("免费体验");
        submitButton = (Button) findViewById(R.id.btn_submit_exp);
        submitButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Registers this class with needClean in a back bundle so the navigator can return here after
     * the search screen.
     */
    @Override
    public void setGoBack() {
        Bundle localBundle = new Bundle();
        localBundle.putBoolean("needClean", true);
        localBundle.putString("back2", OpenExpeActivityA5.class.getName());
        ActivityNavigator.setBackBundle(localBundle);
    }

    /**
     * Bound to the creating thread's looper. Only what 30 is handled, where code 0 is success, 1
     * means already opened and 2 means failure; any other code falls through with no action.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int msgId = msg.what;
            int code = msg.arg1;

            switch (msgId) {
            case 30: {
                switch (code) {
                case 0:
                    Toast.makeText(OpenExpeActivityA5.this, "开通股精灵模拟炒股供体验一个月", Toast.LENGTH_SHORT).show();
                    SharedPreferences sp = getSharedPreferences("eastmoney", Activity.MODE_PRIVATE);
                    // 获取当前系统的日期
                    Calendar calendar = Calendar.getInstance();
                    // Same year*10000 + month*100 + day packing as RecentOpenExpDate elsewhere,
                    // taken from the current system date with the raw Calendar.MONTH value.
                    int date = calendar.get(calendar.YEAR) * 10000 + calendar.get(calendar.MONTH) * 100 + calendar.get(calendar.DATE);
                    // Defaults to 0, so the first success stores 1; commit writes synchronously.
                    int count = sp.getInt("UseCount", 0);
                    // 加1： 计数器
                    sp.edit().putInt("RecentOpenExpDate", date).putInt("UseCount", count + 1).commit();
                    break;
                case 1:
                    Toast.makeText(OpenExpeActivityA5.this, "你已经开通过了该功能", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(OpenExpeActivityA5.this, "开通失败，请重新开通", Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
            }
            }

            super.handleMessage(msg);
        }
    };

    @Override
    public void httpCompleted(HttpResponse3 resp2) {
    }

    /**
     * Consumes every key while finishing; back uses the navigator, and search saves the back
     * bundle before starting the search activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!isFinishing()) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                ActivityNavigator.goBack(this);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                setGoBack();
                Intent intent = new Intent();
                intent.setClassName(this, "com.elveza.android.gubainfo.activity.GubaSearchActivity");
                startActivity(intent);
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }

        } else {
            return true;
        }
    }
}
