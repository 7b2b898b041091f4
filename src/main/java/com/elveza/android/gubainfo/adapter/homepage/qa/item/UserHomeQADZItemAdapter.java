/*
 * Binds the header of a user's Q&A page that invites visitors to ask that user a paid question.
 * When UserHomeHelper.isMe is true for the viewed user id, or the data is not marked DZ, the
 * header collapses to zero height and nothing else is bound. Otherwise it shows the ask count, the
 * price and three answer totals. A tap then records a tracking event and opens the add-question
 * screen.
 */
package com.elveza.android.gubainfo.adapter.homepage.qa.item;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.WenDaAddQuestionActivity;
import com.elveza.android.gubainfo.fragment.UserHomeQAFragment;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.lib.content.ContentRegistry;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.service.guba.bean.qa.DZData;

/**
 * <pre>
 *     Description : 用户主页中问答内容的顶部
 * </pre>
 */
@Deprecated
public class UserHomeQADZItemAdapter extends ItemViewAdapter<DZData> {

  @Override
  public void bindData(ItemViewHolder itemViewHolder, DZData data, int i) {
    LinearLayout llDZ = (LinearLayout) itemViewHolder.getView(R.id.ll_dz);
    RelativeLayout rlDZ = (RelativeLayout) itemViewHolder.getView(R.id.rl_isDz);
    TextView questionTotal = (TextView) itemViewHolder.getView(R.id.tv_post_question_count);
    TextView rewardTotal = (TextView) itemViewHolder.getView(R.id.text_qa_question_reward_money);
    LinearLayout llTotalCount = (LinearLayout) itemViewHolder.getView(R.id.ll_total_count);
    TextView answerTotal = (TextView) itemViewHolder.getView(R.id.tv_qa_answer_total);
    TextView bestTotal = (TextView) itemViewHolder.getView(R.id.tv_qa_best_total);
    TextView likeTotal = (TextView) itemViewHolder.getView(R.id.tv_qa_like_total);

    Context context = itemViewHolder.getDataStore().get(UserHomeQAFragment.$CONTEXT);
    String currentUserId = itemViewHolder.getDataStore().get(UserHomeQAFragment.$OTHERUSERID);
    // Collapsing works through the layout height, so the other branch must set WRAP_CONTENT again.
    // Otherwise a holder bound once in the collapsed state would stay at zero height.
    if (UserHomeHelper.isMe(currentUserId) || !data.isDZ()) {
      ViewGroup.LayoutParams layoutParams = llDZ.getLayoutParams();
      layoutParams.height = 0;
      llDZ.setLayoutParams(layoutParams);
      return;
    }
    ViewGroup.LayoutParams layoutParams = llDZ.getLayoutParams();
    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    llDZ.setLayoutParams(layoutParams);
    int money = data.getMoney();
    String moneyString = "￥" + money + "向他提问";
    questionTotal.setText(data.getAnswerTotal() + "人问过");
    rewardTotal.setText(moneyString);
    // The context from the data store is cast to ContentBaseActivity so that the nickname and
    // introduction can be read from that activity's ContentRegistry data. A context of any other
    // class makes this cast throw.
    ContentBaseActivity activity = (ContentBaseActivity) context;
    String userNameStr = ContentRegistry.getData(activity).get(UserHomeHelper.$nickName);
    String userIntroduceStr = ContentRegistry.getData(activity).get(UserHomeHelper.$introduce);
    rlDZ.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Tracking.newEvent("wenda.profile.ask", v)
            .put("infoCode", data.getUserId() + "")
            .send();
        // The extras pass the answerer's name, id, introduction and price, with QuestionType fixed
        // to the string 1. The id goes as a string and the price as an int.
        Intent intent = new Intent(context, WenDaAddQuestionActivity.class);
        intent.putExtra("QuestionType", "1");
        intent.putExtra("AnswererName", userNameStr);
        intent.putExtra("AnswererId", data.getUserId() + "");
        intent.putExtra("QuestionMoney", money);
        intent.putExtra("AnswererIntroduction", userIntroduceStr);
        context.startActivity(intent);
      }
    });
    answerTotal.setText(data.getAIdTotal() + "");
    bestTotal.setText(data.getBestAIdTotal() + "");
    likeTotal.setText(data.getLikeAIdTotal() + "");
  }

  @Override
  protected int onGetLayoutId() {
    return R.layout.item_gb_home_qa_head_dz;
  }

}
