/*
 * Shows a service agreement. The title bar gets a fixed heading and a back action that finishes
 * the host activity, and the title and body come from the PROTOCOL_TITLE and PROTOCOL_CONTENT
 * arguments. When the body begins with the title followed by a newline, that first line is removed
 * so the title isn't shown twice.
 */
package com.elveza.android.common.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.ui.titlebar.EMTitleBar;

/**
 * 协议内容界面
 */
public class ProtocolContentFragment extends TradeBaseFragment {
    private TextView contentText;
    private TextView titleText;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_protocol_content;
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();

        EMTitleBar titleBar = (EMTitleBar) mRootView.findViewById(R.id.tradeTitleBar);
        titleBar.setTitleText("服务协议");
        titleBar.setVisibility(View.VISIBLE);
        titleBar.hiddenRightCtv();
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        titleText = (TextView) mRootView.findViewById(R.id.tv_title);
        contentText = (TextView) mRootView.findViewById(R.id.text_kaihu_paper_content);

        if (getArguments() != null) {
            String content = getArguments().getString("PROTOCOL_CONTENT");
            String title = getArguments().getString("PROTOCOL_TITLE");
            if (content != null && title != null) {
                // For example, title "Terms" and content "Terms\nBody" give index 0, so substring
                // starts at 0 + 5 + 1 and leaves "Body".
                if (content.startsWith(title + "\n")) {
                    int index = content.indexOf(title);
                    if (index != -1) {
                        content = content.substring(index + title.length() + 1);
                    }
                }
            }
            // A null content shows as empty text; the title is set as it is.
            contentText.setText(content == null ? "" : content);
            titleText.setText(title);
        }

        // The confirm button closes the whole activity, like the title bar's back action.
        Button backButton = (Button) mRootView.findViewById(R.id.sure_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
    }
}
