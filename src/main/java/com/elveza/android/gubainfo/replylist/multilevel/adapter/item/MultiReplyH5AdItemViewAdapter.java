/*
 * Binds an H5 advert row in the reply list. Three layouts share one item view, and the ad type
 * picks which one is visible: 7 is text, 8 is a single banner image, 9 is a post-style ad with
 * three images. bindData stores the three section views in fields, and the bindTypeN helpers then
 * read them, so those fields must be assigned first on each bind. Every tap on the row, or on a
 * grid image, goes through jumpToDetail. It logs a per-type tracking event and opens the ad's
 * first link. Close buttons pass the position and item to the fragment's close listener.
 */
package com.elveza.android.gubainfo.replylist.multilevel.adapter.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.list.utils.ReplyAdBindHelper;
import com.elveza.android.gubainfo.list.vo.PostRetAdVo;
import com.elveza.android.gubainfo.network.bean.AdvertiseResp;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostRetAd;
import com.elveza.android.gubainfo.replylist.multilevel.fragment.MultiReplyListFragment;
import com.elveza.android.gubainfo.ui.NineGridLayout;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ScreenUtils;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class MultiReplyH5AdItemViewAdapter extends ItemViewAdapter<PostRetAdVo> {
    /**
     * Reassigned from the current holder on every bind. They are fields only so the per-type
     * helpers can reach them without extra parameters.
     */
    private RelativeLayout rlTextAd;
    private RelativeLayout rlSingleAd;
    private RelativeLayout rlPostAd;

    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_item_multi_reply_h5_ad;
    }

    @Override
    public void bindData(final ItemViewHolder viewHolder, final PostRetAdVo data, final int position) {
        rlTextAd = viewHolder.getView(R.id.rl_text_ad);
        rlSingleAd = viewHolder.getView(R.id.rl_single_ad);
        rlPostAd = viewHolder.getView(R.id.rl_post_ad);
        final MultiReplyListFragment.CloseH5AdListener closeH5AdListener = viewHolder.getExtras().get(MultiReplyListFragment.$CloseH5AdListener);
        PostRetAd ad = data.getSourceData();
        AdvertiseResp advertiseResp = ad.getAdvertiseResp();
        PostArticle postArticle = ad.getPostArticle();

        // An ad missing either part returns before any section is shown or hidden and before the
        // row click listener is set.
        if (advertiseResp == null || postArticle == null) {
            return;
        }

        // Types other than 7, 8 and 9 set no section visibility, but the row still gets the
        // click-through listener.
        final int adType = advertiseResp.getAdType();
        if (adType == 7) {
            bindType7(viewHolder, data, position);
        } else if (adType == 8) {
            bindType8(viewHolder, data, position, closeH5AdListener);
        } else if (adType == 9) {
            bindType9(viewHolder, data, adType, position, closeH5AdListener);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToDetail(v, adType, data, viewHolder);
            }
        });
    }

    /**
     * Static so the grid image listener can reuse it. The link is the first entry of the ad URL
     * array. A null response, a null array or an empty array leaves it as an empty string, which
     * is still passed to the scheme launcher.
     */
    public static void jumpToDetail(View view, int adType, PostRetAdVo data, ItemViewHolder viewHolder) {
        if (adType == 7) {
            Tracking.newEvent("gblb.gg.wzl", view).send();
        } else if (adType == 8) {
            Tracking.newEvent("gblb.gg.tph5", view).send();
        } else if (adType == 9) {
            Tracking.newEvent("gblb.gg.tzh5", view).send();
        }
        String url = "";
        AdvertiseResp advertiseResp = data.getSourceData().getAdvertiseResp();
        String[] adVrlArr = null;
        if (advertiseResp != null) {
            adVrlArr = advertiseResp.getAdAdvUrl();
        }
        if (adVrlArr != null && adVrlArr.length > 0) {
            url = adVrlArr[0];
        }
        StartActivityUtils.startSchemeActivityByUrl(viewHolder.itemView.getContext(), url, false, false, true);
    }

    /**
     * Shows only the text section and fills it with the ad content.
     */
    private void bindType7(ItemViewHolder viewHolder, PostRetAdVo data, int position) {
        rlSingleAd.setVisibility(View.GONE);
        rlPostAd.setVisibility(View.GONE);
        rlTextAd.setVisibility(View.VISIBLE);
        TextView text = viewHolder.getView(R.id.tv_text_ad);
        String textString = data.getSourceData().getAdvertiseResp().getAdContent();
        text.setText(textString);
    }

    /**
     * Shows only the banner section. An image loads only when exactly one image URL exists. The
     * close button is wired either way.
     */
    private void bindType8(ItemViewHolder viewHolder, final PostRetAdVo data, final int position, final MultiReplyListFragment.CloseH5AdListener closeH5AdListener) {
        rlTextAd.setVisibility(View.GONE);
        rlPostAd.setVisibility(View.GONE);
        rlSingleAd.setVisibility(View.VISIBLE);
        ImageView imgSingleAd = viewHolder.getView(R.id.img_single_ad);
        ImageView imgClose = viewHolder.getView(R.id.img_close_ad);
        String[] adImgUrl = data.getSourceData().getAdvertiseResp().getAdImgUrl();
        if (adImgUrl != null && adImgUrl.length == 1) {
            String url = adImgUrl[0];
            // The width is the screen width minus 24dp of margin. For example, on a 1080px screen
            // at 3x density the width is 1080-72=1008. The height is then 1008*226/702=324,
            // rounded down by integer division. Multiplying before dividing keeps that precision.
            int iw = DeviceUtils.measureScreenWidth(viewHolder.itemView.getContext()) - ScreenUtils.dpToPx(24.0f);
            // keep the 702:226 banner ratio
            int ih = iw * 226 / 702;
            // White mode is also the starting value, so any theme other than BLACK gets the white
            // placeholder.
            int placeRes = R.drawable.gb_h5_single_ad_default_bg_whitemode;
            if (SkinManager.getTheme() == SkinTheme.WHITE) {
                placeRes = R.drawable.gb_h5_single_ad_default_bg_whitemode;
            } else if (SkinManager.getTheme() == SkinTheme.BLACK) {
                placeRes = R.drawable.gb_h5_single_ad_default_bg_blackmode;
            }
            ImageUtil.loadThumbnailSized(url, imgSingleAd, iw, ih, placeRes);
        }
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("gblb.gg.tph5.gb", v).send();
                closeH5AdListener.onCloseH5Ad(position, data);
            }
        });
    }

    /**
     * Shows only the post-style section. The header, title and content come from
     * ReplyAdBindHelper, and the three images come from setH5ThreeAd.
     */
    private void bindType9(final ItemViewHolder viewHolder, final PostRetAdVo data, int adType, final int position, final MultiReplyListFragment.CloseH5AdListener closeH5AdListener) {
        rlTextAd.setVisibility(View.GONE);
        rlSingleAd.setVisibility(View.GONE);
        rlPostAd.setVisibility(View.VISIBLE);
        ReplyAdBindHelper.bindReplyAdHead(viewHolder, data, position);
        ReplyAdBindHelper.setTitle(viewHolder, data, position);
        ReplyAdBindHelper.setContent(viewHolder, data);
        setH5ThreeAd(viewHolder, data, adType);

        ImageView imgCloseAd = viewHolder.getView(R.id.img_close_post_ad);
        imgCloseAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeH5AdListener.onCloseH5Ad(position, data);
            }
        });
    }

    /**
     * The grid is always made visible. Images and the item click listener are set only when
     * exactly three image URLs exist. Each image tap goes to the same link as the row.
     */
    public static void setH5ThreeAd(final ItemViewHolder viewHolder, final PostRetAdVo data, final int adType) {
        NineGridLayout nineGridLayout = viewHolder.getView(R.id.view_nine_grid);
        nineGridLayout.setVisibility(View.VISIBLE);
        String[] urls = data.getSourceData().getAdvertiseResp().getAdImgUrl();
        if (urls != null && urls.length == 3) {
            nineGridLayout.setImages(urls, "theme_normal");
            nineGridLayout.setOnItemClickListener(new NineGridLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    jumpToDetail(v, adType, data, viewHolder);
                }
            });
        }
    }
}
