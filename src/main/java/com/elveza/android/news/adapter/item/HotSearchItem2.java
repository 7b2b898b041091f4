/*
 * Renders one hot-search entry and picks its rank icon from where the entry sits in its run of
 * same-type rows, found by comparing the view types of neighbouring positions through the adapter.
 * The five icons are fetched from the current skin once per instance and given fixed 15dp bounds.
 * Tapping an entry sends its title to the activity's search bar hint and to its search container,
 * the same way auto-complete rows do.
 */
package com.elveza.android.news.adapter.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.content.ContentRegistry;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.search.SearchBar;
import com.elveza.android.search.SearchContainer;
import com.elveza.android.search.SearchHandler;
import com.elveza.android.search.SearchTabHandler;
import com.elveza.android.util.ScreenUtils;
import com.elveza.service.news.bean.SearchDataBean;

import skin.lib.SkinManager;

public class HotSearchItem2 extends ItemViewAdapter {
    @Override
    public void bindData(final ItemViewHolder viewHolder, Object data, int index) {
        bindHotSearch(viewHolder, (SearchDataBean) data, index);
    }

    /**
     * Fetched once from the skin in the constructor and reused for every bind.
     */
    private Drawable firstIcon;
    private Drawable secondIcon;
    private Drawable thirdIcon;
    private Drawable fourthIcon;
    private Drawable fifthIcon;
    public HotSearchItem2(){
        firstIcon = SkinManager.getSkin().getDrawable(R.drawable.news_hot_search_1);
        secondIcon = SkinManager.getSkin().getDrawable(R.drawable.news_hot_search_2);
        thirdIcon = SkinManager.getSkin().getDrawable(R.drawable.news_hot_search_3);
        fourthIcon = SkinManager.getSkin().getDrawable(R.drawable.news_hot_search_4);
        fifthIcon = SkinManager.getSkin().getDrawable(R.drawable.news_hot_search_5);

        // setCompoundDrawables draws with the bounds already set on each drawable, so every icon
        // gets a 15dp square here before it is used.
        firstIcon.setBounds(0,0,ScreenUtils.dpToPx(15f),ScreenUtils.dpToPx(15f));
        secondIcon.setBounds(0,0,ScreenUtils.dpToPx(15f),ScreenUtils.dpToPx(15f));
        thirdIcon.setBounds(0,0,ScreenUtils.dpToPx(15f),ScreenUtils.dpToPx(15f));
        fourthIcon.setBounds(0,0,ScreenUtils.dpToPx(15f),ScreenUtils.dpToPx(15f));
        fifthIcon.setBounds(0,0,ScreenUtils.dpToPx(15f),ScreenUtils.dpToPx(15f));
    }


    public void bindHotSearch(ItemViewHolder b,final SearchDataBean bean, int position){

         View line = b.getView(R.id.v_line);
         TextView textView = b.getView(R.id.tv_hot_search);
        LinearLayout box = b.getView(R.id.layout_hot_search);

        // The divider under the last row of a run spans the full width. Inner dividers are inset
        // by 15dp.
        LinearLayout.LayoutParams lpLine = (LinearLayout.LayoutParams) line.getLayoutParams();
        // A different type at position+1 marks this row as the last of its run.
        if(b.getAdapter().getItemViewType(position+1) != b.getAdapter().getItemViewType(position)){
            lpLine.leftMargin = 0;
        }else{
            lpLine.leftMargin = ScreenUtils.dpToPx(15f);
        }
        line.setLayoutParams(lpLine);
         textView.setText(bean.getTitle());
        // The rank is counted from the start of the run. Example: a header at 4 followed by hot
        // rows 5 to 10 gives row 5 icon one, row 6 icon two, and so on up to row 9 with icon five.
        // Row 10 matches none of the tests and gets no icon. The first test also needs the next
        // row to be of the same type.
        if(b.getAdapter().getItemViewType(position-1) != b.getAdapter().getItemViewType(position)
                && b.getAdapter().getItemViewType(position+1) == b.getAdapter().getItemViewType(position)){
            textView.setCompoundDrawables(firstIcon,null,null,null);
        }else if(b.getAdapter().getItemViewType(position-1) == b.getAdapter().getItemViewType(position)
                && b.getAdapter().getItemViewType(position-2)!=b.getAdapter().getItemViewType(position)){
            textView.setCompoundDrawables(secondIcon,null,null,null);
        }else if(b.getAdapter().getItemViewType(position-2) == b.getAdapter().getItemViewType(position)
                && b.getAdapter().getItemViewType(position-3)!=b.getAdapter().getItemViewType(position)){
            textView.setCompoundDrawables(thirdIcon,null,null,null);
        }else if(b.getAdapter().getItemViewType(position-3) == b.getAdapter().getItemViewType(position)
                && b.getAdapter().getItemViewType(position-4)!=b.getAdapter().getItemViewType(position)){
            textView.setCompoundDrawables(fourthIcon,null,null,null);
        }else if(b.getAdapter().getItemViewType(position-4) == b.getAdapter().getItemViewType(position)
                && b.getAdapter().getItemViewType(position-5)!=b.getAdapter().getItemViewType(position)){
            textView.setCompoundDrawables(fifthIcon,null,null,null);
        }else{
            // Rows sixth or later in a run get no icon. Clearing here also removes an icon left on
            // a reused view.
            textView.setCompoundDrawables(null,null,null,null);
        }

        // The listener captures this bean and replaces any listener set by an earlier bind.
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // Outside a ContentBaseActivity the tap does nothing.
                if(context instanceof ContentBaseActivity) {
                    SearchBar searchBar = ContentRegistry.getData((ContentBaseActivity) context).get(SearchTabHandler.$ISearchContainer);
                    if (searchBar != null) {
                        searchBar.setHint2(bean.getTitle());
                    }
                    SearchContainer searchContainer = ContentRegistry.getData((ContentBaseActivity) context).get(SearchHandler.$ISearchContainer);
                    if(searchContainer != null){
                        searchContainer.onKeywordChanged(bean.getTitle());
                    }
                }
            }
        });
    }



    @Override
    protected int onGetLayoutId() {
        return R.layout.news_item_search_data_hot;
    }
}
