/*
 * Lets the user change their sex setting, stored as an index 0, 1 or 2 that selects one of three
 * radio buttons in sexButtonIds order. The index comes from the launching intent and preselects
 * its button. saveSex reads the checked button back into sex and sends it with the stored pi
 * value. httpCompleted either saves the pi returned in a JSON reply and hands the caller the
 * matching label, or maps a numeric error reply to a message.
 */
package com.elveza.android.stocksync.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioButton;

import com.elveza.android.base.R;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.global.HttpListenerActivity;
import com.elveza.android.network.http.NetworkError;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetworkRequest;
import com.elveza.android.network.http.StringResponse;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.LogManager.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifySexActivity extends HttpListenerActivity {

    private Button saveButton;
    private TitleBar titleBar;
    private int sex;
    /**
     * The order matters: position i is the value sent to the server and tested in httpCompleted,
     * so the first id stands for 0, the second for 1 and the third for 2.
     */
    private final int[] sexButtonIds = { R.id.rb_sex_secrecy, R.id.rb_sex_male, R.id.rb_sex_female };
    private RadioButton[] radioButtons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.modify_sex);

        loadIntent();

        initViews();
    }

    /**
     * Method for loading intent.
     */
    private void loadIntent() {
        // Defaults to 0 when the intent has no sex extra. The value must be 0 to 2, because
        // initViews uses it to index radioButtons.
        this.sex = getIntent().getIntExtra("sex", 0);
    }

    /**
     * Method for init views.
     */
    private void initViews() {

        initTitleBar();

        // Creates one button per id, in the same order as sexButtonIds.
        this.radioButtons = new RadioButton[this.sexButtonIds.length];
        for (int i = 0; i < this.radioButtons.length; i++) {
            this.radioButtons[i] = (RadioButton) this.findViewById(this.sexButtonIds[i]);
        }

        this.radioButtons[this.sex].setChecked(true);

        this.saveButton = (Button) this.findViewById(R.id.btn_save);
        this.saveButton.setOnClickListener(new ModifySexActivity$1(this));

    }

    /**
     * Method for init title bar.
     */
    private void initTitleBar() {

        titleBar = (TitleBar) findViewById(R.id.TitleBar);
        titleBar.setActivity(this);
        titleBar.showBackButton();
        titleBar.setTitleName("修改性别");
    }

    /**
     * Method for saving sex to the server.
     */
    final void saveSex() {
        SharedPreferences pref = getSharedPreferences("eastmoney", MODE_PRIVATE);
        String pi = pref.getString("pi", "");
        // If no button is checked, sex keeps the value from the intent or from the last save;
        // otherwise it takes the position of the checked button.
        for (int i = 0; i < this.radioButtons.length; i++) {
            if (this.radioButtons[i].isChecked()) {
                this.sex = i;
            }
        }

        try {
            // The index is sent as a number, for example sex=2 for the third button.
            NetworkRequest request = new NetworkRequest(
                    "http://passport.stockapp.example/MobileApp/mobile.aspx?op=setuserinfo&pi=" + pi + "&sex=" + sex);
            // The reply is handled in httpCompleted, and a network failure in exception.
            this.addRequest(request);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void httpCompleted(HttpResponse3 response) {
        if (response instanceof StringResponse) {
            final StringResponse rp = (StringResponse) response;
            Logger.debug("content:" + rp.content);
            try {
                // A reply that parses as JSON counts as success, and its pi field replaces the
                // stored one used by the next save.
                JSONObject json = new JSONObject(rp.content);
                SharedPreferences pref = getSharedPreferences("eastmoney", MODE_PRIVATE);
                Editor editor = pref.edit();
                editor.putString("pi", json.getString("pi"));
                editor.commit();
                // The label returned to the caller is built from the index; a value outside 0 to 2
                // gives an empty label.
                String sexStr = "";
                if (sex == 0) {
                    sexStr = "保密";
                } else if (sex == 1) {
                    sexStr = "男";
                } else if (sex == 2) {
                    sexStr = "女";
                }
                // closeProgress runs again in the finally block.
                closeProgress();
                setResult(RESULT_OK, (new Intent()).putExtra("sex", sexStr));
                ActivityNavigator.goBack(this);
                runOnUiThread(new ModifySexActivity$2(this));
            } catch (JSONException e) {
                Logger.error("error code:" + rp.content);
                // This uses the same code-to-message table as the location screen; codes not
                // listed give an empty message.
                String errorString = "";
                if (rp.content.equals("-19")) {
                    errorString = "没有检测到有效的pi参数";
                } else if (rp.content.equals("-20")) {
                    errorString = "系统反馈信息:pi验证失败";
                } else if (rp.content.equals("-21")) {
                    errorString = "解密出的uid为空或不正确.";
                } else if (rp.content.equals("-22")) {
                    errorString = "获取用户信息失败，UID不合法";
                } else if (rp.content.equals("-27")) {
                    errorString = "系统反馈信息:修改成功，但是生成加密字符串出错?";
                } else if (rp.content.equals("-28")) {
                    errorString = "修改失败";
                } else if (rp.content.equals("-60")) {
                    errorString = "省份和城市不匹配";
                }

                runOnUiThread(new ModifySexActivity$3(this, errorString));
            } finally {
                closeProgress();
            }
        }
    }

    @Override
    public void exception(Exception e, NetworkError error) {
        // Every network failure shows the same fixed message.
        showToast("修改失败，请检查网络是否正常");
    }

    /**
     * Method for show a toast.
     * 
     * @param str
     *            The toast string.
     * @param time
     *            The toast time.
     */
    private void showToast(final String str, final int time) {
        // The toast is posted through runOnUiThread so callers do not need to be on the UI thread.
        runOnUiThread(new ModifySexActivity$4(this, str, time));
    }

    /**
     * Method for show a toast.
     * 
     * @param str
     *            The toast string.
     */
    private void showToast(String str) {
        // The duration argument is fixed at 1.
        showToast(str, 1);
    }
}
