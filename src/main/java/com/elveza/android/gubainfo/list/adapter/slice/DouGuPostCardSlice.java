/*
 * Binds a card slice for a post that carries DouGu info. The card shows the related stock bar
 * name, an icon and a caption chosen from the bullish_bearish_tag and close_position_status
 * fields, and the item's rise/fall value and colour. The full bind hides the card first and shows
 * it only when the item, its source data and a DouGuExtBean are all present, so a row without that
 * data ends up hidden. The card background depends on the type of fragment in the holder params.
 * Tapping the topic container opens a link built from the related bar's market and name, and the
 * payload bind rewrites only the rise/fall value and its colour.
 */
package com.elveza.android.gubainfo.list.adapter.slice;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.list.fragment.GubaCFHPostListFragment;
import com.elveza.android.gubainfo.list.fragment.GubaHotPostListFragment;
import com.elveza.android.gubainfo.list.fragment.GubaPostListFragment;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.DouGuInfoExtBean;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.lib.content.slice.ItemViewSlice;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.AppContextHolder;

import java.util.List;

/**
 * Description: 兜股，帖子列表的卡片Slice
 */
public class DouGuPostCardSlice extends ItemViewSlice<PostArticleVo> {
    public DouGuPostCardSlice(Context context) {
        super(context);
    }

    public DouGuPostCardSlice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DouGuPostCardSlice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_dougu_post_card_slice;
    }

    @Override
    protected void onBindData(ItemViewHolder holder, PostArticleVo vo, int position) {
        // Only the type of this fragment is used, to choose the background colour below.
        Fragment fragment = holder.getParams().get(PostItemBindHelper.$thisFragment);
        ImageView headIcon = getView(R.id.img_topic);
        TextView title = getView(R.id.txt_gegu);
        TextView riseFallValue = getView(R.id.txt_rise_fall_value);
        TextView riseFallContent = getView(R.id.txt_rise_fall_const);
        LinearLayout topic = getView(R.id.ll_topic_container);

        // The card is hidden before any checks, so it stays hidden whenever one of the early
        // returns below is taken.
        getView().setVisibility(View.GONE);
        if (vo == null || vo.getSourceData() == null) {
            return;
        }
        PostArticle post = vo.getSourceData();
        // The instanceof test also rejects a null extend object.
        if (!(vo.getExtendObject() instanceof DouGuInfoExtBean)) {
            return;
        }
        final DouGuInfoExtBean.DouGuExtBean douGuExtBean = ((DouGuInfoExtBean) vo.getExtendObject()).getDougu_Info();
        if (douGuExtBean == null) {
            return;
        }
        getView().setVisibility(View.VISIBLE);
        if (douGuExtBean.getRelateguba() != null) {
            // The title uses getStockBarName, while the link below uses getStockbar_name. When
            // there is no related bar, the title is cleared so it does not keep text from an
            // earlier item.
            title.setText(douGuExtBean.getRelateguba().getStockBarName());
        } else {
            title.setText("");
        }
        //仿通用列表卡片布局
        if (!(fragment instanceof GubaPostListFragment) && !(fragment instanceof GubaCFHPostListFragment)
                && !(fragment instanceof GubaHotPostListFragment)) {
            // Outside GubaPostListFragment, GubaCFHPostListFragment and GubaHotPostListFragment,
            // including when the fragment is null, the card gets em_skin_color_6; inside them it
            // gets em_skin_color_6_1. The corner radius is 21 in both cases.
            getView().setBackground(DrawableUtils.createRoundRect(21.0F, SkinColors.getSkinColor(R.color.em_skin_color_6)));
        } else {
            getView().setBackground(DrawableUtils.createRoundRect(21.0F, SkinColors.getSkinColor(R.color.em_skin_color_6_1)));
        }
        // Tag 1 means KanDuo and tag 2 means KanKong; any other value means neither.
        boolean isKanDuo = douGuExtBean.getBullish_bearish_tag() == 1;
        boolean isKanKong = douGuExtBean.getBullish_bearish_tag() == 2;
        boolean isHasClose = douGuExtBean.getClose_position_status() == 1;
        String riseFallContentText = "";
        // The caption is chosen in order of precedence, and close status 1 wins over the tag. For
        // example, tag 1 with status 1 shows the close caption together with the KanDuo icon
        // below; tag 0 with status 0 leaves the caption empty.
        if (isHasClose) {
            riseFallContentText = AppContextHolder.getContext().getString(R.string.gb_dougu_close_rise_fall_const);
        } else if (isKanDuo) {
            riseFallContentText = AppContextHolder.getContext().getString(R.string.gb_dougu_unclose_kanduo_rise_fall_const);
        } else if (isKanKong) {
            riseFallContentText = AppContextHolder.getContext().getString(R.string.gb_dougu_unclose_kankong_rise_fall_const);
        }
        riseFallContent.setText(riseFallContentText);
        // The icon depends only on the tag: it is shown for 1 or 2 and hidden otherwise.
        if (isKanDuo) {
            headIcon.setVisibility(View.VISIBLE);
            headIcon.setImageDrawable(SkinColors.getSkinDrawable(R.drawable.gb_dougu_kanduo_topic_icon));
        } else if (isKanKong) {
            headIcon.setVisibility(View.VISIBLE);
            headIcon.setImageDrawable(SkinColors.getSkinDrawable(R.drawable.gb_dougu_kankong_topic_icon));
        } else {
            headIcon.setVisibility(View.GONE);
        }
        //加载涨跌值
        riseFallValue.setText(vo.getRiseFallValue());
        // The value and colour come from the vo, not from the DouGu bean, which is why the payload
        // bind can repeat just these two calls.
        riseFallValue.setTextColor(vo.getRiseFallTextColorId());
        topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs at tap time on the bean captured at bind; a missing bar, market
                // or name makes the tap do nothing.
                if (douGuExtBean.getRelateguba() == null || douGuExtBean.getRelateguba().getStockbar_market() == null
                        || douGuExtBean.getRelateguba().getStockbar_name() == null) {
                    return;
                }
                // The market value goes in as stockCode and the name as stockName, both appended
                // as they are.
                String url = "dfcft://emrn?id=Dougu&page=ArgueStock&stockCode=" +
                        douGuExtBean.getRelateguba().getStockbar_market() +
                        "&stockName=" +
                        douGuExtBean.getRelateguba().getStockbar_name();
                ActivityLauncher.openUrl(getContext(), url);
            }
        });
    }

    /**
     * Used for partial refreshes. After super, this method rewrites only the rise/fall text and
     * colour, leaving visibility, title, caption, icon and click listener as the last full bind
     * set them.
     */
    @Override
    protected void onBindData(ItemViewHolder holder, PostArticleVo vo, int position, List<Object> payloads) {
        super.onBindData(holder, vo, position, payloads);
        TextView riseFallValueTxt = getView(R.id.txt_rise_fall_value);
        riseFallValueTxt.setText(vo.getRiseFallValue());
        riseFallValueTxt.setTextColor(vo.getRiseFallTextColorId());
    }
}
