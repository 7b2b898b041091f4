/*
 * One step of a KaihuBaseFragment flow. Tapping the image or the button starts a video capture;
 * onActivityResult then uploads the recorded file from AnyChatConfig's path. A KaihuResultEvent
 * with code 30002 either posts an AccountStepEvent for step 2 or toasts the server's message.
 */
package com.elveza.android.account.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.account.event.AccountStepEvent;
import com.elveza.android.kaihu.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.util.KaihuUtils;
import com.elveza.android.openacc.config.AnyChatConfig;
import com.elveza.kaihu.R;
import com.elveza.server.kaihu.event.KaihuResultEvent;

import de.greenrobot.event.EventBus;

public class AccountTakeVideoFragment extends KaihuBaseFragment {

    private ImageView retakeVideoImage;

    private Button retakeVideoButton;

    public AccountTakeVideoFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_take_video;
    }

    @Override
    protected void initView() {
        retakeVideoImage = (ImageView) mParentView.findViewById(R.id.iv_account_retake_video);
        retakeVideoButton = (Button) mParentView.findViewById(R.id.btn_account_retake_video);

        retakeVideoImage.setOnClickListener(retakeVideoListener);
        retakeVideoButton.setOnClickListener(retakeVideoListener);
    }

    @Override
    protected void complete(KaihuResultEvent event) {
        // Only code 30002 is handled, and event.data must be a Boolean for the cast. A true value
        // moves the flow to step 2 without refresh. A false or null value shows event.message; the
        // "" prefix makes a null message print as "null".
        if (event.code == 30002) {
            printEvent(event);
            if (event.data != null) {
                boolean isSuccess = (boolean) event.data;
                if (isSuccess) {
                    EventBus.getDefault().post(new AccountStepEvent().setNeedRefresh(false).setStep(2));
                } else {
                    KaihuUtils.showToast(mContext, "" + event.message);
                }
            } else {
                KaihuUtils.showToast(mContext, "" + event.message);
            }
        }
    }

    @Override
    protected void error(KaihuResultEvent event) {
        // Errors with the same code are logged and handed to checkNetError; other codes are
        // ignored.
        if (event.code == 30002) {
            printEvent(event);
            checkNetError(event);
        }
    }

    private View.OnClickListener retakeVideoListener = new View.OnClickListener() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onClick(View v) {
            // The path is appended to mBaseUrl with no separator added, so the address depends on
            // how mBaseUrl ends.
            KaihuUtils.startVideoCapture(mContext, AccountTakeVideoFragment.this,
                    mBaseUrl + "api/BZHall/ResetPwdUploadIdentification?type=3", "", 0);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode 0 is acted on. The recorder is switched off first; the stored path is
        // then uploaded with a loading dialog, unless it is null or empty.
        if (resultCode == 0) {
            AnyChatConfig.getInstance().setRecordActive(false);
            String path = AnyChatConfig.getInstance().getVideoPath();
            Log.d(mLogTag, "" + path);
            if (!TextUtils.isEmpty(path)) {
                mKaihuApi.uploadVideo(mBaseUrl, path);
                showLoadingDialog();
            }
        }
    }
}
