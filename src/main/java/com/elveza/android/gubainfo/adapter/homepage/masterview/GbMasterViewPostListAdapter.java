/*
 * Maps each row object of the post list to one of four view types and builds the item adapter that
 * renders it. getViewType is asked for each row, and its result is passed to
 * onCreateItemViewAdapter, so the two methods must agree on the TYPE_ constants. Post view objects
 * become either ordinary post rows or PK rows. GbError becomes an error row, and anything else
 * falls through to an empty row.
 */
package com.elveza.android.gubainfo.adapter.homepage.masterview;

import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.bean.GbError;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.item.FollowGbPostListItemAdapter;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.item.GbErrorItemAdapter;
import com.elveza.android.gubainfo.list.adapter.item.PKListItemViewAdapter;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.lib.ui.recyclerview.adapter.EmptyItemAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.service.guba.bean.GbPK;

/**
 * <pre>
 *     Description : 股吧首页帖子列表适配器
 * </pre>
 */
public class GbMasterViewPostListAdapter extends MultiRecyclerViewAdapter<Object> {

  public static final int TYPE_EMPTY = 0;
  public static final int TYPE_ERROR = 1;
  public static final int TYPE_POST_LIST = 2;
  public static final int TYPE_POST_LIST_PK = 3;

  /**
   * <pre>
   *     Description : 获得某个位置的条目类型
   * </pre>
   */
  @Override
  public int getViewType(Object o, int position) {
    if (o instanceof PostArticleVo) {
      PostArticleVo postArticleVo = (PostArticleVo) o;
      // 51: PK post
      if ((postArticleVo.getSourceData().getPostTypeFormat() == 51)) {
        // A post of type 51 becomes a PK row only when its extend object really is a GbPK. If the
        // extend object is null or of another class, the post falls through to an ordinary post
        // row.
        if (postArticleVo.getExtendObject() instanceof GbPK) {
          return TYPE_POST_LIST_PK;
        }
      }
      return TYPE_POST_LIST;
    }
    if (o instanceof GbError) {
      return TYPE_ERROR;
    }
    return TYPE_EMPTY;
  }

  /**
   * <pre>
   *     Description : 获得某个条目类型的适配器对象
   * </pre>
   */
  @Override
  public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
    switch (viewType) {
      case TYPE_ERROR:
        return new GbErrorItemAdapter();
      case TYPE_POST_LIST:
        return new FollowGbPostListItemAdapter();
      case TYPE_POST_LIST_PK:
        return new PKListItemViewAdapter();
      case TYPE_EMPTY:
      default:
        return new EmptyItemAdapter<>();
    }
  }
}
