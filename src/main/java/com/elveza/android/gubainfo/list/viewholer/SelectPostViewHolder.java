/*
 * Renders the selected-posts header row as a subclass of NormalViewHolder, supplying its layout id
 * and the extra views it binds. On first use, getView passes the Builder to initData, calls
 * initView, and stores the holder in the view's tag. Later rows reuse the tagged holder and only
 * call bindData. Binding reads the SelectPost of the GInfoData at the position and shows its name
 * in # marks with a skin-coloured HTML fragment. It then hands the related bar list to
 * SelectPostLayout and makes the more area open the topic details page for the post code.
 */
package com.elveza.android.gubainfo.list.viewholer;

import android.support.annotation.IdRes;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubainfo.network.bean.SelectPost;
import com.elveza.android.gubainfo.ui.SelectPostLayout;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.AppContextHolder;
import com.elveza.config.GubaConfig;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 相关股吧（精选内容）头部
 */
public class SelectPostViewHolder extends NormalViewHolder {
    private TextView tvTopicName ,tvMore;
    private ImageView imgArrowRight;
    private SelectPostLayout postLayout;
    private View rlMore;


    public static View getView(Builder builder, int position, List codes, ArrayList<GInfoData> list, View convertView, ViewGroup parent) {
        SelectPostViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof SelectPostViewHolder)) {
            holder = new SelectPostViewHolder();
            // Order matters: initData receives the builder before initView does its lookups, and
            // those lookups read the inherited convertView field.
            holder.initData(builder);
            holder.initView();
            View view = holder.getView();
            view.setTag(holder);
            convertView = view;
        } else {
            holder = (SelectPostViewHolder) convertView.getTag();
        }
        holder.bindData(position, codes, list);
        return convertView;
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_gubainfo_listview_black_topic;
    }

    @Override
    protected void initView() {
        // The superclass runs first, before the subclass lookups below that read the inherited
        // convertView.
        super.initView();
        tvTopicName = findViewById(R.id.tv_topic_name);
        tvMore = findViewById(R.id.tv_more);
        postLayout = findViewById(R.id.ll_select_post);
        rlMore = findViewById(R.id.rl_more);
        imgArrowRight = findViewById(R.id.img_arrow_right);
        imgArrowRight.setColorFilter(SkinManager.getSkinResources().getColor(R.color.guba_postlist_item_text_second_title));
    }

    @Override
    protected void bindData(int position, List codes, ArrayList<GInfoData> list) {
        super.bindData(position, codes, list);
        // Precondition: the record at this position must carry a SelectPost, because its fields
        // are read without a null check.
        final SelectPost selectPost = list.get(position).getSelectPost();
        // Masking with 0x00FFFFFF removes the alpha byte, so a colour of 0xFF999999 is written as
        // 999999 in the font tag.
        String topicName = "#" + GubaUtils.formatText(selectPost.getSelectedPostName()) + "#<font color=\"#" + Integer.toHexString(SkinManager.getSkinResources().getColor(R.color.guba_postlist_item_text_second_title) & 0x00FFFFFF) + "";
        tvTopicName.setText(Html.fromHtml(topicName));
        postLayout.setPost(selectPost.getSelectedRelateGuba());

        // Replaced on each bind, so the click opens the page for the post code bound most
        // recently.
        rlMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.elveza.android.lib.tracking.Tracking.newEvent("fx.btn.guba.rmgd.more",v)
                        .addParam("infoCode",selectPost.getSelectedPostCode())
                        .send();
                // Uses the same topic details base URL as the row tap in RelativeTopicViewHolder,
                // with the post code appended directly.
                String url= GubaConfig.topicDetailsUrl.get();
                url+=selectPost.getSelectedPostCode();
                Router.newBuilder("", "").withParam("url", url).navigate(AppContextHolder.getContext());
            }
        });
    }

    /**
     * Looks up children in the inherited convertView rather than in a field of this class.
     */
    private <T extends View> T findViewById(@IdRes final int id){
        return convertView.findViewById(id);
    }
}
