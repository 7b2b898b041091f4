/*
 * Shows medal details in a dialog-style screen, with a ViewPager of medal views, a dot indicator
 * and an action button. getIntentData runs before the layout is set: it turns the intent's ids
 * into MedalInfo objects through MedalDataManager, skips ids it cannot resolve, and sizes
 * mPageViews to one page per medal for TYPE_LIST or to a single page for the other types. onCreate
 * finishes at once if no medal resolved. MyPageAdapter builds each page on first use and keeps it
 * through a weak reference, so a page the pager has dropped can be rebuilt if it was collected.
 * For an owned medal the button renders a share card into a bitmap and opens the share dialog; for
 * an unowned one it opens the medal's URL.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.manager.MedalDataManager;
import com.elveza.android.gubainfo.slice.MedalDetailSSView;
import com.elveza.android.gubainfo.ui.CirclePageIndicator;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.UserAvatar;
import com.elveza.service.guba.bean.MedalInfo;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 说明：勋章详情弹出框
 */
public class MedalDetailDialogActivity
        extends ContentBaseActivity {
    /* 勋章信息 */
    public static final String ARG_MI_IDS = "mi_ids";
    /* 展示类型 */
    public static final String ARG_TYPE = "type";
    /* 展示类型，列表中的勋章 */
    public static final int TYPE_LIST = 0;
    /* 展示类型，个人已点亮勋章 */
    public static final int TYPE_USER_HAVE = 1;
    /* 展示类型，个人未点亮勋章 */
    public static final int TYPE_USER_NO_HAVE = 2;

    /**
     * One slot per page; the array length is the page count the adapter reports.
     */
    private WeakReference<View>[] mPageViews; // 页面引用

    private CirclePageIndicator indicator;
    private TextView tvShare;
    private TextView tvLightTip; // 点亮提示

    /**
     * Holds only the ids that MedalDataManager resolved, in the order of the id array.
     */
    private List<MedalInfo> medalInfoList = new ArrayList<>();
    /**
     * Defaults to TYPE_LIST when the extra is absent or there is no intent.
     */
    private int type;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView; when ids are missing, mPageViews stays null and the
        // empty-list check below returns before anything reads it.
        getIntentData();
        setContentView(R.layout.gb_activity_medal_detail_dialog);
        // A touch outside the dialog window closes the activity.
        this.setFinishOnTouchOutside(true);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        indicator = (CirclePageIndicator) findViewById(R.id.vp_indicator);
        findViewById(R.id.view_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Covers a missing intent, missing ids and ids that all failed to resolve; the return
        // keeps the adapter from being built.
        if (medalInfoList == null || medalInfoList.size() == 0) {
            finish();
            return;
        }

        MyPageAdapter adapter = new MyPageAdapter();
        viewPager.setAdapter(adapter);
        // The user types always have exactly one page, so the indicator shows only for a TYPE_LIST
        // with two or more medals.
        if (mPageViews.length == 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setViewPager(viewPager);
            indicator.setFillColor(0xFFEA5504);
            indicator.setPageColor(0xFFCCCCCC);
            indicator.setRadius(ScreenUtils.dpToPx(3.5f));
            indicator.setStrokeWidth(0);
            indicator.setBetweenSpace(ScreenUtils.dpToPx(7f));
        }

        // Only onPageScrolled does work here, sending the swipe tracking event; the other two
        // callbacks are empty.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int state, float positionOffset, int positionOffsetPixels) {
                Tracking.newEvent("fx.btn.guba.xz.more",viewPager).send();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });

        tvShare = (TextView) findViewById(R.id.tv_flaunt);
        // TYPE_LIST leaves the button's visibility and text as set in the layout; the owned type
        // shows it, and the unowned type also relabels it.
        if (type == TYPE_USER_HAVE) {
            tvShare.setVisibility(View.VISIBLE);
        } else if (type == TYPE_USER_NO_HAVE) {
            tvShare.setVisibility(View.VISIBLE);
            tvShare.setText("我要点亮");
        }
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button acts only on the first medal, which for the user types is the only
                // one shown.
                if (medalInfoList == null || medalInfoList.size() < 1) {
                    return;
                }
                MedalInfo medalInfo = medalInfoList.get(0);
                if (medalInfo == null) {
                    return;
                }

                if (type == TYPE_USER_HAVE) {
                    Tracking.newEvent("xzhome.detail.share",v).send();
                    share(v,medalInfo);
                } else if (type == TYPE_USER_NO_HAVE) {
                    Tracking.newEvent("xzhome.detail.activity",v).send();
                    // For an unowned medal, an empty Android URL makes the click do nothing.
                    String miAndroidUrl = medalInfo.getMIAndroidUrl();
                    if (TextUtils.isEmpty(miAndroidUrl)) {
                        return;
                    }
                    ActivityLauncher.openUrlOrLaunch(v.getContext(), miAndroidUrl, false);
                }
            }
        });
    }

    /**
     * get info from intent
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        type = intent.getIntExtra(ARG_TYPE, 0);
        // If no id array was passed, the activity finishes and medalInfoList stays empty.
        long[] ids = intent.getLongArrayExtra(ARG_MI_IDS);
        if (ids == null) {
            finish();
            return;
        }

        for (long id : ids) {
            MedalInfo info = MedalDataManager.getInstance().getMedalInfoById(id);
            if (info != null) {
                medalInfoList.add(info);
            }
        }

        // For example, five ids of which four resolve give four pages in TYPE_LIST and one page,
        // the first medal, for the other types.
        if (type == TYPE_LIST) {
            mPageViews = new WeakReference[medalInfoList.size()];
        } else {
            mPageViews = new WeakReference[1];
        }
    }

    /**
     * share the send method
     * @param v 点击的view
     * @param medalInfo 需要分享的勋章
     */
    private void share(final View v,MedalInfo medalInfo) {
        final int[] shares;
        // Share item ids offered in the dialog; onItemShared maps the same four ids to tracking
        // events.
        shares = new int[]{1, 2, 3, 5};
        final View view = LayoutInflater.from(this).inflate(R.layout.gb_medal_detail_share, null, false);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins(0, 0, 0, ScreenUtils.dpToPx(15f));
        view.setLayoutParams(layoutParams);

        ImageView imgUserHead = (ImageView) view.findViewById(R.id.img_user_head);
        TextView tvUserName = (TextView) view.findViewById(R.id.tv_user_name);

        // The card shows the avatar and nickname of the signed-in account from
        // AccountManager.accountInfo.
        UserAvatar.loadAvatar(imgUserHead, 141
                , R.drawable.guba_icon_default_head
                , AccountManager.accountInfo.getUID(), 0, 0);
        tvUserName.setText(AccountManager.accountInfo.getNickName());

        MedalDetailSSView mdssView = (MedalDetailSSView) view.findViewById(R.id.ssv_medal);
        // Passes false as the second argument, where pager pages pass true only for unowned
        // medals.
        mdssView.setMedalInfo(medalInfo, false);
        // This card's view is not registered with the segment manager as the pager pages are, so
        // its onCreate is called here directly.
        mdssView.onCreate();

        SocialShareScene socialShareScene = new SocialShareScene("", "", "");
        socialShareScene.setShareCard(true);
        ShareHelper.showShareDialog(shares, null, this, socialShareScene, null, view,
                0, new ShareHelper.ShareBitmapSupplier() {
                    @Override
                    public Bitmap onRequireShareBitmap() {
                        // The card is rendered on demand at a fixed width of 325dp, with its
                        // height taken from its content.
                        return viewToBitmap(view, ScreenUtils.dpToPx(325f), 0);
                    }
                }, new ShareHelper.ShareListener() {
                    @Override
                    public void onItemShared(int whichItem) {
                        switch (whichItem) {
                            case 1:
                                Tracking.newEvent("xzhome.detail.share.wxhy",v).send();
                                break;
                            case 2:
                                Tracking.newEvent("xzhome.detail.share.pyq",v).send();
                                break;
                            case 3:
                                Tracking.newEvent("xzhome.detail.share.xlwb",v).send();
                                break;
                            case 5:
                                Tracking.newEvent("xzhome.detail.share.qqhy",v).send();
                                break;
                        }
                        // The dialog finishes after any shared item, including ids that have no
                        // tracking event.
                        MedalDetailDialogActivity.this.finish();
                    }
                });
    }

    /**
     * view to bitmap
     *
     * @param view   需要转化成bitmap的view
     * @param width  目标宽度
     * @param height 目标高度，一般为 wrap_content
     */
    private static Bitmap viewToBitmap(View view, int width, int height) {
        // Measures at an exact width and an unconstrained height, so the view takes whatever
        // height its content needs.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.UNSPECIFIED));
        // Layout gives the detached view a real size; without it getWidth and getHeight return 0
        // and Bitmap.createBitmap throws on a zero dimension.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        Bitmap bitmap = Bitmap
                .createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    class MyPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPageViews.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses the cached page while its weak reference still holds it, otherwise builds a
            // new one and caches it.
            WeakReference<View> tmp = mPageViews[position];
            View view;
            if (tmp == null || tmp.get() == null) {
                view = createPageView(container, position);
                mPageViews[position] = new WeakReference<>(view);
            } else {
                view = tmp.get();
            }
            // A reused view must already have been removed by destroyItem, since a view can have
            // only one parent.
            container.addView(view);
            return view;
        }

        /**
         * 创建 item view
         */
        private View createPageView(ViewGroup container, int pos) {
            LinearLayout llPageContent = new LinearLayout(container.getContext());
            MedalDetailSSView mdssView = new MedalDetailSSView(container.getContext());
            // The medal view gets a fixed width from resources and a 59dp top margin, and is
            // centred horizontally in a full-size LinearLayout.
            mdssView.setMedalInfo(medalInfoList.get(pos), type == TYPE_USER_NO_HAVE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.gb_medal_detail_ssv_width), LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, ScreenUtils.dpToPx(59f), 0, 0);
            llPageContent.addView(mdssView, layoutParams);
            llPageContent.setGravity(Gravity.CENTER_HORIZONTAL);

            /* register the I/F */
            getSegmentManager().register(mdssView);

            llPageContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return llPageContent;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page but keeps its weak reference, so instantiateItem can reuse the view
            // if it has not been collected.
            container.removeView(mPageViews[position].get());
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // A page is identified by the same view object that instantiateItem returned.
            return arg0 == arg1;
        }
    }
}
