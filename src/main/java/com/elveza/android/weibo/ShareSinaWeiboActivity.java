/*
 * Lets the user edit and post a Sina Weibo status, with an optional image, on a screen provided by
 * ShareWeiboActivity. onCreate fills the text box from the intent's "from" extra. stock and grabRE
 * use the static StockActivity.screenshot, guba takes the url extra, and guess and the no-extra
 * case build a title with an optional link. Only the no-extra case can carry a bitmap. The share
 * button checks binding and the 140-character limit, then either uploads with an image through
 * ImageUploader or posts text through sendStatus. Text posts come back to httpCompleted as cmdId
 * 1001; cmdId 8530 replies are saved as the account's user info.
 */
package com.elveza.android.weibo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.base.R;
import com.elveza.android.berlin.MyApp;
import com.elveza.android.berlin.ShareWeiboActivity;
import com.elveza.android.report.ErrorReporter;
import com.elveza.android.network.http.NetworkError;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetworkRequest;
import com.elveza.android.network.http.StringResponse;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.log.LogUtil;

import java.util.HashMap;

public class ShareSinaWeiboActivity extends ShareWeiboActivity {
	Bitmap shareBitmap;
	AlertDialog dialog;
	/**
	 * The app name is appended in onCreate; this tag is added to text-only posts.
	 */
	String sourceTag = "分享自@";
	private String shareContent;
	String linkUrl = "";

	/**
	 * When true and StockActivity.screenshot exists, the screenshot is shown and shared instead of
	 * shareBitmap.
	 */
	boolean fromStockActivity = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String from = intent.getStringExtra("from");
		sourceTag = sourceTag + getString(R.string.app_name);
		if (from != null) {
			if (from.equals(StockActivity.class.getName())) {
				fromStockActivity = true;
				shareContent = intent.getStringExtra("status");
			} else if (from.equals("guba")) {
				shareContent = intent.getStringExtra("url");
			} else if (from.equals("guess")) {
				Bundle bundle = intent.getExtras();
				shareContent = "//"+bundle.getString("title");
				if (bundle.getString("url") != null) {
					linkUrl = bundle.getString("url");
					if (!linkUrl.startsWith("http"))
						linkUrl = "http://" + linkUrl;
				}
			} else if (from.equals("grabRE")) {
				LogUtil.log("testdgz",
						String.valueOf(StockActivity.screenshot == null));
				shareContent = intent.getStringExtra("url");
				fromStockActivity = true;
			}
			// A "from" value that matches no branch leaves shareContent null.
			statusEdit.setText(shareContent);
		} else {
			Bundle bundle = intent.getExtras();
			if (bundle.getString("url") != null) {
				linkUrl = bundle.getString("url");
				if (!linkUrl.startsWith("http"))
					linkUrl = "http://" + linkUrl;
			}
			shareContent = "#" + getString(R.string.app_name) + "#"
					+ bundle.getString("title");
			shareBitmap = bundle.getParcelable("sharebitmap");
			statusEdit.setText(shareContent);
			statusEdit.setSelection(0);
		}
		// 有截屏或分享图片时显示图片, 否则隐藏
		if (fromStockActivity && StockActivity.screenshot != null) {
			LogUtil.log("testdgz",
					"== 分享 ， bFromStockActivity截屏存在===");
			mTabIcon.setImageBitmap(StockActivity.screenshot);
			mTabIcon.setVisibility(View.VISIBLE);
		} else if (shareBitmap != null) {
			mTabIcon.setImageBitmap(shareBitmap);
			mTabIcon.setVisibility(View.VISIBLE);
		} else {
			mTabIcon.setVisibility(View.GONE);
		}

		String username = "未绑定";
		if (WeiboAuth.isBound(this))
			username = WeiboAuth.getUserName(this);
		accountText.setText(username);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 交给微博授权处理返回结果
		WeiboAuth.handleAuthResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleBar.setTitleName("新浪微博分享");
		titleBar.setSecondToRightButtonVisibility(View.VISIBLE);
		titleBar.setRightButtonVisibility(View.GONE);
		// 分享
		titleBar.setSecondToRightButton(0, getResources().getColor(R.color.titlebar_right_btn_bg),
				"分享", 2);
		titleBar.setSecondToRightButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 验证是否有绑定过, 如果有绑定过则分享, 否则提示绑定微博账号
				if (WeiboAuth.isBound(ShareSinaWeiboActivity.this)) {

					// 检查微博长度是否超出范围
					if (statusEdit.getText().toString()
							.length() > 140) {
						Toast.makeText(ShareSinaWeiboActivity.this, "字数超出范围！",
								Toast.LENGTH_SHORT).show();
					} else {
						// 如果是从个股页面过来，并且已经截屏成功
						if (fromStockActivity && StockActivity.screenshot != null) {
							LogUtil.log("testdgz",
									"== 分享 ， bFromStockActivity截屏存在===");
							uploadStatusWithImage(StockActivity.screenshot,
									statusEdit.getText().toString());
						} else {
							String content = statusEdit.getText()
									.toString().trim();
							// 加上投注链接
							String status = content + linkUrl
									+ sourceTag;
							if (status.length() > 140) {
								int minuscount = status.length() - 140;
								String subcontent = content.substring(0,
										Math.max(0, content.length() - minuscount));
								status = "#" + getString(R.string.app_name)
										+ "#" + subcontent + linkUrl + "来自@示例站点";
							}

							// 将微博信息发送给服务器
							if (shareBitmap != null) {
								LogUtil.log("testdgz",
										"== 有问题    有图片分享 ==");
								uploadStatusWithImage(shareBitmap, status);
							} else {
								LogUtil.log("testdgz",
										"== 有问题    无图片分享 ==");
								sendStatus(status);
							}
							// 网络加载数据
							startProgress();
						}
					}
				} else {
					// 还没有绑定过微博账号
					// 设置弹窗, 提示绑定微博
					if (dialog == null)
						dialog = new AlertDialog.Builder(
								ShareSinaWeiboActivity.this)
								.setMessage(
										"没有绑定新浪微博,现在绑定吗?")
								.setTitle(
										"温馨提示")
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											// 点击确定绑定微博账号
											@Override
											public void onClick(
													DialogInterface di, int i) {
												// Authorization state is reset before a new
												// authorization starts; any message on the handler
												// then triggers the user-info request.
												WeiboAuth.reset();
												WeiboAuth
														.authorize(ShareSinaWeiboActivity.this,
																new Handler() {
																	@Override
																	public void handleMessage(
																			Message msg) {
																		// 授权成功后, 根据userId请求微博昵称
																		startProgress();
																		addRequest(WeiboAuth
																				.buildUserInfoRequest(WeiboAuth
																						.getUid(ShareSinaWeiboActivity.this)));
																	}
																});

											}
										}).setNegativeButton("取消", null)
								.create();
					if (!dialog.isShowing())
						dialog.show();
				}

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (StockActivity.screenshot != null) {
		}
		// Only shareBitmap is recycled here; the static screenshot is left alone.
		if (shareBitmap != null && !shareBitmap.isRecycled()) {
			shareBitmap.recycle();
			shareBitmap = null;
		}
		super.onDestroy();
	}

	private void sendStatus(String status) {
		// 获得access_token,并且获得发送微博的路径和参数
		String temp2 = WeiboApi.buildStatusParams(WeiboAuth.getAccessToken(this),
				status.trim());
		String url = WeiboApi.getStatusUpdateUrl();

		NetworkRequest httprequest = new NetworkRequest(url);
		httprequest.postData = temp2;
		// httpCompleted uses cmdId 1001 to recognise the reply to this post.
		httprequest.cmdId = 1001;// 请求标识, 回调中据此区分
		if (null == httpClient) {
			httpClient = new NetworkError(this, 1000);
		}
		httpClient.send(httprequest);
	}

	final void uploadStatusWithImage(Bitmap bitmap, String content) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("access_token", WeiboAuth.getAccessToken(this));
		params.put("status", content);
		// what 0 means success: result 6 carries SuOrNot true and the activity finishes. Any other
		// value sets SuOrNot false and keeps the screen open so the user can retry.
		ImageUploader.upload(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				closeProgress();
				String text = "";
				switch (msg.what) {
				case 0:
					text = "分享成功";
					setResult(6, new Intent().putExtra("SuOrNot",
							true));
					break;
				default:
					setResult(6, new Intent().putExtra("SuOrNot",
							false));
					text = "分享失败";
					break;
				}
				Toast.makeText(ShareSinaWeiboActivity.this, text,
						Toast.LENGTH_LONG).show();
				if (msg.what == 0) {
					ShareSinaWeiboActivity.this.finish();
				}
				super.handleMessage(msg);

			}
		}, "https://upload.api.weibo.com/2/statuses/upload.json", params,
				bitmap);
	}

	@Override
	protected TitleBar getTitleBar() {
		return titleBar;
	}

	@Override
	public void httpCompleted(HttpResponse3 rsp) {
		StringResponse rsp_s = (StringResponse) rsp;
		if (rsp_s.cmdId == 1001) {
			// Any status other than 200 is treated as an error, and the code is taken from the
			// body when it can be parsed.
			int code = httpClient.getLastResponse()
					.getStatusCode();
			System.out.println(code);
			if (code != 200) {
				// 解析错误代码
				String data = rsp_s.content;
				int code2 = code;
				try {
					// The offset 12 skips the key plus its closing quote and colon. With a body
					// such as {"error_code":20019} no comma follows, so the closing brace ends the
					// number and 20019 is parsed. A missing key, an index out of range or bad
					// digits throws, and the HTTP status is used instead.
					int start = data.indexOf("error_code") + 12;
					String temp = data.substring(start);
					int sep = temp.indexOf(",");
					if (sep < 0)
						sep = temp.indexOf("}");
					int end = start + sep;
					String errorcode = data.substring(start, end);
					code2 = Integer.parseInt(errorcode.trim());
				} catch (RuntimeException e) {
					// 无法解析错误代码时使用HTTP状态码
					code2 = code;
				}
				handleError(code2);
			} else {
				System.out.println("success");
				Message msg = new Message();
				msg.obj = "分享成功";
				closeProgress();
				// The success text goes to the inherited messageHandler before the activity
				// finishes.
				messageHandler.sendMessage(msg);
				finish();
			}

		} else if (rsp_s.cmdId == 8530) {
			WeiboAuth.saveUserInfo(this, rsp_s.content);
			closeProgress();
			// The account label is updated on the UI thread after the user info is saved.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					accountText.setText(WeiboAuth
							.getUserName(ShareSinaWeiboActivity.this));
				}
			});
		}
	}

	private void handleError(int code) {
		closeProgress();
		// Every branch reports the error and sends a text to messageHandler. Code 21315 also
		// clears MyApp.userInfo and refreshes the title bar.
		if (code == 21315) {
			ErrorReporter
					.getInstance()
					.report(
							ShareSinaWeiboActivity.class,
							"handleError",
							"CFT_WEIBO_SHARE_ERR",
							"type=SINA,username="
									+ MyApp.userInfo
											.userName + ",errormsg=token过期");
			// token过期
			Message msg = new Message();
			msg.obj = "token已过期,请重新绑定";
			messageHandler.sendMessage(msg);
			// 清除account
			MyApp.userInfo.clear();
			titleBar
					.refresh();
		} else if (code == 20019) {
			ErrorReporter
					.getInstance()
					.report(
							ShareSinaWeiboActivity.class,
							"handleError",
							"CFT_WEIBO_SHARE_ERR",
							"type=SINA,username="
									+ MyApp.userInfo
											.userName + ",errormsg=重复提交");
			// 重复提交
			Message msg = new Message();
			msg.obj = "重复提交";
			messageHandler.sendMessage(msg);
		} else {
			ErrorReporter
					.getInstance()
					.report(
							ShareSinaWeiboActivity.class,
							"handleError",
							"CFT_WEIBO_SHARE_ERR",
							"type=SINA,username="
									+ MyApp.userInfo
											.userName
									+ ",errormsg=错误代码：" + code);
			// 显示错误代码, 便后续查找错误
			Message msg = new Message();
			msg.obj = "错误" + code;
			messageHandler.sendMessage(msg);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true keeps the base class from handling the back key as well.
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
