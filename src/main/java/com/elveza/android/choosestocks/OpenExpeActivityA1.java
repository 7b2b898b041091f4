/*
 * Runs a native screen that opens a stock-picking free trial in two network round trips. The
 * submit button sends a binary composite request with task 5023. The first int of its reply is the
 * newest trial-open date, from which queryExperienceRange builds a start date and an end date 210
 * days later and sends an OpenExpRequest. A string reply with request id 30 stores the returned
 * dates on MyApp.currentUser and posts a message to a ResultHandler, which either saves
 * preferences and opens the next screen or shows an alert through DialogClickListener. funcType
 * from the launch intent picks the hint text and image here and the destination afterwards.
 */
package com.elveza.android.choosestocks;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.berlin.MyApp;
import com.elveza.android.global.HttpListenerActivity;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.global.GoBackListener;
import com.elveza.android.network.http.HttpResponse2;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.StringResponse;
import com.elveza.android.network.http.NetTask;
import com.elveza.android.network.http.BinaryReader;
import com.elveza.android.network.http.CompositeRequest;
import com.elveza.android.network.req.OpenExpRequest;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.json.JsonUtil;
import com.elveza.android.util.log.LoggerFactory;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.report.ErrorReporter;
import com.elveza.android.util.ndk.crypt.LoginCrypt;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenExpeActivityA1 extends HttpListenerActivity implements
        GoBackListener {

    /**
     * 标题栏
     */
    private TitleBar titleBar;
    /**
     *提交按钮
     */
    private Button submitButton;

    /**
     * Package-private so DialogClickListener can clear it when its action code is -1.
     */
    EditText inputText;

    private int activityType;

    /**
     * Static, so the range computed last is shared by every instance; startDate and endDate both
     * hold yyyy-MM-dd text set in queryExperienceRange.
     */
    private static String startDate = "";

    private static String endDate = "";

    private Logger2 logger = LoggerFactory.getLogger("ChooseStocksActivity");

    /**
     * Package-private because ResultHandler reads it to choose the screen opened after a
     * successful trial.
     */
    int funcType;

    private TextView funcHintText;

    private ImageView funcImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getIntent().getExtras();
        // Without extras both fields keep their default of 0, so funcType is 0 rather than the -1
        // default given to getInt, and the fallback hint text and image apply.
        if (bundle != null) {
            activityType = bundle.getInt("ActivityType");
            funcType = bundle.getInt("FuncType",-1);
        }
        setContentView(R.layout.activity_openexp);
        // Must follow setContentView, since initViews looks its views up in that layout.
        initViews(activityType);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 初始化UI控件
     *
     * @param activityType
     */
    private void initViews(int activityType) {
        titleBar =  this.findViewById(R.id.TitleBar);
        titleBar.setActivity(this);
        titleBar.setTitleName("免费体验");

        submitButton = (Button) this.findViewById(R.id.btn_submit_exp);

        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (v.getId() == R.id.btn_submit_exp) {
                    requestPermission();
                }
            }
        });

        funcHintText = (TextView) this.findViewById(R.id.tv_funchint);
        // Hint text: 22 and 23 have their own strings; every other value, -1 included, gets
        // func_text_1.
        if(funcType == 22){
            funcHintText.setText(Html.fromHtml(this.getString(R.string.func_text_2)));
        }else if(funcType == 23){
            funcHintText.setText(Html.fromHtml(this.getString(R.string.func_text_4)));
        }else{
            funcHintText.setText(Html.fromHtml(this.getString(R.string.func_text_1)));
        }

        funcImage = (ImageView)this.findViewById(R.id.iv_funcimg);
        // The image uses a separate mapping: only 1 and 2 have their own drawables, and all other
        // values, 22 and 23 included, show money_flow_hint.
        if(funcType == 1){
            funcImage.setImageResource(R.drawable.d_point_hint);
        }else if(funcType == 2){
            funcImage.setImageResource(R.drawable.k_point_hint);
        }else{
            funcImage.setImageResource(R.drawable.money_flow_hint);
        }
    }

    /**
     * 开通体验权限
     */
    final void requestPermission() {
        // The progress started here is closed in httpCompleted once a non-null result arrives.
        startProgress();
        List<NetTask> taskList = new ArrayList<NetTask>();
        // A single task with id 5023 carrying the byte 1 and the int 0; httpCompleted reads its
        // reply through getData(5023).
        NetTask newNo5023Task = new NetTask(5023);
        newNo5023Task.writeByte((byte) 1);
        newNo5023Task.writeInt(0);
        taskList.add(newNo5023Task);

        addRequest(new CompositeRequest(taskList.toArray(new NetTask[0]),
                0, true, true));

    }

    /**
     * 根据最新开通体验日期计算体验期范围，并提交开通请求
     *
     * @param newestOpenExpDate
     */
    private void queryExperienceRange(int newestOpenExpDate) {

         /* 获取当前日期 */
        Calendar cal = Calendar.getInstance();
        // Requires an eight-digit yyyyMMdd value: characters 0-3 give the year, 4-5 the month and
        // 6-7 the day; a shorter number makes substring throw.
        String newtime = Integer.toString(newestOpenExpDate);
        String yearString = newtime.substring(0, 4);
        String monthString = (newtime.substring(4, 6));
        String dayString = (newtime.substring(6, 8));
        int year = Integer.parseInt(yearString);
        int month = Integer.parseInt(monthString);
        int day = Integer.parseInt(dayString);
        // Calendar 的月份从 0 开始
        cal.set(year, month - 1, day);
        // Calendar.add carries overflow into month and year, so a start late in one year gives an
        // end date in the next.
        cal.add(Calendar.DATE, 210);

        // startDate reuses the original digits with dashes inserted, so Calendar never normalises
        // it.
        startDate = newtime.substring(0, 4) + "-" + newtime.substring(4, 6)
                + "-" + newtime.substring(6, 8);

        String endYear = "" + cal.get(Calendar.YEAR);
        int endMonthValue = cal.get(Calendar.MONTH) + 1;
        // Month and day are zero-padded to two digits, e.g. month value 3 becomes 03, so endDate
        // has the same yyyy-MM-dd shape as startDate.
        String endMonth = (endMonthValue < 10) ? "0"
                + endMonthValue : "" + endMonthValue;
        String endDay = (cal.get(Calendar.DATE) < 10) ? "0" + (cal.get(Calendar.DATE)) : ""
                + cal.get(Calendar.DATE);
        endDate = endYear + "-" + endMonth
                + "-" + endDay;

        // Sends the current user's id, name and token, the fixed code 20001, the computed range
        // and 1; the string reply comes back through httpCompleted.
        addRequest(OpenExpRequest.create(MyApp.userId, MyApp.userName, MyApp.userToken,
                "20001", startDate, endDate, 1));
    }

    /**
     * Shows a cancelable alert whose only button passes type to DialogClickListener as its action
     * code; closing it by cancel runs no action.
     */
    final void showAlert(String message, int type) {
        AlertDialog.Builder dialog_builder = new AlertDialog.Builder(this);
        dialog_builder.setMessage(message);
        dialog_builder.setTitle("温馨提示");
        dialog_builder.setPositiveButton("确定",
                new DialogClickListener(this, type));
        dialog_builder.setCancelable(true);
        dialog_builder.create().show();
    }

    @Override
    public void setGoBack() {

        // Stores needClean and this class name under back2 through
        // ActivityNavigator.saveGoBackInfo before another screen is started from here.
        Bundle bundle = new Bundle();
        bundle.putBoolean("needClean", true);
        bundle.putString("back2", OpenExpeActivityA1.class.getName());
        ActivityNavigator.saveGoBackInfo(bundle);
    }

    @Override
    public void httpCompleted(HttpResponse3 result) {
        // A null result is ignored entirely, so the progress started in requestPermission stays
        // open.
        if (result != null) {
            // HttpResponse2 is taken as the reply to the 5023 composite request; any other result
            // is cast to StringResponse.
            if (result instanceof HttpResponse2) {
                HttpResponse2 multiResponse = (HttpResponse2) result;

                // 读取最新开通体验日期
                byte[] stockCodeReceived = multiResponse.getData(5023);
                BinaryReader d = new BinaryReader(stockCodeReceived);
                int newestOpenExpDate = d.readInt();
                // 跳过体验结束日期
                d.readInt();
                queryExperienceRange(newestOpenExpDate);

            } else {
                StringResponse response = (StringResponse) result;
                // The request id is narrowed to short for the switch; ids other than 30 do nothing
                // beyond the closeProgress below.
                short action = (short) response.requestId;
                String text = response.content;
                switch (action) {
                    case 30:
                        // rc 0 is success; any other rc sends arg1 -1 with a failure text, and
                        // ResultHandler then shows an alert.
                        int rc = JsonUtil.getInt(text, "rc");
                        Message messageText = Message.obtain();
                        messageText.what = 30;
                        if (rc == 0) {
                            messageText.arg1 = 0;
                            // 获得开通体验期的返回
                            JSONObject data = JsonUtil.getJSONObject(text, "data");
                            String st = null;
                            String et = null;
                            try {
                                st = data.getString("st");
                            } catch (JSONException e) {
                                logger.error(e, e);
                                e.printStackTrace();
                            }
                            try {
                                et = data.getString("et");
                            } catch (JSONException e) {
                                logger.error(e, e);
                                e.printStackTrace();
                            }
                            // Whatever LoginCrypt.a returns has its dashes removed and must then
                            // parse as an int, or parseInt throws before the message is sent.
                            st = LoginCrypt.a(st).replace("-", "");
                            et = LoginCrypt.a(et).replace("-", "");
                            MyApp.currentUser.setPermissionStartDate(Integer
                                    .parseInt(st));
                            MyApp.currentUser.setPermissionEndDate(Integer
                                    .parseInt(et));
                        } else {
                            messageText.arg1 = -1;
                            messageText.obj = "开通体验权限失败，请重新开通。";
                            //上报错误
                            ErrorReporter.getInstance().report(OpenExpeActivityA1.class, "httpCompleted", "CFT_CHSSTOCKS_BIND_MOBILE_ERR",
                                    "开通体验权限失败,手机号=" + MyApp.currentUser.getPhoneNum());
                        }
                        closeProgress();
                        // Sent only after the user's dates are set, so ResultHandler saves the new
                        // start and end dates to preferences.
                        handler.sendMessage(messageText);
                        break;
                    default:
                        break;
                }
            }
            closeProgress();
        }
    }

    /**
     * Created with the activity instance and bound to that thread's looper; it receives the
     * what-30 message from httpCompleted.
     */
    Handler handler = new ResultHandler(this);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // While finishing, every key is reported as handled and nothing is done.
        if (!isFinishing()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    ActivityNavigator.goBack(this);
                    break;
                case KeyEvent.KEYCODE_SEARCH:
                    // Go-back info is saved before the search screen is started by class name.
                    setGoBack();
                    Intent intent = new Intent();
                    intent.setClassName(this,
                            "com.elveza.android.gubainfo.activity.GubaSearchActivity");
                    this.startActivity(intent);
                    break;
                default:
                    result = super.onKeyDown(keyCode, event);
                    break;
            }
        }
        return result;
    }
}
