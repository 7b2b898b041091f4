/*
 * Binds a PK post row whose extend object is a GbPK. It binds, in order, the two-button PK view,
 * the shared slices, the related topic and the post text.
 */
package com.elveza.android.gubainfo.list.adapter.item;

import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.lib.content.slice.SliceManager;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.service.guba.bean.GbPK;

public class PKListItemViewAdapter extends ItemViewAdapter<PostArticleVo>{
  private SliceManager<PostArticleVo> itemViewSliceManager = new SliceManager<>(PostArticleVo.class);

  @Override
  protected int onGetLayoutId() {
    return R.layout.guba_item_pk;
  }

  @Override
  public void bindData(ItemViewHolder viewHolder, final PostArticleVo data,final int position) {
    // Any other item, including a null item or one without a GbPK, leaves the holder's views
    // untouched, so a recycled holder keeps whatever it showed before.
    if (data != null && data.getExtendObject() != null && (data
        .getExtendObject() instanceof GbPK)) {
      PostItemBindHelper.showPKWith2Button(viewHolder, (GbPK) data.getExtendObject(),data,position);
      itemViewSliceManager.bind(viewHolder, data,position);
      if(data.getSourceData()!=null){
        PostItemBindHelper.setTopic(viewHolder.getView(R.id.topic_layout),data.getSourceData().getRelate_topic(),"","");
      }
      TextView textView = (TextView) viewHolder.getView(R.id.textView_title);
      // The title view may be absent from the layout, in which case the text is skipped.
      if(textView!=null){
        PostItemBindHelper.setPostContent(textView,data.getText());
      }
    }
  }
}
