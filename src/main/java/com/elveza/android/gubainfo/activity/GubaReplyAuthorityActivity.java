/*
 * Lets a logged-in user pick who may reply to a post being written and hands the choice back to
 * the calling screen as an int extra. The incoming value is shown as a switch plus one checked row
 * out of four. Row clicks and switch changes update mReplyAuthority through setChooseOne, and
 * every finish writes that value as a RESULT_OK result. A request for the user's reply-limit
 * permission decides whether the row container is shown. Rows 0 to 3 convert to post values 0, 33,
 * 34 and 32, and the value 3 marks replies switched off.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.model.GubaUserReplyAuthorityModel;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.util.EMToast;
import com.elveza.service.guba.bean.ReplyAuthority;

/**
 * 发帖时权限设置界面
 */

public class GubaReplyAuthorityActivity extends ContentBaseActivity {

    /**后退到前面一个界面的时候，传入的标记值*/
    public static final String INTENT_REPLY_AUTHORITY = "replyAuthority";
    //回复权限
    private int mReplyAuthority;
    /**
     * Set only from the server response: true when limit_reply_user_auth is 1, which is what
     * allows the row container to appear.
     */
    private boolean limitUserReplyAuth;
    //选择发送的等级,这些值与帖子对应的回复权限值不同，要进行转换
    private int ALL_PEOPLE = 0;
    private int MY_FOLLOW  = 1;
    private int FOLLOW_ME  = 2;
    private int ONLY_ME    = 3;

    private int[] imageViewId = {R.id.img_all_people,R.id.img_my_follow,R.id.img_follow_me,R.id.img_only_self};
    private int[] lineLayoutId = {R.id.ll_all_people,R.id.ll_my_follow,R.id.ll_follow_me,R.id.ll_only_self};
    //选中某项时的 统计代码 位置和上面的常量对其
    private String[] actionEvent = {"zhengwen.more.plgl.all",
            "zhengwen.more.plgl.guanzhu","zhengwen.more.plgl.fans","zhengwen.more.plgl.self"};
    //choose一变量，对应实际发帖时候传递的参数值，已经自动转换，位置和上面的常量对其
    private int[] POST_REPLY_AUTHORITY_CONSTANT = {0,33,34,32,3};

    private LinearLayout chooseUserLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When not logged in, finish still runs setReplyAuthorityResult, so the caller receives
        // RESULT_OK with mReplyAuthority still at 0.
        if(!isLogin()){
            EMToast.show("请先登录");
            finish();
            return;
        }
        // Defaults to 0, all people, when the caller passes no value.
        mReplyAuthority = getIntent().getIntExtra(INTENT_REPLY_AUTHORITY,0);
        setContentView(R.layout.activity_reply_authority);
        initView();
        sendRequest();
    }

    private void initView(){

        findViewById(R.id.left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        chooseUserLinearLayout = (LinearLayout)findViewById(R.id.ll_choose_user_container);

        final UISwitch uiSwitch = (UISwitch) findViewById(R.id.switch_reply_open);

        // 3 is the switched-off value written by the switch handler, so the switch starts off only
        // in that case.
        if(mReplyAuthority == ONLY_ME){
            uiSwitch.setSwitchState(false);
        }else
            uiSwitch.setSwitchState(true);

        // Converts a post value back to its row, e.g. 33 checks row 1; any other value, such as 3,
        // checks no row here and leaves mReplyAuthority unchanged.
        switch (mReplyAuthority){//选中添中的项目
            case    0: setChooseOne(ALL_PEOPLE,false); break;
            case   33: setChooseOne(MY_FOLLOW,false); break;
            case   34: setChooseOne(FOLLOW_ME,false); break;
            case   32: setChooseOne(ONLY_ME,false);   break;
        }

        // finalI captures each row index for its listener, so clicking row 2 calls setChooseOne(2,
        // true) and stores 34.
        for (int i = 0; i < lineLayoutId.length; i++) {
            final int finalI = i;
            findViewById(lineLayoutId[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setChooseOne(finalI,true);
                }
            });
        }

        uiSwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean isChecked) {
                Tracking.trackEventWithType("zhengwen.more.plgl.kg","click");
                if(isChecked){
                    //如果这个bar没有显示的话，就把它显示出来
                    if(limitUserReplyAuth)
                        chooseUserLinearLayout.setVisibility(View.VISIBLE);
                    // Turning the switch on always resets the choice to all people, value 0,
                    // without tracking a row click.
                    setChooseOne(ALL_PEOPLE,false);
                }else {
                    chooseUserLinearLayout.setVisibility(View.GONE);
                    // 3 here is the switched-off value; it equals POST_REPLY_AUTHORITY_CONSTANT[4]
                    // rather than any row's value.
                    mReplyAuthority=ONLY_ME;
                }
            }
        });
    }

    /**
     * 点击不同的item中不同的操作
     * @param choose 要求进行操作的 操作类型
     * @param needTrack 是否需要跟踪
     */
    public void setChooseOne(int choose,boolean needTrack){

        if(needTrack){
            Tracking.trackEventWithType(actionEvent[choose],"click");
        }

        for (int i = 0; i < imageViewId.length; i++) {
            // Only the chosen row's check image stays visible; the other three are hidden.
            findViewById(i != choose ? imageViewId[i] : imageViewId[i]).setVisibility( (i != choose ? View.GONE : View.VISIBLE) );
        }
        // Stores the post value for the row, e.g. choose 3 gives 32.
        mReplyAuthority = POST_REPLY_AUTHORITY_CONSTANT[choose];

    }
    /**
     * Every exit, including the title-bar back button through onBackPressed, passes here, so the
     * result is set before the activity closes.
     */
    @Override
    public void finish() {
        //前一个界面传递这些参数
        setReplyAuthorityResult();
        super.finish();
    }

    public void sendRequest(){

        // Asks the server whether the current account, by its UID, may limit who replies.
        GubaUserReplyAuthorityModel model = new GubaUserReplyAuthorityModel(AccountManager.accountInfo.getUID(), new RequestCallback<ReplyAuthority>() {
            @Override
            public void onSuccess(ReplyAuthority replyAuthority) {
                // Only a response with rc 1 and a non-null body is used; errors and other
                // responses leave limitUserReplyAuth false and the container's visibility as it
                // was.
                if(replyAuthority.getRc() == 1 && replyAuthority.getRe() != null){
                    int limitReplyUserAuth = replyAuthority.getRe().getLimit_reply_user_auth();
                    limitUserReplyAuth = (limitReplyUserAuth == 1);
                    // The container stays hidden while replies are switched off (value 3).
                    if(limitUserReplyAuth && (mReplyAuthority != ONLY_ME))
                        chooseUserLinearLayout.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onError(int i, String s) {
            }
        });
        // The model is registered with the activity's request manager before its request is sent.
        getReqModelManager().addRequest(model);
        model.request();
    }

    /**
     * Packs mReplyAuthority under INTENT_REPLY_AUTHORITY as a RESULT_OK result.
     */
    public void setReplyAuthorityResult(){
        Intent intent=new Intent();
        intent.putExtra(INTENT_REPLY_AUTHORITY,mReplyAuthority);
        setResult(RESULT_OK,intent);
    }




}
