package com.elveza.emlive.user.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.R;
import com.elveza.emlive.common.route.ProfileNavigator;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * A list of users (fans, follows, search results): avatar, name with the searched word marked,
 * introduction; a tap opens the user.
 */
public class UserListAdapter extends BaseQuickAdapter<UserSimple, BaseViewHolder> {

    private static final int KEYWORD_COLOR = Color.parseColor("#3D7BF7");

    protected final Context context;
    private final String relationshipType;
    private String keyword;

    public UserListAdapter(Context context, int layoutResId, List<UserSimple> data) {
        this(context, layoutResId, data, null);
    }

    public UserListAdapter(Context context, int layoutResId, List<UserSimple> data, String relationshipType) {
        super(layoutResId, data);
        this.context = context;
        this.relationshipType = relationshipType;
    }

    public String getRelationshipType() {
        return relationshipType;
    }

    /** The searched word, marked in the names. */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void convert(BaseViewHolder helper, final UserSimple item) {
        ((SimpleDraweeView) helper.getView(R.id.row_avatar)).setImageURI(item.getAvatarUrl());
        ((TextView) helper.getView(R.id.row_title)).setText(markKeyword(item.getNickname()));
        ((TextView) helper.getView(R.id.row_subtitle)).setText(item.getIntroduce());
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileNavigator.openProfile(context, item.getId());
            }
        });
    }

    protected CharSequence markKeyword(String name) {
        if (name == null || TextUtils.isEmpty(keyword)) {
            return name;
        }
        SpannableString text = new SpannableString(name);
        int start = name.indexOf(keyword);
        while (start >= 0) {
            text.setSpan(new ForegroundColorSpan(KEYWORD_COLOR), start, start + keyword.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = name.indexOf(keyword, start + keyword.length());
        }
        return text;
    }
}
