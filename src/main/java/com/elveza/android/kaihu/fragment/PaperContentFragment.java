/*
 * Shows one protocol from a cached list: the trade list or the fund list, chosen by the
 * "is_fund_protocol" flag, at the index given by "protocol_position". initView loads the cached
 * list from KaihuPrefs and shows it, or asks mKaihuApi for it when the cache is empty. complete()
 * then stores the returned list and version, or falls back to the cache, and shows the entry. A
 * checkbox enables or disables the next button. Leaving the screen for a fund protocol reports the
 * checkbox state as the activity result.
 */
package com.elveza.android.kaihu.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.data.KaihuPrefs;
import com.elveza.server.kaihu.bean.ProtocolInfo;
import com.elveza.server.kaihu.event.KaihuEvent;

import java.util.List;
import java.util.Map;

public class PaperContentFragment extends KaihuBaseFragment {

    private TextView contentView;

    private CheckBox agreeCheck;

    //位置
    private int protocolPosition;

    //是否是基金协议
    private boolean isFundProtocol = false;

    /**
     * The two lists are kept apart, so each response type updates only its own list and cache.
     */
    private List<ProtocolInfo> protocols;
    private List<ProtocolInfo> fundProtocols;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_paper_content;
    }

    @Override
    protected void initView() {

        setLeftAsBack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.finish();
            }
        });

        /**获取交易协议*/
        protocols = KaihuPrefs.loadProtocolContent(mActivity);
        fundProtocols = KaihuPrefs.loadFundProtocolContent(mActivity);

        //展示第几份协议
        Bundle bundle = (Bundle) getParameter("kaihu_para_key");
        // With no bundle, the first protocol is shown and isFundProtocol stays false.
        protocolPosition = 0;
        if (bundle != null) {
            protocolPosition = bundle.getInt("protocol_position", 0);
            isFundProtocol = bundle.getBoolean("is_fund_protocol");
        }

        contentView = (TextView) mParentView.findViewById(R.id.text_kaihu_paper_content);
        TextView agreePapar = (TextView) mParentView.findViewById(R.id.text_agree_paper);
        agreeCheck = (CheckBox) mParentView.findViewById(R.id.check_agree_paper);

        if (!isFundProtocol) {
            // An empty or missing cache calls checkStep with the stored version. The view stays
            // blank until complete() receives type 12002.
            if (protocols == null || protocols.isEmpty()) {
                mKaihuApi.checkStep(mBaseUrl, KaihuPrefs.loadProtocolVersion(mActivity), false);
            } else {
                showProtocol(protocols);
            }
        } else {
            // The fund path calls fetchToken instead. Its answer arrives in complete() as type
            // 10044.
            if (fundProtocols == null || fundProtocols.isEmpty()) {
                mKaihuApi.fetchToken(mBaseUrl, KaihuPrefs.loadFundProtocolVersion(mActivity));
            } else {
                showProtocol(fundProtocols);
            }
        }

        agreePapar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the label toggles the checkbox, which also runs the checked-change
                // listener below.
                agreeCheck.setChecked(!agreeCheck.isChecked());
            }
        });

        // Next only leaves the screen through onBackPressed, so it reports the same result as the
        // back key.
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        agreeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    mNextButton.setEnabled(true);
                } else {
                    mNextButton.setEnabled(false);
                }
            }
        });

        // This is set after the listener is attached. If the box starts unchecked, the listener
        // runs and enables next.
        agreeCheck.setChecked(true);

    }

    @Override
    public boolean onBackPressed() {
        // Only the fund path sets a result. Finishing the trade view leaves the activity result at
        // its default, RESULT_CANCELED.
        if (isFundProtocol) {
            //如果返回按钮点击之前有点过checkbox则返回此状态
            mActivity.setResult(agreeCheck.isChecked() ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        }
        mActivity.finish();
        return false;
    }

    @Override
    protected void complete(KaihuEvent event) {
        if (event.type == 12002) {
            printEvent(event);
            // 无新数据时读取本地保存的协议列表
            if (event.data != null) {
                protocols = (List<ProtocolInfo>) event.data;
                KaihuPrefs.saveProtocolContent(mActivity, protocols);

                //更新版本号
                Map<String, String> ext = (Map<String, String>) event.ext;
                // The version is saved together with the content, so the next checkStep sends the
                // version that matches the cached list.
                KaihuPrefs.saveProtocolVersion(mActivity, ext.get("ver"));
            } else {
                protocols = KaihuPrefs.loadProtocolContent(mActivity);
            }
            showProtocol(protocols);
        } else if (10044 == event.type) {
            printEvent(event);

            // 无新数据时读取本地保存的协议列表
            if (event.data != null) {
                fundProtocols = (List<ProtocolInfo>) event.data;
                KaihuPrefs.saveFundProtocolContent(mActivity, fundProtocols);

                //更新版本号
                Map<String, String> ext = (Map<String, String>) event.ext;
                KaihuPrefs.saveFundProtocolVersion(mActivity, ext.get("ver"));
            } else {
                fundProtocols = KaihuPrefs.loadFundProtocolContent(mActivity);
            }
            showProtocol(fundProtocols);
        }
    }

    private void showProtocol(List<ProtocolInfo> protocols) {
        // The protocol content fills the body text and its name becomes the title bar text, both
        // taken from protocolPosition.
        contentView.setText(protocols.get(protocolPosition).getProtocolContent());
        setTitleBarText(protocols.get(protocolPosition).getProtocolName());
    }
}
