/*
 * Renders the related topic header row of a post list. getView reuses the holder stored in a
 * recycled view's tag, or inflates a new one, and binds the SelectTopic of the PostArticle at the
 * given position. Binding sets the bar name as HTML with a skin colour, the topic image, the title
 * wrapped in # marks, the lead text and the formatted participant and click counts. It installs
 * two tap handlers, both routed through Router with a URL built from GubaConfig: the more area
 * opens the bar's topic list, and the whole row opens the topic details page.
 */
package com.elveza.android.gubainfo.list.viewholer;

import android.support.annotation.IdRes;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.StringUtils3;
import com.elveza.config.GubaConfig;
import com.elveza.service.guba.bean.SelectTopic;

import java.util.List;

import skin.lib.SkinManager;

/**
 * 相关话题头部viewholder
 */
public class RelativeTopicViewHolder {
    private View view ;
    private TextView tvTopicName ,tvMore,tvTitle,tvContent,tvDesc;
    private ImageView imgTopicHead,imgArrowRight;
    private View rlMore;

    private RelativeTopicViewHolder(LayoutInflater inflater) {
        view=inflater.inflate(R.layout.ui_gubainfo_item_relative_topic,null);
        tvTopicName = findViewById(R.id.tv_topic_name);
        tvMore = findViewById(R.id.tv_more);
        imgTopicHead = findViewById(R.id.img_topic_head);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvDesc = findViewById(R.id.tv_desc);
        rlMore = findViewById(R.id.rl_more);
        imgArrowRight = findViewById(R.id.img_arrow_right);
        // The arrow is tinted only once, at construction, with the skin colour current at that
        // moment; later binds do not retint it.
        imgArrowRight.setColorFilter(SkinManager.getSkinResources().getColor(R.color.guba_postlist_item_text_second_title));
    }

    public static View getView(LayoutInflater inflater, int position, List list, View convertView, ViewGroup parent){
        RelativeTopicViewHolder holder;
        // A recycled view tagged with another holder type belongs to a different row layout, so a
        // new holder and view are created instead.
        if(convertView==null||!(convertView.getTag() instanceof RelativeTopicViewHolder)){
            holder=new RelativeTopicViewHolder(inflater);
            View view= holder.getView();
            view.setTag(holder);
            convertView=view;
        }else{
            holder=(RelativeTopicViewHolder) convertView.getTag();
        }
        // Non-article rows, or articles without a SelectTopic, are not bound, so a reused view
        // keeps showing its previous topic.
        Object object=list.get(position);
        if(object instanceof PostArticle){
            PostArticle postArticle=(PostArticle) object;
            SelectTopic data = postArticle.getSelectTopic();
            if(data!=null){
                holder.bindData(data);
            }
        }
        return convertView;
    }


    private View getView(){
        return view;
    }

    /**
     * 绑定数据，设置监听
     */
    private void bindData(final SelectTopic data){
        // The skin colour is masked with 0x00FFFFFF to drop the alpha byte, so toHexString yields
        // only the RGB digits for the HTML font colour; for example 0xFF999999 becomes 999999.
        String topicName = GubaUtils.formatText(data.getGubaName()) + "<font color=\"#" + Integer.toHexString(SkinManager.getSkinResources().getColor(R.color.guba_postlist_item_text_second_title) & 0x00FFFFFF) + "";
        tvTopicName.setText(Html.fromHtml(topicName));
        ImageUtil.loadImage(data.getRectangleImg() ,imgTopicHead);
        tvTitle.setText("#"+GubaUtils.formatText(data.getName())+"#");
        tvContent.setText(GubaUtils.formatText(data.getLead()));
        // Each count is turned into a String before formatting, because formatCountString receives
        // text rather than a number.
        tvDesc.setText("" + StringUtils3.formatCountString(data.getParticipantCount() + "") + ""+StringUtils3.formatCountString(data.getClickCount()+""));

        // Both listeners are replaced on every bind, so a click always acts on the SelectTopic
        // bound most recently into this view.
        rlMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("fx.btn.guba.xght.more",v).addParam("infoCode",data.getGubaCode()).send();
                // The bar code is appended with no separator, so the URL read from GubaConfig must
                // supply any delimiter it needs.
                String url= GubaConfig.relativeTopicListsUrl.get();
                url+=data.getGubaCode();
                Router.newBuilder("", "").withParam("url", url).navigate(AppContextHolder.getContext());
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row tap reports and opens by topic id, while the more area above uses the
                // bar code.
                Tracking.newEvent("",v).addParam("infoCode",data.getHtId()).addParam("infoCodeType",data.getGubaCode()).send();
                String url= GubaConfig.topicDetailsUrl.get();
                url+=data.getHtId();
                Router.newBuilder("", "").withParam("url", url).navigate(AppContextHolder.getContext());
            }
        });
    }

    private <T extends View> T findViewById(@IdRes final int id){
        return view.findViewById(id);
    }
}
