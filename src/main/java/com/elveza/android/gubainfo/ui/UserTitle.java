/*
 * A profile header view inflates its layout into itself, binds the child views once, and then
 * fills them from a UserInfo through setData, or from the logged-in account through
 * showInMoreFragment. Clicks on the avatar, the four count rows, the follow button, the account
 * row, the petition text and the influence text are forwarded to one onUserItemClicklistener. The
 * two fold links are handled locally. The introduction text is folded to two lines or unfolded by
 * several paths that share mUserFullIntro and the account's introduce line count, which serves as
 * the fold flag: 2 or less means folded and 200 means unfolded.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.UserAvatar;
import com.elveza.stock.selfstock.index.SelfStockManager;

public class UserTitle extends LinearLayout implements View.OnClickListener {
    /**
     * Callback set through setonUserItemClickClicklistener; onClick calls it without a null check,
     * so a listener is expected before any forwarded view can be clicked.
     */
    public interface onUserItemClicklistener {
        void onHeadIconClick();

        void onSelfStockClick();

        void onFollowerClick();

        void onfollowingClick();

        void onCombitionClick();

        void onAddFollowingClick();

        void onAccountClick();

        void onMore();

        void onCommitPetition();

        void onInfluClick();
    }


    private Button btn_following,btn_pull_black;

    private Context mContext;
    private ImageView iv_head;
    /**
     * Labels for viewing another user, in the same index order as itemViews_self_ids: 0 self
     * stocks, 1 combinations, 2 following, 3 fans.
     */
    private final String[] itemViews_self_strs = {"自选股", "自选组合", "他的股友", "粉丝"};
    /**
     * Labels used by showInMoreFragment for the logged-in user, same order and length as the other
     * label array.
     */
    private final String[] itemViews_me_strs = {"自选股", "自选组合", "我的股友", "粉丝"};
    private TextView tv_name,tv_number_post;

    /**
     * Row ids whose order fixes the meaning of each index in the label arrays, in itemViews_self
     * and in the counts built by setData.
     */
    private final int[] itemViews_self_ids = {R.id.itemview_user_selfstock, R.id.itemview_user_combition,
            R.id.itemview_user_following, R.id.itemview_user_follower,};

    private final ItemViewUserCenter[] itemViews_self = new ItemViewUserCenter[itemViews_self_ids.length];
    // 自选组合
    private View line;

    private onUserItemClicklistener mItemClicklistener;
    private ImageView more_item_arrow;
    private RelativeLayout rl_account;
    private LinearLayout influ;
    private RatingBar user_influ_level;
    private TextView user_age;
    private TextView influ_range_name;
    private LinearLayout influ_txt;
    private TextView user_black_type;
    private TextView user_introduce;
    private TextView tv_common_select_stock;
    private TextView tv_age;
    private FrameLayout ad_Layout;
    private TextView txtVDescription;
    private TextView open_fold_introduce, close_fold_introduce;
    private ImageView addVFlagImageView;
    private LinearLayout ll;
    private TextView mTxtCommitPetition;
    /**
     * Untruncated introduction with its prefix; folding cuts from it and unfolding restores it, so
     * it must be set before any fold or unfold runs.
     */
    private  String mUserFullIntro;

    public UserTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context, attrs);
    }

    public UserTitle(Context context) {
        super(context);
        initUI(context, null);
    }

    /**
     * Attaches the inflated layout to this view, then caches each child view, so every other
     * method assumes initUI has run in a constructor.
     */
    private void initUI(Context context, AttributeSet attrs) {

        LinearLayout inflate = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.user_title, this, true);
        mContext = context;
        ll = (LinearLayout) inflate.findViewById(R.id.ll);
        iv_head = (ImageView) inflate.findViewById(R.id.iv_head_icon);
        iv_head.setOnClickListener(this);
        addVFlagImageView = (ImageView) inflate.findViewById(R.id.add_vflag_iv);
        // Each row gets its label and a "-" placeholder count until setData or clearData replaces
        // it.
        for (int i = 0; i < itemViews_self.length; i++) {
            itemViews_self[i] = (ItemViewUserCenter) inflate.findViewById(itemViews_self_ids[i]);
            itemViews_self[i].setBackgroundResource(R.drawable.list_follow_bg);
            itemViews_self[i].setOnClickListener(this);
            TextView lefttv = itemViews_self[i].getLeftTV();
            lefttv.setVisibility(VISIBLE);
            lefttv.setText(itemViews_self_strs[i]);
            TextView lefttwotv = itemViews_self[i].getLeftTwoTV();
            lefttwotv.setVisibility(VISIBLE);
            lefttwotv.setText("-");
        }
        line = inflate.findViewById(R.id.combition_line);
        // The combination row and its divider are forced visible here, whatever the layout
        // declares.
        itemViews_self[1].setVisibility(VISIBLE);
        line.setVisibility(VISIBLE);


        tv_name = (TextView) inflate.findViewById(R.id.tv_name);
        tv_name.setText("");

        tv_common_select_stock = (TextView) inflate.findViewById(R.id.tv_common_select_stock); // 共同关注
        tv_common_select_stock.setText("");

        btn_following = (Button) inflate.findViewById(R.id.btn_following);
        btn_following.setOnClickListener(this);
        btn_pull_black = (Button) inflate.findViewById(R.id.btn_pull_black);


        mTxtCommitPetition = (TextView)inflate.findViewById(R.id.txt_petition);
        mTxtCommitPetition.setOnClickListener(this);
        tv_number_post = (TextView) inflate.findViewById(R.id.tv_number_post);
        influ = (LinearLayout) inflate.findViewById(R.id.influ);
        user_influ_level = (RatingBar) inflate.findViewById(R.id.influ_level);
        user_age = (TextView) inflate.findViewById(R.id.user_age);
        influ_range_name = (TextView) inflate.findViewById(R.id.user_influ_range);
        influ_range_name.setText("");
        influ_txt = (LinearLayout) inflate.findViewById(R.id.influ_txt);
        influ_txt.setOnClickListener(this);
        user_black_type = (TextView) inflate.findViewById(R.id.user_black_type);
        user_introduce = (TextView) inflate.findViewById(R.id.txt_introduce);
        txtVDescription = (TextView) inflate.findViewById(R.id.txt_v_description);

        open_fold_introduce = (TextView) inflate.findViewById(R.id.txt_open_fold_introduce);
        open_fold_introduce.setOnClickListener(this);
        close_fold_introduce = (TextView) inflate.findViewById(R.id.txt_close_fold_introduce);
        close_fold_introduce.setOnClickListener(this);
        ad_Layout = (FrameLayout) inflate.findViewById(R.id.usertitle_advertising);

        // Runs after every setText on the introduction, including those made by the fold and
        // unfold code, and re-decides whether the fold control is shown.
        user_introduce.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the text wraps past two lines it is clamped to two, marked folded, and the
                // introduction itself becomes a toggle.
                if (isOverFlowed(user_introduce)) {
                    user_introduce.setMaxLines(2);
                    AccountManager.accountInfo.setIntrudeceLineCount(2);
                    Layout layout = user_introduce.getLayout();
                    // The cut runs from the start of line one to three characters before the end
                    // of line two, and "..." fills those three; if line two ends at index 40,
                    // characters 0 to 36 are kept and the result is 40 long. Indexes come from the
                    // current layout but are applied to mUserFullIntro, so they match only while
                    // the full text is shown.
                    final String subIntro = (mUserFullIntro != null && mUserFullIntro.length() > 3) ? mUserFullIntro.substring(layout.getLineStart(0), layout.getLineEnd(1) - 3) + "..."
                            : "";
                    user_introduce.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The shared line count is the fold flag: 2 or less means folded, so a
                            // tap unfolds; 200 means unfolded, so a tap folds again.
                            if (AccountManager.accountInfo.getIntrudeceLineCount() <= 2) { // 展开的
                                user_introduce.setText(mUserFullIntro);
                                user_introduce.setMaxLines(200);
                                AccountManager.accountInfo.setIntrudeceLineCount(200);
                                open_fold_introduce.setVisibility(View.INVISIBLE);
                                close_fold_introduce.setVisibility(View.VISIBLE);
                            } else { // 收缩的
                                user_introduce.setText(subIntro);
                                user_introduce.setMaxLines(2);
                                AccountManager.accountInfo.setIntrudeceLineCount(2);
                                close_fold_introduce.setVisibility(View.INVISIBLE);
                                open_fold_introduce.setVisibility(View.VISIBLE);
                            }

                        }
                    });
                    open_fold_introduce.setVisibility(View.VISIBLE);
                    close_fold_introduce.setVisibility(View.INVISIBLE);
                } else {
                    open_fold_introduce.setVisibility(View.INVISIBLE);
                    close_fold_introduce.setVisibility(View.INVISIBLE);
                }
            }
        });
        more_item_arrow = (ImageView) inflate.findViewById(R.id.more_item_arrow);
        tv_age = (TextView) inflate.findViewById(R.id.tv_age);
        rl_account = (RelativeLayout) inflate.findViewById(R.id.rl_account);
        rl_account.setOnClickListener(this);
    }

    /**
     * Adds the given view as a further child of the ad frame and shows the frame.
     */
    public void setAdvertisingShow(View view) {
        ad_Layout.addView(view);
        ad_Layout.setVisibility(View.VISIBLE);
    }
    public void setAdvertisingGone(){
        ad_Layout.setVisibility(View.GONE);
    }

    /**
     * Resets the counts, name, age and post text and shows the default avatar; the introduction, V
     * title and influence views are left as they are.
     */
    public void clearData() {
        for (int i = 0; i < itemViews_self_strs.length; i++) {
            itemViews_self[i].setLeftTwoText("");
        }
        UserAvatar.loadAvatarByUrl("", iv_head, 141, R.drawable.guba_icon_default_head, 0);
        tv_name.setText("");
        tv_number_post.setText("共有 " + "" + "条主帖");
        user_age.setText("");
        tv_common_select_stock.setVisibility(View.GONE);
    }

    /**
     * @param visible : 是否显示共同关注
     */
    public void setData(UserInfo baseinfo, int visible, boolean showBaseInfo, boolean isSelftStock) {
        // Name, introduction and V title are only refreshed when showBaseInfo is true; the counts,
        // rating, avatar and common stocks below are always refreshed.
        if (showBaseInfo) {
            tv_name.setText(baseinfo.getNickname());
            mUserFullIntro = "简介：" + (StringUtils3.nullToEmpty(baseinfo.getIntroduce()));
            user_introduce.setText(mUserFullIntro);

            // Folds right away if the new text already spans more than two lines, using the same
            // cut as the text watcher.
            if (user_introduce.getLineCount() > 2) {
                Layout layout = user_introduce.getLayout();
                String subIntro = (mUserFullIntro != null && mUserFullIntro.length() > 3) ? mUserFullIntro.substring(layout.getLineStart(0), layout.getLineEnd(1) - 3) + "..."
                        : "";
                user_introduce.setText(subIntro);
                user_introduce.setMaxLines(2);
                AccountManager.accountInfo.setIntrudeceLineCount(2);
                close_fold_introduce.setVisibility(View.INVISIBLE);
                open_fold_introduce.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(baseinfo.getUser_vtitle())) {
                txtVDescription.setText(mContext.getString(R.string.guba_user_v_title) + baseinfo.getUser_vtitle());
                txtVDescription.setVisibility(VISIBLE);
            } else {
                txtVDescription.setVisibility(GONE);
            }
        }

        // Influence level is halved into stars, so level 7 shows 3.5.
        user_influ_level.setRating(baseinfo.getUser_influ_level() / 2.0F);
        if (!isSelftStock) {
            // For the self-stock case the avatar is not reloaded.
            UserAvatar.loadAvatar(iv_head, 141, R.drawable.guba_icon_default_head, baseinfo.getUser_id(), GubaUtils.getVLevel("" + baseinfo.getV()), 0);
        }

        // Built in the row order: stock count, combinations, following, fans. For the self-stock
        // case the first entry comes from the local SelfStockManager count instead of the profile
        // data.
        int[] itemViewsText = {isSelftStock ? SelfStockManager.getInstance().getStockCount(true) : baseinfo.getSelect_stock_count(), baseinfo.getCombination_count(), baseinfo.getFollowing_count(), baseinfo.getFans_count(),};
        for (int i = 0; i < itemViews_self_strs.length; i++) {
            itemViews_self[i].setLeftTwoText(itemViewsText[i] + "");
        }
        tv_number_post.setText("共有" + "" + (baseinfo.getPost_count()) + "条主帖");
        // The influence block is hidden for a blank user id or a majia user and shown otherwise.
        if(StringUtil.isBlank(baseinfo.getUser_id())){
            influ.setVisibility(View.GONE);
        }else{
            if (baseinfo.isUser_is_majia()) {
                this.influ.setVisibility(View.GONE);
            } else {
                this.influ.setVisibility(View.VISIBLE);
            }
        }

        user_age.setText(baseinfo.getUser_age());
        // Stock names are joined with three trailing spaces each, so ["A","B"] becomes "A   B   ".
        StringBuffer commonStocks = new StringBuffer();
        String[] common_select_stock_list = baseinfo.getCommon_select_stock_list();
        if (common_select_stock_list != null && common_select_stock_list.length > 0) {
            int size = common_select_stock_list.length;
            int i = 0;
            while (common_select_stock_list != null && i < size) {
                String stockname = common_select_stock_list[i];
                commonStocks.append(stockname);
                commonStocks.append("   ");
                i++;
            }
        }

        tv_common_select_stock.setTextSize(14);
        // Shown with the caller's visibility value only when there is at least one stock name; an
        // empty or null list always hides it.
        if (TextUtils.isEmpty(commonStocks)) {
            tv_common_select_stock.setVisibility(View.GONE);
        } else {
            tv_common_select_stock.setVisibility(visible);
        }

        // When the profile is the logged-in user, the common stocks and influence range are
        // hidden, and the petition entry is shown for any black type other than "0".
        if (baseinfo.getUser_id() != null && baseinfo.getUser_id().equals(AccountManager.accountInfo.getUID())) {
            tv_common_select_stock.setVisibility(View.GONE);
            influ_range_name.setVisibility(View.GONE);
            if (baseinfo.getUser_black_type() != null && !baseinfo.getUser_black_type().equals("0")) {
                setCommitPetitionVisible();
            }
        } else {
            tv_common_select_stock.setText("共同关注：" + commonStocks.toString());
        }
    }

    /**
     * Shorthand for a full refresh of another user's profile: base info shown and not the
     * self-stock case.
     */
    public void setData(UserInfo baseinfo, int visible) {
        setData(baseinfo, visible, true, false);
    }

    /**
     * Measured width minus left and right padding, so it is only meaningful after the view has
     * been measured.
     */
    private int getAvailableWidth(final TextView textView) {
        return textView.getMeasuredWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
    }

    /**
     * Overflow means more than two wrapped lines; a null view counts as not overflowed.
     */
    private boolean isOverFlowed(final TextView tv) {
        if (tv == null)
            return false;
        return tv.getLineCount() > 2;
    }

    public void setAddFollowingButtonText(String text) {
        btn_following.setText(text);
    }

    public void setAddFollowingButtonBack(int id) {
        btn_following.setBackgroundResource(id);
    }

    /**
     * A black type of 0 swaps the follow button for the pull-black button; any other value shows
     * follow and hides pull-black.
     */
    public void setUserPullBlackButtonText(int user_black_type) {
        if (user_black_type == 0) {
            btn_following.setVisibility(GONE);
            btn_pull_black.setVisibility(VISIBLE);
        } else {
            btn_following.setVisibility(VISIBLE);
            btn_pull_black.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Branches on the clicked view's id; the fold links act on the introduction here, and the
        // other ids go to the listener.
        if (view.getId() == R.id.iv_head_icon) {
            mItemClicklistener.onHeadIconClick();
        } else if (view.getId() == R.id.itemview_user_selfstock) {
            mItemClicklistener.onSelfStockClick();
        } else if (view.getId() == R.id.itemview_user_follower) {
            mItemClicklistener.onFollowerClick();
        } else if (view.getId() == R.id.itemview_user_following) {
            mItemClicklistener.onfollowingClick();
        } else if (view.getId() == R.id.itemview_user_combition) {
            mItemClicklistener.onCombitionClick();
        } else if (view.getId() == R.id.btn_following) {
            mItemClicklistener.onAddFollowingClick();
        } else if (view.getId() == R.id.tv_more) { // 展开按钮
            mItemClicklistener.onMore();
        } else if (view.getId() == R.id.txt_open_fold_introduce) {
            // Unfolds: restores the full text, lifts the cap to 200 lines and records 200 as the
            // fold flag, then swaps which fold link is visible.
            user_introduce.setText(mUserFullIntro);
            user_introduce.setMaxLines(200);
            AccountManager.accountInfo.setIntrudeceLineCount(200);
            open_fold_introduce.setVisibility(View.INVISIBLE);
            close_fold_introduce.setVisibility(View.VISIBLE);

        } else if (view.getId() == R.id.txt_close_fold_introduce) {
            // Folds using the current layout's first two lines, the same cut as elsewhere, and
            // records 2 as the fold flag.
            Layout layout = user_introduce.getLayout();
            final String subIntro = (mUserFullIntro != null && mUserFullIntro.length() > 3) ? mUserFullIntro.substring(layout.getLineStart(0), layout.getLineEnd(1) - 3) + "..."
                    : "";
            user_introduce.setText(subIntro);
            user_introduce.setMaxLines(2);
            AccountManager.accountInfo.setIntrudeceLineCount(2);
            close_fold_introduce.setVisibility(View.INVISIBLE);
            open_fold_introduce.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.rl_account) {
            mItemClicklistener.onAccountClick();
        }else if(view.getId() == R.id.txt_petition){
            // A tracking event is sent before the petition click is passed to the listener.
            Tracking.newEvent("fy.jytc", view).send();
            mItemClicklistener.onCommitPetition();
        }else if(view.getId() == R.id.influ_txt){
            mItemClicklistener.onInfluClick();
        }
    }

    /**
     * Sets the header up for the logged-in user's own page: hides follow, pull-black, common
     * stocks and influence range, uses the "my" labels, and fills the avatar, name, introduction,
     * V flag and stock count from the account.
     */
    public void showInMoreFragment() {
        tv_common_select_stock.setVisibility(View.GONE);
        influ_range_name.setVisibility(View.GONE);
        btn_following.setVisibility(View.GONE);
        btn_pull_black.setVisibility(View.GONE);

        more_item_arrow.setVisibility(View.VISIBLE);
        tv_age.setText("注册时长：");

        for (int i = 0; i < itemViews_self.length; i++) {
            TextView lefttv = itemViews_self[i].getLeftTV();
            lefttv.setVisibility(VISIBLE);
            lefttv.setText(itemViews_me_strs[i]);
        }

        UserAvatar.loadAvatar(iv_head, 141, R.drawable.guba_icon_default_head, AccountManager.accountInfo.getUID(), 0, 0);
        tv_name.setText(AccountManager.accountInfo.getNickName());
        mUserFullIntro = "简介：" + (StringUtils3.nullToEmpty(AccountManager.accountInfo.getIntro()));
        user_introduce.setText(mUserFullIntro);
        // The raw line count is stored first, then replaced by 2 if the text is folded below.
        AccountManager.accountInfo.setIntrudeceLineCount(user_introduce.getLineCount());
        if (user_introduce.getLineCount() > 2) {
            Layout layout = user_introduce.getLayout();
            String subIntro = (mUserFullIntro != null && mUserFullIntro.length() > 3) ? mUserFullIntro.substring(layout.getLineStart(0), layout.getLineEnd(1) - 3) + "..."
                    : "";
            user_introduce.setText(subIntro);
            user_introduce.setMaxLines(2);
            AccountManager.accountInfo.setIntrudeceLineCount(2);
            close_fold_introduce.setVisibility(View.INVISIBLE);
            open_fold_introduce.setVisibility(View.VISIBLE);
        }
        // A personal V shows the yellow flag, else an enterprise V shows the blue one; with
        // neither the flag is hidden.
        if (AccountManager.accountInfo.isPersonalV()){
            addVFlagImageView.setVisibility(VISIBLE);
            addVFlagImageView.setImageResource(R.drawable.v_yellow);

        } else if (AccountManager.accountInfo.isEnterpriseV()) {
            addVFlagImageView.setVisibility(VISIBLE);
            addVFlagImageView.setImageResource(R.drawable.v_blue);
        }  else {
            addVFlagImageView.setVisibility(GONE);
        }
        // Only the first row's count is filled here, from the local self-stock manager; the other
        // rows keep their current values.
        itemViews_self[0].setLeftTwoText(SelfStockManager.getInstance().getStockCount(true) + "");


        if (!TextUtils.isEmpty(AccountManager.accountInfo.getvTitle())) {
            txtVDescription.setText(mContext.getString(R.string.guba_user_v_title) + AccountManager.accountInfo.getvTitle());
            txtVDescription.setVisibility(VISIBLE);
        } else {
            txtVDescription.setVisibility(GONE);
        }
    }
     //将申诉按钮设置为不可见
    public void setCommitPetitionGone(){
        mTxtCommitPetition.setVisibility(GONE);
    }

    /**
     * States 0, 1 and 2 choose the petition, after-petition and during-petition strings; any other
     * value leaves the text unchanged.
     */
    public void setPetitionTitle(int state){

        if(state == 0){
            mTxtCommitPetition.setText(getResources().getString(R.string.gubainfo_tv_petition));
        }else if(state == 1){
            mTxtCommitPetition.setText(getResources().getString(R.string.gubainfo_tv_after_petition));
        }else if(state == 2){
            mTxtCommitPetition.setText(getResources().getString(R.string.gubainfo_tv_during_petition));
        }
    }

    /**
     * Only changes visibility; the text comes from setPetitionTitle or the layout.
     */
    public void setCommitPetitionVisible(){
        mTxtCommitPetition.setVisibility(VISIBLE);
    }

    /**
     * Replaces the single listener that receives every forwarded click.
     */
    public void setonUserItemClickClicklistener(onUserItemClicklistener mItemClicklistener) {
        this.mItemClicklistener = mItemClicklistener;
    }
}
