package com.elveza.android.module.launcher.internal.home.recommend.card;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.berlin.R;
import com.elveza.android.module.launcher.internal.home.GubaFoldListener;
import com.elveza.android.module.launcher.internal.home.helpers.ViewCacheHolder;
import com.elveza.sdk.home.bean.GubaFoldItem;

/**
 * 折叠的股吧帖子: 显示折叠的条数, 点击交给列表展开
 */
public class GubaFoldProvider extends AbstractItemProvider<GubaFoldItem> {

    private final GubaFoldListener listener;

    public GubaFoldProvider(GubaFoldListener listener) {
        this.listener = listener;
    }

    @Override
    int getLayoutId() {
        return R.layout.item_home_flow_card;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindFold((ViewCacheHolder) holder, (GubaFoldItem) item);
    }

    protected void bindFold(ViewCacheHolder holder, final GubaFoldItem item) {
        holder.setText2(R.id.news_title, "展开其余" + item.getFoldCount() + "条帖子");
        holder.setVisible(R.id.news_bottom, false);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFoldItemSelected(item);
                }
            }
        });
    }
}
