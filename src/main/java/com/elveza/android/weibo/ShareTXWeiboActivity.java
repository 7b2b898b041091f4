/*
 * Screen for posting to Tencent Weibo. onCreate fills the edit box, the link and the preview image
 * from intent extras, chosen by the 'from' extra. The share button listener ShareTXWeiboActivity$1
 * then calls either sharePicture, whose upload result goes to ShareTXWeiboActivity$2, or
 * shareText, which posts through networkError with request code 1001. httpCompleted matches that
 * code, reads errcode from the JSON reply and passes it to showShareResult. showShareResult clears
 * the stored authorization on token errors and sends the message text to uiHandler.
 */
package com.elveza.android.weibo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.base.R;
import com.elveza.android.berlin.MyApp;
import com.elveza.android.berlin.ShareWeiboActivity;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetworkError;
import com.elveza.android.network.http.NetworkRequest;
import com.elveza.android.network.http.StringResponse;
import com.elveza.android.report.ErrorReporter;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.log.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 分享腾讯微博界面定义
 */
public class ShareTXWeiboActivity extends ShareWeiboActivity
{
    /**
     * Gets the app name appended in setupViews, and is appended to text posts by the share
     * listener.
     */
    String sourceTag = "分享自@";
    String shareContent;
    String shareUrl = ""; // 分享内容为链接的情况下，用来做为分享链接
    /**
     * Set in onCreate when the intent came from StockActivity. Together with
     * StockActivity.screenshot it decides which image is previewed and shared.
     */
    boolean fromStockActivity = false;
    /**
     * Image from the 'sharebitmap' extra, recycled in onDestroy.
     */
    Bitmap shareBitmap;

    @Override
    protected void setupViews()
    {
        super.setupViews();

        sourceTag += this.getString(R.string.app_name);

        titleBar.setTitleName("腾讯微博分享");
        titleBar.setSecondToRightButtonVisibility(View.VISIBLE);
        titleBar.addTitleButton(0, this.getResources().getColor(R.color.titlebar_right_btn_bg), "分享", 2);
        titleBar.setRightButtonVisibility(View.GONE);
        titleBar.setSecondToRightButtonListener(new ShareTXWeiboActivity$1(this));
    }

    /**
     * Uploads bm with the OAuth 2 parameters of the bound account. The content is the raw edit
     * text, without the URL or source tag that shareText receives. The result arrives in
     * ShareTXWeiboActivity$2, not in httpCompleted.
     */
    void sharePicture(Bitmap bm)
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("oauth_consumer_key", WeiboApi.consumerKey);
        params.put("access_token", MyApp.weiboAccount.accessToken);
        params.put("openid", MyApp.weiboAccount.openId);
        params.put("clientip", "133.1.1.1");
        params.put("oauth_version", "2.a");
        params.put("scope", "all");
        params.put("format", "json");

        params.put("content", contentEdit.getText().toString());

        WeiboHttp.upload(this, new ShareTXWeiboActivity$2(this), "https://open.t.qq.com/api/t/add_pic", params, bm);

    }

    @Override
    protected TitleBar getTitleBar()
    {
        return titleBar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String from = intent.getStringExtra("from");
        // An unrecognised 'from' value leaves shareContent null, and that null is still written to
        // the edit box.
        if (from != null)
        {
            if (from.equals(StockActivity.class.getName()))
            {
                fromStockActivity = true;
                shareContent = intent.getStringExtra("status");
            }
            else if (from.equals("guba"))
            {
                shareContent = intent.getStringExtra("url");
            }
            else if (from.equals("guess")) {
                Bundle data = intent.getExtras();
                shareContent = "//" + data.getString("title");

                if (data.getString("url") != null) {
                    shareUrl = data.getString("url");
                    if (!shareUrl.startsWith("http")) {
                        shareUrl = "http://" + shareUrl;
                    }
                }
            }

            contentEdit.setText(shareContent);
        } else {
            // Without a 'from' extra, the extras bundle and its 'title' are required; getExtras()
            // returns null when the intent carries no extras.
            Bundle b = intent.getExtras();

            if (b.getString("url") != null) {
                shareUrl = b.getString("url");
                if (!shareUrl.startsWith("http")) {
                    shareUrl = "http://" + shareUrl;
                }
            }

            shareContent = "#" + this.getString(R.string.app_name) + "#" + b.getString("title") + shareUrl + "来自@示例应用";
            // 超出 140 字时截短标题
            if (shareContent.length() > 140) {
                // Example: a 3-char app name, a 120-char title, a 20-char link and the 7-char
                // suffix give 1+3+1+120+20+7 = 152. So si = 12, the title is cut to 108 chars and
                // the text is exactly 140. Math.max turns a title shorter than si into an empty
                // one.
                int si = shareContent.length() - 140;
                String shareText = b.getString("title");
                shareText = shareText.substring(0, Math.max(0, shareText.length() - si));
                shareContent = "#" + this.getString(R.string.app_name) + "#" + shareText + shareUrl + "来自@示例应用";
            }

            shareBitmap = (Bitmap) b.getParcelable("sharebitmap");
            contentEdit.setText(shareContent);
        }

        // The preview uses the same priority as the share listener: the stock screenshot first,
        // then shareBitmap.
        if (fromStockActivity && StockActivity.screenshot != null)
        {
            LogUtil.d("testdgz", "== 分享 ， bFromStockActivity截屏存在===");
            previewImage.setImageBitmap(StockActivity.screenshot);
            previewImage.setVisibility(View.VISIBLE);
        }
        else if (shareBitmap != null)
        {
            previewImage.setImageBitmap(shareBitmap);
            previewImage.setVisibility(View.VISIBLE);
        }
        else
            previewImage.setVisibility(View.GONE);

    }

    @Override
    protected void onResume()
    {
        // Reread on every resume, so the name updates after returning from the authorization
        // screen the share listener opens.
        String name = "未绑定";
        if (MyApp.weiboAccount.isBound())
            name = MyApp.weiboAccount.nickName;
        nickNameView.setText(name);
        super.onResume();
    }

    void shareText(String strContent)
    {
        // The content is trimmed and encoded into the POST body, while the signed URL carries the
        // token and open id.
        String content = WeiboApi.encodeContent(strContent.trim());
        String url = WeiboApi.buildSignedUrl(MyApp.weiboAccount.accessToken, MyApp.weiboAccount.openId, "133.1.1.1");
        NetworkRequest request = new NetworkRequest(url);
        request.postBody = content;
        // httpCompleted looks for this request code. networkError is created once and then reused.
        request.requestCode = 1001;
        if (networkError == null)
            networkError = new NetworkError(this, 1000);
        networkError.send(request);
    }

    @Override
    protected void onDestroy()
    {
        if (StockActivity.screenshot != null)
        {
        }

        // Only shareBitmap is recycled. The isRecycled check prevents a second recycle, and
        // StockActivity.screenshot is left untouched.
        if (shareBitmap != null && !shareBitmap.isRecycled())
        {
            shareBitmap.recycle();
            shareBitmap = null;
        }
        super.onDestroy();
    }

    @Override
    public void httpCompleted(HttpResponse3 r)
    {
        StringResponse response = (StringResponse) r;
        // Replies with any other request code are ignored here.
        if (response.requestCode == 1001)
        {
            networkError.getSession().close();
            String json = response.body;
            // The value stays -1 when the reply is not JSON or lacks errcode. The finally block
            // then still reports it, falling into the generic failure branch with code -1.
            int errorCode = -1;
            try
            {
                JSONObject obj = new JSONObject(json);
                errorCode = obj.getInt("errcode");
            }
            catch (Exception e)
            {
                e.printStackTrace();
                LogUtil.e("ShareTX", "response:" + json);
            }
            finally
            {
                showShareResult(errorCode);
            }
        }
    }

    private void showShareResult(int errorCode)
    {
        closeProgress();
        String msg;
        // Success goes back and finishes. Codes 37, 38 and 41 report the error, clear the stored
        // authorization and refresh the title bar. Any other code is only reported and shown.
        if (errorCode == 0)
        {
            msg = "分享成功";
            ActivityNavigator.goBack(this);
            finish();
        }
        else if (errorCode == 37)
        {
        	ErrorReporter.getInstance().report(ShareTXWeiboActivity.class, "handleError", "CFT_WEIBO_SHARE_ERR", "type=TX,username=" + MyApp.weiboAccount.nickName + ",errormsg=token过期");
        	
            msg = "token已过期,请重新绑定";
            MyApp.weiboAccount.clearAuth();
            titleBar.refreshTitle();
        }
        else if (errorCode == 38)
        {
        	ErrorReporter.getInstance().report(ShareTXWeiboActivity.class, "handleError", "CFT_WEIBO_SHARE_ERR", "type=TX,username=" + MyApp.weiboAccount.nickName + ",errormsg=token被废弃");
        	
            msg = "token被废弃,请重新绑定";
            MyApp.weiboAccount.clearAuth();
            titleBar.refreshTitle();
        }
        else if (errorCode == 41)
        {
        	ErrorReporter.getInstance().report(ShareTXWeiboActivity.class, "handleError", "CFT_WEIBO_SHARE_ERR", "type=TX,username=" + MyApp.weiboAccount.nickName + ",errormsg=未知的鉴权错");
        	
            msg = "未知的鉴权错误,请重新绑定";
            MyApp.weiboAccount.clearAuth();
            titleBar.refreshTitle();
        }
        else
        {
        	ErrorReporter.getInstance().report(ShareTXWeiboActivity.class, "handleError", "CFT_WEIBO_SHARE_ERR", "type=TX,username=" + MyApp.weiboAccount.nickName + ",errormsg=错误码：" + errorCode);
        	
            msg = "分享失败：错误代码" + errorCode;
        }
        // The text reaches uiHandler as msg.obj with what left at 0.
        Message msgObj = new Message();
        msgObj.obj = msg;
        uiHandler.sendMessage(msgObj);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        // Returning true consumes the key, leaving navigation to ActivityNavigator.goBack.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            ActivityNavigator.goBack(this);

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
