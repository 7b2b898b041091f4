/*
 * Renders a list of users. Each row shows an avatar, a nickname, an optional V badge and one line
 * of text, plus either a follow checkbox or an arrow. The constructor resolves all label strings
 * once, so getView only has to look them up and concatenate them. Recycled rows keep their view
 * lookups in a ViewHolder stored as the row's tag. Subclasses react to checkbox changes by
 * overriding checkBoxClick.
 */
package com.elveza.android.gubainfo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.GubaUserDataList;
import com.elveza.android.util.UserAvatar;

import java.util.List;

public class UserAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<GubaUserDataList> dataList;
    private Context mContext;
    /**
     * When true, every row shows the follow checkbox and hides the arrow; when false it is the
     * other way round. The value is fixed at construction.
     */
    private boolean isCheckBox;

    /**
     * These labels start empty and are filled from resources in the constructor, which must run
     * before getView can use them.
     */
    private String postText = "";
    private String commaText = "";
    private String fansText = "";
    private String followText = "";
    private String quantifierRen = "";
    private String quantifierGe = "";

    public UserAdapter(Context context, List<GubaUserDataList> dataList, boolean isCheckBox) {
        this.mContext = context;
        this.dataList = dataList;
        this.isCheckBox = isCheckBox;


        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        postText = mContext.getResources().getText(R.string.gubainfo_ac_register_text_discuss)
                .toString();
        commaText = mContext.getResources().getText(R.string.gubainfo_symbols_chinese_comma)
                .toString();
        fansText = mContext.getResources().getText(R.string.gubainfo_ac_register_text_fans)
                .toString();
        followText = mContext.getResources().getText(R.string.gubainfo_fragment_text_follow)
                .toString();
        quantifierRen = mContext.getResources().getText(R.string.gubainfo_quantifier_ren)
                .toString();
        quantifierGe = mContext.getResources().getText(R.string.gubainfo_quantifier_ge).toString();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids follow positions rather than users when the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup parent) {
        ViewHolder holder;

        // A null view means nothing is being recycled, so the row is inflated and its child
        // lookups are cached in a new ViewHolder. Otherwise the holder attached as the tag is
        // reused.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_gubainfo_listview_stockbar, parent, false);
            holder = new ViewHolder();
            holder.thumbImage = (ImageView) view.findViewById(R.id.item_stockbar_thumb);
            holder.titleText = (TextView) view.findViewById(R.id.item_stockbar_title);
            holder.vImage = (ImageView) view.findViewById(R.id.item_stockbar_vimage);
            holder.contentText = (TextView) view.findViewById(R.id.item_stockbar_content);
            holder.followBox = (CheckBox) view.findViewById(R.id.item_stockbar_checkbox);
            holder.arrowView = (ImageView) view.findViewById(R.id.item_stockbar_arrow);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        GubaUserDataList data = dataList.get(pos);

        // The avatar URL is picUrl with the suffix "50" appended, and the guba default-head
        // drawable is passed along with it.
        UserAvatar.loadAvatarByUrl(data.picUrl + "50", holder.thumbImage, 141,
                R.drawable.guba_icon_default_head, 0);

        holder.titleText.setText(data.uNickName);

        // An empty or null uV counts as 0, which hides the badge. A non-empty value must be
        // decimal integer text for parseInt.
        int uV = 0;
        if (!TextUtils.isEmpty(data.uV)) {
            uV = Integer.parseInt(data.uV);
        }

        // Badge thresholds: 10000 or below hides the image, 10001 to 30000 shows the yellow V, and
        // above 30000 shows the blue V. For example, "20000" gives yellow, "50000" gives blue and
        // "" gives none.
        if (uV <= 10000) {
            holder.vImage.setVisibility(View.GONE);
        } else if (uV > 10000 && uV <= 30000) {
            holder.vImage.setVisibility(View.VISIBLE);
            holder.vImage.setImageResource(R.drawable.v_yellow);
        } else if (uV > 30000) {
            holder.vImage.setVisibility(View.VISIBLE);
            holder.vImage.setImageResource(R.drawable.v_blue);
        }

        StringBuilder contentText = new StringBuilder();
        // A non-empty introduction replaces the statistics line entirely. The counts are only
        // parsed when there is no introduction.
        if (data.uIntroduce != null && !data.uIntroduce.equals("")) {
            contentText.append(data.uIntroduce);
        } else {

            // All three counts must be decimal integer strings here. A count of zero or less
            // leaves its part out of the line.
            int uPostCount = Integer.parseInt(data.uPostCount);
            int uFansCount = Integer.parseInt(data.uFansCount);
            int uFollowCount = Integer.parseInt(data.uFollowCount);

            String temp = null;

            String mPostCount = null;
            if (uPostCount > 0) {
                mPostCount = postText + uPostCount + quantifierGe;
            }

            String mFollowCount = null;
            if (uFollowCount > 0) {
                mFollowCount = followText + uFollowCount + quantifierRen;
            }

            if (uFansCount > 0) {
                temp = fansText + uFansCount + quantifierGe;
            }

            // Parts are joined in the order post, follow, fans, with commaText placed only between
            // parts that are present. For example, posts 3, follows 0 and fans 5 gives
            // postText+"3"+quantifierGe, then commaText, then fansText+"5"+quantifierGe. If all
            // three counts are zero, the text is empty.
            if (mPostCount != null) {
                contentText.append(mPostCount);
            }
            if (mFollowCount != null) {
                if (contentText.length() != 0) {
                    contentText.append(commaText);
                    contentText.append(mFollowCount);
                } else {
                    contentText.append(mFollowCount);
                }
            }
            if (temp != null) {
                if (contentText.length() != 0) {
                    contentText.append(commaText);
                    contentText.append(temp);
                } else {
                    contentText.append(temp);
                }
            }
        }

        holder.contentText.setText(contentText.toString());


        if (isCheckBox) {
            holder.followBox.setVisibility(View.VISIBLE);
            holder.arrowView.setVisibility(View.GONE);
            // The old listener is removed before setChecked. Otherwise a recycled row's previous
            // listener would fire for its old position when the box is re-ticked.
            holder.followBox.setOnCheckedChangeListener(null);
            // Every bind shows the box ticked, whatever the user changed before the row was
            // recycled.
            holder.followBox.setChecked(true);
            holder.followBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // pos is captured as final when the row is bound, so the callback reports the
                    // row's position at bind time.
                    checkBoxClick(pos, isChecked);
                }
            });
        } else {
            holder.followBox.setVisibility(View.GONE);
            holder.arrowView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * This is a hook that subclasses override to react when the follow checkbox is toggled. The
     * base version does nothing.
     */
    protected void checkBoxClick(int position, boolean isChecked) {

    }


    /**
     * Only the reference is swapped. The caller must call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setDataList(List<GubaUserDataList> dataList) {
        this.dataList = dataList;
    }

    public List<GubaUserDataList> getDataList() {
        return this.dataList;
    }

    /**
     * Caches the row's child views so a recycled row does not repeat its findViewById lookups.
     */
    private class ViewHolder {
        public ImageView thumbImage;
        public TextView titleText;
        public ImageView vImage;
        public TextView contentText;
        public CheckBox followBox;
        public ImageView arrowView;
    }
}
