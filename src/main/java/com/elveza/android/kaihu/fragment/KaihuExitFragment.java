/*
 * Loads a list of exit reasons, lets the user tick reasons and type an extra note, and submits the
 * result. initView wires the views and listeners, then loadParameter reads the navigation source
 * into fromType, and loadReasons sends a request with the locally saved reason version and shows a
 * loading dialog. Replies arrive in complete and error. A fresh list is cached together with its
 * version, and otherwise the cached list is used. showReasons then builds one row per reason, and
 * each row's click toggles that ExitReason's status. The reasons field is shared by showReasons,
 * buildSelectedReasons and resetForm, and resetForm clears it whenever the fragment is hidden.
 */
package com.elveza.android.kaihu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.data.KaihuDialogs;
import com.elveza.android.kaihu.data.KaihuPrefs;
import com.elveza.android.kaihu.ui.KaihuScrollView;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.StringResUtil;
import com.elveza.server.kaihu.bean.ExitReason;
import com.elveza.server.kaihu.event.KaihuEvent;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import skin.lib.SkinManager;

public class KaihuExitFragment extends KaihuBaseFragment{    
    private LinearLayout reasonContainer;
    private EditText otherReasonEdit;
    private Button cancelButton, sureButton;
    private LinearLayout bottomLayout;
    private View bottomDivider;
    private TextView wordCountText;
    private KaihuScrollView scrollView;

    /**
     * Holds the list received or loaded from cache. It is null before a reply arrives and after
     * resetForm. Row clicks change these same ExitReason objects, so their status is what
     * buildSelectedReasons reads at submit time.
     */
    private List<ExitReason> reasons;
    /**
     * Navigation source read from the parameter bundle. A value of 1 sends the cancel button to
     * ResultFragment, while 0 or any other value goes back to UploadPaperFragment. When no bundle
     * is passed, it keeps its previous value.
     */
    private int fromType;
    
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kaihu_exit;
    }

    @Override
    protected void initView() {
        setTitleBarText(StringResUtil.getString3(R.string.title_kaihu_exit));
        setLeftAsBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        reasonContainer=(LinearLayout)mParentView.findViewById(R.id.layout_exit_container);
        otherReasonEdit=(EditText)mParentView.findViewById(R.id.edit_kaihu_exit_other);
        cancelButton=(Button)mParentView.findViewById(R.id.btn_kaihu_exit_cancel);
        sureButton=(Button)mParentView.findViewById(R.id.btn_kaihu_exit_sure);
        bottomLayout=(LinearLayout)mParentView.findViewById(R.id.layout_kaihu_exit_bottom);
        bottomDivider=mParentView.findViewById(R.id.view_kaihu_exit_bottom);
        wordCountText=(TextView)mParentView.findViewById(R.id.text_kaihu_exit_word_count);
        scrollView=(KaihuScrollView)mParentView.findViewById(R.id.scroll_kaihu_exit);
        
        // 其他原因输入框输入事件
        otherReasonEdit.addTextChangedListener(textWatcher);
        
        // While the soft keyboard is up, the bottom button bar is hidden so the edit box has room.
        // The bar and its divider come back when the keyboard closes.
        KaihuDialogs.addKeyboardListener(mParentView, new KaihuDialogs.KeyboardListener(){

            @Override
            public void onKeyboardChanged(boolean shown) {
                if(shown){
                    // 隐藏底部布局
                    bottomLayout.setVisibility(View.GONE);

                    // Posting with zero delay moves the divider hide and the scroll to a later
                    // main-loop turn, after the bar's visibility change has been handled. This
                    // lets fullScroll work on the shrunk layout and bring the edit box into view.
                    Handler handler=new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bottomDivider.setVisibility(View.GONE);
                            // 滚动到最底部
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    }, 0);
                }else{
                    bottomLayout.setVisibility(View.VISIBLE);
                    bottomDivider.setVisibility(View.VISIBLE);
                }
            }
        });
        
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(fromType){
                case 0:
                    backToFragment(UploadPaperFragment.class);
                    break;
                case 1:
                    // 打开结果页面, 并传递提交时间
                    Calendar calendar = Calendar.getInstance();
                    // Calendar.MONTH counts from 0, so 1 is added: January is reported as 0 and
                    // shown as 1. The year, month and day are joined with the date characters into
                    // one string for ResultFragment.
                    String commitTime = calendar.get(Calendar.YEAR) + "年"
                              + (calendar.get(Calendar.MONTH) + 1) + "月"
                              + calendar.get(Calendar.DAY_OF_MONTH) + "日";
                    Bundle bundle = new Bundle();
                    bundle.putString("bundle_key_commit_time", commitTime);
                    openFragment(ResultFragment.class, bundle);
                    break;
                default:
                    backToFragment(UploadPaperFragment.class);
                    break;
                }
            }
        });
        
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitExit();
            }
        });
        
        reasonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KaihuDialogs.showMessageDialog(
                        mActivity,
                        "点击");
            }
        });
        
        // The parameter must be read before the reasons are requested. onHiddenChanged repeats the
        // same pair each time the fragment is shown again.
        loadParameter();
        loadReasons();
    }
    
    private void loadParameter() {
        // The navigation arguments are a Bundle stored under "kaihu_para_key". If it is absent,
        // fromType is left unchanged.
        Bundle kaihuParam=(Bundle)getParameter("kaihu_para_key");
        if(kaihuParam!=null){
            // 读取跳转来源
            fromType=kaihuParam.getInt("bundle_key_from", 0);
        }
    }
    
    /**
     * Back always returns to HomeFragment, and returning true marks the back press as handled.
     */
    @Override
    public boolean onBackPressed() {
        backToFragment(HomeFragment.class);
        return true;
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding wipes the typed text, the rows and the list. Showing the fragment again re-reads
        // the parameters and requests the reasons anew.
        if(hidden){
            resetForm();
        }else{
            loadParameter();
            loadReasons();
        }
    }
    
    private void resetForm(){
        otherReasonEdit.setText("");
        reasonContainer.removeAllViews();
        
        reasons=null;
    }

    /**
     * The request carries the locally stored reason version. The handler for the reason-list reply
     * either stores the new list and version or falls back to the cached list.
     */
    private void loadReasons(){
        // 读取本地原因版本
        String version=KaihuPrefs.loadExitReasonVersion(mActivity);
        
        // 请求服务器原因
        mKaihuApi.fetchNotice(mBaseUrl, version);
        
        showLoadingDialog();
    }
    
    /**
     * The ticked reasons, encoded by buildSelectedReasons, are sent together with the free text.
     * The outcome arrives later through complete or error.
     */
    private void submitExit(){
        // 提交放弃开户
        mKaihuApi.updateStep(mBaseUrl, buildSelectedReasons(), otherReasonEdit.getText().toString());
        
        showLoadingDialog();
    }
    
    /**
     * Each ticked reason is encoded as version,sno and the entries are joined with "|". For
     * example, two ticked reasons with version 3 and sno 1 and 4 give "3,1|3,4" once the trailing
     * "|" is cut. The result is an empty string when the list is null or empty, or when nothing is
     * ticked.
     */
    private String buildSelectedReasons(){
        if(reasons==null||reasons.size()<=0)
            return "";
        
        StringBuilder sb=new StringBuilder();
        ExitReason reason;
        for(int i=0;i<reasons.size();i++){
            reason=reasons.get(i);
            if(reason.getStatus()){
                // 如果勾选
                sb.append(reason.getVersion()).append(",")
                .append(reason.getSno()).append("|");
            }
        }
        String list=sb.toString();
        if(!TextUtils.isEmpty(list)){
            list=list.substring(0, list.length()-1);
        }
        return list;
    }

    private void showReasons(List<ExitReason> list){
        // A null or empty list returns early and leaves any existing rows in place.
        if (list==null||list.size()==0)
            return;
        
        reasonContainer.removeAllViews();
        
        // Rows are full width and 50dp high. A row's tick is its image's selected state, and each
        // toggle copies that state into the matching ExitReason so the submission sees it.
        for(final ExitReason reason:list){
            View view = LayoutInflater.from(mActivity).inflate(
                    R.layout.item_kaihu_exit_reason,null);
            if(view != null){
                TextView reasonText = (TextView)view.findViewById(R.id.text_kaihu_exit_reason);
                final ImageView checkView = (ImageView)view.findViewById(R.id.check_kaihu_exit_reason);
                
                reasonText.setText(reason.getExitReason());
                view.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        checkView.setSelected(!checkView.isSelected());
                        reason.setStatus(checkView.isSelected());
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil2.dpToPx(50f));
                reasonContainer.addView(view, params);

            }
        }
        reasonContainer.invalidate();
    }
    
    @Override
    protected void complete(KaihuEvent event) {
        // On the reason-list reply, non-null data replaces the cached list, and the ext map's
        // "ver" entry becomes the saved version. Null data falls back to the cached list.
        if(event.type==10051){
            hideLoadingDialog();
            
            if(event.data!=null){
                reasons=(List<ExitReason>)event.data;
                // 保存版本和结果
                KaihuPrefs.saveExitReasonList(mActivity, reasons);
                String newVersion=(String)((Map)event.ext).get("ver");
                KaihuPrefs.saveExitReasonVersion(mActivity, newVersion);
            }else{
                reasons=KaihuPrefs.loadExitReasonList(mActivity);
            }
            showReasons(reasons);
        }else if(event.type == 10052){
            hideLoadingDialog();
            if(event.data != null){
                boolean result = (Boolean)event.data;
                if(result){
                    backToFragment(HomeFragment.class);
                }else{
                    KaihuDialogs.showMessageDialog(mActivity, "提交失败");
                }
            }else{
                KaihuDialogs.showMessageDialog(mActivity, "提交失败");
            }
        }
    }

    @Override
    protected void error(KaihuEvent event) {
        // If the reason request fails, the cached list is shown instead.
        if(event.type == 10051){
            printEvent(event);
            reasons=KaihuPrefs.loadExitReasonList(mActivity);
            showReasons(reasons);
        }else if(event.type == 10052){
            printEvent(event);
            checkNetError(event);
        }
    }
    
    /** 其他原因输入监听类 */
    private TextWatcher textWatcher = new TextWatcher() {
        
        // The character count is shown under the edit box and hidden while the box is empty. Its
        // colour switches once 50 or more characters are typed, and the count text is refreshed on
        // every change, including back to 0.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(s.length() == 0){
                wordCountText.setVisibility(View.GONE);
            }else{
                if(!KaihuDialogs.isVisible(wordCountText)){
                    wordCountText.setVisibility(View.VISIBLE);
                }
                if(s.length() >= 50 ){
                    wordCountText.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_20));
                }else{
                    wordCountText.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_18_1));
                }
            }
            wordCountText.setText(StringResUtil.getFormattedString(R.string.kaihu_exit_word_limit, s.length()));
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        
        @Override
        public void afterTextChanged(Editable s) {}
    };
}
