/*
 * Renders the pinned posts shown at the top of a post list. isTopSimpleView decides, from the
 * position, the list and the pinned count, whether a row uses this layout. getViewTopSimple then
 * reuses or creates the holder and binds the PostArticle at that position. Binding parses the post
 * type and top status to pick the badge colours and label, and sets the title and formatted
 * publish time. It gives the last pinned row a 10dp transparent gap instead of a 1 pixel rule, and
 * opens the post on tap through NewsNavigator.
 */
package com.elveza.android.gubainfo.list.viewholer;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.util.GubaInfoUtil;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;

import java.util.List;

import skin.lib.SkinManager;

public class TopPostViewHolder {
    View view;
    TextView txtTop, txtTitle, txtTime;
    View line;

    private TopPostViewHolder(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.ui_gubainfo_item_gubapost_list, null);
        txtTop = view.findViewById(R.id.txt_top);
        txtTitle = view.findViewById(R.id.txt_title);
        txtTime = view.findViewById(R.id.txt_time);
        line = view.findViewById(R.id.line);
    }

    /**
     * 顶部吧文 判断
     */
    public static boolean isTopSimpleView(int position, List list, int topPostSize) {
        // A null list or an out-of-range position returns false instead of throwing, so callers
        // may pass any index.
        if (list == null || position >= list.size() || position < 0) {
            return false;
        }
        Object object = list.get(position);
        if (object instanceof PostArticle) {
            PostArticle article = (PostArticle) object;
            // The test uses <=, so positions 0 through topPostSize count as top rows when the
            // article is a topic; with topPostSize 2 that is positions 0, 1 and 2.
            if (position <= topPostSize && article.isTopic()) {
                return true;
            }
        }
        return false;
    }

    public static View getViewTopSimple(LayoutInflater inflater, int position, int topPostSize, List list, View convertView, ViewGroup parent) {
        TopPostViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof TopPostViewHolder)) {
            holder = new TopPostViewHolder(inflater);
            View view = holder.getView();
            view.setTag(holder);
            convertView = view;
        } else {
            holder = (TopPostViewHolder) convertView.getTag();
        }
        Object object = list.get(position);
        if (object instanceof PostArticle) {
            PostArticle article = (PostArticle) object;
            // The row at index topPostSize is treated as the last pinned row, matching the
            // inclusive upper bound in isTopSimpleView.
            holder.bindData(article, position == topPostSize);
        }
        return convertView;
    }

    private View getView() {
        return view;
    }

    private void bindData(final PostArticle data, boolean isLastTopPost) {
        int postType = 0;
        int postTopStatus = 0;
        // If a parse fails, values parsed before it are kept and the rest stay 0; for example, a
        // non-numeric type leaves both the type and the top status at 0.
        try {
            postType = Integer.parseInt(data.getPost_type());
            postTopStatus = Integer.parseInt(data.getPost_top_status());
            Integer.parseInt(data.getPost_status());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Top status 2, or status 1 with type 0, gets the orange badge, and every other
        // combination gets the blue one; the 0 defaults from a failed parse therefore fall into
        // the blue branch.
        if (postTopStatus == 2 || (postTopStatus == 1 && postType == 0)) {
            txtTop.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_21));
            txtTop.setBackgroundResource(R.drawable.gubainfo_orange_bg);
        } else {
            txtTop.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_23_3));
            txtTop.setBackgroundDrawable(SkinManager.getSkinResources().getDrawable(R.drawable.gubainfo_blue_bg));
        }
        // When GubaInfoUtil returns a blank label, the set-top string is used and the orange style
        // overrides the colours chosen above.
        String label = GubaInfoUtil.getArticleType(postType, postTopStatus, 0);
        if (StringUtil.isBlank(label)) {
            label = AppContextHolder.getContext().getString(R.string.frg_stock_homelist_set_top);
            txtTop.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_21));
            txtTop.setBackgroundResource(R.drawable.gubainfo_orange_bg);
        }
        txtTop.setText(label);
        txtTitle.setText(data.getPost_title());
        txtTime.setText(DataFormatter.formatTime(data.getPost_publish_time()));
        ViewGroup.LayoutParams lp = line.getLayoutParams();
        if (isLastTopPost) {
            // The last pinned row gets a 10dp transparent strip, and every other row gets a 1
            // pixel line in the skin divider colour.
            lp.height = ScreenUtils.dpToPx(10.0F);
            line.setBackgroundColor(Color.TRANSPARENT);
        } else {
            lp.height = 1;
            line.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_10));
        }
        // The params are set again so that the new height takes effect, because changing the
        // height field alone does not request a layout.
        line.setLayoutParams(lp);

        // Replaced on each bind, so a tap opens the post id of the article bound most recently.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsNavigator.openGubaPost(v, data.getPost_id(), String.valueOf(0));
            }
        });

    }
}
