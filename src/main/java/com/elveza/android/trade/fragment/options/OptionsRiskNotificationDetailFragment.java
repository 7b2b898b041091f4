/*
 * Shows one options risk notification supplied by the caller. onCreate reads it from the fragment
 * arguments, onCreateView inflates the layout, and onActivityCreated calls fillViews to set up the
 * title bar and fill the text fields from it.
 */
package com.elveza.android.trade.fragment.options;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.socket.protocol.tp30037.dto.OptionsTodayRiskNotification;
import com.elveza.android.trade.util.OptionsTradeUtil;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.service.trade.common.TradeRule;

public class OptionsRiskNotificationDetailFragment extends TradeBaseFragment {

    /**
     * Set only in onCreate; stays null if the arguments are missing or hold nothing under the key.
     */
    OptionsTodayRiskNotification detailNotification;

    private EMTitleBar titleBar;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getArguments();
        if (b != null) {
            // The cast expects an OptionsTodayRiskNotification under this key; any other
            // Serializable stored there throws ClassCastException.
            detailNotification = (OptionsTodayRiskNotification) b.getSerializable("bundle_key_options_risk_notification");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in rootView because fillViews finds every child through it later.
        rootView = inflater.inflate(R.layout.options_fragment_risk_notification_detail,container,false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so rootView is already inflated when fillViews reads it.
        fillViews();
    }

    private void fillViews(){
        titleBar = (EMTitleBar) rootView.findViewById(R.id.frame_titlebar_layout);
        titleBar.setTitleText("");
        titleBar.hiddenRightCtv();
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is skipped while the activity is already finishing, so a second tap during
                // the close does nothing.
                if (!mActivity.isFinishing()) {
                    mActivity.onBackPressed();
                }
            }
        });
        // Without a notification, only the title bar is set up and the detail rows keep their
        // layout text.
        if(detailNotification!=null){
            TextView tzrq_tv = (TextView) rootView.findViewById(R.id.tzrq_tv);
            tzrq_tv.setText(TradeUtils.normalizeDate(detailNotification.fsrq));
            TextView khmc_tv = (TextView) rootView.findViewById(R.id.khmc_tv);
            // The account name comes from OptionsTradeUtil, not from the notification.
            khmc_tv.setText(OptionsTradeUtil.getOptionAccountName());
            TextView tzsj_tv = (TextView) rootView.findViewById(R.id.tzsj_tv);
            tzsj_tv.setText(TradeRule.formatTime(detailNotification.fssj));
            TextView zczh_tv = (TextView) rootView.findViewById(R.id.zczh_tv);
            zczh_tv.setText(detailNotification.zczh);
            TextView fxbs_tv = (TextView) rootView.findViewById(R.id.fxbs_tv);
            // fxbs is passed through OptionsTradeUtil.getAdjustmentNotice rather than shown raw.
            fxbs_tv.setText(OptionsTradeUtil.getAdjustmentNotice(detailNotification.fxbs));
            TextView tznr_tv = (TextView) rootView.findViewById(R.id.tznr_tv);
            tznr_tv.setText(detailNotification.tznr);
        }
    }

}
