/*
 * Shows a hint image picked by FuncType and, on submit, asks the server to extend the user's
 * experience period. The button calls requestPermission, which starts a progress indicator and
 * queues an OpenExpRequest. httpCompleted then reads the reply for pid 30, writes the returned
 * dates into the shared MyApp.permissionInfo and posts a what=30 message to handler. The handler
 * updates shared preferences on success, closes ChooseStocksActivity and opens a follow-up screen
 * chosen by FuncType. The extras must be read in onCreate before initViews, because funcType
 * decides both the image and the later destination.
 */
package com.elveza.android.choosestocks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.elveza.android.base.R;
import com.elveza.android.berlin.ActivityLauncher;
import com.elveza.android.berlin.GuessActivity;
import com.elveza.android.berlin.MyApp;
import com.elveza.android.stocktable.activity.ChooseStocksActivity;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.global.GoBackListener;
import com.elveza.android.global.HttpListenerActivity;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.StringResponse;
import com.elveza.android.network.req.OpenExpRequest;
import com.elveza.android.report.ErrorReporter;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.LogManager.LogUtil;
import com.elveza.android.util.LogManager.Logger2;
import com.elveza.android.util.LogManager.LoggerFactory;
import com.elveza.android.util.json.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

public class OpenExpeActivityA4 extends HttpListenerActivity implements GoBackListener {

    private TitleBar titleBar;

    private Button submitButton;

    private ImageView funcImage;

    EditText inputEdit;

    private int activityType;

    /**
     * Stays -1 only when the intent has no extras at all; with extras but no "ExpiredTime" key,
     * getInt returns 0. The click handler adds it to the end date and handler divides it by 30.
     */
    int expiredTime = -1;

    /**
     * Values 1 and 2 pick the first two hint images, and any other value picks the money-flow
     * image; handler maps the same value to the next screen.
     */
    int funcType;

    private Logger2 logger = LoggerFactory.getLogger("OpenExpeActivityA4");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            activityType = bundle.getInt("ActivityType");
            // Defaults to -1 when the key is absent, which sends both initViews and handler down
            // their default branches.
            funcType = bundle.getInt("FuncType", -1);
            expiredTime = bundle.getInt("ExpiredTime");
        }

        setContentView(R.layout.activity_goonexp);
        initViews(activityType);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initViews(int activityType) {
        titleBar = (TitleBar) findViewById(R.id.TitleBar);
        titleBar.setActivity(this);
        titleBar.setTitleName("继续体验");
        funcImage = (ImageView) findViewById(R.id.iv_funcimg);
        if (funcType == 1) {
            funcImage.setImageResource(R.drawable.d_point_hint);
        } else {
            if (funcType == 2) {
                funcImage.setImageResource(R.drawable.k_point_hint);
            } else {
                funcImage.setImageResource(R.drawable.money_flow_hint);
            }
        }
        submitButton = (Button) findViewById(R.id.btn_submit_exp);
        submitButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Sends the current permission start date and the end date plus expiredTime, both
                // as yyyyMMdd integers, with request type 6.
                requestPermission(MyApp.permissionInfo.getPermissionStartDate(), MyApp.permissionInfo.getPermissionEndDate() + expiredTime, 6);
            }
        });
    }

    /**
     * st and et must have at least eight digits, or substring throws; an eight-digit yyyyMMdd
     * value is reformatted as yyyy-MM-dd. startProgress here is paired with closeProgress in
     * httpCompleted once a non-null response arrives.
     */
    final void requestPermission(int st, int et, int type) {
        startProgress();
        String start = Integer.toString(st);
        String end = Integer.toString(et);
        start = start.substring(0, 4) + "-" + start.substring(4, 6) + "-" + start.substring(6, 8);
        end = end.substring(0, 4) + "-" + end.substring(4, 6) + "-" + end.substring(6, 8);
        addRequest(OpenExpRequest.create(MyApp.userId, MyApp.accountKey, MyApp.sessionId, "20001", start, end, type));
    }

    /**
     * which = -1 clears inputEdit and 1001 goes back through ActivityNavigator; any other value,
     * such as the -2 used by handler, only dismisses the dialog.
     */
    final void showDialog(String msg, final int which) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle("温馨提示");
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int i) {
                switch (which) {
                case -1:
                    inputEdit.setText("");
                    break;
                case 1001:
                    ActivityNavigator.goBack(OpenExpeActivityA4.this);
                    break;
                }
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        AlertDialog alertdialog = builder.create();
        alertdialog.show();
    }

    /**
     * Stores a back bundle naming this class with needClean set, so the navigator can return here;
     * it runs before the search screen is opened.
     */
    @Override
    public void setGoBack() {
        Bundle localBundle = new Bundle();
        localBundle.putBoolean("needClean", true);
        localBundle.putString("back2", OpenExpeActivityA4.class.getName());
        ActivityNavigator.setBackBundle(localBundle);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs there even when httpCompleted posts from elsewhere.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int msgId = msg.what;
            int code = msg.arg1;

            switch (msgId) {
            case 30: {
                switch (code) {
                // Only a dialog is shown here; the navigation after the inner switch still runs
                // for every code, including -1.
                case -1:
                    showDialog("开通体验失败，请重新开通体验", -2);
                    break;
                case 0:
                    SharedPreferences sp = getSharedPreferences("eastmoney", Activity.MODE_PRIVATE);
                    // Integer division drops the remainder, so expiredTime 45 gives days 1 and the
                    // calendar moves forward 30 days.
                    int days = (expiredTime / 30);
                    Calendar calendar = Calendar.getInstance();
                    // Falls back to permissionInfo's start date, which httpCompleted has just set
                    // from the server reply, when no stored value exists.
                    String stInstr = Integer.toString(sp.getInt("PermissionStartDate", MyApp.permissionInfo.getPermissionStartDate()));
                    String year = stInstr.substring(0, 4);
                    String month = stInstr.substring(4, 6);
                    String day = stInstr.substring(6, 8);
                    // The month parsed from the string is passed to Calendar.set unchanged.
                    calendar.set(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
                    calendar.add(calendar.DATE, days * 30);
                    // Packs the fields as year*10000 + month*100 + day, using the raw
                    // Calendar.MONTH value.
                    int date = calendar.get(calendar.YEAR) * 10000 + calendar.get(calendar.MONTH) * 100 + calendar.get(calendar.DATE);
                    // Defaults to 0, so the first success stores UseCount 1; commit writes
                    // synchronously and its result is ignored.
                    int count = sp.getInt("UseCount", 0);

                    // 加1： 计数器
                    sp.edit().putInt("RecentOpenExpDate", date).putInt("UseCount", count + 1).commit();
                    break;
                default:
                    break;
                }
                // Closes the stock chooser before the replacement screen is started below.
                ActivityNavigator.closeActivity(ChooseStocksActivity.class.getName());

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // ChooseStockList is the default target; funcType 1, 2 and 3 pass "type" 0, 1 and
                // 2 to it.
                intent.setClassName(OpenExpeActivityA4.this, "com.elveza.android.stocktable.activity.ChooseStockList");

                // FuncType 决定接下来打开的页面
                LogUtil.debug("OpenExp", "FuncType = " + funcType);
                switch (funcType) {
                case 1: {
                    bundle.putInt("type", 0);
                    intent.putExtras(bundle);
                    break;
                }
                case 2: {
                    bundle.putInt("type", 1);
                    intent.putExtras(bundle);
                    break;
                }
                case 3: {
                    bundle.putInt("type", 2);
                    intent.putExtras(bundle);
                    break;
                }
                case 21: {
                    // Replaces the target with GuessActivity and adds no extras.
                    intent.setClass(OpenExpeActivityA4.this, GuessActivity.class);
                    break;
                }
                case 22: {
                    // Starts a screen through ActivityLauncher; the intent below is still started
                    // afterward with the ChooseStockList target and no extras.
                    ActivityLauncher.start(OpenExpeActivityA4.this);
                    break;
                }
                case 23: {
                    intent.setClassName(OpenExpeActivityA4.this, "com.elveza.android.virtualtrade.activity.VMainActivity");
                    break;
                }

                default:
                    break;
                }

                startActivity(intent);
                // Finishing removes this screen, so going back from the new screen does not return
                // here.
                OpenExpeActivityA4.this.finish();
                break;
            }
            default:
                break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Null responses are ignored entirely, so the progress indicator stays open. For pid 30, "rc"
     * == 0 means success: "st" and "et" in "data" come as yyyy-MM-dd, have their hyphens removed
     * and are parsed to yyyyMMdd integers. Any other rc is reported and marked as code -1. UI work
     * is left to handler through msg.what 30.
     */
    @Override
    public void httpCompleted(HttpResponse3 resp2) {
        if (resp2 != null) {
            StringResponse resp = (StringResponse) resp2;
            short pid = (short) resp.pid;
            String content = resp.content;

            switch (pid) {
            case 30: {
                int ret = JsonUtil.getInt(content, "rc");
                Message msg = Message.obtain();
                msg.what = 30;
                int code;
                if (ret == 0) {
                    code = 0;
                    msg.arg1 = code;
                    JSONObject data = JsonUtil.getJSONObject(content, "data");
                    String permissionStartDate = null, permissionEndDate = null;
                    try {
                        permissionStartDate = data.getString("st");
                    } catch (JSONException e) {
                        ErrorReporter.getInstance().report(OpenExpeActivityA4.class, "httpCompleted", "CFT_CHSSTOCKS_BIND_MOBILE_ERR", "content=" + content);
                        logger.error(e, e);
                        e.printStackTrace();
                    }
                    try {
                        permissionEndDate = data.getString("et");
                    } catch (JSONException e) {
                        ErrorReporter.getInstance().report(OpenExpeActivityA4.class, "httpCompleted", "CFT_CHSSTOCKS_BIND_MOBILE_ERR", "content=" + content);
                        logger.error(e, e);
                        e.printStackTrace();
                    }
                    MyApp.permissionInfo.setPermissionStartDate(Integer.parseInt(permissionStartDate.replace("-", "")));
                    MyApp.permissionInfo.setPermissionEndDate(Integer.parseInt(permissionEndDate.replace("-", "")));
                } else {
                    ErrorReporter.getInstance().report(OpenExpeActivityA4.class, "httpCompleted", "CFT_CHSSTOCKS_BIND_MOBILE_ERR", "ret=" + ret);
                    code = -1;
                    msg.arg1 = code;
                    msg.obj = "绑定手机号失败，请重新获取验证码";
                }

                handler.sendMessage(msg);
                break;
            }
            default:
                break;
            }
            closeProgress();
        }

    }

    /**
     * While finishing, every key is consumed. Back goes through ActivityNavigator, search saves
     * the back bundle and opens the search screen, and other keys go to the superclass.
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
