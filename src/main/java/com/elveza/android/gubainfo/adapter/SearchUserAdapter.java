/*
 * Shows user search results in a RecyclerView. Each row highlights the first place the current
 * query appears in the nickname, using the KMP helpers at the bottom. Users whose getIswemedia()
 * is "1" get a trailing icon. Tapping a row sends a tracking event, saves the entry to search
 * history and opens that user's home page. Call setData and setSearchText before the list binds,
 * since both are read inside onBindViewHolder.
 */
package com.elveza.android.gubainfo.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.SearchUser;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.db.SearchHistoryCache;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.UserAvatar;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 综合搜索中用户数据
 */

public class SearchUserAdapter extends RecyclerView.Adapter<SearchUserAdapter.ViewHolder> {

    /**
     * Starts empty rather than null, so getItemCount returns 0 before any data arrives.
     */
    private List<SearchUser> mList = new ArrayList<>();
    private String searchText;

    /**
     * Stores the caller's list reference as-is and does not call notifyDataSetChanged, so the
     * caller must refresh the list itself.
     */
    public void setData(List<SearchUser> list) {
        mList = list;
    }

    /**
     * The click listener reads this field when the tap happens, not when the row was bound, so a
     * later query change also changes the tracked keyword.
     */
    public void setSearchText(String queryKey) {
        searchText = queryKey;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gubainfo_search_user, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final SearchUser data = mList.get(position);
        String ualias = data.getUalias();
        SpannableString sp = new SpannableString(ualias);
        // A null searchText makes kmpNext throw, and an empty one fails at next[0]. Both land in
        // the catch, and the nickname is still shown, just without a highlight.
        try {
            int[] next = kmpNext(searchText);
            // Example: nickname "abcab" and query "cab" give next = [0,0,0], and kmp returns 2, so
            // characters 2 to 5 (exclusive) are colored.
            int index = kmp(ualias, searchText, next);
            // 仅在匹配范围落在昵称内时高亮
            if (index >= 0 && index < ualias.length() && searchText.length() + index <= ualias.length()) {
                sp.setSpan(new ForegroundColorSpan(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_23)),index,searchText.length() + index,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        holder.user_nickname.setText(sp);
        holder.user_description.setText(data.getUintroduce());
        UserAvatar.loadAvatar(holder.user_head, 141, R.drawable.guba_icon_default_head, data.getUid(), GubaUtils.getVLevel(data.getAccreditationtype()), 0, true, true);
        // Rows are recycled, so the else branch must clear the trailing drawable; otherwise a
        // reused row would keep another user's icon.
        boolean isCFHUser = !TextUtils.isEmpty(data.getIswemedia()) && data.getIswemedia().equals("1");
        if (isCFHUser) {
            Drawable drawable = AppContextHolder.getContext().getResources().getDrawable(R.drawable.guba_follow_cfh_type);
            // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
            // minimum size first or the icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.user_nickname.setCompoundDrawables(null, null, drawable, null);
        } else {
            holder.user_nickname.setCompoundDrawables(null, null, null, null);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tracking failure is caught here so that saving history and opening the page
                // still run.
                try{
                    Tracking.newEvent("search.tab.zr.wdzy", v)
                            .addParam("searchKeyWord", searchText)
                            .addParam("accessUserID", data.getUid())
                            .send();
                }catch (Exception e){
                    e.printStackTrace();
                }
                SearchHistoryCache.saveSearchTxt(data);
                StartActivityUtils.startUserHomePage(v.getContext(),data.getUid(),isCFHUser ? 5 : 1,isCFHUser ? 2 : 1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView user_nickname;
        private TextView user_description;
        private ImageView user_head;
        private FrameLayout mHeadBg;

        public ViewHolder(View itemView) {
            super(itemView);
            user_nickname = (TextView) itemView.findViewById(R.id.list_item_search_title);
            user_description = (TextView) itemView.findViewById(R.id.list_item_search_content);
            user_head = (ImageView) itemView.findViewById(R.id.list_item_user_pic);
        }
    }
    /*
    * 返回子串在主串中的位置，未找到时返回-1
    * @param matchstr   主串
    * @param destr      子串
    * @param next       子串对应的next值
    * @return           子串在主串中的位置
    */
    private static int kmp(String matchstr, String destr, int next[]) {
        // Finds the first match by scanning matchstr once. j counts how many characters of destr
        // currently match ending at i, and on a mismatch j falls back to next[j-1] instead of
        // restarting. It returns the match's start index, or -1 if there is none. Example: "abcab"
        // with "cab" reaches j=3 at i=4, returning 4-3+1=2.
        int i = 0, j = 0;
        for (i = 0; i < matchstr.length(); i++) {
            while (j > 0 && matchstr.charAt(i) != destr.charAt(j)) {
                j = next[j - 1];
            }
            if (matchstr.charAt(i) == destr.charAt(j)) {
                j++;
            }
            if (j == destr.length()) {
                return i - j + 1;
            }
        }
        return -1;
    }

    /*kmp需要具备两个条件：1，当前字符串有相同的前缀和后缀。2，离开相同的前后缀需要用next的值表示。*/
    private static int[] kmpNext(String dest) {
        // next[j] is the length of the longest proper prefix of dest[0..j] that is also a suffix
        // of it; i tracks that length as j advances. Example: "abab" gives [0,0,1,2]. An empty
        // dest makes a zero-length array, so the next[0] write throws.
        int[] next = new int[dest.length()];
        //初始值
        next[0] = 0;
        //当前已匹配的前缀长度
        int i = 0;
        for (int j = 1; j < dest.length(); j++) {
            while (i > 0 && dest.charAt(i) != dest.charAt(j)) {
                i = next[i - 1];
            }
            if (dest.charAt(i) == dest.charAt(j))
                i++;
            next[j] = i;
        }
        return next;
    }
}
