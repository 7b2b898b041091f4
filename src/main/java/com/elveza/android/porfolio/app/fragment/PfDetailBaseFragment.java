/*
 * Base fragment for a portfolio detail screen. It inflates the detail layout and, once the
 * activity exists, wires up the message bar inside it. The bar always shows a fixed prompt. A
 * click logs an event and opens the entrust records, and releasing the clear key logs a close
 * event.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.message.MessageBarUtil;
import com.elveza.android.message.widget.MessageBar;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PfModelFragment;
import com.elveza.android.porfolio.util.PfComboNavigator;

public class PfDetailBaseFragment extends PfModelFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pf_fragment_detail, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This is placed after super so that the view returned by onCreateView is already in place
        // for setupMessageBar to search.
        setupMessageBar();
    }

    /**
     * 初始化信息栏
     */
    private void setupMessageBar() {
        // Without a view there is nothing to attach, so the message bar setup is skipped.
        if (getView() != null) {
            View messageBar = getView().findViewById(R.id.v_message_bar_holder);
            MessageBarUtil.attach(messageBar);
            ((MessageBar) messageBar.getParent()).setTextFormatter(new MessageBar.TextFormatter() {
                @Override
                public String format(int index) {
                    // The index is ignored, so every message shows the same text.
                    return "查看全部委托记录";
                }
            });
            messageBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EMLogEvent.w(v, "tzzh.xxtx.view");
                    PfComboNavigator.openEntrustRecords(getContext());
                }
            });
            messageBar.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (keyCode == KeyEvent.KEYCODE_CLEAR) {
                            // 信息条关闭事件
                            EMLogEvent.w(v, "tzzh.xxtx.close");
                        }
                    }
                    // Returning false leaves the key event unconsumed, so normal key handling
                    // continues after the log call.
                    return false;
                }
            });
        }
    }
}
