package com.elveza.android.gubainfo.adapter.homepage.qa.item;

import com.elveza.android.content.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.service.guba.bean.qa.HotList;
import com.elveza.service.guba.bean.qa.V2.QuestionUserV2;

/**
 * <pre>
 *     Description : 用户主页“提问”列表的问题条目：与全部列表中未回答的问题同样展示
 * </pre>
 */
public class UserHomeQAQuestionItemAdapter extends ItemViewAdapter<QuestionUserV2> {

  private final UserHomeQAListAllItemAdapter listAllItemAdapter = new UserHomeQAListAllItemAdapter();

  @Override
  public void bindData(ItemViewHolder holder, QuestionUserV2 questionUser, int position) {
    // A question with no answer user binds as the question-only row of the all list.
    HotList item = new HotList();
    item.setQuestionUser(questionUser);
    listAllItemAdapter.bindData(holder, item, position);
  }

  @Override
  protected int onGetLayoutId() {
    return R.layout.item_gb_home_qa_list_all;
  }
}
