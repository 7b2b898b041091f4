/*
 * Base fragment that listens to the shared NetworkManager as a ResponseListener, passes each
 * completed response to the subclass's parseResponse, and turns request exceptions into a short
 * message dialog. The manager is fetched in onCreate, registered in onActivityCreated and again in
 * onResume, and unregistered only in onDestroy. Exceptions are posted to messageHandler, which
 * throttles them through the static sErrorCooling flag, so one error dialog holds back further
 * ones in every instance for a minute.
 */
package com.elveza.android.porfolio.app.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.network.http.NetworkError;
import com.elveza.android.network.http.ResponseListener;
import com.elveza.android.network.http.HttpRequest;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.net.NetworkManager;
import com.elveza.android.porfolio.R;
import com.elveza.android.ui.fragment.AbsFragment;
import com.elveza.android.util.LogManager.LogUtil;
import com.elveza.android.util.LogManager.LoggerFactory;
import com.elveza.android.util.LogManager.Logger2;

public abstract class VHttpListenerFragment extends AbsFragment implements
        ResponseListener {
    /**
     * Static, so the cooldown is shared by every instance of this class and its subclasses rather
     * than kept per fragment.
     */
    static boolean sErrorCooling = false;
    protected NetworkManager httpManager;
    private Logger2 logger = LoggerFactory.getLogger("HttpListenerFragment");
    public boolean autoLoad = true;
    protected boolean loadPending = false;
    protected boolean retryEnabled = true;
    Dialog loadingDialog;

    public VHttpListenerFragment() {
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        this.httpManager = NetworkManager.getInstance();
        super.onCreate(savedInstanceState);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        this.httpManager.register(this);
        super.onActivityCreated(savedInstanceState);
    }

    public void onPause() {
        dismissLoadingDialog();
        super.onPause();

    }

    public void onDestroy() {
        this.httpManager.unregister(this);
        dismissLoadingDialog();
        super.onDestroy();
    }

    public void onResume() {
        this.httpManager.register(this);
        super.onResume();
    }

    @Override
    public void completed(HttpResponse3 response) {
        try {
            // A parse failure, or an exception from onFinished, is logged and reported through
            // failProgress with the data_error string instead of reaching the caller; onFinished
            // runs only when parsing returns normally.
            this.parseResponse(response);
            this.onFinished(null);
        } catch (Exception e) {
            this.logger.error(e, e);
            e.printStackTrace();
            this.failProgress(getString(R.string.data_error));
        }

    }

    /**
     * Empty hook, called with null after each successful parse; subclasses override it to react.
     */
    public void onFinished(Long value) {
    }

    public abstract void parseResponse(HttpResponse3 response);

    @Override
    public void exception(Exception exception, NetworkError error) {
        LogUtil.error(">>>>>>>","exception!!!");
        // Posting to the handler runs the dialog code on the looper of the thread that created
        // this fragment, whichever thread reports the exception.
        Message msg = Message.obtain();
        msg.what = MSG_SHOW_ERROR;
        msg.obj = "网络请求失败!!!" ;
        messageHandler.sendMessage(msg);
    }

    public boolean acceptResponse(HttpRequest request) {
        return true;
    }

    private final int MSG_SHOW_ERROR = 1;
    private final int MSG_DISMISS = 2;
    private final int MSG_RESET = 3;
    private final long dismissDelay = 2000;
    private final long cooldownDelay = 60000;

    // Shows a network error at most once per cooldown period and hides it after a short delay
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_SHOW_ERROR:
                    // Example: an error at 0 s shows the dialog, which is dismissed at 2 s; errors
                    // before the reset at 60 s are dropped even after the dialog is gone.
                    if (!sErrorCooling) {
                        sErrorCooling = true;
                        sendEmptyMessageDelayed(MSG_RESET, cooldownDelay);
                        if (loadingDialog != null && loadingDialog.isShowing()) {

                        } else {
                            String errorMsg = (String) msg.obj;
                            showLoadingDialog(mActivity, errorMsg);
                            sendEmptyMessageDelayed(MSG_DISMISS,dismissDelay);
                        }
                    }
                    break;
                case MSG_DISMISS:
                        dismissLoadingDialog();
                    break;
                case MSG_RESET:
                    sErrorCooling = false;
                    break;
            }

        };
    };

    /**
     * Despite its name, this shows the given text as a message dialog, and a null context does
     * nothing. Each call builds a new Dialog and replaces loadingDialog, so only the latest one
     * can be dismissed here.
     */
    public void showLoadingDialog(Context activity, String errorMsg) {

        if (activity != null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_default_view, null);
            TextView tvContent = (TextView) view.findViewById(R.id.dailog_content_tv);
            // An empty message keeps the text set in the layout.
            if (!TextUtils.isEmpty(errorMsg)) {
                tvContent.setText(errorMsg);
            }
            loadingDialog = new Dialog(activity, R.style.Theme_CustomDialog2);
            loadingDialog.setContentView(view);
            loadingDialog.show();

        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
