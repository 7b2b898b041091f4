/*
 * Shows the message of a QAError row in the Q&A list's tip text.
 */
package com.elveza.android.gubainfo.adapter.homepage.qa.item;

import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.adapter.homepage.qa.bean.QAError;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.StringUtil;

/**
 * <pre>
 *     Description : 用户主页中问答内容错误条目
 *     Refer to    : {@link com.elveza.android.gubainfo.adapter.homepage.qa.UserHomeQAAdapter}
 * </pre>
 */
public class UserHomeQAErrorItemAdapter extends ItemViewAdapter<QAError> {

  @Override
  public void bindData(ItemViewHolder itemViewHolder, QAError qaError, int i) {
    //提示
    TextView tipTv = (TextView) itemViewHolder.getView(R.id.tip);
    //判断错误的类型
    int errorCode = qaError.getErrorCode();
    String errorMessage = qaError.getErrorMessage();
    // Codes 0 and 1 substitute a default text, 暂无数据 and 网络错误, only when the message is blank. Any
    // other code shows the message as given, even when it is blank.
    switch (errorCode) {
      case 0:
        errorMessage = StringUtil.isBlank(errorMessage) ? "暂无数据" : errorMessage;
        break;
      case 1:
        errorMessage = StringUtil.isBlank(errorMessage) ? "网络错误" : errorMessage;
        break;
      default:
        break;
    }
    tipTv.setText(errorMessage);
  }

  @Override
  protected int onGetLayoutId() {
    return R.layout.item_gb_error_item;
  }
}
