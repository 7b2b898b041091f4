/*
 * Tracks like state for posts and replies and keeps every registered like button in step with it.
 * States live in StateCacheUtils under a namespace built from the id type, and getStateByKey reads
 * them unless a builder carries an explicit isLike. initData asks GubaLikePostIdModel for the ids
 * of the posts and replies the user has liked. The callback runs each id through updateAllState
 * and then redraws all registered views with refreshLikeData. On a click, buildRequest plays an
 * animation and picks a like or unlike call from the current state and id type, updateStateCache
 * flips the stored state and count, and updateAllOtherData pushes the new count to every builder
 * with the same key.
 */
package com.elveza.android.gubainfo.manager;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.model.GubaLikePostIdModel;
import com.elveza.android.gubainfo.ui.likeEffect.GbLikeUtils;
import com.elveza.android.gubainfo.util.EMNumberUtils;
import com.elveza.android.gubainfo.util.LikePostIdType;
import com.elveza.android.gubainfo.util.StateCacheUtils;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.network.connect.ResultPoster;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtils3;
import com.elveza.config.GubaConfig;
import com.elveza.d.navigation.LikeCountListener;
import com.elveza.d.navigation.StateViewUpdater;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.LikePostIdResp;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class LikeStateManager extends BaseStateManger<Boolean, LikeStateManager.LikeBuilder> {
    /**
     * Values of the cached state and of LikeBuilder.isLike, which can also be -1 for no override:
     * 0 means neither, 1 liked, 2 like cancelled. getStateByKey treats only 1 as liked.
     */
    public static final int UNDEFINE = 0;
    public static final int IS_LIKE = 1;
    public static final int IS_CANCEL_LIKE = 2;



    /**
     * Fetches the lists of ids this user has liked. It is created once, and its results are
     * handled by the callback built in the constructor.
     */
    private GubaLikePostIdModel likeModel;

    public static class LikeManagerHolder {
        private static LikeStateManager instance = new LikeStateManager();
    }

    public static LikeStateManager getInstance() {
        return LikeManagerHolder.instance;
    }

    private LikeStateManager() {
        RequestManager requestManager = new RequestManager();
        likeModel = new GubaLikePostIdModel(new RequestCallback<LikePostIdResp>() {
            @Override
            public void onSuccess(LikePostIdResp resp) {
                init = true;
                // Clearing isLoadData lets a later initData call request again.
                isLoadData = false;
                // One builder with no views is reused for every id. idType 0 covers posts until it
                // is switched to REPLY_ID below.
                LikeBuilder builder = (LikeBuilder) new LikeBuilder(null, null, null)
                        .setIsLike(UNDEFINE)
                        .setIdType(0).setIsAsParam(true);
                // With no body, the method returns before refreshLikeData, so registered views are
                // not redrawn.
                if (resp.getRe() == null) {
                    return;
                }

                List<String> mListpostsId = resp.getRe().getLike_post();
                List<String> mListReplyId = resp.getRe().getLike_reply();

                if (!CollectionUtils.isEmpty(mListpostsId)) {

                    for (int i = mListpostsId.size() - 1; i >= 0; i--) {
                        // updateStateCache resets isLike to -1 on the shared builder, so it is set
                        // back to UNDEFINE (0) before each id. With 0, getStateByKey reports not
                        // liked, and updateStateCache then saves IS_LIKE (1) for that id.
                        updateAllState((LikeBuilder) builder.setIsLike(UNDEFINE).setId(mListpostsId.get(i)));
                    }
                }
                builder.setIdType(LikePostIdType.REPLY_ID);
                if (!CollectionUtils.isEmpty(mListReplyId)) {
                    for (int i = mListReplyId.size() - 1; i >= 0; i--) {
                        updateAllState((LikeBuilder) builder.setIsLike(UNDEFINE).setId(mListReplyId.get(i)));
                    }
                }
                refreshLikeData();
            }

            @Override
            public void onError(int errorCode, String message) {
                // Only the loading flag is cleared; init stays false after a failure.
                isLoadData = false;
            }
        });
        requestManager.addListener(likeModel);
    }

    @Override
    public void initData() {
        init = false;
        // isLoadData stays true until onSuccess or onError runs, so repeated calls in between
        // start no second request.
        if (!isLoadData) {//防止死循环
            isLoadData = true;
            // The request is for the UID signed in at call time.
            likeModel.setParam(AccountManager.accountInfo.getUID());
            likeModel.request();
        }
    }

    /**
     * 刷新点赞数据
     */
    public void refreshLikeData() {
        // stateRegisterWeakHashMap maps each registered view to its builder. Entries whose like
        // image has been reclaimed, or whose key is null, are skipped.
        for (Map.Entry<View, LikeBuilder> item : stateRegisterWeakHashMap.entrySet()) {
            LikeBuilder builder = item.getValue();
            if (builder.imgLike == null || builder.imgLike.get() == null) {
                continue;
            }
            if (item.getKey() == null) {//点赞视图被系统回收
                continue;
            }
            // A live StateViewUpdater gets the computed Boolean and draws the view itself, so
            // setView is not applied to that entry. If the callback has been reclaimed, the entry
            // falls through to setView.
            if (builder.stateViewUpdateCallback != null) {
                //view有刷新接口，调接口
                StateViewUpdater stateViewUpdateCallback = builder.stateViewUpdateCallback.get();
                if (stateViewUpdateCallback != null) {
                    Boolean isLike = this.getStateByKey(builder);
                    stateViewUpdateCallback.updateStateView(isLike);
                    continue;
                }
            }

            //设置控件
            setView(builder);
        }
    }

    @Override
    protected Boolean changeState(Boolean isLike) {
        return !isLike;
    }


    @Override
    public Boolean getStateByKey(LikeBuilder builder) {
        // Checks run in this order: a null builder is not liked; an isLike other than -1 decides
        // at once, with only 1 meaning liked; an empty stateKey is not liked; only then is the
        // cache read.
        if (builder == null) {
            return false;
        }

        // 优先使用外部传入的状态，并且不走缓存
        if (builder.isLike != -1){
            return builder.isLike == 1 ? true : false;
        }

        if (TextUtils.isEmpty(builder.stateKey)){
            return false;
        }

        // The namespace is idType plus "#IS_LIKE_KEY", so a post and a reply with the same id are
        // kept apart: idType 0 and id "123" read key "123" under "0#IS_LIKE_KEY". A missing entry
        // defaults to "0". Only 1 is liked, so IS_CANCEL_LIKE (2) reads as not liked.
        int state = EMNumberUtils.parseInteger(StateCacheUtils.getState(builder.idType + "#IS_LIKE_KEY", builder.stateKey, "0"));
        if (state == 1) {
            return true;
        } else {
            return false;
        }
    }

    public boolean getBooleanState(StateCacheUtils.StateCacheBean stateCacheBean) {
        // Unlike getStateByKey, any value but "2", including "0", counts as true here.
        return !stateCacheBean.getValue().equals("2");
    }

    @Override
    protected void updateStateCache(LikeBuilder builder) {
        // Both getStateByKey calls must run before isLike is reset, because an explicit isLike
        // overrides the cache. Example: initCount "5" while liked gives 4 and saves IS_CANCEL_LIKE
        // (2); while not liked it gives 6 and saves IS_LIKE (1).
        builder.setInitCount(countAddOrDecOne(!getStateByKey(builder), builder.initCount) + "");
        int isLike = getStateByKey(builder) ? IS_CANCEL_LIKE : IS_LIKE;
        builder.isLike = -1; //更新缓存之后，重置此状态，防止影响下次获取
        StateCacheUtils.saveState(builder.idType + "#IS_LIKE_KEY", builder.stateKey, isLike + "", false);

    }

    private int countAddOrDecOne(boolean add, String src) {
        // A count that is null, empty or the text "赞" is treated as zero: adding gives 1, removing
        // gives 0. Numbers move by one and never go below 0, so "0" with add false stays 0, and
        // "7" with add true becomes 8.
        if(src == null || src.equals("") || src.equals("赞")){ //为null或者没有赞数的时候
            return add ? 1 : 0;
        }else {
            int count = EMNumberUtils.parseInteger(src);
            if(count == 0 && !add){ //数为0，不能减
                return 0;
            }else {
                return add ? count + 1 : count - 1;
            }
        }
    }

    @Override
    protected void stateRequestResponse(ResultPoster poster) {

    }

    @Override
    protected void setView(LikeBuilder builder) {
        // Both the like image and the count text must still be alive; otherwise nothing is drawn.
        if (builder.imgLike == null || builder.imgLike.get() == null) {
            return;
        }
        View imgLike = builder.imgLike.get();
        if (builder.countTextView == null || builder.countTextView.get() == null) {
            return;
        }
        TextView countTextView = builder.countTextView.get();
        // Icons come from SkinManager and colors from SkinColors, so the current skin decides the
        // actual drawable and color for each resource id.
        if (getStateByKey(builder)) {
            imgLike.setBackgroundDrawable(SkinManager.getInstance().getDrawable(builder.likeIconId));
            countTextView.setTextColor(SkinColors.getSkinColor(builder.likeTextColorId));
        } else {
            imgLike.setBackgroundDrawable(SkinManager.getInstance().getDrawable(builder.unLikeIconId));
            countTextView.setTextColor(SkinColors.getSkinColor(builder.unLikeTextColorId));
        }
    }

    @Override
    protected EMRequest buildRequest(LikeBuilder builder) {
        // The animation runs first and reads the state before any change, so it plays for the
        // action about to be sent.
        showAnimation(builder);
        // The state before the click picks the call: not liked sends a like, liked sends an
        // unlike. Reply calls also pass postIdForReply; other id types use the post calls with the
        // id only.
        if (!getStateByKey(builder)) {//没有点赞
            if (builder.idType == LikePostIdType.REPLY_ID) {//回复Id
                return GubaApiImpl.getInstance().requestLikeReply(builder.stateKey, builder.postIdForReply, builder.type);
            } else {
                return GubaApiImpl.getInstance().requestLikePost(builder.stateKey, builder.type);
            }

        } else {
            if (builder.idType == LikePostIdType.REPLY_ID) {
                return GubaApiImpl.getInstance().requestUnlikeReply(builder.stateKey, builder.postIdForReply, builder.type);
            } else {
                return GubaApiImpl.getInstance()
                        .requestUnlikePost(builder.stateKey,
                                builder.type);
            }
        }

    }

    protected void showAnimation(LikeBuilder builder) {
        if (!getStateByKey(builder)) {//之前没有点赞

            // When the effect switch is on and isReSkin is false, skinMode 1 maps the like icon to
            // its BLACK theme id and skinMode 2 to its WHITE one; any other mode keeps the icon.
            // The effect casts the like image to TextView and uses the builder's activity
            // reference.
            if(GubaConfig.isLikeOn.get()){
                int likeIconId = builder.likeIconId;
                if(!builder.isReSkin){
                    if(builder.skinMode == 1){
                        likeIconId = SkinTheme.BLACK.getId(likeIconId);
                    }else if(builder.skinMode == 2){
                        likeIconId = SkinTheme.WHITE.getId(likeIconId);
                    }
                }

                GbLikeUtils.startLikeEffect(builder.activity.get(), (TextView) builder.imgLike.get(), likeIconId, builder.unLikeIconId, builder.isReSkin, builder.skinMode);
            }else {
                Animation anim = AnimationUtils.loadAnimation(AppContextHolder.get(), R.anim.scale_animation);
                builder.imgLike.get().startAnimation(anim);
            }

        }else if(!GubaConfig.isLikeOn.get()){

            // An unlike only animates when the effect switch is off; when it is on, nothing plays.
            Animation anim = AnimationUtils.loadAnimation(AppContextHolder.get(), R.anim.scale_animation);
            builder.imgLike.get().startAnimation(anim);

        }
    }


    @Override
    protected void updateAllOtherData(final LikeBuilder builder) {
        // If the clicked item shows "0" but is now liked, its count becomes "1" before it is
        // copied to the others.
        if(builder.initCount.equals("0") && getStateByKey(builder)){
            builder.initCount = "1";
        }
        for (Map.Entry<View, LikeBuilder> item : stateRegisterWeakHashMap.entrySet()) {
            LikeBuilder value = item.getValue();
            // isEqualsKey picks every registered builder for the same item, which can include the
            // clicked one.
            if (isEqualsKey(builder, value)) {

                // With isAsParam, each matching builder keeps its own count and moves it by one:
                // up when getStateByKey(builder) reports liked, down otherwise, never below 0.
                // Without it, every match takes the clicked builder's count.
                if (builder.isAsParam) {
                    value.initCount = countAddOrDecOne(getStateByKey(builder), value.initCount) + "";
                } else {
                    value.initCount = builder.initCount;
                }
                if (value.countTextView != null) {
                    TextView countTextView = value.countTextView.get();
                    if (countTextView != null) {
                        countTextView.setText(this.getDisplayCount(value, value.initCount));
                    }
                }

                if(value.likeCountStateUpdate!= null){
                    LikeCountListener likeCountListener = value.likeCountStateUpdate.get();
                    if(likeCountListener != null){
                        // Listeners get the count as an integer parsed from the string.
                        likeCountListener.updateLikeCount(EMNumberUtils.parseInteger(value.initCount));
                    }
                }


            }
        }
    }

    public String getDisplayCount(LikeBuilder builder, String initCount) {
        String result;
        // Empty, "赞" and "0" all show a placeholder: an empty string for replies while
        // replyNotDisplyText is true, which is its default, and "赞" otherwise. Other counts go
        // through StringUtils3.formatCountString.
        if (initCount == null || initCount.equals("") || initCount.equals("赞") || initCount.equals("0")) {
            if (builder.idType == LikePostIdType.REPLY_ID && builder.replyNotDisplyText) {
                result = "";
            } else {
                result = "赞";
            }

        } else {
            result = StringUtils3.formatCountString(initCount);
        }
        return result;
    }

    public void updateAllDataByHybridModule(String stateKey, boolean islike, int idType) {
        // updateStateCache flips the state it reads from the builder, so isLike is set to the
        // opposite of islike. For example, islike true gives isLike 0, which reads as not liked,
        // so updateStateCache saves IS_LIKE (1).
        LikeBuilder builder = (LikeBuilder) new LikeBuilder(null, null, stateKey).setIsLike(!islike?1:0).setIdType(
                idType).setIsAsParam(true);
        updateAllState(builder);
    }


    public static class LikeBuilder extends BaseStateManger.Builder {
        /**
         * The count is kept as a string. Besides digits it may be "赞" or empty, and
         * countAddOrDecOne treats both as zero.
         */
        protected String initCount = "0";
        /**
         * Views and listeners are held weakly so a registered builder does not keep them alive.
         */
        protected WeakReference<View> imgLike;
        /**
         * Only values 1 and 2 change the effect's icon, and only when isReSkin is false.
         */
        protected int skinMode = 0;
        protected boolean isReSkin = true;

        protected WeakReference<TextView> countTextView;
        protected String postIdForReply;
        protected boolean replyNotDisplyText = true;
        protected WeakReference<LikeCountListener> likeCountStateUpdate;

        protected int type = 0;
        /**
         * -1 (UNKNOW) means no override, so getStateByKey reads the cache. 1 forces liked and any
         * other value forces not liked until updateStateCache resets it.
         */
        protected int isLike = -1;
        protected int likeIconId = R.drawable.gb_listitem_reply_like;
        protected int unLikeIconId = R.drawable.gb_listitem_reply_unlike;
        protected int likeTextColorId = R.color.em_skin_color_3;
        protected int unLikeTextColorId = R.color.em_skin_color_16;

        public static final int DEFAULT_ANIMATION = 0;
        public static final int GUBA_ANIMATION = 1;
        public static final int NOT_LIKE = 0;
        public static final int HAS_LIKE = 1;
        public static final int UNKNOW = -1;

        public LikeBuilder(View clickView, View imgLikeView, String id) {
            super(clickView, id);
            if (imgLikeView != null) {
                this.imgLike = new WeakReference<>(imgLikeView);
            }
            this.isNeedUpdateAfterNet = false;
        }

        public LikeBuilder setInitCount(String initCount) {
            this.initCount = initCount;
            return this;
        }

        public LikeBuilder setSkinMode(int skinMode) {
            this.skinMode = skinMode;
            return this;
        }

        public LikeBuilder setReSkin(boolean reSkin) {
            isReSkin = reSkin;
            return this;
        }

        public LikeBuilder setReplyNotDisplyText(boolean replyNotDisplyText) {
            this.replyNotDisplyText = replyNotDisplyText;
            return this;
        }

        public LikeBuilder setCountTextView(TextView countTextView) {
            if (countTextView != null) {
                this.countTextView = new WeakReference<>(countTextView);
            }
            return this;
        }

        public LikeBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public LikeBuilder setPostIdForReply(String postId) {
            this.postIdForReply = postId;
            return this;
        }

        public LikeBuilder setLikeCountStateUpdate(LikeCountListener likeCountStateUpdate) {
            if (likeCountStateUpdate != null){
                this.likeCountStateUpdate = new WeakReference<>(likeCountStateUpdate);
                // The view's tag holds the listener strongly, so it lives as long as the click
                // view even though the field is weak. This call needs a live click view.
                this.clickView.get().setTag(R.id.like_count_update_callback, likeCountStateUpdate);
            }
            return this;
        }

        public LikeBuilder setIsLike(int isLike) {
            this.isLike = isLike;
            return this;
        }

        public LikeBuilder setLikeIconId(int likeIconId) {
            this.likeIconId = likeIconId;
            return this;
        }

        public LikeBuilder setUnLikeIconId(int unLikeIconId) {
            this.unLikeIconId = unLikeIconId;
            return this;
        }

        public LikeBuilder setLikeTextColorId(int likeTextColorId) {
            this.likeTextColorId = likeTextColorId;
            return this;
        }

        public LikeBuilder setUnLikeTextColorId(int unLikeTextColorId) {
            this.unLikeTextColorId = unLikeTextColorId;
            return this;
        }
    }


}
