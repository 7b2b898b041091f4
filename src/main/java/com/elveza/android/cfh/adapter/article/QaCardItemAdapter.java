package com.elveza.android.cfh.adapter.article;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.cfh.adapter.listener.ListenerKeys;
import com.elveza.android.content.R;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.service.cfh.bean.CFHQaCardBean;

/**
 * 问答卡片：一组答主（昵称、回答数、简介），“更多”打开卡片给出的页面，点击答主进入其主页
 */
public class QaCardItemAdapter extends ItemViewAdapter {

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_qa_card_view;
    }

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        final CFHQaCardBean bean = (CFHQaCardBean) data;
        TextView more = (TextView) holder.findView(R.id.tv_more);
        more.setText(bean.moreText);
        more.setVisibility(TextUtils.isEmpty(bean.moreUrl) ? View.GONE : View.VISIBLE);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.newBuilder("", "").param("url", bean.moreUrl).navigate(v.getContext());
            }
        });

        final Activity activity = holder.getContextMap().get(ListenerKeys.activityKey);
        LinearLayout rows = (LinearLayout) holder.findView(R.id.ll_rows);
        rows.removeAllViews();
        if (bean.item == null) {
            return;
        }
        for (final CFHQaCardBean.CfhQaVO vo : bean.item) {
            TextView row = new TextView(rows.getContext());
            StringBuilder text = new StringBuilder(vo.nickname == null ? "" : vo.nickname);
            if (vo.answerCount > 0) {
                text.append("  ").append(vo.answerCount).append("个回答");
            }
            if (!TextUtils.isEmpty(vo.summary)) {
                text.append("\n").append(vo.summary);
            }
            row.setText(text);
            row.setMaxLines(3);
            row.setEllipsize(TextUtils.TruncateAt.END);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(vo.uid) && activity != null) {
                        ModuleRouter.getService(GubaActionHandler.class).startUserHomeCFHH5Activity(activity, vo.uid, 4);
                    }
                }
            });
            rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
