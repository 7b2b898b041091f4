/*
 * Lets the user change their password. initViews connects the three password fields to a submit
 * handler that validates the input. requestChangePassword then sends the encoded old and new
 * passwords, joined with the stored pi value into one ukey query value, tagged with request id
 * 2002. httpCompleted passes replies with that id to handleResponse. On code 10, handleResponse
 * saves the encrypted new password to preferences, updates the current user and signals
 * successHandler; otherwise it maps the code to a message sent through messageHandler.
 */
package com.elveza.android.stocksync.activity;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.EditText;

import com.elveza.android.base.R;
import com.elveza.android.berlin.MyApp;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.global.HttpListenerActivity;
import com.elveza.android.network.http.NetworkError;
import com.elveza.android.network.http.HttpRequest;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetworkRequest;
import com.elveza.android.network.http.StringResponse;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.CodecHolder.Codec;
import com.elveza.android.util.LogManager.LoggerFactory;
import com.elveza.android.util.LogManager.Logger2;
import com.elveza.android.util.SyncCipher;

public class ModifyPasswordActivity extends HttpListenerActivity
{

    /**
     * The logger for this class.
     */
    private Logger2 logger = LoggerFactory.getLogger("ModifyPasswordActivity");

    /**
     * The title bar.
     */
    private TitleBar titleBar;

    /**
     * The text view for old password.
     */
    EditText oldPasswordEdit;

    /**
     * The text view for new password.
     */
    EditText newPasswordEdit;

    /**
     * The text view for confirm password.
     */
    EditText confirmPasswordEdit;

    /**
     * String for new password.
     */
    String newPassword;

    /**
     * False once a request failed.
     */
    boolean requestSuccess;

    /**
     * The handler for sending messages.
     */
    Handler messageHandler = new ModifyPasswordActivity$3(this);

    /**
     * The handler for success.
     */
    Handler successHandler = new ModifyPasswordActivity$4(this);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_modifypswd);
        initViews();
    }

    /**
     * Method for init views.
     */
    private void initViews()
    {
        titleBar = (TitleBar) findViewById(R.id.TitleBar);
        titleBar.setActivity(this);
        titleBar.setTitleName("密码修改");
        titleBar.showBackButton();

        oldPasswordEdit = (EditText) findViewById(R.id.old_password);
        newPasswordEdit = (EditText) findViewById(R.id.new_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.new_password_confirm);
        // The fields are looked up before the listener is attached, because the listener reads
        // them through the activity.
        findViewById(R.id.submit_modify).setOnClickListener(new ModifyPasswordActivity$1(this));
    }

    /**
     * Method for shoing a toast meessage.
     * 
     * @param str
     *            The string for the toast.
     * @param time
     *            The toast time.
     */
    private void showToast(final String str, final int time)
    {
        runOnUiThread(new ModifyPasswordActivity$2(this, str, time));
    }

    /**
     * Method for showing a toast mssage.
     * 
     * @param str
     *            The toast string.
     */
    final void showToast(String str)
    {
        // This overload is not private so the submit listener can show its no-network message; the
        // duration is fixed at 1.
        showToast(str, 1);
    }

    /**
     * Method for sending request to server for changing password.
     * 
     * @param newPassword
     *            The new password.
     */
    final void requestChangePassword(String newPassword)
    {
        // The progress indicator started here is closed in handleResponse, or in the catch block
        // of httpCompleted.
        startProgress();
        SharedPreferences pref = getSharedPreferences("eastmoney", MODE_PRIVATE);
        String pi = pref.getString("pi", "");
        // Both passwords are encoded with Codec and appended to pi with no separator to form ukey.
        // The assignment below changes the parameter newPassword, not the field.
        String oldPassword = Codec.encode(MyApp.currentUser.getUserPswd());
        newPassword = Codec.encode(newPassword);
        NetworkRequest request = new NetworkRequest(
                "http://passport.stockapp.example/mobileapp/mobile.aspx?op=changepass&ukey=" + pi + oldPassword + newPassword);
        // httpCompleted ignores any reply whose requestId is not 2002.
        request.requestId = 2002;
        this.addRequest(request);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Once the activity is finishing, every key press is consumed.
        if (isFinishing())
        {
            return true;
        }
        switch (keyCode)
        {
        // Menu and search keys are consumed so they do nothing on this screen.
        case KeyEvent.KEYCODE_MENU:
        {
            return true;
        }

        case KeyEvent.KEYCODE_BACK:
        {
            // Only the first back event leaves the screen; repeat events from a held key fall
            // through to the default handling.
            if (event.getRepeatCount() == 0)
            {
                ActivityNavigator.goBack(this);
                return true;
            }
            break;
        }

        case KeyEvent.KEYCODE_SEARCH:
        {
            return true;
        }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void exception(Exception e, NetworkError error)
    {
        requestSuccess = false;
        runOnUiThread(new ModifyPasswordActivity$5(this, e));
    }

    @Override
    public boolean acceptResponse(HttpRequest request)
    {
        // Every response is accepted here; replies are filtered by requestId in httpCompleted
        // instead.
        return true;
    }

    @Override
    public void httpCompleted(HttpResponse3 response)
    {
        // Replies are expected to be StringResponse, and only those tagged 2002 by
        // requestChangePassword are handled.
        if (((StringResponse) response).requestId == 2002)
        {
            final String result = ((StringResponse) response).content;
            try
            {
                handleResponse(result);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                closeProgress();
                Message message = new Message();
                message.obj = "修改密码失败！";
                messageHandler.sendMessage(message);
                logger.error(e, e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Method for handling response after sending change passowrd request.
     * 
     * @param result
     *            The result string.
     */
    private void handleResponse(String result)
    {
        String str = "修改密码失败！";
        // A reply of 10 means success. Any other reply shows a message, and a code not listed
        // below keeps the generic failure text.
        if ("10".equals(result))
        {
            // success
            SharedPreferences pref = getSharedPreferences("eastmoney", MODE_PRIVATE);
            // The new password is saved to preferences under PassUsrPswd, encrypted with
            // SyncCipher, and as the plain value on the current user, so later local old-password
            // checks compare against it.
            SyncCipher encryptedPrefs = new SyncCipher("SYNC_LOGIN_KEY_PLACEHOLDER");
            Editor editor = pref.edit();
            editor.putString("PassUsrPswd", encryptedPrefs.encrypt(newPassword));
            editor.commit();
            MyApp.currentUser.setUserPswd(newPassword);
            // successHandler receives an empty message with what set to 0, and the progress
            // indicator is closed after that.
            successHandler.sendEmptyMessage(0);
            closeProgress();
            return;
        }
        else if ("8".equals(result))
        {
            str = "新密码格式有误，请重新输入。";
        }
        else if ("7".equals(result))
        {
            str = "旧密码有错误，请重新输入。";
        }
        else if ("6".equals(result))
        {
            str = "写入数据库失败";
        }
        else if ("5".equals(result))
        {
            str = "没有该账号";
        }
        else if ("2".equals(result))
        {
            str = "账号格式不合法，请重新输入。";
        }
        else if ("1".equals(result))
        {
            str = "传入值有空值";
        }
        else if ("-100".equals(result))
        {
            str = "没有访问权限";
        }
        else if ("-64".equals(result))
        {
            str = "ukey参数为空或太短，不到100位";
        }
        else if ("-65".equals(result))
        {
            str = "ukey的mpi验证失败";
        }
        else if ("-66".equals(result))
        {
            str = "用ukey的mpi获取原密码失败";
        }
        else if ("-67".equals(result))
        {
            str = "旧密码错误";
        }
        else if ("-68".equals(result))
        {
            str = "修改密码失败";
        }
        // Every failure path ends here: the progress indicator is closed and the chosen text goes
        // to messageHandler.
        closeProgress();
        Message message = new Message();
        message.obj = str;
        messageHandler.sendMessage(message);
    }
}
