/*
 * Author row for a record, showing an avatar, nickname, post time, a follow button, a more icon
 * and a review-state label. setData fills these and reloads the avatar only when its URL changes.
 * It then chooses between the follow button and the more icon through setType, with the recommend
 * flag and the author's id type able to hide the more icon afterwards. Because setData reads the
 * recommend flag, setIsRecommend must be called before setData to take effect.
 */
package com.elveza.emlive.svod;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.common.widget.LoadingButton;
import com.elveza.emlive.common.widget.MsgView;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elribex.android.util.haitunutil.ViewClickThrottle;

public class SocialUserInfoHeaderView extends RelativeLayout implements View.OnClickListener {
    /**
     * Read only in setData; when true, the more icon is hidden even outside the social list.
     */
    private boolean isRecommend;
    private AvatarLevelViewFresco avatarView;
    private TextView nicknameText;
    private TextView timeText;
    private MsgView followButton;
    private boolean isFromSocialList;
    private RecordEntity record;
    private ImageView opImage;
    private MoreClickListener moreClickListener;
    private TextView checkStateText;
    private LoadingButton failedStatusButton;

    /**
     * Expects a View visibility constant such as VISIBLE or GONE.
     */
    public void setTimeVisible(int visible) {
        timeText.setVisibility(visible);
    }
    public interface MoreClickListener {
        void onMoreClick(View v, RecordEntity record);
    }

    public SocialUserInfoHeaderView(Context context) {
        this(context, null);
    }

    public SocialUserInfoHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
        setListeners();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();
    }

    private void findViews() {
        avatarView = (AvatarLevelViewFresco) findViewById(R.id.avatar);
        nicknameText = (TextView) findViewById(R.id.nickname);
        timeText = (TextView) findViewById(R.id.time);
        followButton = (MsgView) findViewById(R.id.follow);
        opImage = (ImageView) findViewById(R.id.social_op);
        checkStateText = (TextView) findViewById(R.id.check_state);
        failedStatusButton = (LoadingButton) findViewById(R.id.social_failed_status);
    }

    private void setListeners() {
        nicknameText.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        followButton.setOnClickListener(this);
        opImage.setOnClickListener(this);
    }

    public void setIsFromSocialList(boolean isFromSocialList) {
        this.isFromSocialList = isFromSocialList;
    }

    public void setIsRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    @Override
    public void onClick(View v) {
        ViewClickThrottle.lock(v);
        // Throttled like every handled view; with no record bound, the tap returns early.
        if (v.getId() == R.id.nickname || v.getId() == R.id.avatar) {
            if (record == null) {
                return;
            }
        } else if (v.getId() == R.id.follow) {
        } else if (v.getId() == R.id.social_op) {
        }
    }

    /**
     * Reads this.record, so it must only run after setData has stored one. In the social list with
     * a logged-in user who is not the author, only follow shows. For the author's own record or
     * with no user, neither control shows. Outside the list, only the more icon shows.
     */
    public void setType(boolean isFromSocialList) {
        if (isFromSocialList) {
            if (UserManager.getCurrentUser() != null && !record.getAnchor().getId().equals(UserManager.getCurrentUser().getId())) {
                followButton.setVisibility(VISIBLE);
                opImage.setVisibility(GONE);
            } else {
                followButton.setVisibility(GONE);
                opImage.setVisibility(GONE);
            }
        } else {
            followButton.setVisibility(GONE);
            opImage.setVisibility(VISIBLE);
        }
    }

    public void setData(RecordEntity record) {
        setData(record, true);
    }

    /**
     * A null record is ignored and the previous content stays on screen.
     */
    public void setData(RecordEntity record, boolean isFromSocialList) {
        if (record == null) {
            return;
        }
        // The failed-status button is reset and hidden on every bind, so a reused row does not
        // keep an earlier failure state.
        failedStatusButton.showButtonText();
        failedStatusButton.setVisibility(View.GONE);

        // The first bind always loads the avatar. Later binds reload it only if the author's
        // avatar URL differs from the previous record's.
        if(this.record == null ||
                !record.getAnchor().getAvatarUrl().equals(this.record.getAnchor().getAvatarUrl())) {
            avatarView.setSmallAvatarUrl(record.getAnchor().getAvatarUrl());
            avatarView.setIdentify(record.getAnchor().getIdentify());
        }
        // Stored before setType because setType reads this.record.
        this.record = record;
        nicknameText.setText(record.getAnchor().getNickname());
        // Falls back to the live start time when the post time is empty.
        timeText.setText(TextUtils.isEmpty(record.getPostTime()) ? record.getLiveStartTime() : record.getPostTime());
        setType(isFromSocialList);
        // Runs after setType so it can override it. A recommended record, or an author whose id
        // type is 1, never shows the more icon.
        if (isRecommend || record.getAnchor().getIdType() == 1) {
            opImage.setVisibility(GONE);
        }
        // A list state of 5 shows the check-state label; every other state hides it.
        if(this.record.getListState() == 5) {
            checkStateText.setVisibility(VISIBLE);
        } else {
            checkStateText.setVisibility(GONE);
        }
    }

    public void setNicknameColor() {
        nicknameText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
    }

    public void setOnMoreClickListener(MoreClickListener listener) {
        this.moreClickListener = listener;
    }
}
