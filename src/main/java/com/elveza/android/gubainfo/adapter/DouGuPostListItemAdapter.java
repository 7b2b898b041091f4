/*
 * Binds one post row for PostArticleVo items, including DouGu extension data when present. On a
 * full bind, a SliceManager first attaches to the holder and binds its slices. PostItemBindHelper
 * then fills the top mark, the header and the remaining fields. A closed icon is shown for closed
 * DouGu positions, and colors are chosen by the hosting fragment read from the holder's extras.
 * Partial updates rebind only the slices, and only for a "dougu" payload.
 */
package com.elveza.android.gubainfo.adapter;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.list.fragment.GubaCFHPostListFragment;
import com.elveza.android.gubainfo.list.fragment.GubaHotPostListFragment;
import com.elveza.android.gubainfo.list.fragment.GubaPostListFragment;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.DouGuInfoExtBean;
import com.elveza.android.lib.content.slice.SliceManager;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.SkinColors;

import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class DouGuPostListItemAdapter extends ItemViewAdapter<PostArticleVo> {

    /**
     * One SliceManager per adapter instance, shared by all holders it binds; attachViewHolder runs
     * before bindSliceData for each holder.
     */
    private SliceManager<PostArticleVo> itemViewSliceManager = new SliceManager<>(PostArticleVo.class);

    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_dougu_post_list_item;
    }

    @Override
    public void bindData(ItemViewHolder vh, PostArticleVo postArticle, int position) {

        final Fragment thisFragment = vh.getExtras().get(PostItemBindHelper.$thisFragment);

        itemViewSliceManager.attachViewHolder(vh);

        final TextView istopView = vh.findView(R.id.txt_istop);
        itemViewSliceManager.bindSliceData(vh, postArticle, position);

        //绑定帖子置顶数据
        PostItemBindHelper.setPostIsTop(postArticle, istopView);
        //绑定头像相关数据
        PostItemBindHelper.bindPostHeadData(vh);
        ImageView closedIconView = vh.findView(R.id.img_closed_icon);
        // The icon shows only for a valid DouGu post whose close status is 1; every other post
        // hides it. The extension object is cast to DouGuInfoExtBean only after isValidDouGu
        // passes.
        if (postArticle.isValidDouGu()) {
            DouGuInfoExtBean douGuInfoExtBean = (DouGuInfoExtBean) postArticle.getExtendObject();
            if (douGuInfoExtBean.getDougu_Info().getClose_position_status() == 1) {
                closedIconView.setVisibility(View.VISIBLE);
            } else {
                closedIconView.setVisibility(View.GONE);
            }
        } else {
            closedIconView.setVisibility(View.GONE);
        }
        // The skin drawable is set on every bind. In the three post-list fragments under the
        // DEFAULT theme, it is replaced below by the black-mode icon.
        closedIconView.setImageDrawable(SkinManager.getSkinTheme().getDrawable(R.drawable.gb_dougu_closed_icon));
        int contentColorRes = R.color.em_skin_color_15_1;
        // Rows hosted by GubaPostListFragment, GubaCFHPostListFragment or GubaHotPostListFragment
        // use content color 15 and the black list background. Any other host, or none, uses color
        // 15_1 and the plain skin color 5 background.
        if (thisFragment instanceof GubaPostListFragment || thisFragment instanceof GubaCFHPostListFragment || thisFragment instanceof GubaHotPostListFragment) {
            contentColorRes = R.color.em_skin_color_15;
            //设置分割线、背景颜色等
            vh.findView(R.id.viewBottomLine).setBackgroundColor(SkinColors.getSkinColor(R.color.guba_post_list_view_bg));
            vh.itemView.setBackground(SkinManager.getSkinTheme().getDrawable(R.drawable.gubainfo_list_item_bg_black));
            if(SkinManager.getSkinTheme() == SkinTheme.DEFAULT){
                closedIconView.setImageResource(R.drawable.gb_dougu_closed_icon_blackmode);
            }
        } else {
            //设置分割线、背景颜色等
            vh.findView(R.id.viewBottomLine).setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_6));
            vh.itemView.setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_5));
        }
        //绑定其余数据
        PostItemBindHelper.bindOtherData(vh, postArticle, position, "theme_black", "", "",
                istopView == null ? "" : istopView.getText().toString(), contentColorRes, false);
        TextView txtContent = vh.findView(R.id.txt_content);
        // bindOtherData gets the top-mark text, or "" when the layout has no such view. The
        // content color is applied after that call, so the text ends with the color chosen above.
        txtContent.setTextColor(SkinColors.getSkinColor(contentColorRes));
    }

    @SuppressWarnings("unchecked") @Override public void bindData(ItemViewHolder vh, PostArticleVo dataItem, int position, List<Object> payloads) {
        // Empty or null payloads return without rebinding anything in this method.
        if (CollectionUtils.isEmpty(payloads))
            return;

        // Only a first payload equal to "dougu" triggers a slice rebind; any other payload is
        // ignored here.
        if (payloads.get(0) instanceof String && "dougu"
                .equals(payloads.get(0))) {

            itemViewSliceManager.bindSlicePayloads(vh, dataItem, position,payloads);
        }
    }

}
