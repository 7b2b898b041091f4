/*
 * Builds a focusable, outside-dismissable popup of post actions and places it above an anchor
 * view. The setters flip labels between two texts. The init methods show or hide rows depending on
 * whether the given author UID matches the current account's UID. No click handlers are set here,
 * so callers reach the rows through the getters.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;

public class BottomMorePopWindow extends PopupWindow {
    private Context mContext;
    private View mView;
    private View mLineEdit;
    private View mLineReply;
    private View mLineDel;
    private View mLineCollect;
    private TextView mTxtEdit;
    private TextView mTxtSwitchReply;
    private TextView mTxtDel;
    private TextView mTxtCollect;
    private TextView mTxtLookAuthor;

    public BottomMorePopWindow(Context context) {
        super(context);
        mContext = context;
        mView = View.inflate(mContext, R.layout.ui_gubainfo_bottom_more_popupwindow, null);
        mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(mView);
        init();
    }

    private void init(){
        initView();
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background lets outside touches dismiss the popup, matching
        // setOutsideTouchable.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.gubainfo_bottom_popwin_anim_style);
    }

    private void initView(){
        mTxtEdit = (TextView)mView.findViewById(R.id.txtEdit);
        mTxtSwitchReply = (TextView)mView.findViewById(R.id.txtSwitchReply);
        mTxtDel = (TextView)mView.findViewById(R.id.txtDel);
        mTxtCollect = (TextView)mView.findViewById(R.id.txtCollect);
        mTxtLookAuthor = (TextView)mView.findViewById(R.id.txtLookAuthor);
        mLineEdit = mView.findViewById(R.id.view_line_edit);
        mLineReply = mView.findViewById(R.id.view_line_reply);
        mLineDel = mView.findViewById(R.id.view_line_del);
        mLineCollect = mView.findViewById(R.id.view_line_collect);
    }

    public void show(View view){
        // Measuring with UNSPECIFIED specs gives the popup's natural size before it is shown,
        // while getWidth would still be 0.
        mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupWidth = mView.getMeasuredWidth();
        int popupHeight = mView.getMeasuredHeight();
        // Offsets are relative to the anchor's bottom-left corner. The x offset lines the popup's
        // right edge up with the screen edge when the anchor starts at x 0, and the y offset lifts
        // it above the anchor. An anchor 120px tall with a 300px popup gives yOffset -420.
        int xOffset = ScreenUtils.getScreenWidth()-popupWidth;
        int yOffset = -(view.getHeight()+popupHeight);
        showAsDropDown(view, xOffset, yOffset);
    }

    /**
     * Each label setter chooses between two fixed texts and changes nothing else.
     */
    public void setCollectView(boolean isCollect){
        if(isCollect){
            mTxtCollect.setText("取消收藏");
        }
        else{
            mTxtCollect.setText("收藏");
        }
    }

    public void initTxtLookAuthor(String authorUid){
    }

    public void setLookAuthor(boolean isLookAuthor){
        if(isLookAuthor){
            mTxtLookAuthor.setText("查看全部");
        }
        else{
            mTxtLookAuthor.setText("只看楼主");
        }
    }

    public void setSwitchReply(boolean isAllow){
        if(isAllow){
            mTxtSwitchReply.setText("关闭本帖评论");
        }
        else{
            mTxtSwitchReply.setText("开启本帖评论");
        }
    }

    /**
     * A blank fid hides the look-author row together with the divider line of the collect row.
     */
    public void TxtLookAuthorVisibleOrGone(String fid){
        if(StringUtil.isBlank(fid)){
            mTxtLookAuthor.setVisibility(View.GONE);
            mLineCollect.setVisibility(View.GONE);
        }
        else{
            mTxtLookAuthor.setVisibility(View.VISIBLE);
            mLineCollect.setVisibility(View.VISIBLE);
        }
    }

    public void initTxtDelete(String authorUid){
        // The delete row and its divider appear only when authorUid is non-empty and equals the
        // current user's UID; otherwise both are gone.
        if(!TextUtils.isEmpty(authorUid) && authorUid.equals(AccountManager.currentUser.getUID())){
            mTxtDel.setVisibility(View.VISIBLE);
            mLineDel.setVisibility(View.VISIBLE);
        }
        else{
            mTxtDel.setVisibility(View.GONE);
            mLineDel.setVisibility(View.GONE);
        }
    }

    public void initTxtEdit(String authorUid, String postStatus){
        // Editing also requires postStatus to equal "7"; a null status fails the check without
        // error.
        if(!TextUtils.isEmpty(authorUid) && authorUid.equals(AccountManager.currentUser.getUID()) && "7".equals(postStatus)){
            mTxtEdit.setVisibility(View.VISIBLE);
            mLineEdit.setVisibility(View.VISIBLE);
        }
        else{
            mTxtEdit.setVisibility(View.GONE);
            mLineEdit.setVisibility(View.GONE);
        }
    }

    public void initTxtSwitchReply(String authorUid, boolean isReply){
        // Authors get the open or close comment label from setSwitchReply; everyone else sees a
        // fixed label in the same row.
        if(!TextUtils.isEmpty(authorUid) && authorUid.equals(AccountManager.currentUser.getUID())){
            setSwitchReply(isReply);
        }
        else{
            mTxtSwitchReply.setText("举报本帖");
        }
    }

    public TextView getTxtEdit(){
        return mTxtEdit;
    }

    public TextView getTxtSwitchReply(){
        return mTxtSwitchReply;
    }

    public TextView getTxtDel(){
        return mTxtDel;
    }

    public TextView getTxtCollect(){
        return mTxtCollect;
    }

    public TextView getTxtLookAuthor(){
        return mTxtLookAuthor;
    }
}
