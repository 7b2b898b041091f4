/*
 * Binds one post from a user's activity feed into a list row. The constructor computes the text
 * width once and fetches the GubaActionHandler service. On each bind, that service formats the
 * title and content text to that width. bindPost decides whether to show the title view, the
 * content view or both. It then builds a stats line from the stock bar name, comment count and
 * click count, and sets a click handler that picks the destination from the post type and a config
 * switch.
 */
package com.elveza.android.cfh.adapter.dynamic;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.cfh.util.TextSpanUtils;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.PostBaseArticle;
import com.elveza.android.gubainfo.util.EMNumberUtils;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.StringUtils3;
import com.elveza.config.DouGuConfig;
import com.elveza.d.navigation.GubaActionHandler;

/**
 * 我的动态Item
 */
public class DynamicPostItem extends ItemViewAdapter {
    /**
     * Available text width in pixels, fixed at construction as screen width minus two 12dp
     * margins; on a 1080 px screen where dimen_12dp resolves to 36 px this gives 1080 - 72 = 1008.
     */
    private int contentWidth;
    private GubaActionHandler textHandler;

    public DynamicPostItem() {
        contentWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getContext()) -
                2 * AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
        textHandler = ModuleRouter.getService(GubaActionHandler.class);
    }

    @Override
    public void bindData(ItemViewHolder viewHolder, Object data, int position) {
        bindPost(viewHolder, (PostBaseArticle) data, position);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_user_home_dynamic_post_view;
    }


    /**
     * Every branch below sets the visibility of both the title and content views, so a recycled
     * row never keeps the previous row's layout.
     */
    public void bindPost(final ItemViewHolder viewHolder, final PostBaseArticle article, int position) {
        TextView title = (TextView) viewHolder.findViewCached(R.id.title);
        TextView content = (TextView) viewHolder.findViewCached(R.id.content);
        String postTitle = article.getPost_title();
        String postContent = article.getPost_content();
        String handleTitle;

        // The two-view branch is taken only when title and content differ and either content is
        // non-empty with a post type other than "61", or the title is empty. For example, title
        // "A" with content "B" shows both, while equal texts, or type "61" with a non-empty title,
        // fall to the title-only branch.
        if (!TextUtils.equals(postTitle, postContent) && ((!TextUtils.isEmpty(postContent)
                && !"61".equals(article.post_type)) || TextUtils.isEmpty(postTitle))) {
            //如果标题为空，并且有内容，优先显示内容
            if (TextUtils.isEmpty(postTitle) && !TextUtils.isEmpty(postContent)) {
                title.setVisibility(View.VISIBLE);
                content.setVisibility(View.GONE);
                handleTitle = TextSpanUtils.cleanText(postContent);
            } else {
                title.setVisibility(View.VISIBLE);
                content.setVisibility(View.VISIBLE);
                handleTitle = TextSpanUtils.cleanText(postTitle);
                title.setText(textHandler.handPostText(handleTitle, "", contentWidth));
                String handleContent = TextSpanUtils.cleanText(postContent);
                content.setText(textHandler.handPostText(handleContent, "", contentWidth));
            }
        } else {
            title.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
            handleTitle = TextSpanUtils.cleanText(postTitle);
        }
        // handleTitle is assigned in every branch, so the title text is always set here.
        title.setText(textHandler.handPostText(handleTitle, "", contentWidth));

        TextView viewNum = (TextView) viewHolder.findViewCached(R.id.view_number);
        TextView time = (TextView) viewHolder.findViewCached(R.id.time);

        int commentNum = EMNumberUtils.parseInteger(article.getPost_comment_count());
        StringBuilder constList = new StringBuilder();
        Guba guba = article.getPost_guba();
        if (guba != null) {
            String stockName = guba.getStockbar_name();
            String stockbarCode = guba.stockBarInnerCode;
            // A null inner code passes this check, since TextUtils.equals(null, "") is false; only
            // an empty code hides the stock bar name.
            if (!TextUtils.isEmpty(stockName) && !TextUtils.equals(stockbarCode, "")) {
                constList.append(stockName).append("   ");
            }
        }
        // Only a positive comment count is appended.
        if (commentNum > 0) {
            constList.append(commentNum).append("");
        }
        String clickCount = article.getPost_click_count();
        // The click count is skipped when it is empty or exactly "0".
        if (!StringUtils3.isEmpty(clickCount) && !TextUtils.equals(clickCount, "0")) {
            constList.append(clickCount).append("");
        }

        viewNum.setText(constList.toString());
        time.setText(article.getPostPublishTime());

        // The listener is replaced on every bind, so a recycled row opens the article it currently
        // shows.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch is read at click time, so changing it affects rows already on screen.
                if ("61".equals(article.post_type) && DouGuConfig.douGuSwitch.get()) {
                    NewsNavigator.openDouGuDetail(v.getContext(), article.getPost_id());
                } else {
                    NewsNavigator.openGubaPost(v, article.post_id, String.valueOf(0));
                }
            }
        });
    }


}
