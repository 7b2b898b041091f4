/*
 * The base push message. parse fills the fields from one string split on divide(), and subclasses
 * override fillIntent, and often isSwitchOn, to pick the target screen and the setting that gates
 * it. parseOk reports false only after an unexpected parse error.
 */
package com.elveza.haitunlive.push.bean;

import android.content.Context;
import android.content.Intent;

import com.elveza.haitunlive.push.R;
import com.elveza.haitunlive.push.interfaces.IPushMessage;
import com.elveza.haitunlive.push.sdk.PushSettingManager;
import com.elveza.haitunlive.push.sdk.model.LiveSettingData;

/** 推送信息原始数据实体类 */
public class LivePushMessage implements IPushMessage {
  protected int msgType;
  protected int channelId;
  protected String msg;
  protected String url;
  protected boolean isOk = true;
  protected String target_id;


  @Override
  public IPushMessage parse(String msg) {
    try {
      // Fields come in the order type, channel, text, url, target. For example, 3--12--hi--u--42
      // gives msgType 3, channelId 12, msg hi, url u and target_id 42.
      String[] params = msg.split(divide());
      msgType = Integer.parseInt(params[0]);
      try {
        // A non-numeric channel leaves channelId at its previous value, which is 0 on a new
        // object, and parsing goes on.
        channelId = Integer.parseInt(params[1]);
      } catch (NumberFormatException e) {
      }
      this.msg = params[2];
      // split drops trailing empty fields, so 3--12--hi---- yields three parts. Parsing then stops
      // here without clearing isOk, and url and target_id keep their old values.
      this.url = params[3];
      target_id = params[4];
    } catch (IndexOutOfBoundsException e) {
    } catch (Exception e) {
      // A non-numeric type or a null input lands here and marks the message failed.
      e.printStackTrace();
      isOk = false;
    }
    return this;
  }

  @Override
  public boolean parseOk() {
    return isOk;
  }

  @Override
  public boolean isSwitchOn(Context context) {
    PushSettingManager.init();
    LiveSettingData liveSettingData = PushSettingManager.getSetting("following_live");
    if (liveSettingData == null) {
      return true;
    }
    return liveSettingData.isSwitchOn();
  }

  @Override
  public String getPushTitle(Context context) {
    return context.getResources().getString(R.string.app_name);
  }

  public String divide() {
    return "--";
  }

  @Override
  public Intent fillIntent(Context context) {
    return new Intent();
  }

  public int getMsgType() {
    return msgType;
  }

  public void setMsgType(int msgType) {
    this.msgType = msgType;
  }

  public int getChannelId() {
    return channelId;
  }

  public void setChannelId(int channelId) {
    this.channelId = channelId;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public boolean isOk() {
    return isOk;
  }

  public void setOk(boolean ok) {
    isOk = ok;
  }

  public String getMsg() {
    return msg;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  public String getTarget_id() {
    return target_id;
  }

  public void setTarget_id(String target_id) {
    this.target_id = target_id;
  }

  @Override
  public String getShowDetail(boolean isOp) {
    return msg;
  }

  @Override
  public void changeMsg(String msg) {
    setMsg(msg);
  }

  @Override
  public void logEvent(Context context) {
  }
}
