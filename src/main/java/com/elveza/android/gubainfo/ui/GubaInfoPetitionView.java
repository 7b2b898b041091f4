/*
 * Petition dialog body. It inflates its layout and fills the hotline label from a string resource
 * formatted with the configured telephone number. Commit, cancel, hotline and edit-field taps are
 * all forwarded to a single PetitionDialogClickListenerCollection set by setCommitListener. A
 * TextWatcher keeps the commit button enabled and selected only while the reason text contains
 * non-whitespace characters. The host can set the title and hint, insert text at the cursor, and
 * read the entered text back with getContent.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.config.GubaConfig;

/**
 * 请愿弹框View
 *
 */
public class GubaInfoPetitionView extends LinearLayout implements View.OnClickListener {

    public Context mContext;
    private LinearLayout mMainLayout;
    private EditText mEdtpetitionReasons;
    private Button mBtnCommit;
    private Button mBtnCancel;
    private TextView mTxtHotline;
    private TextView mTxtPetitionTitle;
    /**
     * Receives all four callbacks; while it is null, every tap is ignored.
     */
    private PetitionDialogClickListenerCollection petitionCollectionListener;

    public GubaInfoPetitionView(Context context) {
        super(context);
        init(context);
    }

    public GubaInfoPetitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public void onClick(View v) {
        // Each branch checks the listener for null, so taps before setCommitListener do nothing.
        if (v.getId() == R.id.btn_petition_commit) {
            if (petitionCollectionListener != null)
                petitionCollectionListener.onPetitionCommitClick();
        } else if (v.getId() == R.id.btn_petition_concel) {
            if (petitionCollectionListener != null)
                petitionCollectionListener.onPetitionCancleClick();
        } else if (v.getId() == R.id.txt_hotline) {
            if (petitionCollectionListener != null)
                petitionCollectionListener.onPetitionCallHotlineClick();
        } else if (v.getId() == R.id.edt_petition_input) {
            if (petitionCollectionListener != null)
                petitionCollectionListener.onPetitionEditClick();
        }
    }

    private void init(Context context) {
        mContext = context;
        inflate(mContext, R.layout.ui_gubainfo_petition, this);
        mMainLayout = (LinearLayout) findViewById(R.id.ll_main_layout);
        mEdtpetitionReasons = (EditText) findViewById(R.id.edt_petition_input);
        mBtnCommit = (Button) findViewById(R.id.btn_petition_commit);
        mBtnCancel = (Button) findViewById(R.id.btn_petition_concel);
        mTxtHotline = (TextView) findViewById(R.id.txt_hotline);
        // The hotline number is read from GubaConfig once, at inflate time, and formatted into the
        // resource string.
        mTxtHotline.setText(StringResUtil.getFormattedString(R.string.gubainfo_txt_hotline,GubaConfig.GubaTelephone.get()));
        mTxtPetitionTitle = (TextView) findViewById(R.id.txt_petition_title);

        mBtnCommit.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mTxtHotline.setOnClickListener(this);
        mEdtpetitionReasons.setOnClickListener(this);

        mEdtpetitionReasons.addTextChangedListener(textWatcher);
        // On finger up over an unfocused field the edit-field callback is raised; once focused, the
        // click listener raises it. Returning false leaves the touch to the
        // EditText, so focus, cursor and keyboard still work.
        mEdtpetitionReasons.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && !mEdtpetitionReasons.isFocused()) {
                    onClick(mEdtpetitionReasons);
                }
                return false;
            }
        });
    }

    /**
     * 验证成功后才可提交
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Trimming means a reason made only of spaces, such as "   ", leaves commit disabled.
            // The watcher runs only when the text changes, so until the first edit the button
            // keeps whatever state the layout gives it.
            if (mEdtpetitionReasons.getText().toString().trim().length() > 0) {
                // 可以提交
                mBtnCommit.setSelected(true);
                mBtnCommit.setEnabled(true);
            } else {
                // 不能提交
                mBtnCommit.setSelected(false);
                mBtnCommit.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    };

    public void setCommitListener(PetitionDialogClickListenerCollection l) {
        petitionCollectionListener = l;
    }

    /**
     * 从外部传入输入文字
     *
     * @param str
     */
    public void inserText(String str) {
        // Null or empty input is ignored. Otherwise the text goes in at the selection start, and
        // any selected text stays in place.
        if (str == null || str.equals("")) {
            return;
        }
        int start = mEdtpetitionReasons.getSelectionStart();
        mEdtpetitionReasons.getText().insert(start, str);

    }

    /**
     * 从外部传入PetitionTitle
     *
     * @param petitionName
     */
    public void insertPetitionTitle(String petitionName) {
        mTxtPetitionTitle.setText(petitionName);
    }

    /**
     * 从外部传入hint文字
     *
     * @param hint
     */
    public void insertHintText(String hint) {
        mEdtpetitionReasons.setHint(hint);
    }

    /**
     * Counts as logged in only when AccountManager reports a session and the account's PI value is
     * non-blank.
     */
    private boolean isLogin() {
        return (AccountManager.isLoggedIn() && StringUtil
                .isNotBlank(AccountManager.accountInfo.getPI()));
    }

    /**
     * Turns the field text into bytes in the platform default charset and decodes them as UTF-8;
     * if that throws, null is returned.
     */
    public String getContent() {
        String value = null;
        try {
            value = new String(mEdtpetitionReasons.getText().toString()
                    .getBytes(), "utf-8");
        } catch (Exception e) {
        }
        return value;
    }

    // 接口
    public interface PetitionDialogClickListenerCollection {
        void onPetitionCommitClick();
        void onPetitionCancleClick();
        void onPetitionEditClick();
        void onPetitionCallHotlineClick();
    }
}
