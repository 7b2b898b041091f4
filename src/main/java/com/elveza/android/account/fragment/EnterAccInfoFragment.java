/*
 * One screen of a reset-password flow. It titles the bar, sends the left button to the fragment's
 * own onBackPressed, and has the next-step button post an AccountStepEvent with step 0; upload
 * results passed to complete are ignored.
 */
package com.elveza.android.account.fragment;

import android.view.View;
import android.widget.Button;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.account.event.AccountStepEvent;
import com.elveza.android.kaihu.fragment.KaihuBaseFragment;
import com.elveza.kaihu.R;
import com.elveza.server.kaihu.event.KaihuResultEvent;

import de.greenrobot.event.EventBus;

public class EnterAccInfoFragment extends KaihuBaseFragment implements View.OnClickListener {

    private Button nextStepButton;

    public EnterAccInfoFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_enter_acc_info;
    }

    @Override
    protected void initView() {
        setTitleBarText("重置密码");
        setLeftAsBack(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Uses KaihuBaseFragment's back handling instead of finishing the activity, unlike
                // CheckVerifyCodeFragment.
                EnterAccInfoFragment.this.onBackPressed();
            }
        });
        nextStepButton = (Button) mParentView.findViewById(R.id.next_step);
        nextStepButton.setOnClickListener(this);
    }

    @Override
    protected void complete(KaihuResultEvent event) {

    }

    @Override
    public void onClick(View v) {
        // Matched by view id; the step is set directly on the event's field rather than through
        // setStep.
        if (v.getId() == R.id.next_step) {
            AccountStepEvent event = new AccountStepEvent();
            event.step = 0;
            EventBus.getDefault().post(event);
        }
    }
}
