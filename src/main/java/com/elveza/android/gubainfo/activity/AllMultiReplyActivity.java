/*
 * Shows the comment list for one portfolio, with its recent profit rate and net value in a header
 * and a reply bar at the bottom. onCreate reads the intent extras and then builds the views. The
 * list itself is a fragment created by reflection into screen_container and given the same user,
 * portfolio and layout values. Each reply-bar tap builds an intent for the reply dialog activity
 * and starts it for a result. An OK result is passed on to whichever list was registered through
 * setmCommentListFragment. onResume hands the two header views to a search-module service on every
 * return to the foreground.
 */
package com.elveza.android.gubainfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.util.EMNumberUtils;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.lib.content.ContentRegistry;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.portfolio.PortfolioIntents;
import com.elveza.android.searchapi.SearchModuleApi;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.StringUtil;
import com.elveza.d.navigation.PostListWrapper;
import com.elveza.bus.key.DataKeys;

import java.math.BigDecimal;

import skin.lib.SkinManager;

/**
 * 全部回复
 *
 */
public class AllMultiReplyActivity extends ContentBaseActivity {

    /**
     * Intent extra key for the portfolio id; the same literal is reused as the fragment argument
     * key in initView.
     */
    public static final String BUNDLE_COMBIEID = "bundle_combieid";
    /**
     * Resolved by name through setClassName in the intent builders, so this class needs no
     * compile-time reference to the dialog activities.
     */
    public static final String REPLY_DIALOG = "com.elveza.android.gubainfo.activity.ReplyDialogActivity";
    public static final String REPOST_DIALOG = "com.elveza.android.gubainfo.activity.RepostDialogActivity";

    /**
     * Read with a default of 1 when the caller sends no type.
     */
    public static final String TAG_PF_TYPE = "bundle_pf_type";
    public static final String TAG_USE_NEW_LAYOUT = "use_new_layout";

    private int mPfType;
    private String mUserId;
    private String mFundAcc;

    private EMTitleBar emTitleBar;
    private String recentProfit;
    private String netValue;
    private boolean mIsFromRPfDetail;
    private boolean needUseNewLayout;
    private TextView recentProfitTv;
    private TextView recentNetValueTv;
    /**
     * Set only by the reflective fragment creation in initView.
     */
    private Class mCommentFragmentClazz;
    /**
     * Stays null until something calls setmCommentListFragment; while null, reply results are not
     * forwarded.
     */
    private PostListWrapper mCommentListFragment;
    /**
     * Request code that onActivityResult checks before forwarding a result.
     */
    private int REQUEST_CODE = 1212;

    /**
     * Registers the receiver of reply-dialog results.
     */
    public void setmCommentListFragment(PostListWrapper mCommentListFragment) {
        this.mCommentListFragment = mCommentListFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up the views by id.
        setContentView(R.layout.activity_all_multi_reply);
        // Must run before initView, which uses the profit, net value and id fields as the header
        // and fragment arguments.
        getIntentData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so these header views may be filled again after initView has set
        // them from the intent values.
        ModuleRouter.getService(SearchModuleApi.class).bindSearchItem(this, recentProfitTv, recentNetValueTv, mPfType, mFundAcc);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        mPfType = intent.getIntExtra(TAG_PF_TYPE, 1);
        mUserId = intent.getStringExtra("uid");
        mFundAcc = intent.getStringExtra(BUNDLE_COMBIEID);
        recentProfit = intent.getStringExtra("recent_profit");
        netValue = intent.getStringExtra("net_value");
        mIsFromRPfDetail = intent.getBooleanExtra("TAG_IS_FROM_RPF_DETAIL", false);
        needUseNewLayout = intent.getBooleanExtra(TAG_USE_NEW_LAYOUT, false);
    }

    private void initView() {
        emTitleBar = findViewById(R.id.title_bar);
        emTitleBar.setTitleText("组合评论");
        emTitleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recentProfitTv = findViewById(R.id.recent_profit_rate_value);
        recentNetValueTv = findViewById(R.id.recent_net_value_value);
        // A blank profit is shown as "0.00%", coloured by its sign.
        recentProfitTv.setText(spanProfitRateText(recentProfit));
        recentNetValueTv.setText(netValue);

        initBottomView();

        // Any failure to load or create the fragment class is caught and printed, and the
        // container is left empty.
        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            mCommentFragmentClazz = Class.forName("com.elveza.android.gubainfo.fragment.ForRPortfolioContentFragment");
            Fragment fragment = (Fragment) mCommentFragmentClazz.newInstance();
            Bundle fragBundle = new Bundle();
            fragBundle.putString("bundle_uid", mUserId);
            fragBundle.putString("bundle_combieid", mFundAcc);
            fragBundle.putInt("bundle_pf_type", mPfType);
            fragBundle.putBoolean("TAG_IS_FROM_RPF_DETAIL", mIsFromRPfDetail);
            fragBundle.putBoolean(TAG_USE_NEW_LAYOUT, needUseNewLayout);
            fragment.setArguments(fragBundle);
            ft.replace(R.id.screen_container, fragment);
            // Allows the commit even after the activity's state has been saved, at the cost of
            // losing the transaction if that state is restored.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or blank value becomes "0.00"; any other text is returned as it is.
     */
    static String checkValue(String profitRateValue) {
        return StringUtil.isBlank(profitRateValue) ? "0.00" : profitRateValue;
    }

    /**
     * Example: "-1.25" becomes "-1.25%", and the whole string, including the percent sign, is
     * coloured by getCompareColor.
     */
    private static CharSequence spanProfitRateText(String profitRateValue) {
        profitRateValue = checkValue(profitRateValue);
        int profitColor = getCompareColor(profitRateValue);
        String percent = "%";
        String profit = new StringBuilder().append(profitRateValue).append(percent).toString();
        final SpannableString spannableString = new SpannableString(profit);
        final int where = profit.length();
        spannableString.setSpan(new ForegroundColorSpan(profitColor), 0, where, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Positive values get em_skin_color_19_4 and negative values get em_skin_color_19_1. Zero, or
     * text that BigDecimal cannot parse (the exception is swallowed and result stays 0), gets
     * em_skin_color_17.
     */
    private static int getCompareColor(String value) {
        value = TextUtils.isEmpty(value) ? "0" : value;
        int result = 0;
        try {
            result = compareTo(value);
        } catch (Exception ignore) {
        }
        return result > 0 ? SkinManager.getResources().getColor(R.color.em_skin_color_19_4) :
                result < 0 ? SkinManager.getResources().getColor(R.color.em_skin_color_19_1) : SkinManager.getResources().getColor(R.color.em_skin_color_17);
    }

    /**
     * BigDecimal.compareTo ignores scale, so "0.00" compares equal to 0. Non-numeric text throws
     * NumberFormatException.
     */
    private static int compareTo(String value) {
        return new BigDecimal(value).compareTo(new BigDecimal(0));
    }

    /**
     * The three tap targets open the same dialog and differ only in whether it opens on the face
     * picker or on the photo picker.
     */
    public void initBottomView() {
        LinearLayout rl_reply = findViewById(R.id.ll_reply);
        ImageView img_face = findViewById(R.id.img_face);

        ImageView img_photo = findViewById(R.id.img_photo);
        rl_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the main reply area sends a tracking event.
                Tracking.newEvent("gb.pl.reply", v).send();
                jumpReplyDialogPage(false, false);
            }
        });
        img_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpReplyDialogPage(true, false);
            }
        });
        img_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpReplyDialogPage(false, true);
            }
        });

    }

    private void jumpReplyDialogPage(boolean showFace, boolean jumpToPhoto) {
        // A real portfolio hides the refer option in the dialog, because the builders put
        // !isRealType into intent_is_refer_visible.
        boolean isRealPf = PortfolioIntents.isRealPortfolio(EMNumberUtils.parseInteger(mFundAcc));
        // A login type of 0 or 1 sets intent_is_multi_reply to true; any other value sets it to
        // false.
        int loginType = ContentRegistry.getData(this).get(DataKeys.currentReplyPage).intValue();
        final Intent intent;
        // Replying on one's own portfolio adds hint text and an explicit unchecked refer flag.
        if (UserHomeHelper.isMe(mUserId)) {
            intent = pagePostPfSelf(mFundAcc, isRealPf, false, loginType);
        } else {
            intent = pagePostPf(mFundAcc, isRealPf, false, loginType);
        }
        intent.putExtra("intent_is_show_face", showFace);
        intent.putExtra("intent_is_jump_to_photo", jumpToPhoto);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Builds the same extras as pagePostPf, plus the hint text and intent_is_refer_checked set to
     * false.
     */
    public static Intent pagePostPfSelf(String portfolioId, boolean isRealType,
                                        boolean appendMx, int LoginType) {
        Intent intent = new Intent()
                .setClassName(AppContextHolder.getContext(), REPLY_DIALOG)
                .putExtra("intent_id", portfolioId)
                .putExtra("intent_t_type", 9)
                .putExtra("intent_hint_text", "请输入评论")
                .putExtra("intent_is_refer_checked", false)
                .putExtra("intent_is_refer_visible", !isRealType)
                .putExtra("intent_is_multi_reply", LoginType == 0||LoginType == 1)
                .putExtra("intent_multi_reply_from", 0);
        return intent;
    }

    public static Intent pagePostPf(String portfolioId, boolean isRealType,
                                    boolean appendMx, int loginType) {
        Intent intent = new Intent()
                .setClassName(AppContextHolder.getContext(), REPLY_DIALOG)
                .putExtra("intent_id", portfolioId)
                .putExtra("intent_t_type", 9)
                .putExtra("intent_is_refer_visible", !isRealType)
                .putExtra("intent_is_multi_reply", loginType == 0||loginType == 1)
                .putExtra("intent_multi_reply_from", 0);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results from the reply-dialog request are forwarded.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (mCommentListFragment != null) {
                mCommentListFragment.invoke(DataKeys.intentResultEvent, data);
            }
        }
    }

}
