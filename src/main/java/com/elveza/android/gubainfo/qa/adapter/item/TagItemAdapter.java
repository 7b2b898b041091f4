/*
 * Binds one QATag to a topic row: a background image loaded asynchronously, the tag name, the
 * question and answer totals, and a click that opens the topic web page. The row's background view
 * stores the expected image URL as a view tag, so the image callback can drop a bitmap meant for
 * an earlier binding of a recycled holder.
 */
package com.elveza.android.gubainfo.qa.adapter.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.QATopicH5Activity;
import com.elveza.android.gubainfo.qa.util.QAShowTextUtil;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.StringUtils3;
import com.elveza.config.QAConfig;
import com.elveza.service.guba.bean.qa.QATag;

public class TagItemAdapter extends ItemViewAdapter<QATag> {

    @Override
    protected int onGetLayoutId() {
        return R.layout.ui_gb_qa_item_column;
    }

    @Override
    public void bindData(final ItemViewHolder itemHolder, final QATag data, int position) {
        // A null item leaves the holder as it was, including the texts and click listener from any
        // earlier binding.
        if (data == null) {
            return;
        }
        TextView tagNameView = (TextView) itemHolder.getView(R.id.tagName);
        TextView questionCountView = (TextView) itemHolder.getView(R.id.questionCount);

        final Context context = itemHolder.itemView.getContext();
        final View bgView = itemHolder.getView(R.id.rlTag);
        // Remember which image this view expects, so a late load for a recycled view is ignored
        bgView.setTag(R.id.rlTag, data.getImg());
        ImageUtil.loadBitmap(data.getImg(), new ImageUtil.LoadCallback() {
            @Override
            public void onResourceReady(String url, Bitmap resource) {

                String tag = (String) bgView.getTag(R.id.rlTag);
                // Loads can finish in any order. Only a bitmap whose URL still matches the latest
                // bound image is applied, so fast scrolling cannot paint one tag's image behind
                // another tag.
                if (tag != null && tag.equals(url)) {
                    bgView.setBackgroundDrawable(new BitmapDrawable(AppContextHolder.getContext().getResources(), resource));
                }
            }

            @Override
            public void onLoadError(String url) {

            }
        });
        tagNameView.setText(QAShowTextUtil.getText(data.getTagName(), "------"));
        // Both totals pass through formatCount and are joined with fixed suffix words into a
        // single line of text.
        questionCountView.setText(StringUtils3.formatCount(data.getQuestionTotal()) + "问题  " + StringUtils3.formatCount(data.getAnswerTotal()) + "回答");
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("info.wenda.index.topic", v)
                        .put("infoCode", data.getTagId() + "")
                        .send();

                // The topic page address is the configured base URL with the numeric tag id
                // appended directly; no separator is added here.
                String url = QAConfig.getQaHomeZhuanTiUrl() + data.getTagId();

                Intent intent = new Intent(context, QATopicH5Activity.class);
                intent.putExtra("webview_cachemode", 2);
                intent.putExtra("url", url);
                context.startActivity(intent);
            }
        });
    }


}
