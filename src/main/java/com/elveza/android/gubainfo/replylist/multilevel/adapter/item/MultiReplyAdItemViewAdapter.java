/*
 * Binds an advertisement row in the reply list from a PostRetAdVo. ReplyAdBindHelper calls fill
 * the head and title, then the ad type in the advertise response picks which of the summary text,
 * single image and three-image strip are shown. The close text hands position and item to a
 * listener taken from the context map, and a row tap opens the ad's post article. tvContent and
 * imgSingleAd are instance fields set during bindData and read by the bindAdType methods, so those
 * methods rely on the lookups made earlier in the same bind.
 */
package com.elveza.android.gubainfo.replylist.multilevel.adapter.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.list.utils.ReplyAdBindHelper;
import com.elveza.android.gubainfo.list.vo.PostRetAdVo;
import com.elveza.android.gubainfo.network.bean.AdvertiseResp;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostRetAd;
import com.elveza.android.gubainfo.replylist.multilevel.fragment.MultiReplyListFragment;
import com.elveza.android.module.launcher.internal.home.ui.SpannableTextView;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.util.NewsNavigator;

public class MultiReplyAdItemViewAdapter extends ItemViewAdapter<PostRetAdVo> {
    /**
     * Views of the row currently being bound, overwritten on every bindData call rather than kept
     * per holder.
     */
    private SpannableTextView tvContent;
    private ImageView imgSingleAd;
    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_item_multi_reply_ad;
    }

    @Override
    public void bindData(final ItemViewHolder viewHolder, final PostRetAdVo data, final int position) {


        ReplyAdBindHelper.bindReplyAdHead(viewHolder, data, position);

        tvContent = viewHolder.findView(R.id.tv_content);

        imgSingleAd = viewHolder.findView(R.id.img_single_ad);
        TextView closeView = viewHolder.findView(R.id.tv_close_post_ad);

        final MultiReplyListFragment.CloseH5AdListener closeH5AdListener = viewHolder.getContextMap().get(MultiReplyListFragment.$CloseH5AdListener);

        ReplyAdBindHelper.setTitle(viewHolder, data, position);

        PostRetAd sourceData = data.getSourceData();
        final AdvertiseResp advertiseResp = sourceData.getAdvertiseResp();
        final PostArticle postArticle = sourceData.getPostArticle();

        // Without both an advertise response and a post article, binding stops here, before the
        // type-specific views and either click listener are set.
        if (advertiseResp == null || postArticle == null) {
            return;
        }
        // An ad type outside 1 to 6 leaves all three content areas as the recycled view last had
        // them.
        int adType = advertiseResp.getAdType();
        if (adType == 1) { // 标准 1 无广告类容展示
            bindAdType1(viewHolder, data, position);
        } else if (adType == 2) { //图文 : 顶部标题，无摘要，加载中间大图
            bindAdType2(viewHolder, data, position);
        } else if (adType == 3) { //图集 : 顶部标题，无摘要，加载三图
            bindAdType3(viewHolder, data, position);
        } else if (adType == 4) { //摘要 : 顶部标题，加载摘要，无广告类内容
            bindAdType4(viewHolder, data, position);
        } else if (adType == 5) { //摘要图文 : 顶部标题，加载摘要，加载广告类型的大图
            bindAdType5(viewHolder, data, position);
        } else if (adType == 6) { //摘要图集 : 顶部标题，加载摘要，加载广告类型的三图
            bindAdType6(viewHolder, data, position);
        }

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener receives the position captured at this bind together with the item.
                closeH5AdListener.onCloseH5Ad(position, data);
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The fragment handed to the navigator is read from the context map under
                // PostItemBindHelper.$thisFragment.
                NewsNavigator.openPostArticleDefault(view, viewHolder.getContextMap().get(PostItemBindHelper.$thisFragment), data.getSourceData().getPostArticle(), false);
            }
        });



    }

    /**
     * Each bindAdType method sets the state of all three areas, summary, single image and
     * three-image strip, so a recycled row shows only what its type needs; type 1 hides all three.
     */
    private void bindAdType1(ItemViewHolder viewHolder, PostRetAdVo vo, int position){
        tvContent.setVisibility(View.GONE);
        ReplyAdBindHelper.hideThreeAd(viewHolder);

        imgSingleAd.setVisibility(View.GONE);
    }

    private void bindAdType2(ItemViewHolder viewHolder, PostRetAdVo vo, int position){
        tvContent.setVisibility(View.GONE);
        ReplyAdBindHelper.hideThreeAd(viewHolder);


        // 图文 : 顶部标题，无摘要，加载中间大图
        ReplyAdBindHelper.setSingleAd(viewHolder, vo);

    }

    private void bindAdType3(ItemViewHolder viewHolder, PostRetAdVo vo, int position){
        tvContent.setVisibility(View.GONE);
        imgSingleAd.setVisibility(View.GONE);

        ReplyAdBindHelper.setThreeAd(viewHolder, vo);

    }

    private void bindAdType4(ItemViewHolder viewHolder, PostRetAdVo vo, int position){
        ReplyAdBindHelper.hideThreeAd(viewHolder);
        imgSingleAd.setVisibility(View.GONE);

        tvContent.setVisibility(View.VISIBLE);
        ReplyAdBindHelper.setContent(viewHolder, vo);

    }

    /**
     * Type 5 pairs the summary with the single image and hides the three-image strip.
     */
    private void bindAdType5(ItemViewHolder viewHolder, PostRetAdVo vo, int position){
        tvContent.setVisibility(View.VISIBLE);
        ReplyAdBindHelper.setContent(viewHolder, vo);

        ReplyAdBindHelper.hideThreeAd(viewHolder);
        ReplyAdBindHelper.setSingleAd(viewHolder, vo);


    }

    /**
     * Type 6 pairs the summary with the three-image strip and hides the single image.
     */
    private void bindAdType6(ItemViewHolder viewHolder, PostRetAdVo vo, int position){
        tvContent.setVisibility(View.VISIBLE);
        ReplyAdBindHelper.setContent(viewHolder, vo);
        ReplyAdBindHelper.setThreeAd(viewHolder, vo);

        imgSingleAd.setVisibility(View.GONE);

    }




}
