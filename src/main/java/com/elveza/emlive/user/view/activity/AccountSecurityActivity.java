/*
 * Shows how secure the account is, based on whether a phone number is bound, and lets the user
 * open the bind-phone screen. initData runs in every onResume, so the state is re-read from
 * AccountManager each time the user comes back, including from the bind screen. When there is no
 * user, the views keep their layout defaults. A phone-activated value of 0 selects the
 * low-security view with a tappable bind row; any other value selects the high-security view,
 * which shows the number and disables the row.
 */
package com.elveza.emlive.user.view.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.live.ui.ToastUtil;

public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {

    private TextView levelText;

    private ImageView levelIcon;

    private TextView levelTip;

    private TextView phoneStateText;

    private View bindPhoneItem;

    private ImageView arrowIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
        LogUtil.i("@Dev onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.i("@Dev ondestroy");
    }

    @Override
    public void initTitle() {
        setTitleRes(R.string.account_security);
    }

    @Override
    public void initViews() {
        levelIcon = (ImageView) findViewById(R.id.security_level_image);
        levelText = (TextView) findViewById(R.id.security_level_text);
        levelTip = (TextView) findViewById(R.id.security_level_tip);
        bindPhoneItem = findViewById(R.id.bind_from_phone);
        phoneStateText = (TextView) findViewById(R.id.phone_state);
        arrowIcon = (ImageView) findViewById(R.id.arrow);
    }

    @Override
    public void initData() {
        if(AccountManager.getUser() != null){
            LogUtil.i("@Dev getPhoneactede " +AccountManager.getUser().getPhoneActed());
            if(AccountManager.getUser().getPhoneActed() == 0){
                showUnboundState();
            } else{
                showBoundState(AccountManager.getUser().getPhone());
            }
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.bind_from_phone){
            // This tests for exactly 1, while initData treats any non-zero value as bound.
            if(1 == AccountManager.getUser().getPhoneActed()){
                ToastUtil.show(R.string.bind_already);
            } else {
                Navigator.startBindPhone(this);
                // The event is reported only when the bind screen is actually opened, not when the
                // toast is shown.
                EventTracker.getInstance().report("sz.aqdj");
            }
        }
    }

    private void showBoundState(String phoneNumber) {
        levelIcon.setImageResource(R.drawable.icon_safety_high);
        SpannableString levelTextValue = new SpannableString(String.format(getString(R.string.security_level), getString(R.string.setting_security_high)));
        // Styles only the last character of the formatted text. For a 10-character string the span
        // covers index 9 up to 10. EXCLUSIVE_INCLUSIVE means text appended at the end would also
        // take the style.
        levelTextValue.setSpan(new TextAppearanceSpan(this, R.style.Text_Red_32), levelTextValue.length() - 1, levelTextValue.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        levelText.setText(levelTextValue);
        // setOnClickListener in the unbound view makes the row clickable. Turning that off here
        // stops taps once the phone is bound, even though the listener stays attached.
        bindPhoneItem.setClickable(false);
        // The 12 dp right padding takes the place of the arrow, which is set GONE below.
        phoneStateText.setPadding(0,0, DensityUtil.dp2px(12.0F),0);
        phoneStateText.setTextColor(ContextCompat.getColor(this,R.color.haitun_blue));
        // With no number on record, a fixed bound label is shown instead of an empty field.
        if(phoneNumber == null || phoneNumber.length() == 0){
            phoneStateText.setText(new StringBuilder().append("已绑定").toString());
        }else {
            phoneStateText.setText(phoneNumber);
        }
        levelTip.setVisibility(View.INVISIBLE);
        arrowIcon.setVisibility(View.GONE);

    }
    private void showUnboundState() {
        levelIcon.setImageResource(R.drawable.icon_safety_low);
        levelText.setText(String.format(getString(R.string.security_level), getString(R.string.setting_security_low)));
        // Setting the listener also makes the row clickable again if the bound view was shown on
        // an earlier resume.
        bindPhoneItem.setOnClickListener(this);
        phoneStateText.setText(getString(R.string.not_bind_yet));
        levelTip.setVisibility(View.VISIBLE);
        arrowIcon.setVisibility(View.VISIBLE);
    }

}
