/*
 * Lets the user pick a bounty from preset items or type an amount, and enables the confirm button
 * when the choice is valid. onCreate inflates the layout, finds the views and attaches a text
 * watcher that checks the typed number against the range from setEditHint. Preset items come from
 * the app's reward config or from a built-in list. A preset click stores its amount for
 * getBountyMoney, while typed text is read through getBounty, so the two sources stay separate.
 * Views are found only in onCreate, so the setters need the dialog to be created first.
 */
package com.elveza.android.gubainfo.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.util.StringUtil;
import com.elveza.config.QAConfig;
import com.elveza.home.bean.QAConfigData;
import com.elveza.home.bean.QAConfigData.QARewards;
import com.elveza.home.config.AppConfigManager;

import java.util.ArrayList;
import java.util.List;

public class BountyDialog extends Dialog {
    private Context context;
    private WenDaBountyView bountyView;
    private EditText edBounty;
    private TextView btnConfirm;
    private TextView btnCancel;
    /**
     * Both bounds stay 0 until setEditHint runs, so before then only a typed "0" would enable
     * confirm.
     */
    private int bountyMax;
    private int bountyMin;
    /**
     * Starts as "0" and is updated only by a preset click.
     */
    private String bountyMoneyStr = "0";

    /**
     * Amounts used by getDefualtConfigData when the config has no rewards.
     */
    public  String[] bountyList = {"2","5","10","15","20","25"};

    public BountyDialog(Context context) {
        super(context, R.style.BountyDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_wenda_dialog_bounty);
        initView();
        edBounty.addTextChangedListener(textWatcher);
    }

    private void initView(){
        bountyView = (WenDaBountyView) findViewById(R.id.wendaBountyView);
        edBounty = (EditText) findViewById(R.id.ed_bounty);
        btnConfirm = (TextView) findViewById(R.id.btn_confirm);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        
        // 判断接口中是否返回了悬赏金额
    	if(QAConfig.isContainReward.get()){
    		setData();
    	}
    }

    /**
     * Until this is called, preset clicks are not wired and getBountyMoney keeps returning its
     * last value.
     */
    public void setBountyItemClickListener(){
        bountyView.setBountyItemClickListener(bountyItemClickListener);
    }

    public void setPositiveBtnClickListener(View.OnClickListener listener){
        btnConfirm.setOnClickListener(listener);
    }

    public void setNegativeBtnClickListener(View.OnClickListener listener){
        btnCancel.setOnClickListener(listener);
    }
    
    public void setEditHint(int min, int max){
        bountyMax = max;
        bountyMin = min;
        setEditMaxLength(max);
        edBounty.setHint("最高不超过"+max+"元");
    }
    
    /**
     * Limits input to as many characters as max has digits, so max 500 allows 3. A max of 0 or
     * less leaves the filters unchanged.
     */
    private void setEditMaxLength(int max){
    	if(max > 0){
    		String str = max +"";
    		int length = str.length();
    		InputFilter[] filters = {new InputFilter.LengthFilter(length)};
    		edBounty.setFilters(filters);
    	}
    }

    /** 编辑框获取焦点 */
    public void setEditFocused(){
        edBounty.requestFocus();
    }

    /** 编辑框清除焦点 */
    public void setEditUnFocused(){
        edBounty.clearFocus();
    }

    /** 确定按钮置为可用 */
    public void setBtnConfirmClickable() {
        btnConfirm.setTextColor(context.getResources().getColor(R.color.wenda_btn_text_clickable));
        btnConfirm.setClickable(true);
    }

    /** 确定按钮置为不可用 */
    public void setBtnConfirmUnClickable() {
        btnConfirm.setTextColor(context.getResources().getColor(R.color.wenda_btn_text_unclickable));
        btnConfirm.setClickable(false);
    }

    /** 获取编辑框中输入的金额 */
    public String getBounty() {
        return edBounty.getText().toString().trim();
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            setTextWatcher();
        }
    };

    public void setTextWatcher(){
        String editMoney = edBounty.getText().toString().trim();
        // With min 2 and max 500, "20" enables confirm, while "600" or an empty field disables it.
        if (StringUtil.isNotBlank(editMoney)) {
            int money = Integer.parseInt(editMoney);
            if (money>=bountyMin && money<=bountyMax) {
                setBtnConfirmClickable();
            } else {
                setBtnConfirmUnClickable();
            }
        } else {
            setBtnConfirmUnClickable();
        }
    }

    WenDaBountyView.BountyItemClickListener bountyItemClickListener = new WenDaBountyView.BountyItemClickListener() {

        @Override
        public void onBountyItemClick(View bountyItemView, int position, String bountyMoney) {
            // Choosing a preset enables confirm without the range check that typed text gets.
            bountyMoneyStr = bountyMoney;
            setBtnConfirmClickable();
        }
    };
    
    public String getBountyMoney() {
        return bountyMoneyStr;
    }
    
    /**
     * 设置悬赏列表数据
     */
    public void setData() {
    	// Runs from initView only when QAConfig.isContainReward is set. Config rewards are used
    	// when present and non-empty; a null config or an empty list falls back to the defaults.
    	QAConfigData qaConfigData = AppConfigManager.getInstance().getQaConfigData();
    	if(qaConfigData != null) {	
    		ArrayList<QARewards> rewardsData = qaConfigData.getRewards();
    		if(rewardsData != null && rewardsData.size() > 0) {
    			bountyView.setBountyList(context,rewardsData);
    		}else{
    			List<QARewards> rewards = getDefualtConfigData();
        		bountyView.setBountyList(context,rewards);
    		}
    	}else{
    		List<QARewards> rewards = getDefualtConfigData();
    		bountyView.setBountyList(context,rewards);
    	}
    	
    }

    /**
     * 获取默认的悬赏配置
     */
    public List<QARewards> getDefualtConfigData() {
    	QAConfigData qaconfig = new QAConfigData();
    	List<QARewards> rewards = new ArrayList<QARewards>();
    	// Each default amount becomes a reward whose text is the amount plus a yuan suffix, so "2"
    	// gets the text "2元". The reward is created through a QAConfigData instance because
    	// QARewards is an inner class that needs an enclosing object.
    	for(int i =0;i < bountyList.length; i++) {
    		QARewards reward = qaconfig.new QARewards();
    		reward.setMoney(bountyList[i]);
    		reward.setText(bountyList[i] +"元");
    		rewards.add(reward);
    	}
    	return rewards;
    }

    /**
     * 获取悬赏金额第一个的item view
     * @return 返回悬赏金额第一个的item view
     */
    public View setFirstBountyItemClicked(){
    	// Returns whatever the bounty view returns, null included.
    	View view = bountyView.setFirstBountyItemClicked();
        if (view==null) {
            return null;
        }

        return view;
    }
}
