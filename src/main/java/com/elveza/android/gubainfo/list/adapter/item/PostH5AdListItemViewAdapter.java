/*
 * Binds a post-list row for H5 advertisements, choosing one of three layouts by ad type: 7 is a
 * text strip, 8 is a single image with a close button, and 9 is a post-style ad with one or three
 * images. bindData stores the three layout containers in instance fields, and the per-type binders
 * then toggle their visibility, so those fields must be set before any binder runs. Taps on the
 * row, the content text or a grid image all go through the static jumpToDetail. That method
 * records tracking, may rewrite the ad URL to carry the stock code and name, and opens it through
 * StartActivityUtils.
 */
package com.elveza.android.gubainfo.list.adapter.item;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.GubaListener;
import com.elveza.android.gubainfo.list.fragment.GubaPostListFragment;
import com.elveza.android.gubainfo.list.utils.PostListLogEventHelper;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.list.vo.PostRetAdVo;
import com.elveza.android.gubainfo.network.bean.AdvertiseResp;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostRetAd;
import com.elveza.android.gubainfo.ui.NineGridLayout;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.content.slice.SliceManager;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.util.NewsTracker;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.GubaConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class PostH5AdListItemViewAdapter extends ItemViewAdapter<PostRetAdVo> {

    private static final String TAG = "PostH5AdListItemViewAdapter";

    public static final int IMG_AD_MAX_HEIGHT = ScreenUtils.dpToPx(113);

    /**
     * These three fields are overwritten on every bindData call and are valid only for the row
     * currently being bound; the bindType methods rely on them.
     */
    private RelativeLayout rlTextAd;
    private RelativeLayout rlSingleAd;
    private RelativeLayout rlPostAd;

    /**
     * Binds the embedded post data in type-9 rows through slices registered for PostArticleVo.
     */
    private SliceManager<PostArticleVo> itemViewSliceManager = new SliceManager<>(PostArticleVo.class);

    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_item_post_h5_ad_list;
    }

    @Override
    public void bindData(final ItemViewHolder viewHolder, final PostRetAdVo data, final int position) {

        PostListLogEventHelper.logEventScroll(viewHolder, data);

        rlTextAd = viewHolder.getView(R.id.rl_text_ad);
        rlSingleAd = viewHolder.getView(R.id.rl_single_ad);
        rlPostAd = viewHolder.getView(R.id.rl_post_ad);

        final GubaPostListFragment.CloseH5AdListener closeH5AdListener = viewHolder.getContextMap().get(GubaPostListFragment.$CloseH5AdListener);
        // The stock code and name come from the context map and are only used to extend
        // topic-detail URLs in jumpToDetail.
        final String stockCode = viewHolder.getContextMap().get(GubaListener.$StockCode);
        final String stockName = viewHolder.getContextMap().get(GubaListener.$StockName);

        final PostRetAd postRetAd = data.getSourceData();
        final AdvertiseResp advertiseResp = postRetAd.getAdvertiseResp();
        final PostArticle postArticle = postRetAd.getPostArticle();

        // Without an ad response or an article the method returns before setting any listener, so
        // the row keeps whatever its views last held.
        if (advertiseResp == null || postArticle == null) {
            return;
        }
        final int adType = advertiseResp.getAdType();

        // Any ad type other than 7, 8 or 9 binds no layout, but the click listeners below are
        // still attached.
        if (adType == 7) {
            bindType7(viewHolder, data, position);
        } else if (adType == 8) {
            bindType8(viewHolder, data, position, closeH5AdListener);
        } else if (adType == 9) {
            bindType9(viewHolder, data, position, adType, closeH5AdListener);
        }

        // The content text gets the same handler because it may consume taps before they reach the
        // item view.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View myView) {
                jumpToDetail(myView, adType, data, viewHolder, stockCode, stockName, position);
            }
        });

        View txtContent = viewHolder.getView(R.id.txt_content);
        if (txtContent != null) {
            txtContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View myView) {
                    jumpToDetail(myView, adType, data, viewHolder, stockCode, stockName, position);
                }
            });
        }
    }

    public static void jumpToDetail(final View myView, final int adType, final PostRetAdVo data, final ItemViewHolder viewHolder, String stockCode, String stockName, final int position) {
        // Only types 7, 8 and 9 send a Tracking event; all three send the same one.
        if (adType == 7) {
            Tracking.newEvent("", myView).track();
        } else if (adType == 8) {
            Tracking.newEvent("", myView).track();
        } else if (adType == 9) {
            Tracking.newEvent("", myView).track();
        }

        // Only the first ad URL is used; a missing response or an empty array leaves h5Url empty.
        String h5Url = "";
        AdvertiseResp advertiseResp = data.getSourceData().getAdvertiseResp();
        String[] urls = null;
        if (advertiseResp != null) {
            urls = advertiseResp.getAdAdvUrl();
        }
        if (urls != null && urls.length > 0) {
            h5Url = urls[0];
        }
        try {
            if (StringUtil.isNotBlank(h5Url)) {
                Uri uri = Uri.parse(h5Url);
                String urlQuery = uri.getQueryParameter("url");
                // 含有topicDetailV2Url 拼接stockCode, stockName
                if (StringUtil.isNotBlank(urlQuery) && urlQuery.contains(GubaConfig.topicDetailV2Url.get()) && StringUtil.isNotBlank(stockCode) && StringUtil.isNotBlank(stockName)) {
                    // Rewriting happens only when the ad URL has a "url" query value that contains
                    // the topic-detail address and both the stock code and name are non-blank. For
                    // example, with code 600000 and name X, the inner URL gains
                    // stockcode=600000&stockname=X.
                    Uri tempUri = Uri.parse(urlQuery);
                    String finalUrl = tempUri.buildUpon().appendQueryParameter("stockcode", stockCode).appendQueryParameter("stockname", stockName).toString();
                    Map<String, String> qMap = new HashMap<>();
                    // 获取全部参数 手动拼接url

                    final Set<String> names = uri.getQueryParameterNames();
                    // getQueryParameter returns the first value of a key, so repeated keys
                    // collapse to one entry here.
                    for (String key : names) {
                        String value = uri.getQueryParameter(key);
                        if (value != null) {
                            qMap.put(key, value);
                        }
                    }

                    // The query is rebuilt from the map with the inner url replaced. Because of
                    // the HashMap, the order of the parameters is not kept.
                    final Uri.Builder builder = uri.buildUpon();
                    builder.clearQuery();
                    for (Map.Entry<String, String> e : qMap.entrySet()) {
                        if (TextUtils.equals(e.getKey(), "url")) {
                            builder.appendQueryParameter(e.getKey(), finalUrl);
                        } else {
                            builder.appendQueryParameter(e.getKey(), e.getValue());
                        }
                    }
                    h5Url = builder.toString();
                }
            }
        } catch (Exception e) {
            // If parsing throws, h5Url keeps the first ad URL it was set to above, or an empty
            // string if none was found.
            Logger3.error(TAG, "exception", e);
        }

        PostArticle postArticle = data.getSourceData().getPostArticle();
        // Click tracking is skipped when there is no article, but the page is still opened.
        if (postArticle != null) {
            HashMap<String, Object> trackEventMap = new HashMap<String, Object>();
            trackEventMap.put("LocModuleKey", "");
            trackEventMap.put("Location", String.valueOf(position + 1));
            trackEventMap.put("infoCode", postArticle.getPost_source_id());
            trackEventMap.put("postId", postArticle.getPost_id());
            trackEventMap.put("postType", postArticle.getPost_type());
            NewsTracker.trackClickWithParams(viewHolder.itemView, "", trackEventMap);
        }

        StartActivityUtils.startSchemeActivityByUrl(viewHolder.itemView.getContext(), h5Url, false, false, true);
    }

    // 文本广告条
    private void bindType7(final ItemViewHolder viewHolder, final PostRetAdVo data, final int position) {
        // Each binder sets all three containers, so a recycled row switching type never shows two
        // layouts at once.
        rlSingleAd.setVisibility(View.GONE);
        rlPostAd.setVisibility(View.GONE);
        rlTextAd.setVisibility(View.VISIBLE);

        AdvertiseResp advertiseResp = data.getSourceData().getAdvertiseResp();

        // 文本广告内容
        TextView tvTagAd = viewHolder.getView(R.id.tv_text_ad);
        tvTagAd.setText(advertiseResp.getAdContent());
    }

    // 单图广告
    private void bindType8(final ItemViewHolder viewHolder, final PostRetAdVo data, final int position, final GubaPostListFragment.CloseH5AdListener closeH5AdListener) {
        rlTextAd.setVisibility(View.GONE);
        rlPostAd.setVisibility(View.GONE);
        rlSingleAd.setVisibility(View.VISIBLE);

        final ImageView singleImgPostAd = viewHolder.getView(R.id.img_single_ad);
        ImageView imgClosePostAd = (ImageView) viewHolder.getView(R.id.img_close_ad);

        // 只有一张图时加载单图
        AdvertiseResp ad = data.getSourceData().getAdvertiseResp();
        String[] urls = ad.getAdImgUrl();
        // The image loads only when there is exactly one URL; otherwise the view is left
        // untouched.
        if (urls != null && urls.length == 1) {
            String url = urls[0];// 图片url

            int imgW = DeviceUtils.measureScreenWidth(viewHolder.itemView.getContext()) - ScreenUtils.dpToPx(24);
            // The height keeps a 702:226 ratio to the width. With a 1080px screen and 24dp equal
            // to 72px, the width is 1008 and the height is 1008*226/702 = 324 by integer division.
            int imgH = (imgW * 226) / 702;// 按照比例

            int bg = R.drawable.gb_h5_single_ad_default_bg;
            if (SkinManager.getTheme() == SkinTheme.WHITE) {
                bg = R.drawable.gb_h5_single_ad_default_bg_whitemode;
            } else if (SkinManager.getTheme() == SkinTheme.BLACK) {
                bg = R.drawable.gb_h5_single_ad_default_bg_blackmode;
            }

            ImageUtil.loadThumbnailSized(url, singleImgPostAd, imgW, imgH, bg);
        }

        imgClosePostAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a close listener in the context map, the close button does nothing.
                if (closeH5AdListener != null) {
                    Tracking.newEvent("", v).track();
                    closeH5AdListener.onCloseH5Ad(position, data);
                }
            }
        });
    }

    // 三图广告 单图广告
    private void bindType9(final ItemViewHolder viewHolder, final PostRetAdVo data, final int position, final int adType, final GubaPostListFragment.CloseH5AdListener closeH5AdListener) {
        rlTextAd.setVisibility(View.GONE);
        rlSingleAd.setVisibility(View.GONE);
        rlPostAd.setVisibility(View.VISIBLE);

        // 帖子的图片
        NineGridLayout nineGridLayout = viewHolder.getView(R.id.view_nine_grid);
        // h5 单图广告
        ImageView singleImgPostAd = viewHolder.getView(R.id.img_post_single_ad);
        // slice 绑定帖子数据
        itemViewSliceManager.bind(viewHolder, data.getPostArticleVo(), position);

        //标题
        PostAdListItemViewAdapter.setTitle(viewHolder, data, position);

        //内容
        PostAdListItemViewAdapter.setContent(viewHolder, data);

        // 判断是单图广告还是三图广告
        AdvertiseResp ad = data.getSourceData().getAdvertiseResp();
        String[] urls = ad.getAdImgUrl();
        // Only one or three URLs pick a layout; a null array or any other count leaves both views'
        // visibility as it was.
        if (urls != null) {
            if (urls.length == 1) {
                nineGridLayout.setVisibility(View.GONE);
                singleImgPostAd.setVisibility(View.VISIBLE);
                setH5SingleAd(viewHolder, data);
            } else if (urls.length == 3) {
                nineGridLayout.setVisibility(View.VISIBLE);
                singleImgPostAd.setVisibility(View.GONE);
                setH5ThreeAd(viewHolder, data, adType, position);
            }
        }
        // Type 9 uses a different close-button id from type 8, so each layout wires its own
        // button.
        ImageView imgClosePostAd = (ImageView) viewHolder.getView(R.id.img_close_post_ad);
        imgClosePostAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeH5AdListener != null) {
                    Tracking.newEvent("", v).track();
                    closeH5AdListener.onCloseH5Ad(position, data);
                }
            }
        });
    }

    // h5 单图广告
    private void setH5SingleAd(final ItemViewHolder viewHolder, final PostRetAdVo data) {
        Context context = viewHolder.itemView.getContext();
        DeviceUtils.measureScreenWidth(context);

        final ImageView singleImgPostAd = viewHolder.getView(R.id.img_post_single_ad);

        String[] urls = data.getSourceData().getAdvertiseResp().getAdImgUrl();
        // This repeats the type-8 sizing and placeholder choice for the single image inside the
        // post-style layout.
        if (urls != null && urls.length == 1) {
            String url = urls[0];// 图片url

            int imgW = DeviceUtils.measureScreenWidth(context) - ScreenUtils.dpToPx(24);
            int imgH = (imgW * 226) / 702;// 按照比例

            int bg = R.drawable.gb_h5_single_ad_default_bg;
            if (SkinManager.getTheme() == SkinTheme.WHITE) {
                bg = R.drawable.gb_h5_single_ad_default_bg_whitemode;
            } else if (SkinManager.getTheme() == SkinTheme.BLACK) {
                bg = R.drawable.gb_h5_single_ad_default_bg_blackmode;
            }

            ImageUtil.loadThumbnailSized(url, singleImgPostAd, imgW, imgH, bg);
        }
    }

    // h5 三图广告
    public static void setH5ThreeAd(final ItemViewHolder viewHolder, final PostRetAdVo data, final int adType, final int position) {
        // Public and static so the grid can be bound without an adapter instance; it uses only the
        // holder and the data.
        final NineGridLayout nineGridLayout = viewHolder.getView(R.id.view_nine_grid);
        nineGridLayout.setVisibility(View.VISIBLE);

        String[] urls = data.getSourceData().getAdvertiseResp().getAdImgUrl();
        // Images and the click listener are set only for exactly three URLs.
        if (urls != null && urls.length == 3) {
            nineGridLayout.setImages(urls, "theme_black");
            nineGridLayout.setOnItemClickListener(new NineGridLayout.OnItemClickListener() {
                // 跳转详情
                @Override
                public void onItemClick(final View view, int mPosition) {
                    // Empty stock code and name mean the URL rewrite in jumpToDetail never applies
                    // to grid taps, and mPosition from the grid callback is reported as the
                    // Location.
                    jumpToDetail(view, adType, data, viewHolder, "", "", mPosition);
                }
            });
        }
    }

}
