/*
 * Shows a full-screen grid of posting shortcuts and opens the one the user picks. onCreate parses
 * dynamic-post entries from the home page config, and updateData turns them and three feature
 * flags into the (title, (type, drawable)) list that ItemAdapter binds from. Items drop in with a
 * staggered spring animation, and tapping an item's inner space calls startActivityUtils, which
 * opens the matching screen and finishes at once. Back, a tap on the root, a touch on the list or
 * a tap elsewhere in a cell call exitPageAnimation instead, which rebinds every item to play the
 * exit animation and finishes when the last item's animation ends.
 */
package com.elveza.android.gubainfo.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.GubaVoteActivity;
import com.elveza.android.gubainfo.activity.TopicActivity;
import com.elveza.android.gubainfo.activity.WenDaAddQuestionActivity;
import com.elveza.android.gubainfo.util.LoginUtils;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.message.MessageCounter;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.config.GubaConfig;
import com.elveza.config.QAConfig;
import com.elveza.home.config.HomePageConfigManager;
import com.elveza.sdk.home.bean.DynamicPost;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class GubaHomePostDialogActivity extends ContentBaseActivity {

    /**
     * These type keys go through the whole flow: updateData adds them, getItem maps them to a
     * title and icon, and startActivityUtils maps them to an action.
     */
    private static final String TYPE_POST = "post";
    private static final String TYPE_QA = "ask";
    private static final String TYPE_VOTE = "vote";
    private static final String TYPE_TOPIC = "topic";
    private static final String TYPE_LONG_POST = "long_post";
    private ItemAdapter mItemAdapter;
    private RecyclerView mRecyclerView;

    /**
     * Each entry is (title, (type, drawable)), in display order. The drawable is null for the two
     * dynamic-post types, whose icon is loaded from a URL when the item is bound.
     */
    private ArrayList<Pair<String, Pair<String, Drawable>>> arrayList = new ArrayList<>();

    /**
     * Parsed from the home page config JSON and possibly null, which updateData checks. Element 0
     * backs the post item and element 1 backs the long-post item.
     */
    private List<DynamicPost> mDynamicPostList;
    private ImageView mIvCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gb_home_post_dialog);

        mIvCancel = (ImageView) findViewById(R.id.cancel);
        // This must run before updateData, which reads mDynamicPostList to decide whether the post
        // items exist.
        mDynamicPostList = JsonUtil2.fromJson(HomePageConfigManager.getInstance().getDynamicPost(), new TypeToken<List<DynamicPost>>() {
        });
        // arrayList has to be filled before the layout manager is built, because the column count
        // is taken from its size.
        updateData();

        findViewById(R.id.root).setOnClickListener(dismissOnClick);

        mRecyclerView = ((RecyclerView) findViewById(R.id.recycler_view));

        // Column count is the item count capped at 3 and at least 1, so 5 items give 3 columns over two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(this,
                arrayList.size() <= 3 ? Math.max(1, arrayList.size()) : 3);
        mRecyclerView.setLayoutManager(layoutManager);
        mItemAdapter = new ItemAdapter();
        mRecyclerView.setOnTouchListener(onTouchListener);
        MessageCounter.attach(this);
        // The adapter is attached 100 ms after onCreate, so items are only bound, and their entry
        // animations scheduled, from that point on, together with the cancel icon's rotate-in
        // animation.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.setAdapter(mItemAdapter);
                mIvCancel.startAnimation(AnimationUtils.loadAnimation(GubaHomePostDialogActivity.this, R.anim.icon_rotate_anim_enter));
            }
        }, 100);
    }

    private void exitPageAnimation() {
        mIvCancel.startAnimation(AnimationUtils.loadAnimation(GubaHomePostDialogActivity.this, R.anim.icon_rotate_anim_exit));
        // Switching the adapter to exit mode rebinds the items, and each rebind schedules that
        // item's exit animation. The activity is finished in the last item's animation-end
        // callback, not here.
        mItemAdapter.setEnter(false);
    }

    @Override
    protected void onSetStatusBar(Activity activity) {
        StatusBarUtil.setStatusBar(this);
    }

    private View.OnClickListener dismissOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            exitPageAnimation();
        }
    };

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            exitPageAnimation();
            // Returning false leaves the touch event unconsumed while the exit animation starts.
            return false;
        }
    };

    @Override
    public void onBackPressed() {
        // Back does not finish the activity directly. It runs the exit animation, which finishes
        // the activity once it is done.
        exitPageAnimation();
    }

    private void updateData() {
        List<String> list = new ArrayList<>();

        // The two dynamic-post types are always added first, so they sit at positions 0 and 1 and
        // their grid position matches their index in mDynamicPostList. onBindViewHolder relies on
        // this.
        if (mDynamicPostList != null && mDynamicPostList.size() > 0) {
            list.add(TYPE_POST);
        }

        // A second config entry is needed for the long-post item. For example, one entry gives
        // only the post item, and two give both.
        if (mDynamicPostList != null && mDynamicPostList.size() > 1) {
            list.add(TYPE_LONG_POST);
        }

        // The question, vote and topic items each depend on their own config flag and use built-in
        // strings and themed icons.
        if (QAConfig.isStockPostQAOn.get()) {
            list.add(TYPE_QA);
        }

        if (GubaConfig.isVoteOn.get()) {
            list.add(TYPE_VOTE);
        }

        if (GubaConfig.isTopicOn.get()) {
            list.add(TYPE_TOPIC);
        }

        // The list order here becomes the grid order shown to the user.
        for (String i : list) {
            arrayList.add(getItem(i));
        }
    }

    /**
     * 获取 item数据
     */
    private Pair<String, Pair<String, Drawable>> getItem(String type) {
        // For an unknown type the switch falls to default, leaving an empty title and a null
        // drawable.
        String title = "";
        Drawable drawable = null;

        switch (type) {
            case TYPE_POST:
                title = mDynamicPostList.get(0).getTitle();
                break;
            case TYPE_LONG_POST:
                title = mDynamicPostList.get(1).getTitle();
                break;
            case TYPE_QA:
                drawable = SkinManager.getCurrentTheme().getDrawable(R.drawable.guba_home_post_qa);
                title = getString(R.string.guba_stock_post_pop_qa);
                break;
            case TYPE_VOTE:
                drawable = SkinManager.getCurrentTheme().getDrawable(R.drawable.guba_home_post_vote);
                title = getString(R.string.guba_stock_post_pop_vote);
                break;
            case TYPE_TOPIC:
                drawable = SkinManager.getCurrentTheme().getDrawable(R.drawable.guba_home_post_topic);
                title = getString(R.string.guba_stock_post_pop_topic);
                break;
            default:
                break;
        }
        return new Pair<>(title, new Pair<>(type, drawable));
    }

    /**
     * 选中item项
     */
    private void startActivityUtils(View view, String type) {
        // Each case tracks the tap and opens its target. Only the two dynamic-post cases can do
        // nothing, when their entry is null or has no jump URL.
        switch (type) {
            case TYPE_POST:
                startPostAct(view);
                break;
            case TYPE_LONG_POST:
                startLongPostAct(view);
                break;
            case TYPE_QA:
                startQaAct(view);
                break;
            case TYPE_VOTE:
                startVoteAct(view);
                break;
            case TYPE_TOPIC:
                startTopicAct(view);
                break;
            default:
                break;
        }
        // The dialog closes right after the action in every case, even when the vote path only
        // opened login, and the zero transition animations stop a second animation from playing
        // over the new screen.
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * 发股评
     */
    private void startPostAct(View view) {
        DynamicPost dynamicPost = mDynamicPostList.get(0);
        // The tracking event name and the jump target both come from the config entry, and an
        // empty jump URL skips both.
        if (dynamicPost != null && !TextUtils.isEmpty(dynamicPost.getJumpurl())) {
            Tracking.newEvent(dynamicPost.getBuryingpoint(), view)
                    .put("eventContent", "").send();
            CustomURL.handle(dynamicPost.getJumpurl());
        }
    }

    /**
     * 发长文
     */
    private void startLongPostAct(View view) {
        // This mirrors startPostAct but uses the second config entry.
        DynamicPost dynamicPost = mDynamicPostList.get(1);
        if (dynamicPost != null && !TextUtils.isEmpty(dynamicPost.getJumpurl())) {
            Tracking.newEvent(dynamicPost.getBuryingpoint(), view)
                    .put("eventContent", "").send();
            CustomURL.handle(dynamicPost.getJumpurl());
        }
    }

    /**
     * 提问题
     */
    private void startQaAct(View view) {
        Tracking.newEvent("jgg.navi.plus.tw", view).send();
        Intent intent = new Intent(this, WenDaAddQuestionActivity.class);
        intent.putExtra("QuestionType", "0");
        startActivity(intent);
    }

    /**
     * 发投票
     */
    private void startVoteAct(View view) {
        Tracking.newEvent("jgg.navi.plus.tp", view).send();
        // A logged-out user is sent to the login route instead of the vote screen, and the dialog
        // still closes afterwards.
        if (!LoginUtils.isLogin()) {
            login();
        } else {
            // The extra marks the vote screen as opened from home.
            Intent intentTopic = new Intent(this, GubaVoteActivity.class);
            intentTopic.putExtra("is_from_home", true);
            startActivity(intentTopic);
        }
    }

    /**
     * 发话题
     */
    private void startTopicAct(View view) {
        Tracking.newEvent("jgg.navi.plus.ht", view).send();
        Intent intent = new Intent(this, TopicActivity.class);
        startActivity(intent);
    }

    private void login() {
        Router.newBuilder("account", "login").open(GubaHomePostDialogActivity.this);
    }

    private class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView mItemName;
            private ImageView mIvIcon;
            /**
             * mRoot is the whole grid cell, and a tap on it dismisses the dialog. mViewSpace is
             * the inner area, and a tap on it opens the item.
             */
            private RelativeLayout mRoot, mViewSpace;

            public ViewHolder(View view) {
                super(view);
                mRoot = ((RelativeLayout) view.findViewById(R.id.container));
                mItemName = ((TextView) view.findViewById(R.id.tv_item));
                mIvIcon = ((ImageView) view.findViewById(R.id.image));
                mViewSpace = ((RelativeLayout) view.findViewById(R.id.view_space));
            }
        }

        /**
         * The flag chooses which animation each bind plays. It starts true, and exitPageAnimation
         * sets it to false.
         */
        private boolean itemEnter;
        /**
         * The screen height, measured once, sets both the cell heights and the distance items
         * travel in their animations.
         */
        private int screenHeight;

        public ItemAdapter() {
            this.itemEnter = true;
            screenHeight = DeviceUtils.measureScreenHeight(AppContextHolder.getContext());
        }

        public void setEnter(boolean enter) {
            this.itemEnter = enter;
            // notifyDataSetChanged forces visible items to rebind, and the rebind is where the
            // exit animation actually starts.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.guba_ui_home_post_item_view, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            Pair<String, Pair<String, Drawable>> pair = arrayList.get(position);
            holder.mItemName.setText(pair.first);

            final Pair<String, Drawable> stringDrawablePair = pair.second;
            final String index = stringDrawablePair.first;
            final Drawable drawable = stringDrawablePair.second;
            if (drawable != null) {
                holder.mIvIcon.setImageDrawable(drawable);
            } else {
                // A null drawable only happens for the post and long-post items, which are at
                // positions 0 and 1, so position indexes the matching config entry.
                DynamicPost dynamicPost = mDynamicPostList.get(position);
                if (dynamicPost != null && !TextUtils.isEmpty(dynamicPost.getImageurl())) {
                    ImageUtil.loadBitmapDirect(mDynamicPostList.get(position).getImageurl(), holder.mIvIcon, 0, 0);
                }
            }

            holder.mViewSpace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityUtils(v, index);
                }
            });
            holder.mRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitPageAnimation();
                }
            });

            // With more than three items the grid has three columns and two rows. Each cell is
            // 9/20 of the screen high, so the two rows fill 9/10 of it.
            boolean isBig = arrayList.size() > 3;
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) holder.mRoot.getLayoutParams();
            if (isBig) {
                layoutParams.height = screenHeight * 9 / 20;
                holder.mRoot.setLayoutParams(layoutParams);
                ((RelativeLayout.LayoutParams) holder.mViewSpace.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
                // Positions 0 to 2 form the first row, and their inner space is pinned to the cell
                // bottom, toward the second row.
                if (position <= 2) {
                    ((RelativeLayout.LayoutParams) holder.mViewSpace.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
            } else {
                // With up to three items there is one row, 9/10 of the screen high, and the item
                // name is centred in its cell.
                layoutParams.height = screenHeight * 9 / 10;
                holder.mRoot.setLayoutParams(layoutParams);

                ((RelativeLayout.LayoutParams) holder.mItemName.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
            }

            if (itemEnter) {
                // The item stays invisible until its delayed start, so it does not show at its
                // final spot before it drops in.
                holder.itemView.setVisibility(View.INVISIBLE);
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.itemView.setVisibility(View.VISIBLE);
                        // 入场：从上方落下并淡入
                        ObjectAnimator objectAnimator =
                                ObjectAnimator.ofFloat(holder.itemView, "translationY", -screenHeight / 2, 0);
                        ObjectAnimator alpha = ObjectAnimator.ofFloat(holder.itemView, "alpha", 0.0F, 1.0F);
                        AnimatorSet animatorSet = new AnimatorSet();
                        // The spring interpolator overshoots 1 and settles, so the 500 ms drop
                        // bounces at the end.
                        animatorSet.setDuration(500);
                        animatorSet.setInterpolator(new SpringInterpolator(0.4f));
                        animatorSet.playTogether(objectAnimator, alpha);
                        animatorSet.start();
                    }
                }, (arrayList.size() - position) * 50);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
                // The exit delay is position × 50 ms, the reverse of the entry order. The last
                // item starts last and, since every exit runs 100 ms, it also ends last.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 退场：向上移出并淡出，最后一项结束时关闭页面
                        ObjectAnimator objectAnimator =
                                ObjectAnimator.ofFloat(holder.itemView, "translationY", 0, -screenHeight / 2);
                        ObjectAnimator alpha = ObjectAnimator.ofFloat(holder.itemView, "alpha", 1.0F, 0.0F);

                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Only the item bound at the last adapter position finishes the
                                // activity. With 5 items that is position 4, whose exit ends at
                                // 200 + 100 = 300 ms.
                                if (holder.getAdapterPosition() == arrayList.size() - 1) {
                                    finish();
                                    overridePendingTransition(0, 0);
                                }
                            }
                        });
                        animatorSet.setDuration(100);
                        // The exit is short and speeds up as it goes, moving the item up by half a
                        // screen while fading it out.
                        animatorSet.setInterpolator(new AccelerateInterpolator());
                        animatorSet.playTogether(objectAnimator, alpha);
                        animatorSet.start();
                    }
                }, position * 50);
            }
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        class SpringInterpolator implements TimeInterpolator {

            private float factor;

            /**
             * factor is the oscillation period as a fraction of the animation. 0.4 gives 2.5
             * swings, damped by the 2^(-30t) envelope.
             */
            public SpringInterpolator(float factor) {
                this.factor = factor;
            }

            @Override
            public float getInterpolation(float input) {
                // At t = 0 the sine term is sin(-π/2) = -1, so the value is 1·(-1) + 1 = 0. At t =
                // 1 the envelope is 2^-30, so the value is about 1. In between it overshoots above
                // 1 and then settles.
                return (float) (Math.pow(2, -30 * input) * Math.sin((input - factor / 4) * (2 * Math.PI) / factor)
                        + 1);
            }
        }
    }
}
