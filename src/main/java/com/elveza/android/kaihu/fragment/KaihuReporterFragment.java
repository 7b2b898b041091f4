/*
 * Shows a read-only account-opening report and lets the user have it sent by email. Loading takes
 * two steps: a background thread reads an HTML template from assets and posts it to a Handler,
 * which stores it and then requests the account info. The reply fills the template's $placeholder$
 * fields and the fund code from the arguments, then loads the result into a WebView. The send
 * button opens a dialog whose email field drives a dropdown of suggestions, each the typed text
 * followed by one string-array entry; accepting a value that contains "@" sends the request, and
 * the reply shows a success or failure message. htmlTemplate, suggestions, the popup and its
 * adapter are fields shared by these callbacks.
 */
package com.elveza.android.kaihu.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.h5.view.WebViewViewStub;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.data.KaihuDialogs;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DialogUtils;
import com.elveza.server.kaihu.bean.AccountInfoReport;
import com.elveza.server.kaihu.event.KaihuEvent;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 查看开户信息Fragment
 */
public class KaihuReporterFragment extends KaihuBaseFragment {
    /* ===== view ===== */
    private WebView webView;

    /* ===== data ===== */
    private Dialog emailDialog;
    private EmailAdapter adapter;

    private String[] suggestions;
    private PopupWindow suggestPopup;
    private boolean popupShowing;
    private String htmlTemplate;
    /**
     * Width of the email field, captured on each layout pass and used as the popup width; it is 0
     * until the first layout.
     */
    private int editWidth;

    /**
     * Fills the $account$ placeholder.
     */
    private String fundCode;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kaihu_reporter;
    }

    @Override
    protected void initView() {
        setTitleBarText("查看信息");

        setLeftAsBack(new View.OnClickListener() {// 返回监听
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // With no bundle the fund code becomes "暂无"; with a bundle lacking "fund_code" it is null,
        // which complete also shows as "暂无".
        Bundle arg = (Bundle) getParameter("kaihu_para_key");
        if (arg != null) {
            fundCode = arg.getString("fund_code");
        } else {
            fundCode = "暂无";
        }

        // 获取view引用
        View inflated = ((WebViewViewStub) mParentView.findViewById(R.id.text_kaihu_report)).inflate();
        if (inflated instanceof WebView) {
            webView = (WebView) inflated;
        }
        ((Button) mParentView.findViewById(R.id.btn_send_kaihu_report)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmailDialog();
            }
        });
        loadTemplate();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            Bundle arg = (Bundle) getParameter("kaihu_para_key");
            if (arg != null) {
                fundCode = arg.getString("fund_code");
            } else {
                fundCode = "暂无";
            }

            // The template is read from assets again because the previous fill replaced its
            // placeholders in htmlTemplate.
            loadTemplate();
        }
    }

    /**
     * The no-argument Handler is bound to the Looper of the thread that builds the fragment, so
     * the template is stored there rather than on the loader thread. The account request is sent
     * only after that, so complete always has a template to fill.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Bundle data = msg.getData();
                htmlTemplate = data.getString("source");
                // A missing string becomes "" so that complete can call replaceAll on it.
                if (htmlTemplate == null)
                    htmlTemplate = "";

                // 获取账户信息
                mKaihuApi.getInfo(mBaseUrl);
            }
            super.handleMessage(msg);
        }
    };

    private void loadTemplate() {
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                // Asset reading blocks, so it runs on a new thread; the text comes back in a
                // message with what 0, under the key "source".
                String source = readAssetText("open_report.html");
                Log.d(mLogTag, source);
                Message message = new Message();
                message.what = 0;
                Bundle data = new Bundle();
                data.putString("source", source);
                message.setData(data);
                messageHandler.sendMessage(message);
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Back always returns to CompleteFragment.
        backToFragment(CompleteFragment.class);
        return true;
    }

    @Override
    protected void complete(KaihuEvent event) {
        if (event.type == 10026) { // 账户信息返回
            printEvent(event);
            AccountInfoReport data;
            if (event.data != null) {
                data = (AccountInfoReport) event.data;
            } else {
                // With no data an empty report object is used, and its getters' values fill the
                // placeholders.
                data = new AccountInfoReport();
            }
            // Puts a line break after every "行" in the bank name, e.g. "A行B行" becomes
            // "A行<br>B行<br>".
            String bank = data.getBankName().replace("行", "行<br>");
            // Each placeholder is a regex with escaped "$". The replacement value is also parsed
            // by replaceAll, where "$" and "\" have special meaning.
            htmlTemplate = htmlTemplate.replaceAll("\\$name\\$", data.getCustName());
            htmlTemplate = htmlTemplate.replaceAll("\\$department\\$", data.getBranchName());
            htmlTemplate = htmlTemplate.replaceAll("\\$id_num\\$", data.getIDNO());
            htmlTemplate = htmlTemplate.replaceAll("\\$phone_num\\$", data.getMobile());
            htmlTemplate = htmlTemplate.replaceAll("\\$bank\\$", bank);
            htmlTemplate = htmlTemplate.replaceAll("\\$ykt_account\\$", data.getYMTAcctId());
            htmlTemplate = htmlTemplate.replaceAll("\\$sh_gd_account\\$", data.getAccountSH());
            htmlTemplate = htmlTemplate.replaceAll("\\$sz_gd_account\\$", data.getAccountSZ());
            htmlTemplate = htmlTemplate.replaceAll("\\$date\\$", data.getOpenTime());
            htmlTemplate = htmlTemplate.replaceAll("\\$account\\$", fundCode == null?"暂无":fundCode);

            loadHtml();
        } else if (event.type == 10027) { // 发送邮件返回
            // true shows success; false, or a reply with no data, shows the failure message.
            printEvent(event);
            if (event.data != null) {
                Boolean result = (Boolean) event.data;
                if (result) {
                    KaihuDialogs.showMessageDialog(mActivity, "发送成功");
                } else {
                    KaihuDialogs.showMessageDialog(mActivity, "发送失败");
                }
            } else {
                KaihuDialogs.showMessageDialog(mActivity, "发送失败");
            }
        }
    }

    @Override
    protected void error(KaihuEvent event) {
        // Failures of both requests are logged and passed to checkNetError; other events are
        // ignored, and super.error is not called here.
        if (event.type == 10027) {
            printEvent(event);
            checkNetError(event);
        } else if (event.type == 10026) {
            printEvent(event);
            checkNetError(event);
        }

    }

    private void loadHtml() {
        if (webView != null) {
            // The HTML is passed as a string with empty base and history URLs and is declared as
            // UTF-8.
            webView.loadDataWithBaseURL("", htmlTemplate, "text/html", "utf-8", "");
        }
    }

    public String readAssetText(String fileName) {
        // 先收集全部字节再解码，避免多字节字符在缓冲区边界被截断
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        BufferedInputStream bufferedInputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(mActivity.getResources().getAssets().open(fileName));
            byte[] bytes = new byte[1024];
            // Copies in 1024-byte chunks until read returns -1.
            int len = bufferedInputStream.read(bytes);
            while (len != -1) {
                outputStream.write(bytes, 0, len);
                len = bufferedInputStream.read(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // toString() decodes with the platform default charset.
        return outputStream.toString();
    }

    private void showEmailDialog() {
        // A new dialog is built on each tap, and emailDialog always refers to the latest one.
        emailDialog = new Dialog(mActivity, R.style.CommonDialog);
        emailDialog.setCanceledOnTouchOutside(false);
        emailDialog.setCancelable(true);
        // Cancelling also closes the suggestions popup, which is a window separate from the
        // dialog.
        emailDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissSuggestions();
            }
        });
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_kaihu_email, null);
        TextView acceptView = (TextView) view.findViewById(R.id.text_dialog_accept);
        final EditText emailEdit = (EditText) view.findViewById(R.id.edit_email);
        ((ImageView) view.findViewById(R.id.image_dialog_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSuggestions();
                DialogUtils.dismissDialogSafely(mActivity, emailDialog);
            }
        });

        // Only an empty value and the presence of "@" are checked. The dialog closes after every
        // tap, including both error cases, so retrying needs a new dialog.
        acceptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailEdit.getText().toString();
                if (TextUtils.isEmpty(email)) {
                    KaihuDialogs.showMessageDialog(mActivity, "邮箱地址为空");
                } else if (!email.contains("@")) {
                    KaihuDialogs.showMessageDialog(mActivity, "邮箱格式不正确");
                } else {
                    mKaihuApi.fetchList(mBaseUrl, email);
                }

                dismissSuggestions();
                DialogUtils.dismissDialogSafely(mActivity, emailDialog);
                hideSoftInput();
            }
        });
        // Runs on every layout pass, so editWidth is current when the next popup is built.
        emailEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                editWidth = emailEdit.getWidth();
            }
        });
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rebuilt on every change so that an item click reads the list matching the
                // current text.
                suggestions = buildEmailSuggestions(s.toString());
                // Once "@" is typed, or the field is empty, the popup closes; otherwise an open
                // popup gets a fresh array, or a new popup is created.
                if (s.toString().contains("@")) {
                    dismissSuggestions();
                } else {
                    if (s.length() > 0) {
                        if (popupShowing) {
                            adapter.setItems(buildEmailSuggestions(s.toString()));
                            adapter.notifyDataSetChanged();
                        } else {
                            showSuggestions(emailEdit, s.toString());
                        }
                    } else {
                        dismissSuggestions();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // DO NOTHING
            }
        });
        emailDialog.setContentView(view);
        DialogUtils.showDialogSafely(mActivity, emailDialog);
    }

    /**
     * Builds a new ListView and PopupWindow on each call and is reached only when no popup is
     * showing. The popup is not focusable, so typing still goes to the email field.
     */
    private void showSuggestions(final EditText editText, String input) {
        ListView listView = new ListView(mActivity);
        adapter = new EmailAdapter(suggestions);
        listView.setAdapter(adapter);
        listView.setBackgroundColor(mActivity.getResources().getColor(R.color.color_white));
        suggestPopup = new PopupWindow(listView, editWidth, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        suggestPopup.setTouchable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the field, which onTextChanged keeps in step with the adapter's items.
                String item = suggestions[position];
                editText.setText(item);
                editText.setSelection(item.length());
                hideSoftInput();
                dismissSuggestions();
            }
        });
        suggestPopup.showAsDropDown(editText);
        popupShowing = true;
    }

    private String[] buildEmailSuggestions(String prefix) {
        // Each entry of the array is appended to the prefix: with two entries, "tom" yields two
        // strings, each "tom" followed by one entry.
        String[] source = AppContextHolder.getContext().getResources().getStringArray(R.array.email_list);
        String[] target = new String[source.length];
        for (int i = 0; i < source.length; i++) {
            target[i] = prefix + source[i];
        }
        return target;
    }

    private void dismissSuggestions() {
        // Before any popup exists this does nothing, and popupShowing keeps its value.
        if (suggestPopup != null) {
            suggestPopup.dismiss();
            popupShowing = false;
        }
    }

    /**
     * Backs the suggestion list with a plain string array; setItems only swaps the array, so the
     * caller must call notifyDataSetChanged.
     */
    class EmailAdapter extends BaseAdapter {
        private String[] items;

        public EmailAdapter(String[] datum) {
            items = datum;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        /**
         * getItem returns null and every id is 0; the click handler reads suggestions by position
         * instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void setItems(String[] items) {
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is made for every row, and convertView is not reused.
            TextView view = new TextView(mActivity);
            view.setText(items[position]);
            view.setTextSize(14);
            view.setTextColor(mActivity.getResources().getColor(R.color.color_333));
            return view;
        }
    }
}
