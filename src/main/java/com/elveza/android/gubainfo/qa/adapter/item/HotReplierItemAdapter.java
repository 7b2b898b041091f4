/*
 * Binds a recommended answerer (DZInfo) into a row with an avatar, a nickname, an optional
 * introduction and an ask button. The user id is turned into a string once and shared by the
 * avatar load, the ask intent and the avatar click. Tapping the button starts
 * WenDaAddQuestionActivity with the answerer's name, id, introduction and the DZInfo money as
 * extras. Tapping the avatar logs a tracking event and opens that user's home page.
 */
package com.elveza.android.gubainfo.qa.adapter.item;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.WenDaAddQuestionActivity;
import com.elveza.android.gubainfo.qa.fragment.QAHomeFragment;
import com.elveza.android.gubainfo.qa.ui.CircleImageView;
import com.elveza.android.gubainfo.qa.util.QAShowTextUtil;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.UserAvatar;
import com.elveza.service.guba.bean.qa.V2.DZInfo;

/**
 * @describe RecyclerView的Adapter
 * 热门回答者
 */
@Deprecated
public class HotReplierItemAdapter extends ItemViewAdapter<DZInfo> {

    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_item_qa_home_hot_replier;
    }

    @Override
    public void bindData(ItemViewHolder holder, DZInfo data, int position) {
        final Context context = holder.getContextMap().get(QAHomeFragment.$CONTEXT);

        //初始化View
        RelativeLayout rlHotReplier = (RelativeLayout) holder.getView(R.id.rl_hot_replier);
        CircleImageView head = (CircleImageView) holder.getView(R.id.img_qa_head);
        TextView nickname = (TextView) holder.getView(R.id.text_qa_nickname);
        TextView introduce = (TextView) holder.getView(R.id.text_qa_introduce);
        TextView btnAsk = (TextView) holder.getView(R.id.btn_ask);

        //渲染界面
        final String uid = data.getUserV2().getUserId() + "";
        //头像网络加载
        UserAvatar.loadAvatar(head, 141, R.drawable.guba_icon_default_head, uid, 0, 0);

        //文字内容
        String symbolName = context.getString(R.string.gubainfo_qa_symbols_name_hint);
        String tempNickname = QAShowTextUtil.getText(data.getUserV2().getUserName(), symbolName);
        String tempIntroduce = QAShowTextUtil.getText(data.getUserV2().getUserDesc(), "");

        nickname.setText(tempNickname);
        // Visibility is set in both branches because holders are reused: a row that once hid a
        // blank introduction must show it again when bound to a user who has one.
        if (StringUtil.isBlank(tempIntroduce)) {
            introduce.setVisibility(View.GONE);
        } else {
            introduce.setVisibility(View.VISIBLE);
            introduce.setText(tempIntroduce);
        }

        final String finalNickname = tempNickname;
        final String finalIntroduce = tempIntroduce;
        // The final copies let the anonymous listener read the values bound here; money is an int
        // taken from DZInfo, not from a question.
        final int finalMoney = data.getMoney();

        btnAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WenDaAddQuestionActivity.class);
                // QuestionType is passed as the string 1 and QuestionMoney as an int, so the
                // receiving activity must read them with matching extra types.
                intent.putExtra("QuestionType", "1");
                intent.putExtra("AnswererName", finalNickname);
                intent.putExtra("AnswererId", uid);
                intent.putExtra("QuestionMoney", finalMoney);
                intent.putExtra("AnswererIntroduction", finalIntroduce);

                context.startActivity(intent);
            }
        });

        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("info.wenda.index.master", v).put("infoCode", uid).send();
                StartActivityUtils.startUserHomePage(context, uid, 4);
            }
        });
    }
}
