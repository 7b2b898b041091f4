/*
 * Screen showing the review status of submitted account data, with a back arrow and one next-step
 * button. Pressing the button posts an AccountStepEvent with step 0 on the default EventBus
 * instead of navigating itself, so whichever subscriber handles that event decides what comes
 * next. Result events passed to complete are ignored.
 */
package com.elveza.android.account.fragment;

import android.view.View;
import android.widget.Button;

import com.elveza.android.account.event.AccountStepEvent;
import com.elveza.android.kaihu.fragment.KaihuBaseFragment;
import com.elveza.kaihu.R;
import com.elveza.server.kaihu.event.KaihuResultEvent;

import de.greenrobot.event.EventBus;

public class ResultFragment extends KaihuBaseFragment implements View
        .OnClickListener {

    private Button nextStepButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_show_result;
    }

    @Override
    protected void initView() {
        setTitleBarText("资料审核状态");
        setLeftAsBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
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
        // Only the next-step button is registered with this listener, and the id check keeps any
        // other view from posting the step event.
        if (v.getId() == R.id.next_step) {
            AccountStepEvent accountStepEvent = new AccountStepEvent();
            accountStepEvent.step = 0;
            EventBus.getDefault().post(accountStepEvent);
        }
    }
}
