/*
 * Chooses a row layout for each entry of a mixed list, then creates the matching binder.
 * getViewType maps an entry to a type number by its class and a few of its fields.
 * onCreateItemViewAdapter turns that number back into a binder, passing showHead and sourceType to
 * the binders that take them. Four static skin values are read when the class loads and are shared
 * by every instance. refreshSkin re-reads them and redraws the rows; reloadSkinResources re-reads
 * them without redrawing.
 */
package com.elveza.android.cfh.adapter;

import android.text.TextUtils;

import com.elveza.android.cfh.adapter.article.ArticleItemBinder;
import com.elveza.android.cfh.adapter.article.ColumnArticleBinder;
import com.elveza.android.cfh.adapter.article.DirectAnswerItemAdapter;
import com.elveza.android.cfh.adapter.article.DirectQuestionItemAdapter;
import com.elveza.android.cfh.adapter.article.EmptyItem;
import com.elveza.android.cfh.adapter.article.ImageArticleItem;
import com.elveza.android.cfh.adapter.article.LoadingItem;
import com.elveza.android.cfh.adapter.article.LoadingMoreItem;
import com.elveza.android.cfh.adapter.article.NewsArticleItem;
import com.elveza.android.cfh.adapter.article.NoImageArticleBinder;
import com.elveza.android.cfh.adapter.article.NoImageArticleItem;
import com.elveza.android.cfh.adapter.article.PersonalNewsItem;
import com.elveza.android.cfh.adapter.article.QaAnswerItemAdapter;
import com.elveza.android.cfh.adapter.article.QaCardItemAdapter;
import com.elveza.android.cfh.adapter.article.QaQuestionItem;
import com.elveza.android.cfh.adapter.article.SubscribeInviteItem;
import com.elveza.android.cfh.adapter.article.VideoArticleItem;
import com.elveza.android.content.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.service.cfh.bean.CFHColumnBean;
import com.elveza.service.cfh.bean.CFHDirectQaAnswerBean;
import com.elveza.service.cfh.bean.CFHDirectQaQuestionBean;
import com.elveza.service.cfh.bean.CFHDiscoveryBean;
import com.elveza.service.cfh.bean.CFHItemDataBean;
import com.elveza.service.cfh.bean.CFHItemNewsBean;
import com.elveza.service.cfh.bean.CFHQaAnswerBean;
import com.elveza.service.cfh.bean.CFHQaCardBean;
import com.elveza.service.cfh.bean.CFHQaQuestionBean;

import java.util.List;

import skin.lib.SkinManager;

public class CfhItemAdapter extends MultiRecyclerViewAdapter {

    /**
     * Static, so a skin refresh on any one adapter changes these values for all adapters.
     */
    public static int textColorId = SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_17);
    public static int followBgId = SkinManager.getCurrentSkin().getId(R.drawable.shape_item_follow);
    public static int secondaryColorId = SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_21_3);
    public static int strokeBgId = SkinManager.getCurrentSkin().getId(R.drawable.shape_stroke_bg_color21_3_corners_2dp);

    /**
     * Left false by the single-argument constructor.
     */
    private boolean showHead;
    private int sourceType;

    public CfhItemAdapter(boolean showHead, int sourceType) {
        this.showHead = showHead;
        this.sourceType = sourceType;
    }

    public CfhItemAdapter(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Reads the skin colours again after a skin change and redraws every row with them.
     */
    public void refreshSkin() {
        textColorId = SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_17);
        followBgId = SkinManager.getCurrentSkin().getId(R.drawable.shape_item_follow);
        secondaryColorId = SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_21_3);
        strokeBgId = SkinManager.getCurrentSkin().getId(R.drawable.shape_stroke_bg_color21_3_corners_2dp);
        notifyDataSetChanged();
    }

    @Override
    public int getViewType(Object data, int position) {
        if (data instanceof CFHItemNewsBean) {
            // A news bean with no image URL gets 12 (PersonalNewsItem); one with an image gets
            // 2401 (VideoArticleItem).
            if (TextUtils.isEmpty(((CFHItemNewsBean) data).imgUrl))
                return 12;
            else
                return 2401;
        } else if (data instanceof CFHItemDataBean) {
            CFHItemDataBean cfhItemDataBean = (CFHItemDataBean) data;
            List<String> imgUrlList = cfhItemDataBean.imgUrlList;
            // Three or more images give the multi-image row 6. Otherwise an empty imgUrl gives 13.
            // For example, two images with imgUrl set give 0, and two images with an empty imgUrl
            // give 13.
            if (imgUrlList != null && !imgUrlList.isEmpty() && imgUrlList.size() >= 3)
                return 6;
            else if (TextUtils.isEmpty(cfhItemDataBean.imgUrl))
                return 13;
            return 0;
        } else if (data instanceof CFHDiscoveryBean) {
            return 1;
        } else if (data instanceof CFHQaCardBean) {
            return 2;
        } else if (data instanceof CFHQaQuestionBean) {
            return 2602;
        } else if (data instanceof CFHQaAnswerBean) {
            return 2603;
        } else if (data instanceof CFHDirectQaAnswerBean) {
            // The binder's flag is the inverse of limit: a false limit gives 7, built with true,
            // and a true limit gives 8, built with false.
            if (!((CFHDirectQaAnswerBean) data).limit)
                return 7;
            else
                return 8;
        } else if (data instanceof CFHDirectQaQuestionBean) {
            // Same inversion as the answers: a false limit gives 9 (true), and a true limit gives
            // 10 (false).
            if (!((CFHDirectQaQuestionBean) data).limit)
                return 9;
            else
                return 10;
        } else if (data instanceof CFHColumnBean.CFHColumnDataBean.CFHColumnItemsBean) {
            // A column item with no image uses 18 (NoImageArticleBinder); with an image it uses 5.
            if (TextUtils.isEmpty(((CFHColumnBean.CFHColumnDataBean.CFHColumnItemsBean) data).imgUrl))
                return 18;
            return 5;
        } else if (data instanceof Integer) {
            // Any Integer entry shows the loading row, whatever its value.
            return 3;
        } else if (data instanceof String) {
            // Marker strings choose the list-footer states. Any other string, like any unmatched
            // class, gets 4.
            if (data.equals("userHomeDynamic")) {
                return 11;
            } else if (data.equals("loadingMore")) {
                return 14;
            } else if (data.equals("noMore")) {
                return 15;
            } else if (data.equals("hasNoMore")) {
                return 16;
            } else if (data.equals("hasLoadingAll")) {
                return 21;
            }
            return 4;
        }
        return 4;
    }

    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
        // Footer types 14, 15, 16 and 21 all use LoadingMoreItem, which receives its own type
        // number to pick its state.
        switch (viewType) {
            case 0:
                return new ArticleItemBinder(showHead, sourceType);
            case 13:
                return new NoImageArticleItem(showHead, sourceType);
            case 6:
                return new ImageArticleItem(showHead, sourceType);
            case 5:
                return new ColumnArticleBinder(showHead, sourceType);
            case 18:
                return new NoImageArticleBinder(showHead, sourceType);
            case 1:
                return new NewsArticleItem(sourceType);
            case 2:
                return new QaCardItemAdapter();
            case 2602:
                return new QaQuestionItem(sourceType);
            case 9:
                return new DirectQuestionItemAdapter(true, sourceType);
            case 10:
                return new DirectQuestionItemAdapter(false, sourceType);
            case 2603:
                return new QaAnswerItemAdapter(sourceType);
            case 7:
                return new DirectAnswerItemAdapter(true, sourceType);
            case 8:
                return new DirectAnswerItemAdapter(false, sourceType);
            case 11:
                return new SubscribeInviteItem();
            case 12:
                return new PersonalNewsItem();
            case 2401:
                return new VideoArticleItem();
            case 3:
                return new LoadingItem();
            case 14:
                return new LoadingMoreItem(14);
            case 16:
                return new LoadingMoreItem(16);
            case 15:
                return new LoadingMoreItem(15);
            case 21:
                return new LoadingMoreItem(21);
            // Reached for type 4 and for any number not listed above.
            default:
                return new EmptyItem();
        }
    }

    /**
     * Unlike refreshSkin, this does not call notifyDataSetChanged, so rows already on screen keep
     * their old colours until they are rebound.
     */
    public void reloadSkinResources() {
        textColorId = SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_17);
        followBgId = SkinManager.getCurrentSkin().getId(R.drawable.shape_item_follow);
        secondaryColorId = SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_21_3);
        strokeBgId = SkinManager.getCurrentSkin().getId(R.drawable.shape_stroke_bg_color21_3_corners_2dp);
    }
}
